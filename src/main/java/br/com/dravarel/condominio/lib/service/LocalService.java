/*
 * Keeps Local records in the device database and mirrors inserts, updates and deletions to a web
 * service on background threads. Each public method opens its own LocalDS, does its work and
 * closes it in finally, logging and rethrowing any failure. Before a remote call, the matching
 * field (inserir, atualizar or deletar) is stamped with the current time and saved. When the
 * service answers SUCESSO, a worker thread resets that field (0, or -1 for deletar) and saves
 * again through atualizarLocal with updateWS false, so no further remote call starts. Offline, the
 * stamp stays saved and no thread starts.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.LocalDS;
import br.com.dravarel.condominio.lib.model.Local;
import br.com.dravarel.condominio.lib.ws.LocalWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class LocalService extends BaseService {

	/**
	 * Returns the value of salvarLocal. With updateWS true, the remote update is started before
	 * the local save, so the atualizar stamp set there is part of what this call saves. The worker
	 * thread may finish before or after this save.
	 */
	public static int atualizarLocal(final Context context, final Long condominioId, final Local local, boolean updateWS) throws Exception {
		LocalDS ds = new LocalDS(context);
		try {
			// Atualiza WS
			if (updateWS) {
				atualizarLocalWS(context, condominioId, local);
			}

			// Atualiza BD Local
			ds.open();
			int ret;
			// Locks on the record so this save does not interleave with the worker thread's reset
			// of atualizar and its own save, which lock on the same object.
			synchronized (local) {
				ret = ds.salvarLocal(local);
			}
			Logger.logInfo("LocalService-atualizarLocal", "Local atualizado: " + local.id);
			return ret;
		}
		catch (Exception e) {
			Logger.logError("LocalService-atualizarLocal", "Erro ao atualizar local no banco local.", e, condominioId, local, updateWS);
			// Rethrows after logging. The finally block still closes the database.
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	/**
	 * Never throws. Failures before the thread starts and failures inside it are only logged, so
	 * the caller gets no signal of remote success or failure.
	 */
	private static void atualizarLocalWS(final Context context, final Long condominioId, final Local local) {
		try {
			// Stamped even when offline, so the save that follows records a pending update.
			local.atualizar = Calendar.getInstance().getTimeInMillis();
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					@Override
					public void run() {
						try {
							Long ret = LocalWS.atualizarLocal(condominioId, local);
							// Any other result leaves the stamp as it is. A null result throws and
							// is logged by the catch below.
							if (ret.equals(SUCESSO)) {
								synchronized (local) {
									local.atualizar = 0l;
									// The lock is reentrant, and atualizarLocal locks the same
									// object again. Passing false keeps this save from starting
									// another remote call.
									atualizarLocal(context, condominioId, local, false);
								}
							}
						}
						catch (Exception e) {
							Logger.logError("LocalService-atualizarLocalWS", "Erro ao atualizar local WS", e, condominioId, local);
						}
					};
				}.start();
			}
		}
		catch (Exception e) {
			Logger.logError("LocalService-atualizarLocalWS", "Erro ao atualizar local WS", e, condominioId, local);
		}
	}

	/**
	 * Saves first and then, if insertWS is true, starts the remote insert. The returned count
	 * comes from this first save, not from the later saves made by inserirLocalWS.
	 */
	public static int inserirLocal(final Context context, final Long condominioId, final Local local, boolean insertWS) throws Exception {
		LocalDS ds = new LocalDS(context);
		try {
			// Atualiza BD Local
			ds.open();
			int ret = ds.salvarLocal(local);
			Logger.logInfo("LocalService-inserirLocal", "Local criado: " + local.id);

			// Atualiza WS
			if (insertWS) {
				inserirLocalWS(context, condominioId, local);
			}

			return ret;
		}
		catch (Exception e) {
			Logger.logError("LocalService-inserirLocal", "Erro ao inserir local no banco local.", e, condominioId, local, insertWS);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	private static void inserirLocalWS(final Context context, final Long condominioId, final Local local) {
		try {
			// The stamp needs its own save here because the caller has already saved the record
			// before calling. That save goes through atualizarLocal with false, so it starts no
			// remote update.
			local.inserir = Calendar.getInstance().getTimeInMillis();

			// Atualiza BD Local
			atualizarLocal(context, condominioId, local, false);

			// Atualiza WS
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					@Override
					public void run() {
						try {
							// The service returns a status code that is compared with SUCESSO.
							// Here the reset of inserir is not inside a synchronized block; only
							// the save inside atualizarLocal is locked.
							Long ret = LocalWS.inserirLocal(condominioId, local);
							if (ret.equals(SUCESSO)) {
								local.inserir = 0l;
								atualizarLocal(context, condominioId, local, false);
							}
						}
						catch (Exception e) {
							Logger.logError("LocalService-inserirLocalWS", "Erro ao inserir local WS", e, condominioId, local);
						}
					};
				}.start();
			}
		}
		catch (Exception e) {
			Logger.logError("LocalService-inserirLocalWS", "Erro ao inserir local WS", e, condominioId, local);
		}
	}

	public static List<Local> obterLocais(Context context) throws Exception {
		LocalDS ds = new LocalDS(context);
		try {
			ds.open();
			return ds.obterLocais();
		}
		catch (Exception e) {
			Logger.logError("LocalService-obterLocais", "Erro ao obter locais no banco local.", e);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	public static List<Local> obterLocaisParaReserva(Context context) throws Exception {
		LocalDS ds = new LocalDS(context);
		try {
			ds.open();
			return ds.obterLocaisParaReserva();
		}
		catch (Exception e) {
			Logger.logError("LocalService-obterLocaisParaReserva", "Erro ao obter locais no banco local.", e);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	public static Local obterLocal(Context context, Long id) throws Exception {
		LocalDS ds = new LocalDS(context);
		try {
			ds.open();
			return ds.obterLocal(id);
		}
		catch (Exception e) {
			Logger.logError("LocalService-obterLocal", "Erro ao obter local no banco local.", e, id);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	/**
	 * Deletion is a flag, not a row removal. The record is saved through salvarLocal with its
	 * deletar field, which deletarLocalWS first stamps with the current time when deleteWS is
	 * true. When deleteWS is false, whatever deletar already holds is saved.
	 */
	public static int deletarLocal(Context context, Long condominioId, Local local, boolean deleteWS) throws Exception {
		LocalDS ds = new LocalDS(context);
		try {
			// Atualiza WS
			if (deleteWS) {
				deletarLocalWS(context, condominioId, local);
			}

			// Atualiza BD Local
			ds.open();
			int ret;
			synchronized (local) {
				ret = ds.salvarLocal(local);
			}
			Logger.logInfo("LocalService-deletarLocal", "Local deletado: " + local);
			return ret;
		}
		catch (Exception e) {
			Logger.logError("LocalService-deletarLocal", "Erro ao deletar local no banco local.", e, condominioId, local, deleteWS);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	private static void deletarLocalWS(final Context context, final Long condominioId, final Local local) {
		try {
			local.deletar = Calendar.getInstance().getTimeInMillis();
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					@Override
					public void run() {
						try {
							// Only the id is sent to the service, not the whole record.
							Long ret = LocalWS.deletarLocal(condominioId, local.id);
							if (ret.equals(SUCESSO)) {
								synchronized (local) {
									// After a confirmed deletion the field is set to -1, unlike
									// the 0 reset used for inserir and atualizar.
									local.deletar = -1l;
									atualizarLocal(context, condominioId, local, false);
								}
							}
						}
						catch (Exception e) {
							Logger.logError("LocalService-deletarLocalWS", "Erro ao deletar local WS", e, condominioId, local);
						}
					};
				}.start();
			}
		}
		catch (Exception e) {
			Logger.logError("LocalService-deletarLocalWS", "Erro ao deletar local WS", e, condominioId, local);
		}
	}

	public static List<Local> obterLocaisToSync(Context context) throws Exception {
		LocalDS ds = new LocalDS(context);
		try {
			ds.open();
			return ds.obterLocaisToSync();
		}
		catch (Exception e) {
			Logger.logError("LocalService-obterLocaisToSync", "Erro ao obter locais no banco local.", e);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

}
