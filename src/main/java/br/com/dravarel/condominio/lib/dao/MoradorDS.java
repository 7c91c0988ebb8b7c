/*
 * Keeps TB_MORADOR rows in step with Morador objects, addressing every row by the pair of its own
 * ID and its moradia's ID. open() must run before the other methods, since they all use the
 * database field it sets. Saving upserts by that pair. The reads list one moradia's residents that
 * are not flagged for deletion, or rows flagged for sync, and one mapper turns each cursor row
 * into a Morador by column position. Unlike the DELETAR flag, deletarMorador removes the row
 * outright.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Morador;

import java.util.ArrayList;
import java.util.List;

public class MoradorDS extends BaseDS {

    private SQLiteDatabase database;
    private DBManager dbHelper;
    /**
     * The order of these names fixes the indexes read in cursorToMorador, from ID at 0 to DELETAR
     * at 15. FOTO, at index 7, is read as a blob.
     */
    private String[] allColumns = {
            "ID",
            "MORADIA",
            "NOME",
            "DOC_IDENTIFICACAO",
            "TELEFONE",
            "EMAIL",
            "DEVICE",
            "FOTO",
            "ORIGEM",
            "DATA_CRIACAO",
            "DATA_ATUALIZACAO",
            "USUARIO_CRIACAO",
            "USUARIO_ATUALIZACAO",
            "ATUALIZAR",
            "INSERIR",
            "DELETAR"
    };

    public MoradorDS(Context context) {
        dbHelper = new DBManager(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the update's row count, so 0 means a new row was inserted. Creation date and creator
     * are written only on insert and are left alone on update.
     */
    public int salvarMorador(Morador morador) {
        ContentValues values = new ContentValues();

        values.put("MORADIA", morador.moradiaId);
        values.put("NOME", morador.nome);
        values.put("DOC_IDENTIFICACAO", morador.docIdentificacao);
        values.put("TELEFONE", morador.telefone);
        values.put("EMAIL", morador.email);
        values.put("DEVICE", morador.device);
        values.put("FOTO", morador.foto);
        values.put("ATUALIZAR", morador.atualizar);
        values.put("INSERIR", morador.inserir);
        values.put("DELETAR", morador.deletar);
        values.put("ORIGEM", morador.origem);
        values.put("DATA_ATUALIZACAO", morador.dataAtualizacao);
        values.put("USUARIO_ATUALIZACAO", morador.usuarioAtualizacao);

        // Matching needs both ID and MORADIA. Saving a resident with a new moradiaId therefore
        // finds no row and goes to the insert branch instead of moving the existing one.
        int rows = database.update("TB_MORADOR", values, "ID=" + morador.id + " AND MORADIA = " + morador.moradiaId, null);

        //Registro inexistente: insere com os dados de criação
        if (rows == 0) {
            values.put("ID", morador.id);
            values.put("DATA_CRIACAO", morador.dataCriacao);
            values.put("USUARIO_CRIACAO", morador.usuarioCriacao);
            database.insert("TB_MORADOR", null, values);
        }

        return rows;
    }

    /**
     * Removes the row at once rather than setting DELETAR, so obterMoradoresToSync will not see it
     * afterwards.
     */
    public void deletarMorador(Morador morador) {
        database.delete("TB_MORADOR", "ID=" + morador.id + " AND MORADIA = " + morador.moradiaId, null);
    }

    /**
     * Both ids are required. A null one puts ID=null or MORADIA=null in the clause, which matches
     * no row, so null is returned. If several rows match, the last one in NOME order is kept. Rows
     * flagged for deletion are not excluded.
     */
    public Morador obterMorador(Long moradiaId, Long moradorId) {

        Morador morador = null;

        StringBuilder sWhere = new StringBuilder();

        sWhere.append("ID=" + moradorId);
        sWhere.append(" AND MORADIA=" + moradiaId);

        Cursor cursor = database.query("TB_MORADOR", allColumns, sWhere.toString(), null, null, null, "NOME");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            morador = cursorToMorador(cursor);
            cursor.moveToNext();
        }

        cursor.close();

        return morador;
    }

    public List<Morador> obterMoradores(Long moradiaId) {

        List<Morador> result = new ArrayList<>();

        StringBuilder sWhere = new StringBuilder();

        // A null moradiaId gives MORADIA = null, which matches nothing, so the list comes back
        // empty.
        sWhere.append("MORADIA = " + moradiaId);

        //Verifica se não foi solicitado a exclusão do registro
        sWhere.append(" AND (DELETAR = 0 OR DELETAR IS NULL )");

        Cursor cursor = database.query("TB_MORADOR", allColumns, sWhere.toString(), null, null, null, "NOME");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Morador m = cursorToMorador(cursor);
            result.add(m);
            cursor.moveToNext();
        }

        cursor.close();

        return result;
    }

    /**
     * Picks rows with any sync flag above zero, deletions included, ordered by NOME.
     */
    public List<Morador> obterMoradoresToSync() {
        List<Morador> result = new ArrayList<>();
        StringBuilder sbWhere = new StringBuilder();

        sbWhere.append("1 = 1");

        sbWhere.append(" AND(");
        sbWhere.append("ATUALIZAR > 0");
        sbWhere.append(" OR ");
        sbWhere.append("DELETAR > 0");
        sbWhere.append(" OR ");
        sbWhere.append("INSERIR > 0");
        sbWhere.append(")");

        Cursor cursor = database.query("TB_MORADOR", allColumns, sbWhere.toString(), null, null, null, "NOME");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Morador morador = cursorToMorador(cursor);
            result.add(morador);
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Reads by position, matching allColumns. FOTO comes back as the bytes stored by
     * salvarMorador.
     */
    private Morador cursorToMorador(Cursor cursor) {

        int i = 0;

        Morador m = new Morador();

        m.id = cursor.getLong(i++);
        m.moradiaId = cursor.getLong(i++);
        m.nome = cursor.getString(i++);
        m.docIdentificacao = cursor.getString(i++);
        m.telefone = cursor.getString(i++);
        m.email = cursor.getString(i++);
        m.device = cursor.getString(i++);
        m.foto = cursor.getBlob(i++);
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
