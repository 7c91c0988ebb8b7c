package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.filter.FiltroMensagem;
import br.com.dravarel.condominio.lib.model.Mensagem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Gerenciador de dados referente ao modelo "Mensagem". DE and PARA are text columns holding ids,
 * so ids are compared as text.
 */
public class MensagemDS extends BaseDS {

	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * cursorToMensagem reads by position in this order, so the two must change together.
	 */
	private String[] allColumns = { "ID", "TITULO", "TEXTO", "DE", "PARA",
			"DE_TIPO", "PARA_TIPO", "FOTO",
			"ORIGEM", "DATA_CRIACAO", "DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", "USUARIO_ATUALIZACAO", "ATUALIZAR",
			"INSERIR", "DELETAR" };

	public MensagemDS(Context context) {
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
	public int salvarMensagem(Mensagem mensagem) {
		ContentValues values = new ContentValues();

		values.put("TITULO", mensagem.titulo);
		values.put("TEXTO", mensagem.texto);
		values.put("DE", mensagem.de);
		values.put("PARA", mensagem.para);
		values.put("DE_TIPO", mensagem.deTipo);
		values.put("PARA_TIPO", mensagem.paraTipo);
		values.put("FOTO", mensagem.foto);

		values.put("ORIGEM", mensagem.origem);

		values.put("ATUALIZAR", mensagem.atualizar);
		values.put("INSERIR", mensagem.inserir);
		values.put("DELETAR", mensagem.deletar);

		values.put("DATA_ATUALIZACAO", mensagem.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", mensagem.usuarioAtualizacao);

		int rows = database.update("TB_MENSAGEM", values, "ID = ?",
				new String[] { String.valueOf(mensagem.id) });
		if (rows == 0) {
			values.put("ID", mensagem.id);

			values.put("DATA_CRIACAO", mensagem.dataCriacao);
			values.put("USUARIO_CRIACAO", mensagem.usuarioCriacao);

			database.insert("TB_MENSAGEM", null, values);
		}

		return rows;
	}

	/**
	 * Returns the last matching row, or null. DELETAR is not checked.
	 */
	public Mensagem obterMensagem(Long id) {
		Mensagem mensagem = null;

		Cursor cursor = database.query("TB_MENSAGEM", allColumns, "ID = ?",
				new String[] { String.valueOf(id) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			mensagem = cursorToMensagem(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		return mensagem;
	}

	/**
	 * One entry per recipient of the not-deleted messages sent by dePara, latest first. Each
	 * entry has de and deTipo null, para and paraTipo set, and the id, titulo, texto and
	 * dataCriacao of the latest message to that recipient.
	 */
	public List<Mensagem> obterMensagensEnviadas(Long dePara) {
		List<Mensagem> mensagens = new ArrayList<Mensagem>();

		Cursor cursor = database.rawQuery("SELECT ID, TITULO, TEXTO, PARA, PARA_TIPO, MAX(DATA_CRIACAO)"
				+ " FROM TB_MENSAGEM"
				+ " WHERE DE = ? AND (DELETAR = 0 OR DELETAR IS NULL)"
				+ " GROUP BY PARA, PARA_TIPO"
				+ " ORDER BY MAX(DATA_CRIACAO) DESC",
				new String[] { String.valueOf(dePara) });

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int idx = 0;
			Mensagem mensagem = new Mensagem();
			mensagem.id = cursor.getLong(idx++);
			mensagem.titulo = cursor.getString(idx++);
			mensagem.texto = cursor.getString(idx++);
			mensagem.para = cursor.getLong(idx++);
			mensagem.paraTipo = cursor.getString(idx++);
			mensagem.dataCriacao = cursor.getLong(idx++);
			mensagens.add(mensagem);
			cursor.moveToNext();
		}

		cursor.close();
		return mensagens;
	}

	/**
	 * One entry per sender of the not-deleted messages received by dePara, latest first. Each
	 * entry has para and paraTipo null, de and deTipo set, and the id, titulo, texto and
	 * dataCriacao of the latest message from that sender.
	 */
	public List<Mensagem> obterMensagensRecebidas(Long dePara) {
		List<Mensagem> mensagens = new ArrayList<Mensagem>();

		Cursor cursor = database.rawQuery("SELECT ID, TITULO, TEXTO, DE, DE_TIPO, MAX(DATA_CRIACAO)"
				+ " FROM TB_MENSAGEM"
				+ " WHERE PARA = ? AND (DELETAR = 0 OR DELETAR IS NULL)"
				+ " GROUP BY DE, DE_TIPO"
				+ " ORDER BY MAX(DATA_CRIACAO) DESC",
				new String[] { String.valueOf(dePara) });

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int idx = 0;
			Mensagem mensagem = new Mensagem();
			mensagem.id = cursor.getLong(idx++);
			mensagem.titulo = cursor.getString(idx++);
			mensagem.texto = cursor.getString(idx++);
			mensagem.de = cursor.getLong(idx++);
			mensagem.deTipo = cursor.getString(idx++);
			mensagem.dataCriacao = cursor.getLong(idx++);
			mensagens.add(mensagem);
			cursor.moveToNext();
		}

		cursor.close();
		return mensagens;
	}

	/**
	 * The not-deleted conversation between fm.de and fm.para, both directions, oldest first.
	 */
	public List<Mensagem> obterTodasMensagens(FiltroMensagem fm) {
		List<Mensagem> mensagens = new ArrayList<Mensagem>();

		StringBuilder where = new StringBuilder();
		where.append(" (" + "DELETAR" + " = 0 OR " + "DELETAR" + " IS NULL )");
		where.append(" AND ((DE = ? AND PARA = ?) OR (DE = ? AND PARA = ?))");

		String de = String.valueOf(fm.de);
		String para = String.valueOf(fm.para);
		Cursor cursor = database.query("TB_MENSAGEM", allColumns,
				where.toString(), new String[] { de, para, para, de }, null, null, "DATA_CRIACAO");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Mensagem mensagem = cursorToMensagem(cursor);
			mensagens.add(mensagem);
			cursor.moveToNext();
		}

		cursor.close();
		return mensagens;
	}

	/**
	 * Not-deleted rows matching the fields of the filter that are set (dePara matches either
	 * side), oldest first.
	 */
	public List<Mensagem> obterMensagens(FiltroMensagem fm) {
		List<Mensagem> mensagens = new ArrayList<Mensagem>();

		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		where.append(" (" + "DELETAR" + " = 0 OR " + "DELETAR" + " IS NULL )");

		if (fm.de != null) {
			where.append(" AND " + "DE" + " = ?");
			args.add(String.valueOf(fm.de));
		}
		if (fm.para != null) {
			where.append(" AND " + "PARA" + " = ?");
			args.add(String.valueOf(fm.para));
		}
		if (fm.dePara != null) {
			where.append(" AND (" + "DE" + " = ? OR " + "PARA" + " = ?)");
			args.add(String.valueOf(fm.dePara));
			args.add(String.valueOf(fm.dePara));
		}

		Cursor cursor = database.query("TB_MENSAGEM", allColumns,
				where.toString(), args.toArray(new String[0]), null, null, "DATA_CRIACAO");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Mensagem mensagem = cursorToMensagem(cursor);
			mensagens.add(mensagem);
			cursor.moveToNext();
		}

		cursor.close();
		return mensagens;
	}

	/**
	 * Counts the not-deleted messages to para created today, from 00:00:00.000 to 23:59:59.999
	 * in the default time zone.
	 */
	public Integer obterTotalMensagensRecebidasNoDia(Long para) {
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
		where.append(" AND " + "PARA" + " = ?");
		where.append(" AND " + "DATA_CRIACAO" + " >= ? AND " + "DATA_CRIACAO" + " <= ?");

		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM TB_MENSAGEM WHERE " + where,
				new String[] { String.valueOf(para), String.valueOf(inicio.getTimeInMillis()),
						String.valueOf(fim.getTimeInMillis()) });

		int total = 0;
		if (cursor.moveToFirst()) {
			total = cursor.getInt(0);
		}

		cursor.close();
		return total;
	}

	/**
	 * Any pending flag counts, deletions included, oldest first.
	 */
	public List<Mensagem> obterMensagensToSync() {
		List<Mensagem> mensagens = new ArrayList<Mensagem>();

		StringBuilder where = new StringBuilder();
		where.append("1=1");
		where.append(" AND(");
		where.append("ATUALIZAR" + " > 0");
		where.append(" OR ");
		where.append("DELETAR" + " > 0");
		where.append(" OR ");
		where.append("INSERIR" + " > 0");
		where.append(")");

		Cursor cursor = database.query("TB_MENSAGEM", allColumns,
				where.toString(), null, null, null, "DATA_CRIACAO");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Mensagem mensagem = cursorToMensagem(cursor);
			mensagens.add(mensagem);
			cursor.moveToNext();
		}

		cursor.close();
		return mensagens;
	}

	private Mensagem cursorToMensagem(Cursor cursor) {
		int idx = 0;
		Mensagem mensagem = new Mensagem();

		mensagem.id = cursor.getLong(idx++);
		mensagem.titulo = cursor.getString(idx++);
		mensagem.texto = cursor.getString(idx++);
		mensagem.de = cursor.getLong(idx++);
		mensagem.para = cursor.getLong(idx++);
		mensagem.deTipo = cursor.getString(idx++);
		mensagem.paraTipo = cursor.getString(idx++);
		mensagem.foto = cursor.getBlob(idx++);

		mensagem.origem = cursor.getInt(idx++);

		mensagem.dataCriacao = cursor.getLong(idx++);
		mensagem.dataAtualizacao = cursor.getLong(idx++);

		mensagem.usuarioCriacao = cursor.getLong(idx++);
		mensagem.usuarioAtualizacao = cursor.getLong(idx++);

		mensagem.atualizar = cursor.getLong(idx++);
		mensagem.inserir = cursor.getLong(idx++);
		mensagem.deletar = cursor.getLong(idx++);

		return mensagem;
	}
}
