/*
 * Keeps help requests in TB_SOCORRO, each identified by its ID together with the SOLICITANTE that
 * raised it. salvarSocorro upserts a request, and obterSocorro and obterSocorros read one or all
 * of a requester's requests. obterSocorrosToSync gathers every row with a pending ATUALIZAR,
 * DELETAR or INSERIR flag. Every method uses the database field set by open(), so open() must come
 * first.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Socorro;

import java.util.ArrayList;
import java.util.List;

public class SocorroDS extends BaseDS {

    private SQLiteDatabase database;
    private DBManager dbHelper;
    /**
     * Positional: cursorToSocorro reads these columns in this exact order.
     */
    private String[] allColumns = {
            "ID",
            "SOLICITANTE",
            "TIPO",
            "HORARIO",
            "NOME",
            "ORIGEM",
            "DATA_CRIACAO",
            "DATA_ATUALIZACAO",
            "USUARIO_CRIACAO",
            "USUARIO_ATUALIZACAO",
            "ATUALIZAR",
            "INSERIR",
            "DELETAR"
    };

    public SocorroDS(Context context) {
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
     * The return value is the update count, so 0 means the row was new and went through the insert
     * branch; the insert's own result is not returned.
     */
    public int salvarSocorro(Socorro s) {
        ContentValues values = new ContentValues();
        values.put("TIPO", s.tipo);
        values.put("HORARIO", s.horaSolicitacao);
        values.put("NOME", s.nome);
        values.put("ORIGEM", s.origem);
        values.put("ATUALIZAR", s.atualizar);
        values.put("INSERIR", s.inserir);
        values.put("DELETAR", s.deletar);
        values.put("DATA_ATUALIZACAO", s.dataAtualizacao);
        values.put("USUARIO_ATUALIZACAO", s.usuarioAtualizacao);
        // ID, SOLICITANTE and the creation fields are not in values yet, so an update keeps the
        // row key and the original creation data.
        int affected = database.update("TB_SOCORRO", values, "ID"+"="+s.id + " AND "+"SOLICITANTE" + " = " + s.solicitanteId, null);

        if (affected == 0) {
            values.put("ID", s.id);
            values.put("SOLICITANTE", s.solicitanteId);
            values.put("DATA_CRIACAO", s.dataCriacao);
            values.put("USUARIO_CRIACAO", s.usuarioCriacao);
            database.insert("TB_SOCORRO", null, values);
        }
        return affected;
    }


    /**
     * Returns null when no row has this ID and SOLICITANTE; if several match, the loop keeps the
     * last one read.
     */
    public Socorro obterSocorro(Long solicitanteId, Long socorroId) {
        Socorro test = null;

        String where = "";
        where = "ID" + "=" + socorroId;
        where += " AND "+"SOLICITANTE" + " = " + solicitanteId;

        Cursor cursor = database.query("TB_SOCORRO", allColumns, where, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            test = cursorToSocorro(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return test;
    }

    public List<Socorro> obterSocorros(Long solicitanteId) {
        List<Socorro> result = new ArrayList<Socorro>();

        String where = "";
        where = "SOLICITANTE" + " = " + solicitanteId;

        // Excludes rows whose DELETAR is set to anything but 0 or NULL, and lists the newest
        // HORARIO first.
        Cursor cursor = database.query(
                "TB_SOCORRO", allColumns, where + " AND (" + "DELETAR" + " = 0"+" OR "+"DELETAR"+" IS NULL )", null, null, null, "HORARIO"+" desc"
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Socorro test = cursorToSocorro(cursor);
            result.add(test);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return result;
    }


    /**
     * Unlike obterSocorros, this filters neither by requester nor by DELETAR, so rows marked for
     * deletion are included along with edits and inserts. Any flag above 0 selects the row; for
     * example ATUALIZAR=0, DELETAR=0, INSERIR=5 matches.
     */
    public List<Socorro> obterSocorrosToSync() {
        List<Socorro> result = new ArrayList<Socorro>();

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
                "TB_SOCORRO", allColumns, where.toString(), null, null, null, "HORARIO"+" DESC"
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Socorro test = cursorToSocorro(cursor);
            result.add(test);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return result;
    }


    /**
     * Values are read by index in allColumns order; HORARIO comes back as a long into
     * horaSolicitacao, the same field the save method writes it from.
     */
    private Socorro cursorToSocorro(Cursor cursor) {
        int index = 0;
        Socorro s = new Socorro();
        s.id = cursor.getLong(index++);
        s.solicitanteId = cursor.getLong(index++);
        s.tipo = cursor.getString(index++);
        s.horaSolicitacao = cursor.getLong(index++);
        s.nome = cursor.getString(index++);
        s.origem = cursor.getInt(index++);
        s.dataCriacao = cursor.getLong(index++);
        s.dataAtualizacao = cursor.getLong(index++);
        s.usuarioCriacao = cursor.getLong(index++);
        s.usuarioAtualizacao = cursor.getLong(index++);
        s.atualizar = cursor.getLong(index++);
        s.inserir = cursor.getLong(index++);
        s.deletar = cursor.getLong(index++);
        return s;
    }
}
