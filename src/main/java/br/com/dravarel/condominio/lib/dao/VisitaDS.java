/*
 * Reads and writes TB_VISITA rows, identified by the ID and VISITANTE pair, through a SQLite
 * handle that open() must obtain before any other method runs. salvarVisita upserts by updating
 * first and inserting on no match. Several lookups return the newest row by DATA_CRIACAO.
 * obterVisitas builds a WHERE clause from the optional fields of a VisitaFiltro. Every query
 * projects allColumns and maps rows by position in cursorToVisita, so the two must change
 * together.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Visita;
import br.com.dravarel.condominio.lib.model.VisitaFiltro;

import java.util.ArrayList;
import java.util.List;

public class VisitaDS extends BaseDS {

	private SQLiteDatabase database;
	private DBManager dbHelper;
	private String[] allColumns = { 
			"ID", 
			"VISITANTE", 
			"MOTIVO", 
			"HORA_ENTRADA",
			"AUTORIZADO_POR",
			"MORADIA",
			"HORA_SAIDA",
			"NOME",
			"NOME_MORADIA",
			"ACOMPANHANTES",
			"APROVADO_POR",
			"DATA_APROVACAO",
			"TIPO",
			"ORIGEM",
			"DATA_CRIACAO",
			"DATA_ATUALIZACAO",
			"USUARIO_CRIACAO",
			"USUARIO_ATUALIZACAO",
			"ATUALIZAR", 
			"INSERIR", 
			"DELETAR"
			};

	public VisitaDS(Context context) {
		super();
		dbHelper = new DBManager(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * MORADIA is in the update values, so a save can move an existing row to another MORADIA; only
	 * ID, VISITANTE and the creation columns stay fixed after the first insert. Returns 0 when the
	 * row was inserted, otherwise the number updated.
	 */
	public int salvarVisita(Visita visita){
		ContentValues values = new ContentValues();
		values.put("MOTIVO", visita.motivo);
		values.put("AUTORIZADO_POR", visita.autorizadoPor);
		values.put("MORADIA", visita.moradia);
		values.put("HORA_ENTRADA", visita.horaEntrada);
		values.put("HORA_SAIDA", visita.horaSaida);
		values.put("NOME", visita.nomeVisitante);
		values.put("NOME_MORADIA", visita.nomeMoradia);
		values.put("ACOMPANHANTES", visita.acompanhantes);
		values.put("APROVADO_POR", visita.aprovadoPor);
		values.put("DATA_APROVACAO", visita.dataAprovacao);
		values.put("TIPO", visita.tipoAprovador);
		values.put("ORIGEM", visita.origem);
		values.put("ATUALIZAR", visita.atualizar);
		values.put("INSERIR", visita.inserir);
		values.put("DELETAR", visita.deletar);
		values.put("DATA_ATUALIZACAO", visita.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", visita.usuarioAtualizacao);
		
		
		int updated =  database.update("TB_VISITA", 
				values, 
				"ID"+"="+visita.id+" AND "+"VISITANTE"+"="+visita.idVisitante, 
				null);
		
		// nothing updated: the record is new, so insert it
		if(updated == 0){
			values.put("ID", visita.id);
			values.put("VISITANTE", visita.idVisitante);
			values.put("DATA_CRIACAO", visita.dataCriacao);
			values.put("USUARIO_CRIACAO", visita.usuarioCriacao);
			database.insert("TB_VISITA", null, values);
		}
		return updated;
	}
	
	public Visita obterVisita(Long idVisitante, Long idVisita){
		Visita visita = null;
		String whereClause = "ID" +"="+idVisita
				+" AND "+"VISITANTE"+"="+idVisitante;
		
		Cursor cursor = database.query("TB_VISITA", allColumns, whereClause, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			visita = cursorToVisita(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return visita;
	}
	
	/**
	 * Sorting by DATA_CRIACAO descending and reading only the first row yields the most recently
	 * created visit of this visitor, or null if there is none.
	 */
	public Visita obterUltimaVisita(Long idVisitante){
		Visita visita = null;
		String whereClause = "VISITANTE"+"="+idVisitante;
		
		Cursor cursor = database.query("TB_VISITA", allColumns, whereClause, null, null, null, 
				"DATA_CRIACAO"+" DESC");
		cursor.moveToFirst();
		if(!cursor.isAfterLast()){
			visita = cursorToVisita(cursor);
		}
		cursor.close();
		return visita;
	}
	
	public Visita obterVisitaParaAprovacao(Long idVisitante){
		Visita visita = null;
		StringBuilder whereClause = new StringBuilder();
		// Only rows whose DATA_APROVACAO equals 0 match; a NULL there does not.
		whereClause.append("DATA_APROVACAO"+"= 0 ");
		// A null or non-positive idVisitante drops the visitor filter, so the newest unapproved
		// visit of any visitor is returned.
		if(idVisitante != null && idVisitante > 0L){
			whereClause.append(" AND "+"VISITANTE"+" = "+idVisitante);
		}
		Cursor cursor = database.query("TB_VISITA", allColumns, whereClause.toString(), null, null, null, 
				"DATA_CRIACAO"+" DESC");
		cursor.moveToFirst();
		if(!cursor.isAfterLast()){
			visita = cursorToVisita(cursor);
		}
		cursor.close();
		return visita;
	}
	
	/**
	 * filter must not be null, since its fields are read directly; a null field leaves its
	 * condition out.
	 */
	public List<Visita> obterVisitas(VisitaFiltro filter){
		List<Visita> visitaList = new ArrayList<Visita>();
		StringBuilder whereClause = new StringBuilder();
		String[] whereArgs = null;
		whereClause.append("1=1");
		// Rows with AUTORIZADO_POR equal to -1, or NULL, are always excluded.
		whereClause.append(" AND "+"AUTORIZADO_POR"+" != -1 ");
		
		if(filter.idMoradia != null && filter.idMoradia.longValue() != 0L){
			whereClause.append(" AND "+"MORADIA"+" = "+filter.idMoradia);
		}
		
		// dia is matched as a text prefix of HORA_ENTRADA through a bound argument, e.g. dia "X"
		// becomes the pattern "X%", and this branch also requires AUTORIZADO_POR to be 0 or more.
		if(filter.dia != null){
			whereClause.append(" AND "+"AUTORIZADO_POR"+" >= 0");
			whereClause.append(" AND "+"HORA_ENTRADA"+" LIKE ?");
			whereArgs = new String[] { filter.dia + "%" };
		}
		
		// An empty string counts as no exit time, matching how cursorToVisita turns a NULL
		// HORA_SAIDA into "".
		if(filter.semSaida != null && filter.semSaida){
			whereClause.append(" AND ("+"HORA_SAIDA" +" is null OR ");
			whereClause.append("HORA_SAIDA"+" = '') ");
		}
		
		// If semSaida and comSaida are both true, the two conditions contradict and the list comes
		// back empty.
		if(filter.comSaida != null && filter.comSaida){
			whereClause.append(" AND ("+"HORA_SAIDA" +" is not null AND ");
			whereClause.append("HORA_SAIDA"+" != '') ");
		}
		
		Cursor cursor = database.query("TB_VISITA", allColumns, whereClause.toString(), whereArgs, null, null, "DATA_CRIACAO"+" DESC");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Visita visita = cursorToVisita(cursor);
			visitaList.add(visita);
			cursor.moveToNext();
		}
		cursor.close();
		return visitaList;
		
	}
	
	public List<Visita> obterVisitasToSync(){
		List<Visita> visitaList = new ArrayList<Visita>();
		StringBuilder whereClause = new StringBuilder();
		
		// Unlike obterVisitas, this ignores AUTORIZADO_POR and MORADIA and returns every row with
		// a positive ATUALIZAR, DELETAR or INSERIR.
		whereClause.append("1 = 1");
		whereClause.append(" AND(");
		whereClause.append("ATUALIZAR"+" > 0");
		whereClause.append(" OR ");
		whereClause.append("DELETAR"+" > 0");
		whereClause.append(" OR ");
		whereClause.append("INSERIR"+" > 0");
		whereClause.append(")");
		
		Cursor cursor = database.query("TB_VISITA", allColumns, whereClause.toString(), null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Visita v = cursorToVisita(cursor);
			visitaList.add(v);
			cursor.moveToNext();
		}
		cursor.close();
		return visitaList;
	}

	// reads the columns in the order of allColumns
	private Visita cursorToVisita(Cursor cursor) {
		int i =0;
		Visita v = new Visita();
		v.id = cursor.getLong(i++);
		v.idVisitante = cursor.getLong(i++);
		v.motivo = cursor.getInt(i++);
		v.horaEntrada = cursor.getString(i++);
		v.autorizadoPor = cursor.getLong(i++);
		v.moradia = cursor.getLong(i++);
		// i has already moved past HORA_SAIDA when the second getString runs, so i-1 re-reads the
		// same column; NULL becomes an empty string.
		v.horaSaida = cursor.getString(i++) == null ? "" : cursor.getString(i-1);
		v.nomeVisitante = cursor.getString(i++);
		v.nomeMoradia = cursor.getString(i++);
		v.acompanhantes = cursor.getInt(i++);
		v.aprovadoPor = cursor.getLong(i++);
		v.dataAprovacao = cursor.getLong(i++);
		v.tipoAprovador = cursor.getString(i++);
		v.origem  = cursor.getInt(i++);
		v.dataCriacao = cursor.getLong(i++);
		v.dataAtualizacao = cursor.getLong(i++);
		v.usuarioCriacao = cursor.getLong(i++);
		v.usuarioAtualizacao = cursor.getLong(i++);
		v.atualizar= cursor.getLong(i++);
		v.inserir = cursor.getLong(i++);
		v.deletar = cursor.getLong(i++);
		return v;
	}

}
