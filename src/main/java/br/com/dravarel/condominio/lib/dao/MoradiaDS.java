/*
 * Keeps TB_MORADIA rows in the local SQLite database in step with Moradia objects. It offers one
 * save method that updates or inserts, a lookup by ID, a list of rows not flagged for deletion, a
 * list of rows flagged for sync, and a filtered search joined with residents and vehicles. The
 * constructor only builds the DBManager. open() must run before any other method, because every
 * query uses the database field it sets, and close() releases it. Nothing in this class removes a
 * row: ATUALIZAR, INSERIR and DELETAR are stored flags that the list and sync queries filter on.
 * Two private mappers turn cursor rows into Moradia objects by column position.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import br.com.dravarel.condominio.lib.filter.MoradiaFilter;
import br.com.dravarel.condominio.lib.model.Moradia;

import java.util.ArrayList;
import java.util.List;

public class MoradiaDS extends BaseDS {

    private SQLiteDatabase database;
    private DBManager dbHelper;
    /**
     * The order of these names fixes the positions cursorToMoradia reads, from ID at index 0 to
     * DELETAR at index 16. Adding or reordering a name means changing the mapper in the same way.
     */
    private String[] allColumns = {
            "ID",
            "NOME",
            "BLOCO",
            "EMAIL",
            "ALUGADO",
            "PET",
            "RESPONSAVEL",
            "TELEFONE",
            "INADIMPLENTE",
            "ORIGEM",
            "DATA_CRIACAO",
            "DATA_ATUALIZACAO",
            "USUARIO_CRIACAO",
            "USUARIO_ATUALIZACAO",
            "ATUALIZAR",
            "INSERIR",
            "DELETAR"
    };

    public MoradiaDS(Context context) {
        dbHelper = new DBManager(context);
    }

    /**
     * Must be called before any read or write, since the database field stays null until then.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Upserts by ID. The update pass writes only the fields that change on every save, so the
     * creation date and creator of an existing row are left as they are. The method returns the
     * update's row count, so 0 means the row was inserted rather than updated. The insert's own
     * result is not returned.
     */
    public int salvarMoradia(Moradia moradia) {

        ContentValues values = new ContentValues();

        values.put("BLOCO", moradia.blocoId);
        values.put("NOME", moradia.nome);
        values.put("ALUGADO", moradia.alugado);
        values.put("PET", moradia.possuiPet);
        values.put("RESPONSAVEL", moradia.responsavel);
        values.put("EMAIL", moradia.email);
        values.put("TELEFONE", moradia.telefone);
        values.put("INADIMPLENTE", moradia.inadimplente);
        values.put("ORIGEM", moradia.origem);
        values.put("ATUALIZAR", moradia.atualizar);
        values.put("INSERIR", moradia.inserir);
        values.put("DELETAR", moradia.deletar);
        values.put("DATA_ATUALIZACAO", moradia.dataAtualizacao);
        values.put("USUARIO_ATUALIZACAO", moradia.usuarioAtualizacao);

        // The ID is placed into the where clause as text, so id 7 gives ID=7. No other column
        // takes part in matching.
        int rows = database.update("TB_MORADIA", values, "ID=" + moradia.id, null);

        //Registro inexistente: insere com os dados de criação
        if (rows == 0) {
            // This reuses the same ContentValues, so the inserted row gets every field of the
            // update plus these three.
            values.put("ID", moradia.id);
            values.put("DATA_CRIACAO", moradia.dataCriacao);
            values.put("USUARIO_CRIACAO", moradia.usuarioCriacao);
            database.insert("TB_MORADIA", null, values);
        }

        return rows;
    }

    /**
     * Returns null when nothing matches. With a null id the clause stays 1=1, so every row matches
     * and the loop keeps overwriting the result; the last row read is what gets returned. Rows
     * flagged DELETAR are not excluded here.
     */
    public Moradia obterMoradia(Long id) {

        Moradia moradia = null;

        StringBuilder sbWhere = new StringBuilder("1=1");

        if (id != null) {
            sbWhere.append(" AND ID=" + id);
        }

        Cursor cursor = database.query("TB_MORADIA", allColumns, sbWhere.toString(), null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            moradia = cursorToMoradia(cursor);
            cursor.moveToNext();
        }

        cursor.close();

        return moradia;
    }

    /**
     * Lists rows ordered by NOME. A null DELETAR counts as not deleted, so rows where the flag was
     * never set still appear.
     */
    public List<Moradia> obterDadosMoradias() {

        List<Moradia> moradiaList = new ArrayList<>();

        StringBuilder sbWhere = new StringBuilder();
        sbWhere.append("1 = 1");

        //Verifica se não foi solicitado a exclusão do registro
        sbWhere.append(" AND (DELETAR = 0 OR DELETAR IS NULL )");

        Cursor cursor = database.query("TB_MORADIA", allColumns, sbWhere.toString(), null, null, null, "NOME");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Moradia m = cursorToMoradia(cursor);
            moradiaList.add(m);
            cursor.moveToNext();
        }

        cursor.close();

        return moradiaList;
    }

    /**
     * Gathers rows with any sync flag above zero, including those flagged for deletion, so the
     * sync step sees deletions too. A null flag fails its > 0 test. No ordering is applied.
     */
    public List<Moradia> obterDadosMoradiasToSync() {

        List<Moradia> moradiaList = new ArrayList<>();
        StringBuilder sbWhere = new StringBuilder();

        sbWhere.append("1 = 1");

        sbWhere.append(" AND(");
        sbWhere.append("ATUALIZAR > 0");
        sbWhere.append(" OR ");
        sbWhere.append("DELETAR > 0");
        sbWhere.append(" OR ");
        sbWhere.append("INSERIR > 0");
        sbWhere.append(")");

        Cursor cursor = database.query("TB_MORADIA", allColumns, sbWhere.toString(), null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Moradia m = cursorToMoradia(cursor);
            moradiaList.add(m);
            cursor.moveToNext();
        }

        cursor.close();

        return moradiaList;
    }

    /**
     * Runs the search with two LEFT JOINs, and each join multiplies rows. For example, a moradia
     * with 2 residents and 3 vehicles yields 6 Moradia objects, each carrying one resident name
     * and one plate. With no resident or vehicle, those two fields are null. mf must not be null,
     * and the results are not ordered.
     */
    public List<Moradia> obterDadosMoradia(MoradiaFilter mf) {

        List<Moradia> result = new ArrayList<>();

        StringBuilder sql = new StringBuilder();

        // The column order here must match the indexes read in cursorToMoradiaPesquisa. The two
        // NOME columns are told apart only by position, 1 and 8.
        sql.append(" SELECT TB_MORADIA.ID");
        sql.append(",TB_MORADIA.NOME");
        sql.append(",TB_MORADIA.BLOCO");
        sql.append(",TB_MORADIA.RESPONSAVEL");
        sql.append(",TB_MORADIA.TELEFONE");
        sql.append(",TB_MORADIA.ATUALIZAR");
        sql.append(",TB_MORADIA.INSERIR");
        sql.append(",TB_MORADIA.DELETAR");
        sql.append(",TB_MORADOR.NOME");
        sql.append(",TB_VEICULO.PLACA");

        StringBuilder sqlFrom = new StringBuilder();
        sqlFrom.append(" FROM TB_MORADIA");

        StringBuilder sqlLeftJoin = new StringBuilder();
        sqlLeftJoin.append(" LEFT JOIN TB_MORADOR");
        sqlLeftJoin.append(" ON ");
        sqlLeftJoin.append("TB_MORADIA.ID = TB_MORADOR.MORADIA");
        sqlLeftJoin.append(" LEFT JOIN TB_VEICULO");
        sqlLeftJoin.append(" ON ");
        sqlLeftJoin.append("TB_MORADIA.ID = TB_VEICULO.MORADIA");

        StringBuilder sqlWhere = new StringBuilder();
        List<String> args = new ArrayList<>();

        sqlWhere.append(" WHERE 1=1 ");
        // The deleted flags on the joined tables are checked only when the matching filter is set.
        // An unfiltered search therefore still joins residents and vehicles flagged for deletion.
        sqlWhere.append(" AND (TB_MORADIA.DELETAR = 0 OR TB_MORADIA.DELETAR IS NULL )");

        if (mf.inadimplente) {
            sqlWhere.append(" AND TB_MORADIA.INADIMPLENTE = 1");
        }

        // Each LIKE adds its argument in the same order its ? is appended, which is the order
        // rawQuery binds them. The term is wrapped in %, so "10" matches any NOME containing 10.
        if (!TextUtils.isEmpty(mf.moradia)) {
            sqlWhere.append(" AND TB_MORADIA.NOME LIKE ?");
            args.add("%" + mf.moradia + "%");
        }

        // Filtering on TB_MORADOR.NOME in WHERE drops moradias without residents, because their
        // joined NOME is null and fails LIKE. The veiculo filter below does the same for vehicles.
        if (!TextUtils.isEmpty(mf.morador)) {
            sqlWhere.append(" AND TB_MORADOR.NOME LIKE ?");
            args.add("%" + mf.morador + "%");
            sqlWhere.append(" AND (TB_MORADOR.DELETAR = 0 OR TB_MORADOR.DELETAR IS NULL )");
        }

        if (!TextUtils.isEmpty(mf.veiculo)) {
            sqlWhere.append(" AND TB_VEICULO.PLACA LIKE ?");
            args.add("%" + mf.veiculo + "%");
            sqlWhere.append(" AND (TB_VEICULO.DELETAR = 0 OR TB_VEICULO.DELETAR IS NULL )");
        }

        String query = sql.toString() + sqlFrom.toString() + sqlLeftJoin.toString() + sqlWhere.toString();

        Cursor cursor = database.rawQuery(query, args.toArray(new String[0]));

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Moradia m = cursorToMoradiaPesquisa(cursor);
            result.add(m);
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Reads by position, so index i must follow allColumns exactly; for example, DATA_CRIACAO is
     * index 10 and DELETAR is index 16.
     */
    private Moradia cursorToMoradia(Cursor cursor) {

        int i = 0;
        Moradia dm = new Moradia();

        dm.id = cursor.getLong(i++);
        dm.nome = cursor.getString(i++);
        dm.blocoId = cursor.getLong(i++);
        dm.email = cursor.getString(i++);
        dm.alugado = cursor.getInt(i++);
        dm.possuiPet = cursor.getInt(i++);
        dm.responsavel = cursor.getString(i++);
        dm.telefone = cursor.getString(i++);
        dm.inadimplente = cursor.getInt(i++);
        dm.origem = cursor.getInt(i++);

        dm.dataCriacao = cursor.getLong(i++);
        dm.dataAtualizacao = cursor.getLong(i++);

        dm.usuarioCriacao = cursor.getLong(i++);
        dm.usuarioAtualizacao = cursor.getLong(i++);

        dm.atualizar = cursor.getLong(i++);
        dm.inserir = cursor.getLong(i++);
        dm.deletar = cursor.getLong(i++);

        return dm;
    }

    /**
     * Fills only the ten columns the search selects. Email, ALUGADO, PET, INADIMPLENTE, ORIGEM and
     * the audit fields are left unset on the returned objects.
     */
    private Moradia cursorToMoradiaPesquisa(Cursor cursor) {

        int i = 0;

        Moradia dm = new Moradia();

        dm.id = cursor.getLong(i++);
        dm.nome = cursor.getString(i++);
        dm.blocoId = cursor.getLong(i++);
        dm.responsavel = cursor.getString(i++);
        dm.telefone = cursor.getString(i++);
        dm.atualizar = cursor.getLong(i++);
        dm.inserir = cursor.getLong(i++);
        dm.deletar = cursor.getLong(i++);
        dm.nomeMorador = cursor.getString(i++);
        dm.placaVeiculo = cursor.getString(i++);

        return dm;
    }
}
