package br.com.dravarel.condominio.lib.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Runs a command on the whole local database.
 */
public class DBUtilDS extends BaseDS {

	private SQLiteDatabase database;
	private DBManager dbHelper;

	public DBUtilDS(Context context) {
		dbHelper = new DBManager(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Runs the statement exactly as given.
	 */
	public void executarSQL(String sql) {
		database.execSQL(sql);
	}
}
