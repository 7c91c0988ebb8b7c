/*
 * Records, per table name, the time of the last synchronisation in TB_SYNC, where ID holds the
 * table name as text and HORARIO holds the timestamp. salvar overwrites or creates that row and
 * obterUltimaSync reads it back; open() must run before either.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SyncDS extends BaseDS {

    private SQLiteDatabase database;
    private DBManager dbHelper;
    private String[] allColumns = {
            "ID",
            "HORARIO"
    };


    public SyncDS(Context context) {
        super();
        dbHelper = new DBManager(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public int salvar(String table, Long dataUltimaSync) {

        ContentValues values = new ContentValues();
        values.put("ID", table);
        values.put("HORARIO", dataUltimaSync);

        // The table name is passed as a bound argument. The method returns 0 when the row did not
        // exist and was inserted instead.
        int affected = database.update("TB_SYNC", values, "ID" + "=?", new String[]{String.valueOf(table)});
        if (affected == 0) {
            database.insert("TB_SYNC", null, values);
        }
        return affected;
    }

    public Long obterUltimaSync(String table) {

        Long result = null;

        String where = "";
        where += " AND " + "ID" + " = ?";

        Cursor cursor = database.query(
                "TB_SYNC", allColumns,
                "1=1" + where, new String[]{String.valueOf(table)}, null, null, null
        );

        // A null result means no sync was ever recorded for this table.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result = cursor.getLong(1);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return result;
    }
}
