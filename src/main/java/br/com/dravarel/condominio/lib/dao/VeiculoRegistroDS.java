/*
 * Stores and reads rows of TB_VEICULO_REGISTRO, each identified by the ID, MORADIA and VEICULO
 * triple, through a SQLite handle that open() must obtain before any other call.
 * salvarVeiculoRegistro upserts by updating first and inserting when no row matched.
 * obterVeiculoRegistro fetches one row by the triple, and obterVeiculoRegistrosToSync returns all
 * rows with a positive ATUALIZAR, DELETAR or INSERIR. Rows are mapped by column position, so
 * allColumns and cursorToVeiculoRegistro must stay in the same order.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.VeiculoRegistro;

import java.util.ArrayList;
import java.util.List;

public class VeiculoRegistroDS extends BaseDS{

	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * Thirteen names in the exact order cursorToVeiculoRegistro reads them.
	 */
	private String[] allColumns = { 
			"ID",
			"MORADIA",
			"VEICULO",
			"TIPO",
			"HORARIO",
			"ORIGEM",
			"DATA_CRIACAO",
			"DATA_ATUALIZACAO",
			"USUARIO_CRIACAO",
			"USUARIO_ATUALIZACAO",
			"ATUALIZAR",
			"INSERIR",
			"DELETAR"
			};

	public VeiculoRegistroDS(Context context) {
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
	 * The key columns are left out of the update values, so an existing row keeps its ID, MORADIA
	 * and VEICULO and only its data and flags change; returns 0 when the row was inserted.
	 */
	public int salvarVeiculoRegistro(VeiculoRegistro vr){
		ContentValues values = new ContentValues();
		values.put("TIPO", vr.tipo);
		values.put("HORARIO", vr.horario);
		values.put("ORIGEM", vr.origem);
		values.put("ATUALIZAR", vr.atualizar);
		values.put("INSERIR", vr.inserir);
		values.put("DELETAR", vr.deletar);
		values.put("DATA_ATUALIZACAO", vr.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", vr.usuarioAtualizacao);
		
		int updated = database.update("TB_VEICULO_REGISTRO", 
				values, 
				"ID"+"="+vr.id+" AND "+"MORADIA"+" = "+vr.moradia+" AND "+"VEICULO"+" = "+vr.veiculo, 
				null);
		
		// nothing updated: the record is new, so insert it
		if(updated == 0){
			// Key and creation columns join the values only for the insert, so they are written
			// once and never changed by later saves.
			values.put("ID", vr.id);
			values.put("MORADIA", vr.moradia);
			values.put("VEICULO", vr.veiculo);
			values.put("DATA_CRIACAO", vr.dataCriacao);
			values.put("USUARIO_CRIACAO", vr.usuarioCriacao);
			database.insert("TB_VEICULO_REGISTRO", null, values);
		}
		return updated;
	}
	
	public VeiculoRegistro obterVeiculoRegistro(Long idMoradia, Long idVeiculo, Long idRegistro){
		VeiculoRegistro vr = null;
		String whereClause = "ID" +"="+idRegistro;
		whereClause += " AND "+"MORADIA"+" = "+idMoradia;
		whereClause += " AND "+"VEICULO"+" = "+idVeiculo;
		Cursor cursor = database.query("TB_VEICULO_REGISTRO", allColumns, whereClause, null, null, null, null);
		cursor.moveToFirst();
		// Keeps the last matching row, or returns null when the triple matches nothing.
		while(!cursor.isAfterLast()){
			vr = cursorToVeiculoRegistro(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return vr;
	}
	
	public List<VeiculoRegistro> obterVeiculoRegistrosToSync(){
		List<VeiculoRegistro> veiculoRegistros = new ArrayList<VeiculoRegistro>();
		
		StringBuilder whereClause = new StringBuilder();
		// Rows whose flags are all NULL fail every comparison here and are left out; no ORDER BY
		// is given, so the list follows SQLite's return order.
		whereClause.append("1=1");
		whereClause.append(" AND(");
		whereClause.append("ATUALIZAR"+" > 0");
		whereClause.append(" OR ");
		whereClause.append("DELETAR"+" > 0");
		whereClause.append(" OR ");
		whereClause.append("INSERIR"+" > 0");
		whereClause.append(")");
		
		Cursor cursor = database.query("TB_VEICULO_REGISTRO", allColumns, whereClause.toString(), null, null, null, null);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			VeiculoRegistro vr = cursorToVeiculoRegistro(cursor);
			veiculoRegistros.add(vr);
			cursor.moveToNext();
		}
		cursor.close();
		return veiculoRegistros;
	}

	// reads the columns in the order of allColumns
	private VeiculoRegistro cursorToVeiculoRegistro(Cursor cursor) {
		int i=0;
		VeiculoRegistro o = new VeiculoRegistro();
		o.id = cursor.getLong(i++);
		o.moradia = cursor.getLong(i++);
		o.veiculo = cursor.getLong(i++);
		o.tipo = cursor.getString(i++);
		o.horario = cursor.getLong(i++);
		o.origem = cursor.getInt(i++);
		o.dataCriacao = cursor.getLong(i++);
		o.dataAtualizacao = cursor.getLong(i++);
		o.usuarioCriacao = cursor.getLong(i++);
		o.usuarioAtualizacao = cursor.getLong(i++);
		o.atualizar = cursor.getLong(i++);
		o.inserir = cursor.getLong(i++);
		o.deletar = cursor.getLong(i++);
		return o;
	}
}
