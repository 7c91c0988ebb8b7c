package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.model.Comunicado;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Gerenciador de dados referente ao modelo "Comunicado".
 */
public class ComunicadoDS extends BaseDS {

	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * cursorToComunicado reads by position in this order, so the two must change together.
	 */
	private String[] allColumns = { "ID", "BLOCO", "TITULO", "TEXTO", "ANEXO",
			"ORIGEM", "DATA_CRIACAO", "DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", "USUARIO_ATUALIZACAO", "ATUALIZAR",
			"INSERIR", "DELETAR" };

	public ComunicadoDS(Context context) {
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
	public int salvarComunicado(Comunicado comunicado) {
		ContentValues values = new ContentValues();

		values.put("BLOCO", comunicado.bloco);
		values.put("TITULO", comunicado.titulo);
		values.put("TEXTO", comunicado.texto);
		values.put("ANEXO", comunicado.anexo);

		values.put("ORIGEM", comunicado.origem);

		values.put("ATUALIZAR", comunicado.atualizar);
		values.put("INSERIR", comunicado.inserir);
		values.put("DELETAR", comunicado.deletar);

		values.put("DATA_ATUALIZACAO", comunicado.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", comunicado.usuarioAtualizacao);

		int rows = database.update("TB_COMUNICADO", values, "ID = ?",
				new String[] { String.valueOf(comunicado.id) });
		if (rows == 0) {
			values.put("ID", comunicado.id);

			values.put("DATA_CRIACAO", comunicado.dataCriacao);
			values.put("USUARIO_CRIACAO", comunicado.usuarioCriacao);

			database.insert("TB_COMUNICADO", null, values);
		}

		return rows;
	}

	/**
	 * Returns the last matching row, or null. DELETAR is not checked.
	 */
	public Comunicado obterComunicado(Long id) {
		Comunicado comunicado = null;

		Cursor cursor = database.query("TB_COMUNICADO", allColumns, "ID = ?",
				new String[] { String.valueOf(id) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			comunicado = cursorToComunicado(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		return comunicado;
	}

	/**
	 * Every not-deleted row, newest first.
	 */
	public List<Comunicado> obterComunicados() {
		List<Comunicado> comunicados = new ArrayList<Comunicado>();

		StringBuilder where = new StringBuilder();
		where.append(" 1 = 1 ");
		where.append(" AND (" + "DELETAR" + " = 0 OR " + "DELETAR"
				+ " IS NULL )");

		Cursor cursor = database.query("TB_COMUNICADO", allColumns,
				where.toString(), null, null, null, "DATA_CRIACAO" + " DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Comunicado comunicado = cursorToComunicado(cursor);
			comunicados.add(comunicado);
			cursor.moveToNext();
		}

		cursor.close();
		return comunicados;
	}

	/**
	 * Any pending flag counts, deletions included, oldest first.
	 */
	public List<Comunicado> obterComunicadosToSync() {
		List<Comunicado> comunicados = new ArrayList<Comunicado>();

		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND(");
		where.append("ATUALIZAR" + " > 0");
		where.append(" OR ");
		where.append("DELETAR" + " > 0");
		where.append(" OR ");
		where.append("INSERIR" + " > 0");
		where.append(")");

		Cursor cursor = database.query("TB_COMUNICADO", allColumns,
				where.toString(), null, null, null, "DATA_CRIACAO");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Comunicado comunicado = cursorToComunicado(cursor);
			comunicados.add(comunicado);
			cursor.moveToNext();
		}

		cursor.close();
		return comunicados;
	}

	/**
	 * Counts the not-deleted rows created today, from 00:00:00.000 to 23:59:59.999 in the
	 * default time zone.
	 */
	public Integer obterTotalComunicadosRecebidosNoDia() {
		Calendar inicio = Calendar.getInstance();
		inicio.set(Calendar.HOUR_OF_DAY, 0);
		inicio.set(Calendar.MINUTE, 0);
		inicio.set(Calendar.SECOND, 0);
		inicio.set(Calendar.MILLISECOND, 0);
		Calendar fim = Calendar.getInstance();
		fim.set(Calendar.HOUR_OF_DAY, 23);
		fim.set(Calendar.MINUTE, 59);
		fim.set(Calendar.SECOND, 59);
		fim.set(Calendar.MILLISECOND, 999);

		StringBuilder where = new StringBuilder();
		where.append(" (" + "DELETAR" + " = 0 OR " + "DELETAR" + " IS NULL )");
		where.append(" AND " + "DATA_CRIACAO" + " >= ? AND " + "DATA_CRIACAO" + " <= ?");

		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM TB_COMUNICADO WHERE " + where,
				new String[] { String.valueOf(inicio.getTimeInMillis()), String.valueOf(fim.getTimeInMillis()) });

		int total = 0;
		if (cursor.moveToFirst()) {
			total = cursor.getInt(0);
		}

		cursor.close();
		return total;
	}

	private Comunicado cursorToComunicado(Cursor cursor) {
		int idx = 0;
		Comunicado comunicado = new Comunicado();

		comunicado.id = cursor.getLong(idx++);
		comunicado.bloco = cursor.getLong(idx++);
		comunicado.titulo = cursor.getString(idx++);
		comunicado.texto = cursor.getString(idx++);
		comunicado.anexo = cursor.getBlob(idx++);

		comunicado.origem = cursor.getInt(idx++);

		comunicado.dataCriacao = cursor.getLong(idx++);
		comunicado.dataAtualizacao = cursor.getLong(idx++);

		comunicado.usuarioCriacao = cursor.getLong(idx++);
		comunicado.usuarioAtualizacao = cursor.getLong(idx++);

		comunicado.atualizar = cursor.getLong(idx++);
		comunicado.inserir = cursor.getLong(idx++);
		comunicado.deletar = cursor.getLong(idx++);

		return comunicado;
	}
}
