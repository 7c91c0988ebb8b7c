package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Local;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerenciador de dados referente ao modelo "Local".
 */
public class LocalDS extends BaseDS {

	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * cursorToLocal reads by position in this order, so the two must change together.
	 */
	private String[] allColumns = { "ID", "NOME", "LOTACAO", "RESERVA",
			"OBSERVACOES", "RESERVA_DE", "RESERVA_ATE", "CUSTO_RESERVA",
			"ORIGEM", "DATA_CRIACAO", "DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", "USUARIO_ATUALIZACAO", "ATUALIZAR",
			"INSERIR", "DELETAR" };

	public LocalDS(Context context) {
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
	public int salvarLocal(Local local) {
		ContentValues values = new ContentValues();

		values.put("NOME", local.nome);
		values.put("LOTACAO", local.lotacao);
		values.put("RESERVA", local.reserva);
		values.put("OBSERVACOES", local.observacoes);
		values.put("RESERVA_DE", local.reservaDe);
		values.put("RESERVA_ATE", local.reservaAte);
		values.put("CUSTO_RESERVA", local.custoReserva);

		values.put("ORIGEM", local.origem);

		values.put("ATUALIZAR", local.atualizar);
		values.put("INSERIR", local.inserir);
		values.put("DELETAR", local.deletar);

		values.put("DATA_ATUALIZACAO", local.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", local.usuarioAtualizacao);

		int rows = database.update("TB_LOCAL", values, "ID = ?",
				new String[] { String.valueOf(local.id) });
		if (rows == 0) {
			values.put("ID", local.id);

			values.put("DATA_CRIACAO", local.dataCriacao);
			values.put("USUARIO_CRIACAO", local.usuarioCriacao);

			database.insert("TB_LOCAL", null, values);
		}

		return rows;
	}

	/**
	 * Returns the last matching row, or null. DELETAR is not checked.
	 */
	public Local obterLocal(Long id) {
		Local local = null;

		Cursor cursor = database.query("TB_LOCAL", allColumns, "ID = ?",
				new String[] { String.valueOf(id) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			local = cursorToLocal(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		return local;
	}

	/**
	 * Every not-deleted row, sorted by NOME.
	 */
	public List<Local> obterLocais() {
		List<Local> locais = new ArrayList<Local>();

		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		where.append(" AND (" + "DELETAR" + " = 0 OR " + "DELETAR"
				+ " IS NULL )");

		Cursor cursor = database.query("TB_LOCAL", allColumns,
				where.toString(), null, null, null, "NOME");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Local local = cursorToLocal(cursor);
			locais.add(local);
			cursor.moveToNext();
		}

		cursor.close();
		return locais;
	}

	/**
	 * The not-deleted places that take reserves (RESERVA = 1), sorted by NOME.
	 */
	public List<Local> obterLocaisParaReserva() {
		List<Local> locais = new ArrayList<Local>();

		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		where.append(" AND (" + "DELETAR" + " = 0 OR " + "DELETAR"
				+ " IS NULL )");
		where.append(" AND " + "RESERVA" + " = 1");

		Cursor cursor = database.query("TB_LOCAL", allColumns,
				where.toString(), null, null, null, "NOME");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Local local = cursorToLocal(cursor);
			locais.add(local);
			cursor.moveToNext();
		}

		cursor.close();
		return locais;
	}

	/**
	 * Any pending flag counts, deletions included, oldest first.
	 */
	public List<Local> obterLocaisToSync() {
		List<Local> locais = new ArrayList<Local>();

		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND(");
		where.append("ATUALIZAR" + " > 0");
		where.append(" OR ");
		where.append("DELETAR" + " > 0");
		where.append(" OR ");
		where.append("INSERIR" + " > 0");
		where.append(")");

		Cursor cursor = database.query("TB_LOCAL", allColumns,
				where.toString(), null, null, null, "DATA_CRIACAO");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Local local = cursorToLocal(cursor);
			locais.add(local);
			cursor.moveToNext();
		}

		cursor.close();
		return locais;
	}

	private Local cursorToLocal(Cursor cursor) {
		int idx = 0;
		Local local = new Local();

		local.id = cursor.getLong(idx++);
		local.nome = cursor.getString(idx++);
		local.lotacao = cursor.getString(idx++);
		local.reserva = cursor.getInt(idx++);
		local.observacoes = cursor.getString(idx++);
		local.reservaDe = cursor.getString(idx++);
		local.reservaAte = cursor.getString(idx++);
		local.custoReserva = cursor.getDouble(idx++);

		local.origem = cursor.getInt(idx++);

		local.dataCriacao = cursor.getLong(idx++);
		local.dataAtualizacao = cursor.getLong(idx++);

		local.usuarioCriacao = cursor.getLong(idx++);
		local.usuarioAtualizacao = cursor.getLong(idx++);

		local.atualizar = cursor.getLong(idx++);
		local.inserir = cursor.getLong(idx++);
		local.deletar = cursor.getLong(idx++);

		return local;
	}
}
