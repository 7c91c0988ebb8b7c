/*
 * Persists Ocorrencia objects in TB_OCORRENCIA and reads them back as single lookups, per-moradia
 * lists, date ranges and a sync list. open must run first so that database is set, and close
 * releases the helper afterwards. A save updates by ID and MORADIA and inserts only when nothing
 * matched. Every read goes through cursorToOcorrencia, which depends on the order of allColumns.
 * The listing queries hide rows whose DELETAR is non-zero. The sync query picks any row with a
 * positive ATUALIZAR, DELETAR or INSERIR flag.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Ocorrencia;

import java.util.ArrayList;
import java.util.List;

public class OcorrenciaDS extends BaseDS {

	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * Column order must match the index sequence in cursorToOcorrencia.
	 */
	private String[] allColumns = { "ID", "MORADIA", "TITULO",
			"TEXTO", "ANEXO", "RESPOSTA", "NOME_MORADIA",
			"ORIGEM", "DATA_CRIACAO", "DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", "USUARIO_ATUALIZACAO", "ATUALIZAR",
			"INSERIR", "DELETAR" };

	public OcorrenciaDS(Context context) {
		dbHelper = new DBManager(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Upsert keyed on ID plus MORADIA. The update writes content, flags and the last-update audit
	 * fields. When it matches no row, the key and creation fields are added to the same values and
	 * inserted. It returns the updated-row count, so 0 signals the insert path.
	 */
	public int salvarOcorrencia(Ocorrencia ocorrencia) {
		ContentValues values = new ContentValues();

		values.put("TITULO", ocorrencia.titulo);
		values.put("TEXTO", ocorrencia.texto);
		values.put("ANEXO", ocorrencia.anexo);
		values.put("RESPOSTA", ocorrencia.resposta);
		values.put("NOME_MORADIA", ocorrencia.nomeMoradia);

		values.put("ORIGEM", ocorrencia.origem);

		values.put("ATUALIZAR", ocorrencia.atualizar);
		values.put("INSERIR", ocorrencia.inserir);
		values.put("DELETAR", ocorrencia.deletar);

		values.put("DATA_ATUALIZACAO", ocorrencia.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", ocorrencia.usuarioAtualizacao);

		int rows = database
				.update("TB_OCORRENCIA", values, "ID" + "="
						+ ocorrencia.id + " AND " + "MORADIA" + " = "
						+ ocorrencia.moradiaId, null);
		if (rows == 0) {
			values.put("ID", ocorrencia.id);
			values.put("MORADIA", ocorrencia.moradiaId);

			values.put("DATA_CRIACAO", ocorrencia.dataCriacao);
			values.put("USUARIO_CRIACAO", ocorrencia.usuarioCriacao);

			database.insert("TB_OCORRENCIA", null, values);
		}

		return rows;
	}

	/**
	 * Returns null when no row has both IDs, and if several rows match, the loop keeps the last
	 * one read. A null argument is concatenated as the text null. A comparison with NULL matches
	 * no row in SQL, so the result is then null.
	 */
	public Ocorrencia obterOcorrencia(Long moradiaId, Long ocorrenciaId) {
		Ocorrencia ocorrencia = null;

		StringBuilder where = new StringBuilder();
		where.append("ID" + "=" + ocorrenciaId);
		where.append(" AND " + "MORADIA" + " = " + moradiaId);

		Cursor cursor = database.query("TB_OCORRENCIA", allColumns,
				where.toString(), null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ocorrencia = cursorToOcorrencia(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		return ocorrencia;
	}

	/**
	 * A null moradiaId drops the MORADIA condition, so non-deleted rows of every moradia are
	 * listed, newest creation date first.
	 */
	public List<Ocorrencia> obterOcorrencias(Long moradiaId) {
		List<Ocorrencia> ocorrencias = new ArrayList<Ocorrencia>();

		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		where.append(" AND (" + "DELETAR" + " = 0 OR " + "DELETAR"
				+ " IS NULL )");

		if (moradiaId != null) {
			where.append(" AND " + "MORADIA" + " = " + moradiaId);
		}

		Cursor cursor = database.query("TB_OCORRENCIA", allColumns,
				where.toString(), null, null, null, "DATA_CRIACAO" + " DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ocorrencia ocorrencia = cursorToOcorrencia(cursor);
			ocorrencias.add(ocorrencia);
			cursor.moveToNext();
		}

		cursor.close();
		return ocorrencias;
	}

	/**
	 * Both bounds are inclusive and are compared against DATA_CRIACAO. With inicio 100 and fim
	 * 200, rows created at 100, 150 and 200 are returned, but rows created at 99 and 201 are not.
	 */
	public List<Ocorrencia> obterOcorrenciasPorPeriodo(Long inicio, Long fim) {
		List<Ocorrencia> ocorrencias = new ArrayList<Ocorrencia>();

		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		where.append(" AND (" + "DELETAR" + " = 0 OR " + "DELETAR"
				+ " IS NULL )");

		where.append(" AND ("+"DATA_CRIACAO"+" >= "+ inicio +" AND " + "DATA_CRIACAO" + " <= " + fim+")");

		Cursor cursor = database.query("TB_OCORRENCIA", allColumns,
				where.toString(), null, null, null, "DATA_CRIACAO" + " DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ocorrencia ocorrencia = cursorToOcorrencia(cursor);
			ocorrencias.add(ocorrencia);
			cursor.moveToNext();
		}

		cursor.close();
		return ocorrencias;
	}
	
	
	/**
	 * Sorted by oldest creation date first, because the order clause has no DESC. Rows flagged
	 * only in DELETAR are included as well.
	 */
	public List<Ocorrencia> obterOcorrenciasToSync() {
		List<Ocorrencia> ocorrencias = new ArrayList<Ocorrencia>();

		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND(");
		where.append("ATUALIZAR" + " > 0");
		where.append(" OR ");
		where.append("DELETAR" + " > 0");
		where.append(" OR ");
		where.append("INSERIR" + " > 0");
		where.append(")");

		Cursor cursor = database.query("TB_OCORRENCIA", allColumns,
				where.toString(), null, null, null, "DATA_CRIACAO");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ocorrencia ocorrencia = cursorToOcorrencia(cursor);
			ocorrencias.add(ocorrencia);
			cursor.moveToNext();
		}

		cursor.close();
		return ocorrencias;
	}

	/**
	 * ANEXO comes back as a byte array through getBlob. The other fields follow allColumns
	 * position by position, with ORIGEM as int.
	 */
	private Ocorrencia cursorToOcorrencia(Cursor cursor) {
		int idx = 0;
		Ocorrencia ocorrencia = new Ocorrencia();

		ocorrencia.id = cursor.getLong(idx++);
		ocorrencia.moradiaId = cursor.getLong(idx++);
		ocorrencia.titulo = cursor.getString(idx++);
		ocorrencia.texto = cursor.getString(idx++);
		ocorrencia.anexo = cursor.getBlob(idx++);
		ocorrencia.resposta = cursor.getString(idx++);
		ocorrencia.nomeMoradia = cursor.getString(idx++);

		ocorrencia.origem = cursor.getInt(idx++);

		ocorrencia.dataCriacao = cursor.getLong(idx++);
		ocorrencia.dataAtualizacao = cursor.getLong(idx++);

		ocorrencia.usuarioCriacao = cursor.getLong(idx++);
		ocorrencia.usuarioAtualizacao = cursor.getLong(idx++);

		ocorrencia.atualizar = cursor.getLong(idx++);
		ocorrencia.inserir = cursor.getLong(idx++);
		ocorrencia.deletar = cursor.getLong(idx++);

		return ocorrencia;
	}
}
