/*
 * Saves Reserva rows in TB_RESERVA and lists them through a FiltroReserva. open must come before
 * save or list calls, and close follows them. A save updates by ID and inserts only when no row
 * matched. Listing narrows by LOCAL in SQL and by day in Java, using DateUtils.isSameDay on the
 * DATA column.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravarel.condominio.lib.filter.FiltroReserva;
import br.com.dravarel.condominio.lib.model.Reserva;
import br.com.dravarel.lib.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ReservaDS extends BaseDS {

	private SQLiteDatabase database;
	private DBManager dbHelper;
	private String[] allColumns = { "ID", "LOCAL", "MORADIA",
			"DATA", "ORIGEM", "DATA_CRIACAO", "DATA_ATUALIZACAO",
			"USUARIO_CRIACAO", "USUARIO_ATUALIZACAO", "ATUALIZAR",
			"INSERIR", "DELETAR" };

	public ReservaDS(Context context) {
		dbHelper = new DBManager(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns reserva.id when the update hit a row. Otherwise it returns what insert gives back:
	 * the new row ID, or -1 if SQLite rejected the insert.
	 */
	public Long salvarReserva(Reserva reserva) {
		Long result = reserva.id;

		ContentValues values = new ContentValues();

		values.put("LOCAL", reserva.localId);
		values.put("MORADIA", reserva.moradiaId);
		values.put("DATA", reserva.dia);

		values.put("ATUALIZAR", reserva.atualizar);
		values.put("INSERIR", reserva.inserir);
		values.put("DELETAR", reserva.deletar);

		values.put("ORIGEM", reserva.origem);

		values.put("DATA_ATUALIZACAO", reserva.dataAtualizacao);
		values.put("USUARIO_ATUALIZACAO", reserva.usuarioAtualizacao);

		int rows = database.update("TB_RESERVA", values, "ID" + "="
				+ reserva.id, null);

		if (rows == 0) {
			values.put("ID", reserva.id);
			values.put("DATA_CRIACAO", reserva.dataCriacao);
			values.put("USUARIO_CRIACAO", reserva.usuarioCriacao);

			result = database.insert("TB_RESERVA", null, values);
		}

		return result;
	}

	/**
	 * filtroReserva itself must not be null, but each of its fields is optional. With both fields
	 * null, every row is returned, including rows flagged in DELETAR.
	 */
	public List<Reserva> obterReservas(FiltroReserva filtroReserva) {
		List<Reserva> reservas = new ArrayList<Reserva>();

		StringBuilder where = new StringBuilder();
		where.append("1=1");

		if (filtroReserva.localId != null) {
			where.append(" AND " + "LOCAL" + " = "
					+ filtroReserva.localId);
		}

		Cursor cursor = database.query("TB_RESERVA", allColumns,
				where.toString(), null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// column 3 is DATA
			if (filtroReserva.dia != null) {
				// The day test reads the raw DATA value by index before the row is mapped. Moving
				// DATA in allColumns would break this check.
				if (DateUtils.isSameDay(cursor.getLong(3), filtroReserva.dia)) {
					Reserva reservaLote = cursorToReserva(cursor);
					reservas.add(reservaLote);
				}
			} else {
				Reserva reservaLote = cursorToReserva(cursor);
				reservas.add(reservaLote);
			}
			cursor.moveToNext();
		}

		cursor.close();
		return reservas;
	}

	/**
	 * Uses fixed indexes 0 to 11 instead of a counter, so they must follow allColumns exactly.
	 */
	private Reserva cursorToReserva(Cursor cursor) {
		Reserva reserva = new Reserva();

		reserva.id = cursor.getLong(0);
		reserva.localId = cursor.getLong(1);
		reserva.moradiaId = cursor.getLong(2);
		reserva.dia = cursor.getLong(3);

		reserva.origem = cursor.getInt(4);

		reserva.dataCriacao = cursor.getLong(5);
		reserva.dataAtualizacao = cursor.getLong(6);

		reserva.usuarioCriacao = cursor.getLong(7);
		reserva.usuarioAtualizacao = cursor.getLong(8);

		reserva.atualizar = cursor.getLong(9);
		reserva.inserir = cursor.getLong(10);
		reserva.deletar = cursor.getLong(11);

		return reserva;
	}
}
