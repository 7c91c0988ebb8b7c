/*
 * Reads and writes rows of TB_VEICULO through a writable SQLite handle that open() obtains and
 * close() releases, so every query and write method needs open() to have run first. Rows are
 * identified by the ID and MORADIA pair. salvarVeiculo upserts by trying an update and inserting
 * only when nothing matched. The ATUALIZAR, INSERIR and DELETAR columns are stored as given;
 * obterVeiculosToSync selects rows where any of them is positive, while obterVeiculos hides rows
 * whose DELETAR is set.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Veiculo;

import java.util.ArrayList;
import java.util.List;

public class VeiculoDS extends BaseDS {

	/**
	 * Null until open() assigns it, so a call made before open() fails with a
	 * NullPointerException.
	 */
	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * Projection for every query; cursorToVeiculo reads by position, so adding, removing or
	 * reordering a name here needs the same change there.
	 */
	private String[] allColumns = { 
			"ID",
			"MORADIA",
			"PLACA",
			"VAGA",
			"MODELO",
			"COR",
			"ORIGEM",
			"DATA_CRIACAO",
			"DATA_ATUALIZACAO",
			"USUARIO_CRIACAO",
			"USUARIO_ATUALIZACAO",
			"ATUALIZAR",
			"INSERIR",
			"DELETAR"
			};

	public VeiculoDS(Context context) {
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
	 * Returns the update count: 1 or more when a row with this ID and MORADIA existed, or 0 when a
	 * new row was inserted instead; the insert's row id is discarded.
	 */
	public int salvarVeiculo(Veiculo veiculo){
		ContentValues values = new ContentValues();
		values.put("MORADIA", veiculo.moradiaId);
		values.put("PLACA", veiculo.placa);
		values.put("VAGA", veiculo.vaga);
		values.put("MODELO", veiculo.modelo);
		values.put("COR", veiculo.cor);
		values.put("ATUALIZAR", veiculo.atualizar);
		values.put("INSERIR", veiculo.inserir);
		values.put("DELETAR", veiculo.deletar);
		values.put("ORIGEM", veiculo.origem);
		values.put("DATA_ATUALIZACAO", veiculo.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", veiculo.usuarioAtualizacao);
		
		int updated =database.update("TB_VEICULO", values, "ID"+"="+veiculo.id+" AND "+"MORADIA"+
				" = "+veiculo.moradiaId, null);
		
		// nothing updated: the record is new, so insert it
		if(updated == 0){
			// ID and the creation columns join the values only here, so saving an existing row
			// never overwrites DATA_CRIACAO or USUARIO_CRIACAO.
			values.put("ID", veiculo.id);
			values.put("DATA_CRIACAO", veiculo.dataCriacao);
			values.put("USUARIO_CRIACAO", veiculo.usuarioCriacao);
			database.insert("TB_VEICULO", null, values);
		}
		return updated;
	}
	
	/**
	 * Removes the row outright, whereas obterVeiculos only hides rows by the DELETAR flag.
	 */
	public void deletarVeiculo(Veiculo veiculo){
		database.delete("TB_VEICULO", "ID"+"="+veiculo.id+" AND "+"MORADIA"+" = "+veiculo.moradiaId, 
				null);
	}
	
	public Veiculo obterVeiculo(Long idMoradia, Long idVeiculo){
		Veiculo veiculo = null;
		String whereClause = "ID" +"="+idVeiculo;
		whereClause += " AND "+"MORADIA"+" = "+idMoradia;
		Cursor cursor = database.query("TB_VEICULO", allColumns, whereClause, null, null, null, null);
		cursor.moveToFirst();
		// If several rows matched, the loop keeps the last one; with none, null is returned.
		while(!cursor.isAfterLast()){
			veiculo = cursorToVeiculo(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return veiculo;
	}
	
	public List<Veiculo> obterVeiculos(Long idMoradia){
		List<Veiculo> veiculos = new ArrayList<Veiculo>();
		String whereClause = "MORADIA" +" = " + idMoradia;
		// A NULL DELETAR counts as not deleted, since a plain DELETAR = 0 test would drop those
		// rows.
		whereClause += " AND ("+"DELETAR"+" = 0 OR "+"DELETAR"+ " IS NULL )";
		
		Cursor cursor = database.query("TB_VEICULO", allColumns, whereClause, null, null, null, "PLACA");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Veiculo veiculo = cursorToVeiculo(cursor);
			veiculos.add(veiculo);
			cursor.moveToNext();
		}
		cursor.close();
		return veiculos;
	}
	
	public List<Veiculo> obterVeiculosToSync(){
		List<Veiculo> veiculos = new ArrayList<Veiculo>();
		StringBuilder whereClause = new StringBuilder();
		
		// 1=1 gives a base so the flag conditions can follow with AND; there is no MORADIA filter,
		// so rows of every MORADIA are returned, sorted by PLACA.
		whereClause.append("1=1");
		whereClause.append(" AND(");
		whereClause.append("ATUALIZAR"+" > 0");
		whereClause.append(" OR ");
		whereClause.append("DELETAR"+" > 0");
		whereClause.append(" OR ");
		whereClause.append("INSERIR"+" > 0");
		whereClause.append(")");
		
		Cursor cursor = database.query("TB_VEICULO", allColumns, whereClause.toString(), null, null, null, "PLACA");
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Veiculo veiculo = cursorToVeiculo(cursor);
			veiculos.add(veiculo);
			cursor.moveToNext();
		}
		cursor.close();
		return veiculos;
	}

	// reads the columns in the order of allColumns
	private Veiculo cursorToVeiculo(Cursor cursor) {
		int i=0;
		Veiculo o = new Veiculo();
		o.id = cursor.getLong(i++);
		o.moradiaId = cursor.getLong(i++);
		o.placa = cursor.getString(i++);
		o.vaga = cursor.getString(i++);
		o.modelo = cursor.getString(i++);
		o.cor = cursor.getString(i++);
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
