/*
 * Keeps arrival records in TB_CHEGADA, each tied to a moradia and a vehicle, stamped with a
 * HORARIO, and identified by ID plus MORADIA. open must be called first because it assigns the
 * database field, and close releases the helper. salvarChegada upserts, obterChegada returns one
 * record, and obterChegadas lists a moradia's non-deleted arrivals latest first.
 * obterChegadasToSync gathers rows with pending ATUALIZAR, DELETAR or INSERIR flags, also latest
 * first. cursorToChegada fills each object by reading columns in allColumns order.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Chegada;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerenciador de dados referente ao modelo "Chegada".
 */
public class ChegadaDS extends BaseDS{

	/**
	 * Set by open and null before it.
	 */
	private SQLiteDatabase database;
	private DBManager dbHelper;
	/** Descrição das colunas da entidade */
	private String[] allColumns =  { 
			"ID",
			"MORADIA",
			"VEICULO", 
			"HORARIO",
			"ORIGEM", 
			"DATA_CRIACAO", 
			"DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", 
			"USUARIO_ATUALIZACAO", 
			"ATUALIZAR", 
			"INSERIR", 
			"DELETAR" };
	
	public ChegadaDS(Context context) {
		dbHelper = new DBManager(context);
	}
	
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * The update is keyed by ID and MORADIA; for id 12 in moradia 4 the clause is "ID=12 AND
	 * MORADIA = 4". If it touches no row, the ID and the creation date and user are added and the
	 * row is inserted, so a later save never changes the creation data. Returns the updated row
	 * count, which is 0 after an insert.
	 */
	public int salvarChegada(Chegada chegada) {

		ContentValues values = new ContentValues();
		//id não faz parte da flexibilidade de controle local
		values.put("MORADIA", chegada.moradiaId);
		values.put("VEICULO", chegada.veiculo);
		values.put("HORARIO", chegada.horaSolicitacao);
		
		values.put("ATUALIZAR", chegada.atualizar);
		values.put("INSERIR", chegada.inserir);
		values.put("DELETAR", chegada.deletar);
		
		values.put("ORIGEM", chegada.origem);
		values.put("DATA_ATUALIZACAO", chegada.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", chegada.usuarioAtualizacao);

		int rows = database.update("TB_CHEGADA", values,
				"ID" + "=" + chegada.id + " AND " + "MORADIA" + " = " + chegada.moradiaId, null);
		
		if (rows == 0) {
			values.put("ID", chegada.id); //id não faz parte da flexibilidade de controle local
			values.put("DATA_CRIACAO", chegada.dataCriacao);
			values.put("USUARIO_CRIACAO", chegada.usuarioCriacao);
			database.insert("TB_CHEGADA", null, values);
		}
		return rows;
	}

	
	/**
	 * Returns the last matching row, or null; a row flagged DELETAR is still returned.
	 */
	public Chegada obterChegada(Long idMoradia, Long idChegada) {

		String where = "ID" + "=" + idChegada + " AND " + "MORADIA" + " = " + idMoradia;
		Cursor cursor = database.query("TB_CHEGADA",
				allColumns, where, null, null, null, null);
		Chegada chegada = null;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			chegada = cursorToChegada(cursor);
			cursor.moveToNext();
		}
		// Certificar-se de fechar o cursor
		cursor.close();
		return chegada;
	}

	/**
	 * Keeps only rows whose DELETAR is 0 or NULL, newest HORARIO first, and returns an empty list
	 * when none qualify.
	 */
	public List<Chegada> obterChegadas(Long idMoradia) {
		List<Chegada> chegadas = new ArrayList<Chegada>();
		String where = "MORADIA" + " = " + idMoradia;
		Cursor cursor = database.query("TB_CHEGADA",
				allColumns, where + " AND (" + "DELETAR"
						+ " = 0 OR " + "DELETAR" + " IS NULL )",
				null, null, null, "HORARIO"+" desc");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Chegada chegada = cursorToChegada(cursor);
			chegadas.add(chegada);
			cursor.moveToNext();
		}
		// Certificar-se de fechar o cursor
		cursor.close();
		return chegadas;
	}

	/**
	 * Spans all moradias and, unlike the other sync queries here, is ordered by HORARIO
	 * descending.
	 */
	public List<Chegada> obterChegadasToSync(){
		List<Chegada> chegadas = new ArrayList<Chegada>();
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

		Cursor cursor = database.query("TB_CHEGADA",
				allColumns, where.toString(),null, null, null, "HORARIO"+" DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Chegada chegada = cursorToChegada(cursor);
			chegadas.add(chegada);
			cursor.moveToNext();
		}
		// Certificar-se de fechar o cursor
		cursor.close();
		return chegadas;		
	}

	/**
	 * column++ walks the allColumns order, so inserting a column into the array shifts every later
	 * read.
	 */
	private Chegada cursorToChegada(Cursor cursor) {
		int column = 0;
		Chegada chegada = new Chegada();
		chegada.id = cursor.getLong(column++);
		chegada.moradiaId = cursor.getLong(column++);
		chegada.veiculo = cursor.getLong(column++);
		chegada.horaSolicitacao = cursor.getLong(column++);
		chegada.origem = cursor.getInt(column++);

		chegada.dataCriacao = cursor.getLong(column++);
		chegada.dataAtualizacao = cursor.getLong(column++);
		chegada.usuarioCriacao = cursor.getLong(column++);
		chegada.usuarioAtualizacao = cursor.getLong(column++);

		chegada.atualizar = cursor.getLong(column++);
		chegada.inserir = cursor.getLong(column++);
		chegada.deletar = cursor.getLong(column++);

		return chegada;
	}
}
