/*
 * Keeps Portaria records in local storage through PortariaDS and pushes inserts, updates and
 * deletes to PortariaWS on background threads. Each store call opens a new PortariaDS, closes it
 * in finally, and logs and rethrows failures. The insert and update pushes set a time stamp and
 * save it with the WS flag off. A thread then clears the stamp to 0 and saves again once the
 * server reply equals SUCESSO. The delete path runs in a different order: the stamp is set and the
 * thread started before the local save, and that save is what writes the deletar stamp.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.PortariaDS;
import br.com.dravarel.condominio.lib.model.Portaria;
import br.com.dravarel.condominio.lib.ws.PortariaWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class PortariaService extends BaseService {

	/**
	 * Returns whatever PortariaDS gives for this id; this method adds no check of its own for an
	 * absent record.
	 */
	public static Portaria obterPortaria(Context context, Long id) throws Exception {
		PortariaDS ds = new PortariaDS(context);
		try {
			ds.open();
			Portaria result = ds.obterPortaria(id);
			return result;
		}
		catch (Exception e) {
			Logger.logError("PortariaService-obterPortaria", "Erro ao obter portaria no banco local.", e, id);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}

	/**
	 * Uses the same open, query and close-in-finally pattern as the single lookup.
	 */
	public static List<Portaria> obterPortarias(Context context) throws Exception {
		PortariaDS ds = new PortariaDS(context);
		try {
			ds.open();
			List<Portaria> result = ds.obterPortarias();
			return result;
		}
		catch (Exception e) {
			Logger.logError("PortariaService-obterPortarias", "Erro ao obter portarias no banco local.", e);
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
	public static List<Portaria> obterPortariasToSync(Context context) throws Exception {
		PortariaDS ds = new PortariaDS(context);
		try {
			ds.open();
			List<Portaria> result = ds.obterPortariasToSync();
			return result;
		}
		catch (Exception e) {
			Logger.logError("PortariaService-obterPortariasToSync", "Erro ao obter portarias no banco local.", e);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}

	/**
	 * The count comes from the local save alone. Push failures are logged inside inserirPortariaWS
	 * and never reach this catch.
	 */
	public static int inserirPortaria(Context context, final Long condominioId, Portaria portaria, boolean insertWS) throws Exception {
		PortariaDS ds = new PortariaDS(context);
		try {
			ds.open();
			int result = ds.salvarPortaria(portaria);
			Logger.logInfo("PortariaService-inserirPortaria", "Portaria criada: " +portaria.id);
			if (insertWS) {
				inserirPortariaWS(context, condominioId, portaria);
			}
			return result;
		}
		catch (Exception e) {
			Logger.logError("PortariaService-inserirPortaria", "Erro ao inserir portaria no banco local.", e, condominioId, portaria, insertWS);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}

	/**
	 * The nonzero inserir is saved before the network check, so it stays in the store unless a
	 * SUCESSO reply clears it.
	 */
	private static void inserirPortariaWS(final Context context, final Long condominioId, final Portaria portaria) 
	{
		try {
			portaria.inserir = Calendar.getInstance().getTimeInMillis();
			atualizarPortaria(context, condominioId, portaria, false);
			if (NetworkUtils.isNetworkOn(context)) {
				// The thread changes the Portaria object the caller passed in, so the reset to 0
				// is also seen by the caller.
				new Thread() {
					public void run() {
						try {
							Long result = PortariaWS.inserirPortaria(condominioId, portaria);
							if (result.equals(SUCESSO)) {
								portaria.inserir = 0L;
								atualizarPortaria(context, condominioId, portaria, false);
							}
						} catch (Exception e) {
							Logger.logError("PortariaService-inserirPortariaWS","Erro ao inserir portaria WS", e, condominioId, portaria);
						}
					}
				}.start();
			}
		} catch (Exception e) {
			Logger.logError("PortariaService-inserirPortariaWS","Erro ao inserir portaria WS", e, condominioId, portaria);
		}
	}

	/**
	 * With updateWS, after the local save the stamp is set and saved before the thread starts, so the
	 * saved row carries the pending mark. The confirmation path calls this with false, which avoids a
	 * second push.
	 */
	public static int atualizarPortaria(Context context, final Long condominioId, Portaria portaria, boolean updateWS) throws Exception {
		PortariaDS ds = new PortariaDS(context);
		try {
			ds.open();
			int result = ds.salvarPortaria(portaria);
			Logger.logInfo("PortariaService-atualizarPortaria", "Portaria atualizado: " +portaria.id);
			if (updateWS) {
				atualizarPortariaWS(context, condominioId, portaria);
			}
			return result;
		}
		catch (Exception e) {
			Logger.logError("PortariaService-atualizarPortaria", "Erro ao atualizar portaria no banco local.", e, condominioId, portaria, updateWS);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}

	/**
	 * Uses the same stamp, save and confirm steps as the insert push, on the atualizar field and
	 * PortariaWS.atualizarPortaria.
	 */
	private static void atualizarPortariaWS(final Context context, final Long condominioId, final Portaria portaria) {
		try {
			portaria.atualizar = Calendar.getInstance().getTimeInMillis();
			atualizarPortaria(context, condominioId, portaria, false);
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					public void run() {
						try {
							Long result = PortariaWS.atualizarPortaria(condominioId, portaria);
							if (result.equals(SUCESSO)) {
								portaria.atualizar = 0L;
								atualizarPortaria(context, condominioId, portaria, false);
							}
						} catch (Exception e) {
							Logger.logError("PortariaService-atualizarPortariaWS", "Erro ao inserir portaria WS", e, condominioId, portaria);
						}
					}
				}.start();
			}
		} catch (Exception e) {
			Logger.logError("PortariaService-atualizarPortariaWS", "Erro ao atualizar portria WS", e, condominioId, portaria);
		}
	}

	/**
	 * Unlike the other writes, the push helper runs before the store is opened. The deletar stamp
	 * it sets on the object is written by the salvarPortaria call here, not by a save of its own.
	 */
	public static int deletarPortaria(final Context context, final Long condominioId, Portaria portaria, boolean deleteWS) throws Exception {
		PortariaDS ds = new PortariaDS(context);
		try {
			if (deleteWS) {
				deletarPortariaWS(context, condominioId, portaria);
			}
			ds.open();
			int result = ds.salvarPortaria(portaria);
			Logger.logInfo("PortariaService-deletarPortaria", "Portaria deletado: " +portaria.id);
			return result;
		}
		catch (Exception e) {
			Logger.logError("PortariaService-deletarPortaria", "Erro ao deletar portaria no banco local.", e, condominioId, portaria, deleteWS);
			throw e;
		}
		finally {
			if (ds != null)
				ds.close();
		}
	}

	/**
	 * Sets deletar but does not save it. If the network is off, the stamp still reaches the store
	 * through the caller's salvarPortaria.
	 */
	private static void deletarPortariaWS(final Context context, final Long condominioId, final Portaria portaria) {
		try {
			portaria.deletar = Calendar.getInstance().getTimeInMillis();
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					public void run() {
						try {
							// Sends only the id with the condominium id.
							Long result = PortariaWS.deletarPortaria(condominioId, portaria.id);
							if (result.equals(SUCESSO)) {
								// A confirmed delete is stored as -1 and saved through
								// atualizarPortaria with updateWS false, so no further push
								// starts.
								portaria.deletar = -1L;
								atualizarPortaria(context, condominioId, portaria, false);
							}
						} catch (Exception e) {
							Logger.logError("PortariaService-deletarPortariaWS", "Erro ao deletar portaria WS", e, condominioId, portaria);
						}
					}
				}.start();
			}
		} catch (Exception e) {
			Logger.logError("PortariaService-deletarPortariaWS", "Erro ao deletar portaria WS", e, condominioId, portaria);
		}
	}

}
