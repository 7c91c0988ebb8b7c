/*
 * Stores and reads the time slots of a reservation in TB_RESERVA_HORARIO, where the ID column
 * holds the reservation id, so one reservation can own many rows. Callers call open() before any
 * other method, since every query goes through the database field it sets, and close() when done.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.ReservaHorario;

import java.util.ArrayList;
import java.util.List;

public class ReservaHorarioDS extends BaseDS {

    private SQLiteDatabase database;
    private DBManager dbHelper;
    private String[] allColumns = {
            "ID",
            "HORARIO"
    };

    public ReservaHorarioDS(Context context) {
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
     * Plain insert with no lookup or update first, unlike the save methods of the other data
     * sources, so each call adds a row.
     */
    public void salvarReservaHorario(ReservaHorario r) {
        ContentValues values = new ContentValues();
        values.put("ID", r.reservaId);
        values.put("HORARIO", r.horario);
        database.insert("TB_RESERVA_HORARIO", null, values);
    }

    /**
     * Deletes every slot row of the given reservation in one statement.
     */
    public void removerHorarios(Long reservaId) {
        database.delete("TB_RESERVA_HORARIO", "ID" + " = " + reservaId, null);
    }

    public List<ReservaHorario> obterHorarios(Long reservaId) {
        List<ReservaHorario> reservas = new ArrayList<ReservaHorario>();

        String where = "";
        where += " AND " + "ID" + " = " + reservaId;

        Cursor cursor = database.query(
                "TB_RESERVA_HORARIO", allColumns,
                "1=1" + where, null, null, null, null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ReservaHorario r = cursorToReservaHorario(cursor);
            reservas.add(r);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return reservas;
    }

    /**
     * Reads by position, so index 0 and 1 must match the order of allColumns; reordering that
     * array changes which field each value lands in.
     */
    private ReservaHorario cursorToReservaHorario(Cursor cursor) {
        ReservaHorario r = new ReservaHorario();
        r.reservaId = cursor.getLong(0);
        r.horario = cursor.getString(1);
        return r;
    }
}
