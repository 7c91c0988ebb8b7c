package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Evento;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerenciador de dados referente ao modelo "Evento". INICIO and FIM are text columns holding
 * epoch milliseconds, so queries compare them cast to integers.
 */
public class EventoDS extends BaseDS {

	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * cursorToEvento reads by position in this order, so the two must change together.
	 */
	private String[] allColumns = { "ID", "TITULO", "DESCRICAO", "INICIO", "FIM",
			"ORIGEM", "DATA_CRIACAO", "DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", "USUARIO_ATUALIZACAO", "ATUALIZAR",
			"INSERIR", "DELETAR" };

	public EventoDS(Context context) {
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
	public int salvarEvento(Evento evento) {
		ContentValues values = new ContentValues();

		values.put("TITULO", evento.titulo);
		values.put("DESCRICAO", evento.descricao);
		values.put("INICIO", evento.inicio);
		values.put("FIM", evento.fim);

		values.put("ORIGEM", evento.origem);

		values.put("ATUALIZAR", evento.atualizar);
		values.put("INSERIR", evento.inserir);
		values.put("DELETAR", evento.deletar);

		values.put("DATA_ATUALIZACAO", evento.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", evento.usuarioAtualizacao);

		int rows = database.update("TB_EVENTO", values, "ID = ?",
				new String[] { String.valueOf(evento.id) });
		if (rows == 0) {
			values.put("ID", evento.id);

			values.put("DATA_CRIACAO", evento.dataCriacao);
			values.put("USUARIO_CRIACAO", evento.usuarioCriacao);

			database.insert("TB_EVENTO", null, values);
		}

		return rows;
	}

	/**
	 * Returns the last matching row, or null. DELETAR is not checked.
	 */
	public Evento obterEvento(Long id) {
		Evento evento = null;

		Cursor cursor = database.query("TB_EVENTO", allColumns, "ID = ?",
				new String[] { String.valueOf(id) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			evento = cursorToEvento(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		return evento;
	}

	/**
	 * Every not-deleted row, earliest start first.
	 */
	public List<Evento> obterEventos() {
		List<Evento> eventos = new ArrayList<Evento>();

		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		where.append(" AND (" + "DELETAR" + " = 0 OR " + "DELETAR"
				+ " IS NULL )");

		Cursor cursor = database.query("TB_EVENTO", allColumns,
				where.toString(), null, null, null, "CAST(INICIO AS INTEGER)");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Evento evento = cursorToEvento(cursor);
			eventos.add(evento);
			cursor.moveToNext();
		}

		cursor.close();
		return eventos;
	}

	/**
	 * Not-deleted rows starting between the two instants, both inclusive, earliest first.
	 */
	public List<Evento> obterEventos(Long inicio, Long fim) {
		List<Evento> eventos = new ArrayList<Evento>();

		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		where.append(" AND (" + "DELETAR" + " = 0 OR " + "DELETAR"
				+ " IS NULL )");
		where.append(" AND (CAST(INICIO AS INTEGER) >= ? AND CAST(INICIO AS INTEGER) <= ?)");

		Cursor cursor = database.query("TB_EVENTO", allColumns,
				where.toString(), new String[] { String.valueOf(inicio), String.valueOf(fim) },
				null, null, "CAST(INICIO AS INTEGER)");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Evento evento = cursorToEvento(cursor);
			eventos.add(evento);
			cursor.moveToNext();
		}

		cursor.close();
		return eventos;
	}

	/**
	 * Any pending flag counts, deletions included, oldest first.
	 */
	public List<Evento> obterEventosToSync() {
		List<Evento> eventos = new ArrayList<Evento>();

		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND(");
		where.append("ATUALIZAR" + " > 0");
		where.append(" OR ");
		where.append("DELETAR" + " > 0");
		where.append(" OR ");
		where.append("INSERIR" + " > 0");
		where.append(")");

		Cursor cursor = database.query("TB_EVENTO", allColumns,
				where.toString(), null, null, null, "DATA_CRIACAO");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Evento evento = cursorToEvento(cursor);
			eventos.add(evento);
			cursor.moveToNext();
		}

		cursor.close();
		return eventos;
	}

	private Evento cursorToEvento(Cursor cursor) {
		int idx = 0;
		Evento evento = new Evento();

		evento.id = cursor.getLong(idx++);
		evento.titulo = cursor.getString(idx++);
		evento.descricao = cursor.getString(idx++);
		evento.inicio = cursor.getLong(idx++);
		evento.fim = cursor.getLong(idx++);

		evento.origem = cursor.getInt(idx++);

		evento.dataCriacao = cursor.getLong(idx++);
		evento.dataAtualizacao = cursor.getLong(idx++);

		evento.usuarioCriacao = cursor.getLong(idx++);
		evento.usuarioAtualizacao = cursor.getLong(idx++);

		evento.atualizar = cursor.getLong(idx++);
		evento.inserir = cursor.getLong(idx++);
		evento.deletar = cursor.getLong(idx++);

		return evento;
	}
}
