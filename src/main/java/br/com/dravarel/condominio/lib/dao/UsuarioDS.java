/*
 * Keeps user records in TB_USUARIO, including the email, PWD, GCM and LOGIN values. salvarUsuario
 * upserts a user by ID, and atualizarGCM and atualizarLogin change one field and stamp the row
 * with the current time. obterUsuario reads a user back through cursorToUsuario, and
 * deletarUsuario removes it. open() must be called first, since every method uses the database
 * field it sets.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Usuario;

import java.util.Calendar;

public class UsuarioDS extends BaseDS {

    private SQLiteDatabase database;
    private DBManager dbHelper;
    /**
     * cursorToUsuario reads these columns by position, in this order.
     */
    private String[] allColumns = {
            "ID",
            "CONDOMINIO",
            "EMAIL",
            "PWD",
            "GCM",
            "LOGIN",
            "SINDICO",
            "MORADIA",
            "PORTARIA",
            "ORIGEM",
            "DATA_CRIACAO",
            "DATA_ATUALIZACAO",
            "USUARIO_CRIACAO",
            "USUARIO_ATUALIZACAO",
            "ATUALIZAR",
            "INSERIR",
            "DELETAR"
    };

    public UsuarioDS(Context context) {
        super();
        dbHelper = new DBManager(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the update count: 0 means no user had this ID and the insert branch ran. ID and the
     * creation fields are only written on that branch, so updates preserve them.
     */
    public int salvarUsuario(Usuario u) {
        ContentValues values = new ContentValues();
        values.put("CONDOMINIO", u.condominio);
        values.put("EMAIL", u.email);
        values.put("PWD", u.pwd);
        values.put("GCM", u.gcm);
        values.put("LOGIN", u.login);
        values.put("SINDICO", u.sindico);
        values.put("MORADIA", u.moradia);
        values.put("PORTARIA", u.portaria);
        values.put("ORIGEM", u.origem);
        values.put("ATUALIZAR", u.atualizar);
        values.put("INSERIR", u.inserir);
        values.put("DELETAR", u.deletar);
        values.put("DATA_ATUALIZACAO", u.dataAtualizacao);
        values.put("USUARIO_ATUALIZACAO", u.usuarioAtualizacao);

        int affected = database.update("TB_USUARIO", values, "ID" + "=" + u.id, null);
        if (affected == 0) {
            values.put("ID", u.id);
            values.put("DATA_CRIACAO", u.dataCriacao);
            values.put("USUARIO_CRIACAO", u.usuarioCriacao);
            database.insert("TB_USUARIO", null, values);
        }
        return affected;
    }

    /**
     * DATA_ATUALIZACAO and ATUALIZAR both get the same epoch-millisecond time. A positive
     * ATUALIZAR is the pending-change marker that the other data sources' ToSync queries test with
     * > 0. Nothing is inserted if the id has no row.
     */
    public void atualizarGCM(Long id, String gcm) {
        Long now = Calendar.getInstance().getTimeInMillis();
        ContentValues values = new ContentValues();
        values.put("GCM", gcm);
        values.put("DATA_ATUALIZACAO", now);
        values.put("ATUALIZAR", now);
        database.update("TB_USUARIO", values, "ID" + "=" + id, null);
    }

    /**
     * Applies the same stamping as atualizarGCM to LOGIN; a missing id silently updates zero rows.
     */
    public void atualizarLogin(Long id, String login) {
        Long now = Calendar.getInstance().getTimeInMillis();
        ContentValues values = new ContentValues();
        values.put("LOGIN", login);
        values.put("DATA_ATUALIZACAO", now);
        values.put("ATUALIZAR", now);
        database.update("TB_USUARIO", values, "ID" + "=" + id, null);
    }

    public Usuario obterUsuario(Long id) {

        StringBuilder where = new StringBuilder();
        where.append("1=1");

        // With a null or non-positive id no filter is added, so the whole table is read and the
        // last row is returned. That gives the single stored user when only one exists, or null on
        // an empty table.
        if (id != null && id > 0)
            where.append(" AND " + "ID" + " = " + id);

        Usuario u = null;
        Cursor cursor = database.query("TB_USUARIO", allColumns, where.toString(), null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            u = cursorToUsuario(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return u;
    }

    private Usuario cursorToUsuario(Cursor cursor) {
        int index = 0;

        Usuario u = new Usuario();
        u.id = cursor.getLong(index++);
        u.condominio = cursor.getLong(index++);
        u.email = cursor.getString(index++);
        u.pwd = cursor.getString(index++);
        u.gcm = cursor.getString(index++);
        u.login = cursor.getString(index++);
        u.sindico = cursor.getLong(index++);
        u.moradia = cursor.getLong(index++);
        u.portaria = cursor.getLong(index++);
        u.origem = cursor.getInt(index++);
        u.dataCriacao = cursor.getLong(index++);
        u.dataAtualizacao = cursor.getLong(index++);
        u.usuarioCriacao = cursor.getLong(index++);
        u.usuarioAtualizacao = cursor.getLong(index++);
        u.atualizar = cursor.getLong(index++);
        u.inserir = cursor.getLong(index++);
        u.deletar = cursor.getLong(index++);
        return u;
    }

    /**
     * Removes the row outright, unlike setting the DELETAR flag that the list queries elsewhere
     * filter on.
     */
    public void deletarUsuario(Long id) {
        database.delete("TB_USUARIO", "ID" + " = " + id, null);
    }
}
