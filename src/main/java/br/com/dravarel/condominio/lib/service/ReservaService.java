package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.constants.ReservaStatus;
import br.com.dravarel.condominio.lib.dao.ReserveDS;
import br.com.dravarel.condominio.lib.model.Reserve;
import br.com.dravarel.condominio.lib.ws.ReserveWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Combines local reservation storage with blocking ReserveWS calls.
 */
public class ReservaService extends BaseService {

	/**
	 * Saves locally only. The store's return value is discarded, and condominioId appears only in
	 * the error log.
	 */
	public static void salvarReserve(Context context, Long condominioId, Reserve reserve) throws Exception {
		ReserveDS ds = new ReserveDS(context);
		try {
			ds.open();
			ds.salvarReserve(reserve);
		}
		catch (Exception e) {
			Logger.logError("ReserveService-salvarReserve", "Erro ao salvar reserve.", e, condominioId, reserve);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}
	
	/**
	 * Starts a thread and joins it at once, so the caller waits for the server reply. The
	 * single-element arrays carry the reply and a success flag out of the anonymous class, which
	 * can only capture final locals.
	 */
	public static Long salvarReserveWS(Context context, final Long condominioId, final Reserve reserve) throws Exception {
		// This is a Boolean, not a boolean, so a flag that was never set stays null. When the
		// network is off no thread starts, the flag stays null, and Boolean.TRUE.equals turns that
		// case into the failure below.
		final Boolean[] updatedOk = new Boolean[1];
		final Long[] result = new Long[1];
		Thread t = null;
		try {
			if (NetworkUtils.isNetworkOn(context)) {
				t = new Thread() {
					public void run() {
						try {
							result[0] = ReserveWS.salvarReserva(condominioId, reserve);
							if(result[0] == SUCESSO) {
								updatedOk[0] = true;								
							}
							else {
								updatedOk[0] = false;						
							}
						} catch (Exception e) {
							updatedOk[0] = false;
							Logger.logError("ReservaService-salvarReserveWS","Erro ao salvar reserva WS", e, condominioId, reserve);
						}
					}
				};
				t.start();
			}
			// join blocks until the thread ends. An InterruptedException goes to the catch below
			// and is rethrown.
			if (t != null) t.join();
			if (!Boolean.TRUE.equals(updatedOk[0])) {
				// This throw is inside the try, so the catch logs it again before rethrowing. A
				// failure inside the thread is therefore logged twice.
				throw new Exception("Erro ao salvar reserve WS");
			}
		}
		catch (Exception e)
		{
			Logger.logError("ReservaService-salvarReserveWS","Erro ao salvar reserva WS", e, condominioId, reserve);
			throw e;
		}
		return result[0];
	}
	
	/**
	 * Success here only means the service call did not throw, so a null reply is returned as null.
	 */
	public static Reserve obterReserveWS(Context context, final Long condominioId, final Long localId, final Long reserveId) throws Exception {
		final Boolean[] updatedOk = new Boolean[1];
		final Reserve[] result = new Reserve[1];
		Thread t = null;
		try {
			if (NetworkUtils.isNetworkOn(context)) {
				t = new Thread() {
					public void run() {
						try {
							result[0] = ReserveWS.obterReserva(condominioId, localId, reserveId);
							updatedOk[0] = true;
						} catch (Exception e) {
							updatedOk[0] = false;
							Logger.logError("ReservaService-obterReserveWS", "Erro ao salvar reserva WS", e, condominioId, localId, reserveId);
						}
					}
				};
				t.start();
			}
			// Uses the same join and flag check as salvarReserveWS: offline or a thrown call ends
			// in an exception.
			if (t != null) t.join();
			if (!Boolean.TRUE.equals(updatedOk[0])) {
				throw new Exception("Erro ao salvar reserve WS");
			}
		}
		catch (Exception e)
		{
			Logger.logError("ReservaService-obterReserveWS", "Erro ao salvar reserva WS", e, condominioId, localId, reserveId);
			throw e;
		}
		
		return result[0];
	}
	
	/**
	 * Sends both the ids and the Reserve to the service. The Long reply is returned without being
	 * compared to SUCESSO; only a thrown call or an offline network counts as failure.
	 */
	public static Long deletarReserveWS(Context context, final Long condominioId, final Long localId, final Long reserveId, final Reserve reserve) throws Exception {
		final Boolean[] updatedOk = new Boolean[1];
		final Long[] result = new Long[1];
		Thread t = null;
		try {
			if (NetworkUtils.isNetworkOn(context)) {
				t = new Thread() {
					public void run() {
						try {
							result[0] = ReserveWS.deletarReserve(condominioId, localId, reserveId, reserve);
							updatedOk[0] = true;
						} catch (Exception e) {
							updatedOk[0] = false;
							Logger.logError("ReservaService-deletarReserveWS","Erro ao salvar reserva WS", e, condominioId, localId, reserveId, reserve);
						}
					}
				};
				t.start();
			}
			if (t != null) t.join();
			if (!Boolean.TRUE.equals(updatedOk[0])) {
				throw new Exception("Erro ao deletar reserve WS");
			}
		}
		catch (Exception e)
		{
			Logger.logError("ReservaService-deletarReserveWS","Erro ao deletar reserva WS", e, condominioId, localId, reserveId, reserve);
			throw e;
		}
		return result[0];
	}

	/**
	 * Uses the same 00:00:00.000 to 23:59:59.999 window as the daily occurrence query. It returns
	 * an empty list when nothing matches.
	 */
	public static List<Reserve> obterReservasDoDia(Context context) throws Exception {
		List<Reserve> result = new ArrayList<Reserve>();
		ReserveDS ds = new ReserveDS(context);
		try {
			Calendar inicio=Calendar.getInstance();
			inicio.set(Calendar.HOUR_OF_DAY, 0); 
			inicio.set(Calendar.MINUTE, 0); 
			inicio.set(Calendar.SECOND, 0);
			inicio.set(Calendar.MILLISECOND, 0);
			Calendar fim=Calendar.getInstance();
			fim.set(Calendar.HOUR_OF_DAY, 23); 
			fim.set(Calendar.MINUTE, 59); 
			fim.set(Calendar.SECOND, 59);
			fim.set(Calendar.MILLISECOND, 999);
			ds.open();
			// Both bounds come from the same construction as the daily occurrence window.
			List<Reserve> reservas = ds.obterReservas(inicio.getTimeInMillis(), fim.getTimeInMillis());
			// Filtering happens here, after the store query, and keeps the store's order.
			for (Reserve r: reservas) {
				// skips reservations whose status is 1 or 2
				if ((!r.status.equals(ReservaStatus.NAO_APROVADO)) && (!r.status.equals(ReservaStatus.CANCELADO))) {
					result.add(r);
				}
			}
		}
		catch (Exception e) {
			Logger.logError("ReserveService-obterReservasDoDia", "Erro ao obter reservas no banco local.", e);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
		return result;
	}
	
}
