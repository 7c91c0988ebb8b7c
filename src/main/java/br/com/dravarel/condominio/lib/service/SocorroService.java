/*
 * Keeps Socorro records in the local database and mirrors inserts and updates to the server on
 * background threads. Each public method opens a SocorroDS, does one read or save, logs and
 * rethrows any failure, and closes the SocorroDS in finally. Pending server work is marked by a
 * millisecond stamp in inserir or atualizar. That stamp is saved locally first and reset to 0 only
 * after the server call returns SUCESSO.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.SocorroDS;
import br.com.dravarel.condominio.lib.model.Socorro;
import br.com.dravarel.condominio.lib.ws.SocorroWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class SocorroService extends BaseService {

	/**
	 * The local save runs before any server work, so the returned count reflects only that save.
	 * Failures in the server path are logged inside inserirSocorroWS and never reach the caller.
	 */
	public static int inserirSocorro(final Context context, final Long condominioId, final Socorro socorro, final boolean insertWS) throws Exception {
		SocorroDS socorroDS = new SocorroDS(context);
		try {
			socorroDS.open();
			final int result = socorroDS.salvarSocorro(socorro);

			Logger.logInfo("SocorroService-inserirSocorro", "Socorro incluida com sucesso");

			if(insertWS){
				inserirSocorroWS(context, condominioId, socorro);
			}
			return result;
		} catch(Exception ex){
			Logger.logError("SocorroService-inserirSocorro", "Erro ao salvar socorro.", ex, condominioId, socorro, insertWS);
			throw ex;
		} finally {
			if(socorroDS != null){
				socorroDS.close();
			}
		}
	}

	private static void inserirSocorroWS(final Context context, final Long condominioId, final Socorro socorro){
		try {
			// The stamp is saved at once with updateWS false, so the record is stored as pending
			// even when the network is off and no thread starts.
			socorro.inserir = Calendar.getInstance().getTimeInMillis();
			atualizarSocorro(context, condominioId, socorro, false);
			if(NetworkUtils.isNetworkOn(context)){
				// The thread holds the same Socorro object as the caller, so the save after
				// success writes whatever fields the object has at that moment.
				new Thread(){
					@Override
					public void run() {
						try {
							Long result = SocorroWS.inserirSocorro(condominioId, socorro);
							// A null result throws here and is caught and logged below, leaving
							// inserir stamped.
							if(result.equals(SUCESSO)){
								socorro.inserir = 0L;
								atualizarSocorro(context, condominioId, socorro, false);
							}
						} catch(Exception ex){
							Logger.logError("SocorroService-inserirSocorroWS", "Erro ao inserir socorro WS", ex, condominioId, socorro);
						}
					}
				}.start();
			}
		} catch(Exception ex){
			Logger.logError("SocorroService-inserirSocorroWS", "Erro ao inserir socorro WS", ex, condominioId, socorro);
		}
	}

	/**
	 * When updateWS is true, the server thread is started before the local save, so the atualizar
	 * stamp is already part of the row written here. The background thread later calls back into
	 * this method with updateWS false.
	 */
	public static int atualizarSocorro(final Context context, final Long condominioId, final Socorro socorro, final boolean updateWS) throws Exception {
		SocorroDS socorroDS = new SocorroDS(context);
		try {
			if(updateWS){
				atualizarSocorroWS(context, condominioId, socorro);
			}
			socorroDS.open();
			final int result;
			// Locking on the record shares its monitor with the reset in atualizarSocorroWS, so a
			// confirmed reset and a local save never write the record at the same time.
			synchronized(socorro){
				result = socorroDS.salvarSocorro(socorro);
			}

			Logger.logInfo("SocorroService-atualizarSocorro", "Csocorro atualizado com sucesso");

			return result;
		} catch(Exception ex){
			Logger.logError("SocorroService-atualizarSocorro", "Erro ao atualizar socorro.", ex, condominioId, socorro, updateWS);
			throw ex;
		} finally {
			if(socorroDS != null){
				socorroDS.close();
			}
		}
	}

	private static void atualizarSocorroWS(final Context context, final Long condominioId, final Socorro socorro){
		// Example: an edit at 1000 ms stamps 1000 and its thread sends it. A second edit at 2000
		// ms re-stamps 2000. When the first reply arrives, 2000 differs from 1000, so the field
		// stays pending.
		final long stamp = Calendar.getInstance().getTimeInMillis();
		socorro.atualizar = stamp;
		try {
			if(NetworkUtils.isNetworkOn(context)){
				new Thread(){
					@Override
					public void run() {
						try {
							Long result = SocorroWS.atualizarSocorro(condominioId, socorro);
							synchronized(socorro){
								if(result.equals(SUCESSO) && socorro.atualizar == stamp){
									// Reset only after the server confirms and no newer change has
									// re-stamped the record; otherwise the stored stamp keeps the
									// change pending.
									socorro.atualizar = 0L;
									// Java monitors are reentrant, so the synchronized block in
									// atualizarSocorro does not block this thread, which already
									// holds the lock.
									atualizarSocorro(context, condominioId, socorro, false);
								}
							}
						} catch(Exception ex){
							Logger.logError("SocorroService-atualizarSocorroWS", "Erro ao inserir Socorro WS", ex, condominioId, socorro);
						}
					}
				}.start();
			}
		} catch(Exception ex){
			Logger.logError("SocorroService-atualizarSocorroWS", "Erro ao inserir Socorro WS", ex, condominioId, socorro);
		}
	}

	/**
	 * Reads are filtered by moradiaId, while the insert and update paths use condominioId only for
	 * the server call and logging.
	 */
	public static List<Socorro> obterSocorros(final Context context, final Long moradiaId) throws Exception {
		SocorroDS socorroDS = new SocorroDS(context);
		try {
			socorroDS.open();
			List<Socorro> result = socorroDS.obterSocorros(moradiaId);

			return result;
		} catch (Exception ex) {
			Logger.logError("SocorroService-obterSocorro", "Erro ao obter Socorros", ex, moradiaId);
			throw ex;
		} finally {
			if (socorroDS != null) {
				socorroDS.close();
			}
		}
	}

	public static Socorro obterSocorro(final Context context, final Long moradiaId, final Long socorroId) throws Exception {
		SocorroDS socorroDS = new SocorroDS(context);
		try {
			socorroDS.open();
			Socorro result = socorroDS.obterSocorro(moradiaId, socorroId);

			return result;
		} catch (Exception ex) {
			Logger.logError("SocorroService-obterSocorro", "Erro ao obter Socorro", ex, moradiaId, socorroId);
			throw ex;
		} finally {
			if (socorroDS != null) {
				socorroDS.close();
			}
		}
	}

	public static List<Socorro> obterSocorroToSync(final Context context) throws Exception {
		SocorroDS socorrosDS = new SocorroDS(context);
		try {
			socorrosDS.open();
			List<Socorro> socorros = socorrosDS.obterSocorrosToSync();
			return socorros;
		} catch (Exception ex) {
			Logger.logError("SocorroService-obterSocorroToSync", "Erro ao obter socorro to sync", ex);
			throw ex;
		} finally {
			if (socorrosDS != null) {
				socorrosDS.close();
			}
		}
	}
}
