/*
 * Stores phone contacts in TB_TELEFONE and reads them back for listing and for synchronisation.
 * salvarTelefone upserts by ID alone, and obterTelefone fetches one contact. obterTelefones lists
 * those not marked for deletion sorted by NOME, and obterTelefonesToSync collects every row with a
 * pending ATUALIZAR, DELETAR or INSERIR flag. All rows pass through cursorToTelefone, and all
 * methods rely on open() having been called first.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Telefone;

import java.util.ArrayList;
import java.util.List;

public class TelefoneDS extends BaseDS {

    private SQLiteDatabase database;
    private DBManager dbHelper;
    /**
     * cursorToTelefone reads these by position, so the order here and there must stay the same.
     */
    private String[] allColumns = {
            "ID",
            "NOME",
            "TELEFONE",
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

    public TelefoneDS(Context context) {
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
     * Returns the update count: 1 or more means an existing contact was changed, and 0 means the
     * insert branch ran, whose outcome is not reported.
     */
    public int salvarTelefone(Telefone t) {
        ContentValues values = new ContentValues();
        values.put("NOME", t.nome);
        values.put("TELEFONE", t.telefone);
        values.put("MORADIA", t.moradia);
        values.put("PORTARIA", t.portaria);
        values.put("ATUALIZAR", t.atualizar);
        values.put("INSERIR", t.inserir);
        values.put("DELETAR", t.deletar);
        values.put("ORIGEM", t.origem);
        values.put("DATA_ATUALIZACAO", t.dataAtualizacao);
        values.put("USUARIO_ATUALIZACAO", t.usuarioAtualizacao);

        // ID and the creation fields stay out of values for the update, so an existing contact
        // keeps its DATA_CRIACAO and USUARIO_CRIACAO.
        int affected = database.update("TB_TELEFONE", values, "ID" + "=" + t.id, null);
        if (affected == 0) {
            values.put("ID", t.id);
            values.put("DATA_CRIACAO", t.dataCriacao);
            values.put("USUARIO_CRIACAO", t.usuarioCriacao);
            database.insert("TB_TELEFONE", null, values);
        }
        return affected;
    }

    /**
     * Does not filter on DELETAR, so a contact marked for deletion is still returned; returns null
     * when no row has this id.
     */
    public Telefone obterTelefone(Long id) {
        Telefone result = null;

        String where = "";
        where += " AND " + "ID" + " = " + id;

        Cursor cursor = database.query("TB_TELEFONE", allColumns, "1=1" +where, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result = cursorToTelefone(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return result;
    }

    public List<Telefone> obterTelefones() {
        List<Telefone> result = new ArrayList<Telefone>();

        // A DELETAR of 0 or NULL means active. For example, a row with DELETAR=3 is hidden from
        // this list but still found by obterTelefonesToSync.
        StringBuilder where = new StringBuilder();
        where.append("1=1");
        where.append(" AND (" + "DELETAR" + " = 0" + " OR " + "DELETAR" + " IS NULL )");

        Cursor cursor = database.query(
                "TB_TELEFONE", allColumns, where.toString(), null, null, null, "NOME"
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Telefone e = cursorToTelefone(cursor);
            result.add(e);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return result;
    }

    /**
     * Any of the three flags above 0 selects a row, deleted ones included. No sort is given, so
     * the order is whatever the database returns.
     */
    public List<Telefone> obterTelefonesToSync() {
        List<Telefone> result = new ArrayList<Telefone>();

        StringBuilder where = new StringBuilder();
        where.append("1=1");
        where.append(" AND(");
        where.append("ATUALIZAR" + " > 0");
        where.append(" OR ");
        where.append("DELETAR" + " > 0");
        where.append(" OR ");
        where.append("INSERIR" + " > 0");
        where.append(")");

        Cursor cursor = database.query(
                "TB_TELEFONE", allColumns, where.toString(), null, null, null, null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Telefone test = cursorToTelefone(cursor);
            result.add(test);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return result;
    }


    /**
     * Maps one row by index, so the cursor must come from a query that used allColumns.
     */
    private Telefone cursorToTelefone(Cursor cursor) {
        int index = 0;

        Telefone t = new Telefone();
        t.id = cursor.getLong(index++);
        t.nome = cursor.getString(index++);
        t.telefone = cursor.getString(index++);
        t.moradia = cursor.getInt(index++);
        t.portaria = cursor.getInt(index++);
        t.origem = cursor.getInt(index++);
        t.dataCriacao = cursor.getLong(index++);
        t.dataAtualizacao = cursor.getLong(index++);
        t.usuarioCriacao = cursor.getLong(index++);
        t.usuarioAtualizacao = cursor.getLong(index++);
        t.atualizar = cursor.getLong(index++);
        t.inserir = cursor.getLong(index++);
        t.deletar = cursor.getLong(index++);
        return t;
    }
}
