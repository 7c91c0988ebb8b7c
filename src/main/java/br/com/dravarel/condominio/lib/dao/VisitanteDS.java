/*
 * Stores and reads visitor rows in the TB_VISITANTE SQLite table through an Android database
 * helper. open() must run first, because every query and write uses the database handle that
 * open() sets. Each read builds a cursor over allColumns and turns each row into a Visitante with
 * cursorToVisitante, which relies on that array's column order. Writes keep the ATUALIZAR, INSERIR
 * and DELETAR values, which obterVisitantesToSync later uses to pick the rows to sync.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Visitante;
import br.com.dravarel.condominio.lib.model.VisitanteFiltro;
import br.com.dravarel.lib.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VisitanteDS extends BaseDS {

	// Database fields
	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * The order here is the contract with cursorToVisitante, which reads by position: FOTO is
	 * index 6 and is read as a blob. A column added or moved here must be added or moved there
	 * too.
	 */
	private String[] allColumns = { 
			"ID", 
			"NOME", 
			"DOC_IDENTIFICACAO", 
			"EMPRESA", 
			"TELEFONE", 
			"PLACA", 
			"FOTO",
			"ORIGEM",
			"DATA_CRIACAO",
			"DATA_ATUALIZACAO",
			"USUARIO_CRIACAO",
			"USUARIO_ATUALIZACAO",
			"ATUALIZAR",
			"INSERIR",
			"DELETAR"};

	public VisitanteDS(Context context) {
		dbHelper = new DBManager(context);
	}

	/**
	 * Until this runs, database is null and every other method would fail on its first database
	 * call.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Update first, insert if nothing matched. The creation fields are only written on the insert
	 * path, so an update keeps a row's original creation date and user.
	 */
	public int salvarVisitante(Visitante visitante) {
		ContentValues values = new ContentValues();
		values.put("NOME", visitante.nome);
		values.put("DOC_IDENTIFICACAO", visitante.docIdentificacao);
		values.put("EMPRESA", visitante.empresa);
		values.put("TELEFONE", visitante.telefone);
		values.put("PLACA", visitante.placa);
		values.put("FOTO", visitante.foto);
		values.put("ATUALIZAR", visitante.atualizar);
		values.put("INSERIR", visitante.inserir);
		values.put("DELETAR", visitante.deletar);
		values.put("ORIGEM", visitante.origem);
		values.put("DATA_ATUALIZACAO", visitante.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", visitante.usuarioAtualizacao);

		// Matches by ID only, so rows is 0 or the number of rows with that ID.
		int rows = database.update("TB_VISITANTE", values, "ID=" + visitante.id, null);
		if (rows == 0) {
			// ID is added only here because the update locates the row by it and does not need to
			// rewrite it.
			values.put("ID", visitante.id);
			values.put("DATA_CRIACAO", visitante.dataCriacao);
			values.put("USUARIO_CRIACAO", visitante.usuarioCriacao);
			database.insert("TB_VISITANTE", null, values);
		}

		// Returns the update count, so a call that inserted a new visitor returns 0, not the
		// insert's result.
		return rows;
	}

	public void deletarVisitante(Long id) {
		System.out.println("Visitante deleted with id: " + id);
		database.delete("TB_VISITANTE", "ID = " + id, null);
	}

	public void registrarSaida(Long id) {
		// update the corresponding record in TB_VISITANTE
		ContentValues values = new ContentValues();
		// The exit time is stored as a string. ATUALIZAR becomes the current epoch millis, which
		// is greater than 0, so obterVisitantesToSync will pick up this row.
		values.put("HORA_SAIDA", DateUtils.getNowAsString());
		values.put("ATUALIZAR", Calendar.getInstance().getTimeInMillis());

		database.update("TB_VISITANTE", values, "ID=" + id, null);
	}



	public Visitante obterVisitante(Long idVisitante) {
		Visitante visitante = null;
		Cursor cursor = database.query("TB_VISITANTE", allColumns, "ID = " + idVisitante, null, null, null, null);

		// If several rows match, each one overwrites visitante, so the last row wins. With no rows
		// the loop is skipped and null is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			visitante = cursorToVisitante(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		return visitante;
	}
	
	public Visitante obterVisitantePorDoc(String doc) {
		Visitante visitante = null;
		// Same last-row-wins loop as obterVisitante, but here the document value is bound as a
		// parameter.
		Cursor cursor = database.query("TB_VISITANTE", allColumns, "DOC_IDENTIFICACAO = ?", new String[] { String.valueOf(doc) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			visitante = cursorToVisitante(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		return visitante;
	}
	

	public List<Visitante> obterVisitantes(VisitanteFiltro filter) {
		List<Visitante> visitanteList = new ArrayList<Visitante>();

		// The clause starts as "1=1" so each filter can be appended as " AND ..." whether or not
		// an earlier one was added. With every filter field null, all rows come back.
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		where.append("1=1");
		
		if (filter.nome != null) {
			where.append(" AND NOME LIKE ?");
			// The wrapping % signs make this a substring match: nome "Ana" matches "Mariana".
			args.add("%" + filter.nome + "%");
		}
		if (filter.docIdentificacao != null) {
			where.append(" AND DOC_IDENTIFICACAO LIKE ?"); 
			args.add("%" + filter.docIdentificacao + "%");
		}
		if (filter.empresa != null) {
			where.append(" AND EMPRESA LIKE ?"); 
			args.add("%" + filter.empresa + "%");
		}

		if (filter.veiculo != null) {
			where.append(" AND PLACA LIKE ?"); 
			args.add("%" + filter.veiculo + "%");
		}

		// With no filter set, args is an empty array, which matches the lack of ? placeholders.
		Cursor cursor = database.query("TB_VISITANTE", allColumns, where.toString(), args.toArray(new String[0]), null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Visitante visitante = cursorToVisitante(cursor);
			visitanteList.add(visitante);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return visitanteList;
	}
	
	
	/**
	 * A row qualifies when any of its three pending flags is positive. Rows where all three are 0
	 * or negative are left out.
	 */
	public List<Visitante> obterVisitantesToSync() {
		List<Visitante> visitanteList = new ArrayList<Visitante>();

		StringBuilder where = new StringBuilder();
		where.append("1 = 1");
		
		where.append(" AND(");
		where.append("ATUALIZAR > 0");
		where.append(" OR ");
		where.append("DELETAR > 0");
		where.append(" OR ");
		where.append("INSERIR > 0");
		where.append(")");

		Cursor cursor = database.query("TB_VISITANTE", allColumns, where.toString(), null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Visitante v = cursorToVisitante(cursor);
			visitanteList.add(v);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return visitanteList;
	}
	
	
	/**
	 * Reads by position with a running index i, so it depends on allColumns keeping this exact
	 * order.
	 */
	private Visitante cursorToVisitante(Cursor cursor) {
		Visitante visitante = new Visitante();
		int i = 0;
		visitante.id = cursor.getLong(i++);
		visitante.nome = cursor.getString(i++);
		visitante.docIdentificacao = cursor.getString(i++);
		visitante.empresa = cursor.getString(i++);
		visitante.telefone = cursor.getString(i++);
		visitante.placa = cursor.getString(i++);
		visitante.foto = cursor.getBlob(i++);
		visitante.origem = cursor.getInt(i++);
		visitante.dataCriacao = cursor.getLong(i++);
		visitante.dataAtualizacao = cursor.getLong(i++);
		visitante.usuarioCriacao = cursor.getLong(i++);
		visitante.usuarioAtualizacao = cursor.getLong(i++);

		visitante.atualizar = cursor.getLong(i++);
		visitante.inserir = cursor.getLong(i++);
		visitante.deletar = cursor.getLong(i++);
		return visitante;
	}
}
