/*
 * Keeps Ocorrencia records in local storage through OcorrenciaDS and, when asked, pushes inserts,
 * updates and deletes to OcorrenciaWS on background threads. Each store call opens a new
 * OcorrenciaDS and closes it in finally; store failures are logged and rethrown. With the WS flag
 * set, a helper stamps the inserir, atualizar or deletar field with the current time and saves it
 * through atualizarOcorrencia with the flag off. If the network is on, it then starts a thread
 * that calls the service and, when the reply equals SUCESSO, resets the field and saves again.
 * Push failures are only logged, so callers see only the result of the local save.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.OcorrenciaDS;
import br.com.dravarel.condominio.lib.model.Ocorrencia;
import br.com.dravarel.condominio.lib.ws.OcorrenciaWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class OcorrenciaService extends BaseService {

	/**
	 * Returns the count from the local save, whatever happens in the push, because
	 * inserirOcorrenciaWS catches and logs its own errors. The push runs while this store is still
	 * open, and its nested save opens a second OcorrenciaDS.
	 */
	public static int inserirOcorrencia(Context context, final Long condominioId, final Ocorrencia ocorrencia, boolean insertWS) throws Exception
	{
		OcorrenciaDS ds = new OcorrenciaDS(context);
		try {
			ds.open();
			int result = ds.salvarOcorrencia(ocorrencia);
			Logger.logInfo("OcorrenciaService-inserirOcorrencia", "Ocorrencia incluida com sucesso");
			if (insertWS) {
				inserirOcorrenciaWS(context, condominioId, ocorrencia);
			}
			return result;
		}
		catch (Exception e) {
			Logger.logError("OcorrenciaService-inserirOcorrencia","Erro ao salvar ocorrencia.", e, condominioId, ocorrencia, insertWS);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}

	/**
	 * A nonzero inserir is written to the store before any network work. Only a SUCESSO reply
	 * clears it, so it stays saved when the network is off, the call fails or the reply differs.
	 */
	private static void inserirOcorrenciaWS(final Context context, final Long condominioId, final Ocorrencia ocorrencia) 
	{
		try {
			ocorrencia.inserir = Calendar.getInstance().getTimeInMillis();
			atualizarOcorrencia(context, condominioId, ocorrencia, false);
			if (NetworkUtils.isNetworkOn(context)) {
				// The thread changes the same Ocorrencia object the caller passed in, not a copy.
				new Thread() {
					public void run() {
						try {
							Long result = OcorrenciaWS.inserirOcorrencia(condominioId, ocorrencia);
							// Any other reply leaves inserir set. An exception from the call or
							// from the second save is caught and logged inside the thread and
							// never reaches the caller.
							if (result.equals(SUCESSO)) {
								ocorrencia.inserir = 0L;
								atualizarOcorrencia(context, condominioId, ocorrencia, false);
							}
						} catch (Exception e) {
							Logger.logError("OcorrenciaService-inserirOcorrenciaWS","Erro ao inserir ocorrencia WS", e, condominioId, ocorrencia);
						}
					}
				}.start();
			}
		} catch (Exception e) {
			Logger.logError("OcorrenciaService-inserirOcorrenciaWS","Erro ao inserir ocorrencia WS", e, condominioId, ocorrencia);
		}
	}

	/**
	 * With updateWS, the local save runs first, then the pending stamp is set and saved before the
	 * thread starts. The background threads call this with false so a confirmation does
	 * not start another push.
	 */
	public static int atualizarOcorrencia(Context context, final Long condominioId, final Ocorrencia ocorrencia, boolean updateWS) throws Exception
	{
		OcorrenciaDS ds = new OcorrenciaDS(context);
		try {
			ds.open();
			int result = ds.salvarOcorrencia(ocorrencia);
			Logger.logInfo("OcorrenciaService-atualizarOcorrencia","Ocorrencia atualizado com sucesso");
			if (updateWS) {
				atualizarOcorrenciaWS(context, condominioId, ocorrencia);
			}
			return result;
		}
		catch (Exception e) {
			Logger.logError("OcorrenciaService-atualizarOcorrencia","Erro ao atualizar ocorrencia.", e, condominioId, ocorrencia, updateWS);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}

	/**
	 * Runs the same stamp, save and confirm sequence as the insert push, on the atualizar field
	 * and OcorrenciaWS.atualizarOcorrencia; success resets the field to 0.
	 */
	private static void atualizarOcorrenciaWS(final Context context, final Long condominioId, final Ocorrencia ocorrencia) 
	{
		// This is set outside the try, so the stamp is in place even if the network check throws.
		// It is saved locally before the thread starts.
		ocorrencia.atualizar = Calendar.getInstance().getTimeInMillis();
		try {
			// updateWS is false here, so this nested save does not come back into
			// atualizarOcorrenciaWS.
			atualizarOcorrencia(context, condominioId, ocorrencia, false);
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					public void run() {
						try {
							Long result = OcorrenciaWS.atualizarOcorrencia(condominioId, ocorrencia);
							if (result.equals(SUCESSO)) {
								ocorrencia.atualizar = 0L;
								atualizarOcorrencia(context, condominioId, ocorrencia, false);
							}
						} catch (Exception e) {
							Logger.logError("OcorrenciaService-atualizarOcorrenciaWS","Erro ao inserir ocorrencia WS", e, condominioId, ocorrencia);
						}
					}
				}.start();
			}
		} catch (Exception e) {
			Logger.logError("OcorrenciaService-atualizarOcorrenciaWS","Erro ao inserir ocorrencia WS", e, condominioId, ocorrencia);
		}
	}

	/**
	 * The store is open only for the query, and finally closes it even when the query throws.
	 */
	public static List<Ocorrencia> obterOcorrencias(Context context, Long moradiaId) throws Exception
	{
		OcorrenciaDS ds = new OcorrenciaDS(context);
		try {
			ds.open();
			List<Ocorrencia> result = ds.obterOcorrencias(moradiaId);
			return result;
		}
		catch (Exception e) {
			Logger.logError("OcorrenciaService-obterOcorrencias","Erro ao obter ocorrencias", e, moradiaId);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}

	public static Ocorrencia obterOcorrencia(Context context, Long moradiaId, Long ocorrenciaId) throws Exception
	{
		OcorrenciaDS ds = new OcorrenciaDS(context);
		try {
			ds.open();
			Ocorrencia result = ds.obterOcorrencia(moradiaId, ocorrenciaId);
			return result;
		}
		catch (Exception e) {
			Logger.logError("OcorrenciaService-obterOcorrencia","Erro ao obter ocorrencia", e, moradiaId, ocorrenciaId);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}

	/**
	 * Returns the store's selection unchanged; this service adds no filter.
	 */
	public static List<Ocorrencia> obterOcorrenciasToSync(Context context) throws Exception
	{
		OcorrenciaDS ds = new OcorrenciaDS(context);
		try {
			ds.open();
			List<Ocorrencia> result = ds.obterOcorrenciasToSync();
			return result;
		}
		catch (Exception e) {
			Logger.logError("OcorrenciaService-obterOcorrenciasToSync","Erro ao obter ocorrencias to sync", e);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}

	/**
	 * The delete is written through salvarOcorrencia, so whatever fields the caller set on the
	 * object are saved. With deleteWS the local save happens before the push, as in the insert and
	 * update paths.
	 */
	public static int deletarOcorrencia(final Context context, final Long condominioId, final Long moradiaId, final Ocorrencia ocorrencia, boolean deleteWS) throws Exception
	{
		OcorrenciaDS ds = new OcorrenciaDS(context);
		try {
			ds.open();
			int result = ds.salvarOcorrencia(ocorrencia);
			Logger.logInfo("OcorrenciaService-deletarOcorrencia","Ocorrencia deletado: " +ocorrencia);
			if (deleteWS) {
				deletarOcorrenciaWS(context, condominioId, moradiaId, ocorrencia);
			}
			return result;
		}
		catch (Exception e) {
			Logger.logError("OcorrenciaService-deletarOcorrencia","Erro ao deletar ocorrencia no banco local.", e, condominioId, moradiaId, ocorrencia, deleteWS);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}

	private static void deletarOcorrenciaWS(final Context context, final Long condominioId, final Long moradiaId, final Ocorrencia ocorrencia) 
	{
		try {
			// The deletar stamp is saved before the network check, so a failed or skipped push
			// still leaves it in the store.
			ocorrencia.deletar = Calendar.getInstance().getTimeInMillis();
			atualizarOcorrencia(context, condominioId, ocorrencia, false);
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					public void run() {
						try {
							// Only the id goes to the service, together with the condominium and
							// moradia ids.
							Long result = OcorrenciaWS.deletarOcorrencia(condominioId, moradiaId, ocorrencia.id);
							if (result.equals(SUCESSO)) {
								// A confirmed delete is stored as -1, while the insert and update
								// pushes reset their fields to 0.
								ocorrencia.deletar = -1L;
								atualizarOcorrencia(context, condominioId, ocorrencia, false);
							}
						} catch (Exception e) {
							Logger.logError("OcorrenciaService-deletarOcorrenciaWS","Erro ao deletar ocorrencia WS", e, condominioId, moradiaId, ocorrencia);
						}
					}
				}.start();
			}
		} catch (Exception e) {
			Logger.logError("OcorrenciaService-deletarOcorrenciaWS","Erro ao deletar ocorrencia WS", e, condominioId, moradiaId, ocorrencia);
		}
	}

	/**
	 * The range runs from 00:00:00.000 to 23:59:59.999 today in the default time zone.
	 */
	public static List<Ocorrencia> obterOcorrenciasDoDia(Context context) throws Exception {
		OcorrenciaDS ds = new OcorrenciaDS(context);
		try {
			// For example, at 14:30:15.250, inicio becomes 00:00:00.000 and fim 23:59:59.999 of
			// that date. Setting the fields keeps the date, and both bounds are passed as epoch
			// milliseconds.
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
			// The store is opened only after both bounds are built; finally still calls close.
			ds.open();
			return ds.obterOcorrenciasPorPeriodo(inicio.getTimeInMillis(), fim.getTimeInMillis());
		}
		catch (Exception e) {
			Logger.logError("OcorrenciaService-obterOcorrencias","Erro ao obter Ocorrencia no banco local.", e);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}

}
