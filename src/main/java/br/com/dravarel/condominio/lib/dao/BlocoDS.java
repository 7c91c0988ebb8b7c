/*
 * Handles block records in TB_BLOCO, which, unlike the other tables here, are keyed by ID alone
 * with no moradia. open assigns the database used by every other method and must come first, and
 * close releases the helper. salvarBloco upserts by ID, obterBloco fetches one block, obterBlocos
 * lists non-deleted blocks, and obterBlocosToSync picks blocks with a pending change flag.
 * cursorToBloco maps rows by position in allColumns.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Bloco;

import java.util.ArrayList;
import java.util.List;

public class BlocoDS extends BaseDS{

	/**
	 * Null until open assigns it.
	 */
	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * The order here defines the indices read in cursorToBloco.
	 */
	private String[] allColumns = { "ID",
			"NOME", 
			"ORIGEM",
			"DATA_CRIACAO", 
			"DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", 
			"USUARIO_ATUALIZACAO",
			"ATUALIZAR",
			"INSERIR",
			"DELETAR" };
	
	
	public BlocoDS(Context context) {
		dbHelper = new DBManager(context);
	}
	
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	
	/**
	 * Updates by ID only; when no row has that ID, the ID and the creation date and user are added
	 * and the row is inserted. For bloco.id 5 the update clause is "ID=5". Returns the rows
	 * updated, which is 0 when it inserted.
	 */
	public int salvarBloco(Bloco bloco) {

		ContentValues values = new ContentValues();
		values.put("NOME", bloco.nome);
		
		values.put("ATUALIZAR", bloco.atualizar);
		values.put("INSERIR", bloco.inserir);
		values.put("DELETAR", bloco.deletar);
		
		values.put("ORIGEM", bloco.origem);
		values.put("DATA_ATUALIZACAO", bloco.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", bloco.usuarioAtualizacao);

		int rows = database.update("TB_BLOCO", values,
				"ID" + "=" + bloco.id,null);
		
		if (rows == 0) {
			values.put("ID", bloco.id); //id não faz parte da flexibilidade de controle local
			values.put("DATA_CRIACAO", bloco.dataCriacao);
			values.put("USUARIO_CRIACAO", bloco.usuarioCriacao);
			database.insert("TB_BLOCO", null, values);
		}
		return rows;
	}

	
	/**
	 * Returns the last row with that ID, or null when none exists; rows flagged DELETAR are still
	 * returned.
	 */
	public Bloco obterBloco(Long id){
		
		String where =  " AND "+"ID"+" = "+id;		
		Cursor cursor = database.query("TB_BLOCO",
				allColumns,"1=1"+where,null, null, null, null);
		Bloco bloco = null;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			bloco = cursorToBloco(cursor);
			cursor.moveToNext();
		}
		// Certificar-se de fechar o cursor
		cursor.close();
		return bloco;
		
	}
	
	/**
	 * Obtém todos os blocos cadastrados para o condomínio, filtrando por todos os que não estão "deletados"
	 * 
	 * @return Uma lista com todos os registros não deletados da entidade, ordenados por nome
	 */
	public List<Bloco> obterBlocos() {
		List<Bloco> blocos = new ArrayList<Bloco>();
		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND ("+"DELETAR" + " = 0 OR " + "DELETAR" + " IS NULL )");
				
		Cursor cursor = database.query("TB_BLOCO",
				allColumns,where.toString(), null,null,null, "NOME");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Bloco b = cursorToBloco(cursor);
			blocos.add(b);
			cursor.moveToNext();
		}
		cursor.close();
		return blocos;
	}

	/**
	 * Returns blocks with any ATUALIZAR, DELETAR or INSERIR value above zero, in no set order.
	 */
	public List<Bloco> obterBlocosToSync(){
		
		List<Bloco> blocos = new ArrayList<Bloco>();
		
		StringBuilder where = new StringBuilder();
		where.append("1=1");
				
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

		
		Cursor cursor = database.query("TB_BLOCO",
				allColumns, where.toString(),null, null,null,null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Bloco b = cursorToBloco(cursor);
			blocos.add(b);
			cursor.moveToNext();
		}
		// Certificar-se de fechar o cursor
		cursor.close();
		return blocos;
	}

	/**
	 * Indices 0 to 9 must follow allColumns.
	 */
	private Bloco cursorToBloco(Cursor cursor) {
		Bloco b = new Bloco();
		b.id =cursor.getLong(0);
		b.nome =cursor.getString(1);
		
		b.origem =cursor.getInt(2);
		
		b.dataCriacao =cursor.getLong(3);
		b.dataAtualizacao =cursor.getLong(4);
		b.usuarioCriacao =cursor.getLong(5);
		b.usuarioAtualizacao =cursor.getLong(6);
		
		b.atualizar =cursor.getLong(7);
		b.inserir =cursor.getLong(8);
		b.deletar =cursor.getLong(9);
		return b;
	}

	
}
