/*
 * Persists reservations in TB_RESERVE and reads back the active ones that fall inside a time
 * window. salvarReserve performs an upsert keyed on the ID and LOCAL pair and keeps the creation
 * fields from the first insert. obterReservas filters out rows flagged for deletion and maps each
 * row through cursorToReserve. The connection comes from open(), which must run before either
 * method.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Reserve;

import java.util.ArrayList;
import java.util.List;

public class ReserveDS extends BaseDS {

    private SQLiteDatabase database;
    private DBManager dbHelper;
    /**
     * Order matters: cursorToReserve reads the columns by position in exactly this sequence.
     */
    private String[] allColumns = {
            "ID",
            "LOCAL",
            "MORADIA",
            "INICIO",
            "FIM",
            "STATUS",
            "NOME_LOCAL",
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

    public ReserveDS(Context context) {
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
     * Tries an update first. LOCAL, ID and the creation fields are left out of values, so an
     * existing row keeps its key and its original DATA_CRIACAO and USUARIO_CRIACAO.
     */
    public Long salvarReserve(Reserve r) {
        Long reserveId = r.id;
        ContentValues values = new ContentValues();
        values.put("MORADIA", r.moradiaId);
        values.put("INICIO", r.inicio);
        values.put("FIM", r.fim);
        values.put("STATUS", r.status);
        values.put("NOME_LOCAL", r.nomeLocal);
        values.put("NOME_MORADIA", r.nomeMoradia);
        values.put("ORIGEM", r.origem);
        values.put("ATUALIZAR", r.atualizar);
        values.put("INSERIR", r.inserir);
        values.put("DELETAR", r.deletar);
        values.put("DATA_ATUALIZACAO", r.dataAtualizacao);
        values.put("USUARIO_ATUALIZACAO", r.usuarioAtualizacao);

        int affected = database.update(
                "TB_RESERVE",
                values,
                "ID" + "=" + r.id + " AND " + "LOCAL" + "=" + r.localId,
                null
        );

        // No row matched the ID and LOCAL pair, so the key and creation fields are added and a new
        // row is inserted. The returned id then comes from insert, which is the new row id, or -1
        // if the insert fails.
        if (affected == 0) {
            values.put("ID", r.id);
            values.put("LOCAL", r.localId);
            values.put("DATA_CRIACAO", r.dataCriacao);
            values.put("USUARIO_CRIACAO", r.usuarioCriacao);
            reserveId = database.insert("TB_RESERVE", null, values);
        }
        // After a successful update this is simply r.id, unchanged.
        return reserveId;
    }

    public List<Reserve> obterReservas(Long inicio, Long fim) {
        List<Reserve> reserves = new ArrayList<Reserve>();

        // A reservation is returned only if its whole span sits inside the window. With inicio=100
        // and fim=200, a row from 150 to 180 matches, but one from 150 to 250 does not.
        String where = "";
        where += " AND (";
        where += "INICIO" + " >= " + inicio + " AND ";
        where += "FIM" + " <= " + fim + "";
        where += ")";

        // Rows whose DELETAR is 0 or NULL are kept, and any other value counts as marked for
        // deletion; results come sorted by INICIO ascending.
        Cursor cursor = database.query(
                "TB_RESERVE", allColumns,
                "1=1" + where + " AND (" + "DELETAR" + " = 0"+" OR "+"DELETAR"+" IS NULL )", null, null, null, "INICIO"
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Reserve r = cursorToReserve(cursor);
            reserves.add(r);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return reserves;
    }

    private Reserve cursorToReserve(Cursor cursor) {
        int index = 0;

        Reserve r = new Reserve();
        r.id = cursor.getLong(index++);
        r.localId = cursor.getLong(index++);
        r.moradiaId = cursor.getLong(index++);
        r.inicio = cursor.getLong(index++);
        r.fim = cursor.getLong(index++);
        r.status = cursor.getInt(index++);
        r.nomeLocal = cursor.getString(index++);
        r.nomeMoradia = cursor.getString(index++);
        r.origem = cursor.getInt(index++);
        r.dataCriacao = cursor.getLong(index++);
        r.dataAtualizacao = cursor.getLong(index++);
        r.usuarioCriacao = cursor.getLong(index++);
        r.usuarioAtualizacao = cursor.getLong(index++);
        r.atualizar = cursor.getLong(index++);
        r.inserir = cursor.getLong(index++);
        r.deletar = cursor.getLong(index++);
        return r;
    }
}
