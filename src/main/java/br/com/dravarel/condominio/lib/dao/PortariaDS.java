/*
 * Keeps Portaria records in TB_PORTARIA. It offers an upsert on ID, a physical delete, a lookup by
 * ID, a name-sorted list of non-deleted rows and a sync list. open has to be called before any
 * method that uses database, and close afterwards. Each read turns cursor rows into Portaria
 * objects through cursorToPortaria, which relies on allColumns keeping its order.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Portaria;

import java.util.ArrayList;
import java.util.List;

public class PortariaDS extends BaseDS {

	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * Order must stay aligned with the indexes read in cursorToPortaria.
	 */
	private String[] allColumns = { "ID", "NOME",
			"RESPONSAVEL", "TELEFONE", "EMAIL", "ADMIN",
			"ORIGEM", "DATA_CRIACAO", "DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", "USUARIO_ATUALIZACAO", "ATUALIZAR",
			"INSERIR", "DELETAR" };

	public PortariaDS(Context context) {
		dbHelper = new DBManager(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Updates the row with the same ID. If none matched, it adds ID and the creation audit fields
	 * and inserts. Unlike the other tables here, the key is ID alone. It returns the update count,
	 * which is 0 when the insert path ran.
	 */
	public int salvarPortaria(Portaria portaria) {
		ContentValues values = new ContentValues();

		values.put("NOME", portaria.nome);
		values.put("RESPONSAVEL", portaria.responsavel);
		values.put("TELEFONE", portaria.telefone);
		values.put("EMAIL", portaria.email);

		values.put("ADMIN", portaria.admin);

		values.put("ATUALIZAR", portaria.atualizar);
		values.put("INSERIR", portaria.inserir);
		values.put("DELETAR", portaria.deletar);
		values.put("ORIGEM", portaria.origem);

		values.put("DATA_ATUALIZACAO", portaria.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", portaria.usuarioAtualizacao);

		int rows = database.update("TB_PORTARIA", values, "ID" + "="
				+ portaria.id, null);
		if (rows == 0) {
			values.put("ID", portaria.id);
			values.put("DATA_CRIACAO", portaria.dataCriacao);
			values.put("USUARIO_CRIACAO", portaria.usuarioCriacao);

			database.insert("TB_PORTARIA", null, values);
		}

		return rows;
	}

	/**
	 * Removes the row outright rather than setting DELETAR, so the row no longer shows up in
	 * obterPortariasToSync.
	 */
	public void deletarPortaria(Portaria portaria) {
		database.delete("TB_PORTARIA",
				"ID" + " = " + portaria.id, null);
	}

	/**
	 * Returns null when no row has this ID. A null id becomes the string null, and that condition
	 * matches nothing, so null is returned then too.
	 */
	public Portaria obterPortaria(Long id) {
		Portaria portaria = null;
		String ID = String.valueOf(id);

		Cursor cursor = database.query("TB_PORTARIA", allColumns, "1=1 AND "
				+ "ID" + " = " + ID, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			portaria = cursorToPortaria(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		return portaria;
	}

	/**
	 * Returns rows whose DELETAR is 0 or NULL, sorted by NOME.
	 */
	public List<Portaria> obterPortarias() {
		List<Portaria> portarias = new ArrayList<Portaria>();

		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND (" + "DELETAR" + " = 0 OR " + "DELETAR"
				+ " IS NULL )");

		Cursor cursor = database.query("TB_PORTARIA", allColumns,
				where.toString(), null, null, null, "NOME");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Portaria portaria = cursorToPortaria(cursor);
			portarias.add(portaria);
			cursor.moveToNext();
		}

		cursor.close();
		return portarias;
	}

	/**
	 * Any positive ATUALIZAR, DELETAR or INSERIR flag qualifies a row. No ordering is requested.
	 */
	public List<Portaria> obterPortariasToSync() {
		List<Portaria> portarias = new ArrayList<Portaria>();

		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND(");
		where.append("ATUALIZAR" + " > 0");
		where.append(" OR ");
		where.append("DELETAR" + " > 0");
		where.append(" OR ");
		where.append("INSERIR" + " > 0");
		where.append(")");

		Cursor cursor = database.query("TB_PORTARIA", allColumns,
				where.toString(), null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Portaria portaria = cursorToPortaria(cursor);
			portarias.add(portaria);
			cursor.moveToNext();
		}

		cursor.close();
		return portarias;
	}

	/**
	 * ADMIN and ORIGEM are read as int, text fields as String and the rest as long, in allColumns
	 * order.
	 */
	private Portaria cursorToPortaria(Cursor cursor) {
		int idx = 0;
		Portaria portaria = new Portaria();

		portaria.id = cursor.getLong(idx++);
		portaria.nome = cursor.getString(idx++);
		portaria.responsavel = cursor.getString(idx++);
		portaria.telefone = cursor.getString(idx++);
		portaria.email = cursor.getString(idx++);
		portaria.admin = cursor.getInt(idx++);

		portaria.origem = cursor.getInt(idx++);

		portaria.dataCriacao = cursor.getLong(idx++);
		portaria.dataAtualizacao = cursor.getLong(idx++);

		portaria.usuarioCriacao = cursor.getLong(idx++);
		portaria.usuarioAtualizacao = cursor.getLong(idx++);

		portaria.atualizar = cursor.getLong(idx++);
		portaria.inserir = cursor.getLong(idx++);
		portaria.deletar = cursor.getLong(idx++);

		return portaria;
	}
}
