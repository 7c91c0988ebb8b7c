/*
 * Keeps TB_MURAL rows in step with Mural objects. open() must run before the other methods, which
 * all use the database field it sets. salvarMural upserts by ID. The overloaded obterMural fetches
 * either one row by ID or the whole list not flagged for deletion, and obterMuralToSync returns
 * rows flagged for sync. All reads map rows through cursorToMural by column position.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Mural;

import java.util.ArrayList;
import java.util.List;

public class MuralDS extends BaseDS {

    private SQLiteDatabase database;
    private DBManager dbHelper;
    /**
     * The order of these names fixes the indexes read in cursorToMural, from ID at 0 to DELETAR at
     * 15. NOME_MORADIA is stored on the row itself, so reads need no join.
     */
    private String[] allColumns = {
            "ID",
            "MORADIA",
            "TITULO",
            "DESCRICAO",
            "DATA_ATE",
            "EXIBIR",
            "FOTO",
            "NOME_MORADIA",
            "ORIGEM",
            "DATA_CRIACAO",
            "DATA_ATUALIZACAO",
            "USUARIO_CRIACAO",
            "USUARIO_ATUALIZACAO",
            "ATUALIZAR",
            "INSERIR",
            "DELETAR"
    };

    public MuralDS(Context context) {
        dbHelper = new DBManager(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Same upsert as the other data sources: it updates by ID, and when no row changed it inserts
     * with the ID and creation fields added. The returned count is 0 after an insert. validoAte is
     * stored in column DATA_ATE.
     */
    public int salvarMural(Mural mural) {

        ContentValues values = new ContentValues();

        values.put("MORADIA", mural.moradiaId);
        values.put("TITULO", mural.titulo);
        values.put("DESCRICAO", mural.descricao);
        values.put("DATA_ATE", mural.validoAte);
        values.put("EXIBIR", mural.exibir);
        values.put("FOTO", mural.foto);
        values.put("NOME_MORADIA", mural.nomeMoradia);
        values.put("ORIGEM", mural.origem);
        values.put("ATUALIZAR", mural.atualizar);
        values.put("INSERIR", mural.inserir);
        values.put("DELETAR", mural.deletar);
        values.put("DATA_ATUALIZACAO", mural.dataAtualizacao);
        values.put("USUARIO_ATUALIZACAO", mural.usuarioAtualizacao);

        int rows = database.update("TB_MURAL", values, "ID=" + mural.id, null);

        //Registro inexistente: insere com os dados de criação
        if (rows == 0) {
            values.put("ID", mural.id);
            values.put("DATA_CRIACAO", mural.dataCriacao);
            values.put("USUARIO_CRIACAO", mural.usuarioCriacao);
            database.insert("TB_MURAL", null, values);
        }

        return rows;
    }

    /**
     * The where clause becomes 1=1 AND ID = <id>, so id 5 gives 1=1 AND ID = 5. A null id gives ID
     * = null, which matches nothing, so null is returned, just as when no row exists. Rows flagged
     * for deletion are still returned.
     */
    public Mural obterMural(Long idMural) {

        Mural mural = null;

        StringBuilder sbWhere = new StringBuilder();

        sbWhere.append(" AND ID = " + idMural);

        Cursor cursor = database.query("TB_MURAL", allColumns, "1=1" + sbWhere.toString(), null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            mural = cursorToMural(cursor);
            cursor.moveToNext();
        }

        cursor.close();

        return mural;
    }

    /**
     * Ordered by DATA_CRIACAO descending, so the highest creation value comes first. Rows with
     * DELETAR set are left out.
     */
    public List<Mural> obterMural() {

        List<Mural> muralList = new ArrayList<>();

        StringBuilder sbWhere = new StringBuilder();
        sbWhere.append("1=1");
        //Verifica se não foi solicitado a exclusão do registro
        sbWhere.append(" AND (DELETAR = 0 OR DELETAR IS NULL )");

        Cursor cursor = database.query("TB_MURAL", allColumns, sbWhere.toString(), null, null, null, "DATA_CRIACAO DESC");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Mural m = cursorToMural(cursor);
            muralList.add(m);
            cursor.moveToNext();
        }

        cursor.close();

        return muralList;
    }

    /**
     * Returns rows with any sync flag above zero, including those flagged for deletion, in no
     * particular order.
     */
    public List<Mural> obterMuralToSync() {

        List<Mural> muralList = new ArrayList<>();

        StringBuilder sbWhere = new StringBuilder();

        sbWhere.append("1=1");

        sbWhere.append(" AND(");
        sbWhere.append("ATUALIZAR > 0");
        sbWhere.append(" OR ");
        sbWhere.append("DELETAR > 0");
        sbWhere.append(" OR ");
        sbWhere.append("INSERIR > 0");
        sbWhere.append(")");

        Cursor cursor = database.query("TB_MURAL", allColumns, sbWhere.toString(), null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Mural m = cursorToMural(cursor);
            muralList.add(m);
            cursor.moveToNext();
        }

        cursor.close();

        return muralList;
    }

    /**
     * Reads by position in allColumns order. DATA_ATE at index 4 fills validoAte, and FOTO at
     * index 6 comes back as a blob.
     */
    private Mural cursorToMural(Cursor cursor) {

        int i = 0;
        Mural m = new Mural();

        m.id = cursor.getLong(i++);
        m.moradiaId = cursor.getLong(i++);
        m.titulo = cursor.getString(i++);
        m.descricao = cursor.getString(i++);
        m.validoAte = cursor.getLong(i++);
        m.exibir = cursor.getInt(i++);
        m.foto = cursor.getBlob(i++);
        m.nomeMoradia = cursor.getString(i++);
        m.origem = cursor.getInt(i++);

        m.dataCriacao = cursor.getLong(i++);
        m.dataAtualizacao = cursor.getLong(i++);

        m.usuarioCriacao = cursor.getLong(i++);
        m.usuarioAtualizacao = cursor.getLong(i++);

        m.atualizar = cursor.getLong(i++);
        m.inserir = cursor.getLong(i++);
        m.deletar = cursor.getLong(i++);

        return m;
    }
}
