package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.filter.CondominioFilter;
import br.com.dravarel.condominio.lib.model.Condominio;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Gerenciador de dados referente ao modelo "Condominio". LOGIN, DEVICE and GCM have no model
 * field; only atualizarLogin writes LOGIN.
 */
public class CondominioDS extends BaseDS {

	private SQLiteDatabase database;
	private DBManager dbHelper;
	/**
	 * cursorToCondominio reads by position in this order, so the two must change together.
	 */
	private String[] allColumns = { "ID", "NOME", "CEP", "RESPONSAVEL",
			"EMAIL", "PWD", "TELEFONE", "VENCIMENTO", "FOTO",
			"ORIGEM", "DATA_CRIACAO", "DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", "USUARIO_ATUALIZACAO", "ATUALIZAR",
			"INSERIR", "DELETAR" };

	public CondominioDS(Context context) {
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
	public int salvarCondominio(Condominio condominio) {
		ContentValues values = new ContentValues();

		values.put("NOME", condominio.nome);
		values.put("CEP", condominio.cep);
		values.put("RESPONSAVEL", condominio.responsavel);
		values.put("EMAIL", condominio.email);
		values.put("PWD", condominio.pwd);
		values.put("TELEFONE", condominio.telefone);
		values.put("VENCIMENTO", condominio.vencimento);
		values.put("FOTO", condominio.foto);

		values.put("ORIGEM", condominio.origem);

		values.put("ATUALIZAR", condominio.atualizar);
		values.put("INSERIR", condominio.inserir);
		values.put("DELETAR", condominio.deletar);

		values.put("DATA_ATUALIZACAO", condominio.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", condominio.usuarioAtualizacao);

		int rows = database.update("TB_CONDOMINIO", values, "ID = ?",
				new String[] { String.valueOf(condominio.id) });
		if (rows == 0) {
			values.put("ID", condominio.id);

			values.put("DATA_CRIACAO", condominio.dataCriacao);
			values.put("USUARIO_CRIACAO", condominio.usuarioCriacao);

			database.insert("TB_CONDOMINIO", null, values);
		}

		return rows;
	}

	/**
	 * Filters on the id and e-mail that are set; an empty filter matches every row. Returns the
	 * last matching row, or null.
	 */
	public Condominio obterCondominio(CondominioFilter filter) {
		Condominio condominio = null;

		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		where.append("1=1");

		if (filter != null && filter.id != null) {
			where.append(" AND " + "ID" + " = ?");
			args.add(String.valueOf(filter.id));
		}
		if (filter != null && filter.email != null) {
			where.append(" AND " + "EMAIL" + " = ?");
			args.add(filter.email);
		}

		Cursor cursor = database.query("TB_CONDOMINIO", allColumns,
				where.toString(), args.toArray(new String[0]), null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			condominio = cursorToCondominio(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		return condominio;
	}

	/**
	 * Stores the login flag and marks the row as changed now.
	 */
	public void atualizarLogin(Long id, String login) {
		Long now = Calendar.getInstance().getTimeInMillis();
		ContentValues values = new ContentValues();
		values.put("LOGIN", login);
		values.put("DATA_ATUALIZACAO", now);
		values.put("ATUALIZAR", now);
		database.update("TB_CONDOMINIO", values, "ID = ?", new String[] { String.valueOf(id) });
	}

	private Condominio cursorToCondominio(Cursor cursor) {
		int idx = 0;
		Condominio condominio = new Condominio();

		condominio.id = cursor.getLong(idx++);
		condominio.nome = cursor.getString(idx++);
		condominio.cep = cursor.getString(idx++);
		condominio.responsavel = cursor.getString(idx++);
		condominio.email = cursor.getString(idx++);
		condominio.pwd = cursor.getString(idx++);
		condominio.telefone = cursor.getString(idx++);
		condominio.vencimento = cursor.getLong(idx++);
		condominio.foto = cursor.getBlob(idx++);

		condominio.origem = cursor.getInt(idx++);

		condominio.dataCriacao = cursor.getLong(idx++);
		condominio.dataAtualizacao = cursor.getLong(idx++);

		condominio.usuarioCriacao = cursor.getLong(idx++);
		condominio.usuarioAtualizacao = cursor.getLong(idx++);

		condominio.atualizar = cursor.getLong(idx++);
		condominio.inserir = cursor.getLong(idx++);
		condominio.deletar = cursor.getLong(idx++);

		return condominio;
	}
}
