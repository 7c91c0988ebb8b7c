/*
 * Stores TB_NOTIFICACAO rows as Notificacao objects in the local SQLite database and reads them
 * back. Callers create the object and call open to get the writable database. They then run saves
 * or queries and call close at the end. Every query method needs the database field that open
 * sets. A save tries an update keyed on ID and USUARIO and inserts only when no row matched. Reads
 * map each cursor row through cursorToNotificacao. The ATUALIZAR, INSERIR, DELETAR and LIDO
 * columns decide which rows the visible lists and the sync list return.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Notificacao;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NotificacaoDS extends BaseDS {

	/**
	 * Null until open is called, and every save and query goes through this handle.
	 */
	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * Order matters because cursorToNotificacao reads by position. A column added, removed or
	 * moved here must be changed there in the same way.
	 */
	private String[] allColumns = { "ID", "USUARIO", "ITEM_ID",
			"TIPO", "TITULO", "TEXTO", "MORADIA",
			"LOCAL", "DATA", "LIDO", "AUXILIAR", "ORIGEM",
			"DATA_CRIACAO", "DATA_ATUALIZACAO", "USUARIO_CRIACAO",
			"USUARIO_ATUALIZACAO", "ATUALIZAR", "INSERIR", "DELETAR" };

	public NotificacaoDS(Context context) {
		dbHelper = new DBManager(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Tries an UPDATE of the row matching both ID and USUARIO. Only when no row matched does it
	 * add the key and creation columns and run an INSERT. It returns the updated-row count: 1
	 * means an existing row changed, and 0 means an insert was attempted, whose outcome is not
	 * reported.
	 */
	public int salvarNotificacao(Notificacao notificacao) {
		
		ContentValues values = new ContentValues();
		values.put("ITEM_ID", notificacao.itemId);
		values.put("TIPO", notificacao.tipo);
		values.put("TITULO", notificacao.titulo);
		values.put("TEXTO", notificacao.texto);
		values.put("MORADIA", notificacao.moradia);
		values.put("LOCAL", notificacao.local);
		values.put("DATA", notificacao.dia);
		values.put("LIDO", notificacao.lido);
		values.put("AUXILIAR", notificacao.auxiliar);

		values.put("ORIGEM", notificacao.origem);

		values.put("ATUALIZAR", notificacao.atualizar);
		values.put("INSERIR", notificacao.inserir);
		values.put("DELETAR", notificacao.deletar);

		values.put("DATA_ATUALIZACAO", notificacao.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", notificacao.usuarioAtualizacao);

		// Creation date and creation user are left out of the update, so an existing row keeps its
		// original values.
		int rows = database.update(
				"TB_NOTIFICACAO",
				values,
				"ID" + "=" + notificacao.id + " AND " + "USUARIO"
						+ " = " + notificacao.usuario, null);

		if (rows == 0) {
			values.put("ID", notificacao.id);
			values.put("USUARIO", notificacao.usuario);
			values.put("DATA_CRIACAO", notificacao.dataCriacao);
			values.put("USUARIO_CRIACAO", notificacao.usuarioCriacao);

			database.insert("TB_NOTIFICACAO", null, values);
		}

		return rows;
	}

	public List<Notificacao> obterNotificacoes() {
		List<Notificacao> notificacoes = new ArrayList<Notificacao>();

		// The leading 1=1 lets every real condition start with AND. LIDO = 0 also leaves out rows
		// whose LIDO is NULL, as well as rows marked read.
		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND (" + "DELETAR" + " = 0 OR " + "DELETAR" + " IS NULL )");
		where.append(" AND (" + "LIDO" + " = 0)");

		Cursor cursor = database.query("TB_NOTIFICACAO", allColumns,
				where.toString(), null, null, null, "DATA_CRIACAO" + " DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Notificacao notifcacao = cursorToNotificacao(cursor);
			notificacoes.add(notifcacao);
			cursor.moveToNext();
		}

		cursor.close();
		return notificacoes;
	}

	/**
	 * Uses the same filter and newest-first order as obterNotificacoes, but stops after qtd rows.
	 * The list is filled as rows are read.
	 */
	public List<Notificacao> obterNotificacoes(int qtd) {
		List<Notificacao> notificacoes = new LinkedList<Notificacao>();

		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND (" + "DELETAR" + " = 0 OR " + "DELETAR"
				+ " IS NULL )");
		where.append(" AND (" + "LIDO" + " = 0)");

		Cursor cursor = database.query("TB_NOTIFICACAO", allColumns,
				where.toString(), null, null, null, "DATA_CRIACAO" + " DESC");

		int i = 0;
		cursor.moveToFirst();
		// With qtd = 3 the test passes for i = 0, 1 and 2 and fails at 3, so at most three items
		// are returned. A qtd of zero or less returns an empty list.
		while (!cursor.isAfterLast() && i++ < qtd) {
			Notificacao notifcacao = cursorToNotificacao(cursor);
			notificacoes.add(notifcacao);
			cursor.moveToNext();
		}

		cursor.close();
		return notificacoes;
	}

	/**
	 * Returns rows with a positive INSERIR or ATUALIZAR flag, whatever their DELETAR or LIDO
	 * values. No order clause is given.
	 */
	public List<Notificacao> obterNotificacoesToSync() {
		List<Notificacao> notificacoes = new ArrayList<Notificacao>();

		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND(");
		where.append("INSERIR" + " > 0 OR " + "ATUALIZAR" + " > 0");
		where.append(")");

		Cursor cursor = database.query("TB_NOTIFICACAO", allColumns,
				where.toString(), null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Notificacao notifcacao = cursorToNotificacao(cursor);
			notificacoes.add(notifcacao);
			cursor.moveToNext();
		}

		cursor.close();
		return notificacoes;
	}

	/**
	 * Reads columns by increasing index, matching the order of allColumns. LIDO and ORIGEM are
	 * read as int, text columns as String and the rest as long.
	 */
	private Notificacao cursorToNotificacao(Cursor cursor) {
		int idx = 0;
		Notificacao notificacao = new Notificacao();

		notificacao.id = cursor.getLong(idx++);
		notificacao.usuario = cursor.getLong(idx++);
		notificacao.itemId = cursor.getLong(idx++);
		notificacao.tipo = cursor.getString(idx++);
		notificacao.titulo = cursor.getString(idx++);
		notificacao.texto = cursor.getString(idx++);
		notificacao.moradia = cursor.getLong(idx++);
		notificacao.local = cursor.getLong(idx++);
		notificacao.dia = cursor.getLong(idx++);
		notificacao.lido = cursor.getInt(idx++);
		notificacao.auxiliar = cursor.getString(idx++);

		notificacao.origem = cursor.getInt(idx++);

		notificacao.dataCriacao = cursor.getLong(idx++);
		notificacao.dataAtualizacao = cursor.getLong(idx++);

		notificacao.usuarioCriacao = cursor.getLong(idx++);
		notificacao.usuarioAtualizacao = cursor.getLong(idx++);

		notificacao.atualizar = cursor.getLong(idx++);
		notificacao.inserir = cursor.getLong(idx++);
		notificacao.deletar = cursor.getLong(idx++);

		return notificacao;
	}
}
