package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Emergencia;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerenciador de dados referente ao modelo "Emergencia". The ID is the moradia id, one row per
 * dwelling.
 */
public class EmergenciaDS extends BaseDS {

	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * cursorToEmergencia reads by position in this order, so the two must change together.
	 */
	private String[] allColumns = { "ID", "TEXTO", "CONTATO1", "TEL_CONTATO1",
			"CONTATO2", "TEL_CONTATO2",
			"ORIGEM", "DATA_CRIACAO", "DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", "USUARIO_ATUALIZACAO", "ATUALIZAR",
			"INSERIR", "DELETAR" };

	public EmergenciaDS(Context context) {
		dbHelper = new DBManager(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Upsert keyed on ID. Returns the update count, with 0 meaning the row was inserted.
	 */
	public int salvarEmergencia(Emergencia emergencia) {
		ContentValues values = new ContentValues();

		values.put("TEXTO", emergencia.texto);
		values.put("CONTATO1", emergencia.nomeContato1);
		values.put("TEL_CONTATO1", emergencia.telContato1);
		values.put("CONTATO2", emergencia.nomeContato2);
		values.put("TEL_CONTATO2", emergencia.telContato2);

		values.put("ORIGEM", emergencia.origem);

		values.put("ATUALIZAR", emergencia.atualizar);
		values.put("INSERIR", emergencia.inserir);
		values.put("DELETAR", emergencia.deletar);

		values.put("DATA_ATUALIZACAO", emergencia.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", emergencia.usuarioAtualizacao);

		int rows = database.update("TB_EMERGENCIA", values, "ID = ?",
				new String[] { String.valueOf(emergencia.id) });
		if (rows == 0) {
			values.put("ID", emergencia.id);

			values.put("DATA_CRIACAO", emergencia.dataCriacao);
			values.put("USUARIO_CRIACAO", emergencia.usuarioCriacao);

			database.insert("TB_EMERGENCIA", null, values);
		}

		return rows;
	}

	/**
	 * Returns the last matching row, or null. DELETAR is not checked.
	 */
	public Emergencia obterEmergencia(Long id) {
		Emergencia emergencia = null;

		Cursor cursor = database.query("TB_EMERGENCIA", allColumns, "ID = ?",
				new String[] { String.valueOf(id) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			emergencia = cursorToEmergencia(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		return emergencia;
	}

	/**
	 * Any pending flag counts, deletions included, oldest first.
	 */
	public List<Emergencia> obterEmergenciasToSync() {
		List<Emergencia> emergencias = new ArrayList<Emergencia>();

		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND(");
		where.append("ATUALIZAR" + " > 0");
		where.append(" OR ");
		where.append("DELETAR" + " > 0");
		where.append(" OR ");
		where.append("INSERIR" + " > 0");
		where.append(")");

		Cursor cursor = database.query("TB_EMERGENCIA", allColumns,
				where.toString(), null, null, null, "DATA_CRIACAO");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Emergencia emergencia = cursorToEmergencia(cursor);
			emergencias.add(emergencia);
			cursor.moveToNext();
		}

		cursor.close();
		return emergencias;
	}

	private Emergencia cursorToEmergencia(Cursor cursor) {
		int idx = 0;
		Emergencia emergencia = new Emergencia();

		emergencia.id = cursor.getLong(idx++);
		emergencia.texto = cursor.getString(idx++);
		emergencia.nomeContato1 = cursor.getString(idx++);
		emergencia.telContato1 = cursor.getString(idx++);
		emergencia.nomeContato2 = cursor.getString(idx++);
		emergencia.telContato2 = cursor.getString(idx++);

		emergencia.origem = cursor.getInt(idx++);

		emergencia.dataCriacao = cursor.getLong(idx++);
		emergencia.dataAtualizacao = cursor.getLong(idx++);

		emergencia.usuarioCriacao = cursor.getLong(idx++);
		emergencia.usuarioAtualizacao = cursor.getLong(idx++);

		emergencia.atualizar = cursor.getLong(idx++);
		emergencia.inserir = cursor.getLong(idx++);
		emergencia.deletar = cursor.getLong(idx++);

		return emergencia;
	}
}
