package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Encomenda;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerenciador de dados referente ao modelo "Encomenda".
 */
public class EncomendaDS extends BaseDS {

	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * cursorToEncomenda reads by position in this order, so the two must change together.
	 */
	private String[] allColumns = { "ID", "MORADIA", "DESCRICAO",
			"RETIRADO_POR", "DATA_RETIRADA", "FOTO", "IDENTIFICADOR",
			"SENHA", "NOME_MORADIA",
			"ORIGEM", "DATA_CRIACAO", "DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", "USUARIO_ATUALIZACAO", "ATUALIZAR",
			"INSERIR", "DELETAR" };

	public EncomendaDS(Context context) {
		dbHelper = new DBManager(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Upsert keyed on ID plus MORADIA. Returns the update count, with 0 meaning the row was
	 * inserted.
	 */
	public int salvarEncomenda(Encomenda encomenda) {
		ContentValues values = new ContentValues();

		values.put("DESCRICAO", encomenda.descricao);
		values.put("RETIRADO_POR", encomenda.retiradoPor);
		values.put("DATA_RETIRADA", encomenda.dataRetirada);
		values.put("FOTO", encomenda.foto);
		values.put("IDENTIFICADOR", encomenda.identificador);
		values.put("SENHA", encomenda.senha);
		values.put("NOME_MORADIA", encomenda.nomeMoradia);

		values.put("ORIGEM", encomenda.origem);

		values.put("ATUALIZAR", encomenda.atualizar);
		values.put("INSERIR", encomenda.inserir);
		values.put("DELETAR", encomenda.deletar);

		values.put("DATA_ATUALIZACAO", encomenda.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", encomenda.usuarioAtualizacao);

		int rows = database.update("TB_ENCOMENDA", values, "ID = ? AND MORADIA = ?",
				new String[] { String.valueOf(encomenda.id), String.valueOf(encomenda.moradiaId) });
		if (rows == 0) {
			values.put("ID", encomenda.id);
			values.put("MORADIA", encomenda.moradiaId);

			values.put("DATA_CRIACAO", encomenda.dataCriacao);
			values.put("USUARIO_CRIACAO", encomenda.usuarioCriacao);

			database.insert("TB_ENCOMENDA", null, values);
		}

		return rows;
	}

	/**
	 * Returns the last matching row, or null. DELETAR is not checked.
	 */
	public Encomenda obterEncomenda(Long moradiaId, Long encomendaId) {
		Encomenda encomenda = null;

		Cursor cursor = database.query("TB_ENCOMENDA", allColumns, "ID = ? AND MORADIA = ?",
				new String[] { String.valueOf(encomendaId), String.valueOf(moradiaId) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			encomenda = cursorToEncomenda(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		return encomenda;
	}

	/**
	 * A null moradiaId drops the dwelling filter. Not-deleted rows, newest first.
	 */
	public List<Encomenda> obterEncomendas(Long moradiaId) {
		List<Encomenda> encomendas = new ArrayList<Encomenda>();

		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		where.append(" 1 = 1 ");
		where.append(" AND (" + "DELETAR" + " = 0 OR " + "DELETAR"
				+ " IS NULL )");

		if (moradiaId != null) {
			where.append(" AND " + "MORADIA" + " = ?");
			args.add(String.valueOf(moradiaId));
		}

		Cursor cursor = database.query("TB_ENCOMENDA", allColumns,
				where.toString(), args.toArray(new String[0]), null, null, "DATA_CRIACAO" + " DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Encomenda encomenda = cursorToEncomenda(cursor);
			encomendas.add(encomenda);
			cursor.moveToNext();
		}

		cursor.close();
		return encomendas;
	}

	/**
	 * Not-deleted rows created between the two instants, both inclusive, newest first.
	 */
	public List<Encomenda> obterEncomendasPorPeriodo(Long inicio, Long fim) {
		List<Encomenda> encomendas = new ArrayList<Encomenda>();

		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		where.append(" AND (" + "DELETAR" + " = 0 OR " + "DELETAR"
				+ " IS NULL )");
		where.append(" AND (" + "DATA_CRIACAO" + " >= ? AND " + "DATA_CRIACAO" + " <= ?)");

		Cursor cursor = database.query("TB_ENCOMENDA", allColumns,
				where.toString(), new String[] { String.valueOf(inicio), String.valueOf(fim) },
				null, null, "DATA_CRIACAO" + " DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Encomenda encomenda = cursorToEncomenda(cursor);
			encomendas.add(encomenda);
			cursor.moveToNext();
		}

		cursor.close();
		return encomendas;
	}

	/**
	 * Any pending flag counts, deletions included, oldest first.
	 */
	public List<Encomenda> obterEncomendasToSync() {
		List<Encomenda> encomendas = new ArrayList<Encomenda>();

		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND(");
		where.append("ATUALIZAR" + " > 0");
		where.append(" OR ");
		where.append("DELETAR" + " > 0");
		where.append(" OR ");
		where.append("INSERIR" + " > 0");
		where.append(")");

		Cursor cursor = database.query("TB_ENCOMENDA", allColumns,
				where.toString(), null, null, null, "DATA_CRIACAO");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Encomenda encomenda = cursorToEncomenda(cursor);
			encomendas.add(encomenda);
			cursor.moveToNext();
		}

		cursor.close();
		return encomendas;
	}

	private Encomenda cursorToEncomenda(Cursor cursor) {
		int idx = 0;
		Encomenda encomenda = new Encomenda();

		encomenda.id = cursor.getLong(idx++);
		encomenda.moradiaId = cursor.getLong(idx++);
		encomenda.descricao = cursor.getString(idx++);
		encomenda.retiradoPor = cursor.getString(idx++);
		encomenda.dataRetirada = cursor.getLong(idx++);
		encomenda.foto = cursor.getBlob(idx++);
		encomenda.identificador = cursor.getString(idx++);
		encomenda.senha = cursor.getString(idx++);
		encomenda.nomeMoradia = cursor.getString(idx++);

		encomenda.origem = cursor.getInt(idx++);

		encomenda.dataCriacao = cursor.getLong(idx++);
		encomenda.dataAtualizacao = cursor.getLong(idx++);

		encomenda.usuarioCriacao = cursor.getLong(idx++);
		encomenda.usuarioAtualizacao = cursor.getLong(idx++);

		encomenda.atualizar = cursor.getLong(idx++);
		encomenda.inserir = cursor.getLong(idx++);
		encomenda.deletar = cursor.getLong(idx++);

		return encomenda;
	}
}
