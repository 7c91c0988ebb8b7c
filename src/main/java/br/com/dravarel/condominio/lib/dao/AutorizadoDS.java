/*
 * Manages authorized-person records in TB_AUTORIZADO, each belonging to one authorization of one
 * moradia and identified by ID, MORADIA and AUTORIZACAO together. open must run before use because
 * it assigns the database field, and close releases the helper. salvarAutorizado upserts using
 * that three-part key, and obterAutorizados lists the non-deleted people of one authorization by
 * name. obterAutorizadosToSync returns rows with pending ATUALIZAR, DELETAR or INSERIR flags.
 * cursorToAutorizado maps each row by fixed column index, tied to the allColumns order.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Autorizado;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerenciador de dados referente ao modelo "Autorizado".
 */
public class AutorizadoDS extends BaseDS {

	/**
	 * Assigned by open and null before it.
	 */
	private SQLiteDatabase database;
	private DBManager dbHelper;
	/** Descrição das colunas da entidade */
	private String[] allColumns =  { 
			"ID",
			"MORADIA",
			"AUTORIZACAO",
			"NOME", 
			"DOC_IDENTIFICACAO",
			"ORIGEM", 
			"DATA_CRIACAO",
			"DATA_ATUALIZACAO", 
			"USUARIO_CRIACAO", 
			"USUARIO_ATUALIZACAO",
			"ATUALIZAR", 
			"INSERIR",
			"DELETAR" };

	/**
	 * Only constructs the helper; open must still be called.
	 */
	public AutorizadoDS(Context context) {
		dbHelper = new DBManager(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Updates the row matching ID, MORADIA and AUTORIZACAO. If none matches, it puts ID and the
	 * creation date and user into the same values and inserts. Creation fields are only written on
	 * insert. Returns the updated row count, which is 0 when the insert path ran.
	 */
	public int salvarAutorizado(Autorizado autorizado) {

		ContentValues values = new ContentValues();
		values.put("MORADIA", autorizado.moradiaId);
		values.put("AUTORIZACAO", autorizado.autorizacaoId);
		values.put("NOME", autorizado.nomeCompleto);
		values.put("DOC_IDENTIFICACAO", autorizado.docIdentificacao);
		values.put("ATUALIZAR", autorizado.atualizar);
		values.put("INSERIR", autorizado.inserir);
		values.put("DELETAR", autorizado.deletar);
		values.put("ORIGEM", autorizado.origem);
		values.put("DATA_ATUALIZACAO", autorizado.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO",
				autorizado.usuarioAtualizacao);

		int rows = database.update("TB_AUTORIZADO", values,
				"ID" + "=" + autorizado.id + " AND " +"MORADIA" + " = " + autorizado.moradiaId
						+ " AND " + "AUTORIZACAO" + " = "
						+ autorizado.autorizacaoId, null);
		// A row with the same ID under another moradia or authorization counts as no match here,
		// so the insert branch runs.
		if (rows == 0) {
			values.put("ID", autorizado.id);
			// realizar novamente a atribuição de atributos.
			values.put("DATA_CRIACAO", autorizado.dataCriacao);
			values.put("USUARIO_CRIACAO", autorizado.usuarioCriacao);
			database.insert("TB_AUTORIZADO", null, values);
		}

		return rows;
	}

	/**
	 * Matches on the same three-part key as salvarAutorizado, so all three ids must agree for a
	 * row to be removed.
	 */
	public void deletarAutorizado(Autorizado autorizado) {
		// deleção físico
		database.delete("TB_AUTORIZADO", "ID" + "="
				+ autorizado.id + " AND " +"MORADIA" + " = " + autorizado.moradiaId
				+ " AND " + "AUTORIZACAO" + " = "
				+ autorizado.autorizacaoId, null);
	}

	public List<Autorizado> obterAutorizados(Long idMoradia,
			Long idAutorizacao) {
		List<Autorizado> autorizados = new ArrayList<Autorizado>();

		// Each piece starts with AND so that it can follow the "1 = 1" base clause.
		String where = " AND " + "MORADIA" + " = " + idMoradia;
		String where2 = " AND " + "AUTORIZACAO" + " = " + idAutorizacao;
		
		// Keeps only rows whose DELETAR is 0 or NULL, sorted by NOME, and returns an empty list
		// when nothing matches.
		Cursor cursor = database.query("TB_AUTORIZADO",
				allColumns,
				"1 = 1" + where + where2 + " AND (" + "DELETAR"
						+ " = 0 OR " + "DELETAR" + " IS NULL )", null, null,
				null, "NOME");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Autorizado autorizado = cursorToAutorizado(cursor);
			autorizados.add(autorizado);
			cursor.moveToNext();
		}
		// Certificar-se de fechar o cursor
		cursor.close();
		return autorizados;
	}

	/**
	 * Scans all moradias and authorizations, with no ordering given.
	 */
	public List<Autorizado> obterAutorizadosToSync() {
		List<Autorizado> autorizados = new ArrayList<Autorizado>();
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

		Cursor cursor = database.query("TB_AUTORIZADO",allColumns, where.toString(),null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Autorizado autorizado = cursorToAutorizado(cursor);
			autorizados.add(autorizado);
			cursor.moveToNext();
		}
		// Certificar-se de fechar o cursor
		cursor.close();
		return autorizados;
	}

	/**
	 * Indices 0 to 12 follow allColumns, so changing the order of that array requires renumbering
	 * the reads here.
	 */
	private Autorizado cursorToAutorizado(Cursor cursor) {
		Autorizado autorizado = new Autorizado();
		autorizado.id = cursor.getLong(0);
		autorizado.moradiaId = cursor.getLong(1);
		autorizado.autorizacaoId = cursor.getLong(2);
		autorizado.nomeCompleto = cursor.getString(3);
		autorizado.docIdentificacao = cursor.getString(4);
		autorizado.origem = cursor.getInt(5);

		autorizado.dataCriacao = cursor.getLong(6);
		autorizado.dataAtualizacao = cursor.getLong(7);
		autorizado.usuarioCriacao = cursor.getLong(8);
		autorizado.usuarioAtualizacao = cursor.getLong(9);
		
		autorizado.atualizar = cursor.getLong(10);
		autorizado.inserir = cursor.getLong(11);
		autorizado.deletar = cursor.getLong(12);
		return autorizado;
	}
}
