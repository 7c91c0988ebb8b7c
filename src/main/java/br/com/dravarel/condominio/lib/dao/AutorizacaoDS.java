/*
 * Stores and reads authorization records in the local SQLite table TB_AUTORIZACAO, where a record
 * is identified by ID together with MORADIA. Callers must call open before any other method,
 * because open is what assigns the database field, and call close when done. salvarAutorizacao
 * upserts a record, and the read methods build WHERE clauses from the ids they are given. Each row
 * is turned into an object by cursorToAutorizacao, which reads the columns by position in
 * allColumns order. The ATUALIZAR, INSERIR and DELETAR flags stored with each row drive
 * obterAutorizacoesToSync, which picks rows with pending changes, while obterAutorizacoes hides
 * rows flagged for deletion.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Autorizacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerenciador de dados referente ao modelo "Autorização".
 */
public class AutorizacaoDS extends BaseDS {

	/**
	 * Null until open runs; every query and write below goes through it.
	 */
	private SQLiteDatabase database;
	private DBManager dbHelper;
	/** Descrição das colunas da entidade */
	private final String[] allColumns = { "ID",
			"MORADIA",
			"DATA_DE", 
			"DATA_ATE", 
			"MOTIVO", 
			"OBSERVACOES", 
			"ORIGEM",
			"DATA_CRIACAO", 
			"DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", 
			"USUARIO_ATUALIZACAO",
			"ATUALIZAR", 
			"INSERIR", 
			"DELETAR" };

	/**
	 * Only builds the helper; no database is opened until open is called.
	 */
	public AutorizacaoDS(Context context) {
		dbHelper = new DBManager(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Tries an UPDATE matched on both ID and MORADIA first, and when no row matches it adds ID
	 * plus the creation date and user and INSERTs instead. For id 7 in moradia 3 the clause is
	 * "ID=7 AND MORADIA=3", and a missing row is created with ID 7. The creation fields are left
	 * out of the update set, so a later save never overwrites them.
	 */
	public int salvarAutorizacao(Autorizacao autorizacao) {

		ContentValues values = new ContentValues();
		// id não faz parte da flexibilidade de controle local
		values.put("MORADIA", autorizacao.idMoradia);
		values.put("DATA_DE", autorizacao.de);
		values.put("DATA_ATE", autorizacao.ate);
		values.put("MOTIVO", autorizacao.motivo);
		values.put("OBSERVACOES", autorizacao.observacoes);
		values.put("ORIGEM", autorizacao.origem);
		values.put("ATUALIZAR", autorizacao.atualizar);
		values.put("INSERIR", autorizacao.inserir);
		values.put("DELETAR", autorizacao.deletar);
		values.put("DATA_ATUALIZACAO", autorizacao.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO",
				autorizacao.usuarioAtualizacao);

		int rows = database.update("TB_AUTORIZACAO", values,
				"ID" + "=" + autorizacao.id + " AND " + "MORADIA" + "=" + autorizacao.idMoradia,
				null);
		// Zero rows means no record with this ID exists yet in this MORADIA.
		if (rows == 0) {
			values.put("ID", autorizacao.id);
			values.put("DATA_CRIACAO", autorizacao.dataCriacao);
			values.put("USUARIO_CRIACAO", autorizacao.usuarioCriacao);
			database.insert("TB_AUTORIZACAO", null, values);
		}

		// This is the update count, not the insert result, so 0 tells the caller the insert branch
		// ran.
		return rows;
	}

	public void deletarAutorizacao(Autorizacao autorizacao) {
		// deleção físico
		database.delete("TB_AUTORIZACAO",
				"ID"
						+ "="
						+ autorizacao.id+ " AND " + "MORADIA"
						+ " = " + autorizacao.idMoradia, null);
	}

	/**
	 * Returns the row matching both ids, or null when none matches.
	 */
	public Autorizacao obterAutorizacao(Long idMoradia, Long idAutorizacao) {
		String id = "ID" + "=" + idAutorizacao;
		String where = " AND "+"MORADIA"+"=" + idMoradia;
		
		Cursor cursor = database.query("TB_AUTORIZACAO",
				allColumns, id + where, null, null, null,
				null);
		Autorizacao autorizacao = null;
		cursor.moveToFirst();
		// The loop overwrites the result on each row, so if several rows match, the final one
		// wins.
		while (!cursor.isAfterLast()) {
			autorizacao = cursorToAutorizacao(cursor);
			cursor.moveToNext();
		}
		// Certificar-se de fechar o cursor
		cursor.close();
		return autorizacao;
	}

	/**
	 * Lists one moradia's authorizations whose DELETAR flag is 0 or NULL, latest DATA_ATE first,
	 * and returns an empty list when none qualify.
	 */
	public List<Autorizacao> obterAutorizacoes(Long idMoradia) {
		List<Autorizacao> autorizacoes = new ArrayList<Autorizacao>();
		String where = "MORADIA" + " = " + idMoradia;
		Cursor cursor = database.query("TB_AUTORIZACAO",
				allColumns,
				where + " AND (" + "DELETAR"
						+ " = 0 OR " + "DELETAR"
						+ " IS NULL )",
				null, null, null, "DATA_ATE"+" DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Autorizacao autorizacao = cursorToAutorizacao(cursor);
			autorizacoes.add(autorizacao);
			cursor.moveToNext();
		}
		// Certificar-se de fechar o cursor
		cursor.close();
		return autorizacoes;
	}

	/**
	 * Collects authorizations from every moradia that have ATUALIZAR, DELETAR or INSERIR above
	 * zero, in no set order.
	 */
	public List<Autorizacao> obterAutorizacoesToSync() {
		List<Autorizacao> autorizacoes = new ArrayList<Autorizacao>();
		// Starting with "1=1" lets each following condition be appended with a leading AND.
		StringBuilder where = new StringBuilder();
		where.append("1=1");
		// somente os que tem algo para ser atualizado
		where.append(" AND(");
		where.append("ATUALIZAR");
		where.append(" > 0");

		where.append(" OR ");
		where.append("DELETAR");
		where.append(" > 0");

		where.append(" OR ");
		where.append("INSERIR");
		where.append(" > 0");
		where.append(")");

		Cursor cursor = database.query("TB_AUTORIZACAO",
				allColumns, where.toString(), null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Autorizacao autorizacao = cursorToAutorizacao(cursor);
			autorizacoes.add(autorizacao);
			cursor.moveToNext();
		}
		// Certificar-se de fechar o cursor
		cursor.close();
		return autorizacoes;
	}

	/**
	 * Reads by index, so the order of allColumns and the order of these reads must match; adding
	 * or moving a column means changing both.
	 */
	private Autorizacao cursorToAutorizacao(Cursor cursor) {
		int column = 0;
		Autorizacao autorizacao = new Autorizacao();
		autorizacao.id = cursor.getLong(column++);
		autorizacao.idMoradia = cursor.getLong(column++);
		autorizacao.de = cursor.getLong(column++);
		autorizacao.ate = cursor.getLong(column++);
		autorizacao.motivo = cursor.getString(column++);
		autorizacao.observacoes = cursor.getString(column++);
		autorizacao.origem = cursor.getInt(column++);

		autorizacao.dataCriacao = cursor.getLong(column++);
		autorizacao.dataAtualizacao = cursor.getLong(column++);
		autorizacao.usuarioCriacao = cursor.getLong(column++);
		autorizacao.usuarioAtualizacao = cursor.getLong(column++);

		autorizacao.atualizar = cursor.getLong(column++);
		autorizacao.inserir = cursor.getLong(column++);
		autorizacao.deletar = cursor.getLong(column++);
		return autorizacao;
	}
}
