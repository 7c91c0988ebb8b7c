/*
 * Keeps Moradia records in the local database, mirrors inserts, updates and deletions to the web
 * service on background threads, and reads moradias, optionally merging filtered rows. Each method
 * opens its own MoradiaDS and closes it in finally; failures are logged and rethrown, except in
 * the remote paths, where they are only logged. A pending remote operation is marked by stamping
 * inserir, atualizar or deletar with the current time. On SUCESSO a worker thread resets the stamp
 * (0, or -1 for deletar) and saves through atualizarMoradia with updateWS false. The filtered
 * query folds repeated rows for one moradia into one object whose morador names and plates are
 * joined with ";".
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;
import android.text.TextUtils;

import br.com.dravarel.condominio.lib.dao.MoradiaDS;
import br.com.dravarel.condominio.lib.filter.MoradiaFilter;
import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.ws.MoradiaWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MoradiaService extends BaseService {

	/**
	 * Both the remote start and the save run under the lock on moradia. The worker thread that
	 * clears atualizar locks the same object, so it waits until this save has stored the stamp
	 * before resetting it.
	 */
	public static int atualizarMoradia(final Context context, final Long condominioId, final Moradia moradia, boolean updateWS) throws Exception {
		MoradiaDS ds = new MoradiaDS(context);
		try {
			synchronized (moradia) {
				// Atualiza WS
				if (updateWS) {
					atualizarMoradiaWS(context, condominioId, moradia);
				}

				// Atualiza BD Local
				ds.open();
				int ret = ds.salvarMoradia(moradia);
				Logger.logInfo("MoradiaService-atualizarMoradia", "moradia atualizada com sucesso");
				return ret;
			}
		}
		catch (Exception e) {
			Logger.logError("MoradiaService-atualizarMoradia", "Erro ao atualizar moradia.", e, condominioId, moradia, updateWS);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	private static void atualizarMoradiaWS(final Context context, final Long condominioId, final Moradia moradia) {
		try {
			// Stamped even when offline, so the caller's save records a pending update.
			moradia.atualizar = Calendar.getInstance().getTimeInMillis();
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					@Override
					public void run() {
						try {
							Long ret = MoradiaWS.atualizarMoradia(condominioId, moradia);
							if (ret.equals(SUCESSO)) {
								synchronized (moradia) {
									moradia.atualizar = 0l;
									// The lock is reentrant, so atualizarMoradia can take it again
									// on this thread. Passing false keeps this save from starting
									// another remote call.
									atualizarMoradia(context, condominioId, moradia, false);
								}
							}
						}
						catch (Exception e) {
							Logger.logError("MoradiaService-atualizarMoradiaWS", "Erro ao atializar moradia WS", e, condominioId, moradia);
						}
					};
				}.start();
			}
		}
		catch (Exception e) {
			Logger.logError("MoradiaService-atualizarMoradiaWS", "Erro ao atualizar moradia WS", e, condominioId, moradia);
		}
	}

	/**
	 * Saves first and then starts the remote insert, so the returned count comes from this first
	 * save only.
	 */
	public static int inserirMoradia(final Context context, final Long condominioId, final Moradia moradia, boolean insertWS) throws Exception {
		MoradiaDS ds = new MoradiaDS(context);
		try {
			// Atualiza BD Local
			ds.open();
			int ret = ds.salvarMoradia(moradia);
			Logger.logInfo("MoradiaService-inserirMoradia", "moradia incluida com sucesso");

			// Atualiza WS
			if (insertWS) {
				inserirMoradiaWS(context, condominioId, moradia);
			}

			return ret;
		}
		catch (Exception e) {
			Logger.logError("MoradiaService-inserirMoradia", "Erro ao incluir moradia.", e, condominioId, moradia, insertWS);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	private static void inserirMoradiaWS(final Context context, final Long condominioId, final Moradia moradia) {
		try {
			// The stamp needs its own save because the caller saved the record before calling.
			// This goes through atualizarMoradia with false, so it starts no remote update.
			moradia.inserir = Calendar.getInstance().getTimeInMillis();

			// Atualiza BD Local
			atualizarMoradia(context, condominioId, moradia, false);

			// Atualiza WS
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					@Override
					public void run() {
						try {
							Long ret = MoradiaWS.inserirMoradia(condominioId, moradia);
							if (ret.equals(SUCESSO)) {
								// The reset is done without holding the lock on moradia; only the
								// save inside atualizarMoradia takes it.
								moradia.inserir = 0l;
								atualizarMoradia(context, condominioId, moradia, false);
							}
						}
						catch (Exception e) {
							Logger.logError("MoradiaService-inserirMoradiaWS", "Erro ao inserir moradia WS", e, condominioId, moradia);
						}
					};
				}.start();
			}
		}
		catch (Exception e) {
			Logger.logError("MoradiaService-inserirMoradiaWS", "Erro ao inserir moradia WS", e, condominioId, moradia);
		}
	}

	public static List<Moradia> obterMoradias(Context context) throws Exception {
		MoradiaDS ds = new MoradiaDS(context);
		try {
			ds.open();
			return ds.obterDadosMoradias();
		}
		catch (Exception e) {
			Logger.logError("MoradiaService-obterMoradias", "Erro ao obter moradias", e);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	public static List<Moradia> obterMoradiasToSync(Context context) throws Exception {
		MoradiaDS ds = new MoradiaDS(context);
		try {
			ds.open();
			return ds.obterDadosMoradiasToSync();
		}
		catch (Exception e) {
			Logger.logError("MoradiaService-obterMoradiasToSync", "Erro ao obter moradias to sync", e);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	/**
	 * Rows from obterDadosMoradia may repeat a moradia. contains relies on Moradia.equals to spot
	 * a repeat, and updateDM then folds the repeat into the earlier object, matching by id. The
	 * first occurrence keeps its place in the order. An empty DS result is returned unchanged.
	 */
	public static List<Moradia> obterMoradias(Context context, MoradiaFilter mf) throws Exception {
		MoradiaDS ds = new MoradiaDS(context);
		try {
			ds.open();
			List<Moradia> tempResult = ds.obterDadosMoradia(mf);
			if (tempResult.isEmpty()) {
				return tempResult;
			}
			List<Moradia> result = new ArrayList<>();
			for (Moradia dm : tempResult) {
				if (!result.contains(dm)) {
					result.add(dm);
				}
				else {
					updateDM(result, dm, mf);
				}
			}
			return result;
		}
		catch (Exception e) {
			Logger.logError("MoradiaService-obterMoradias", "Erro ao obter moradias", e, mf);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	/**
	 * Changes every entry in result with the same id as dm. With a morador filter set, dm's name
	 * is appended with ";" unless it is already there; for example, rows for id 5 with names A, B,
	 * A give "A;B". Without that filter the name is set to null, but only when a second row
	 * appears, so a moradia with a single row keeps its value. Plates follow the same rule using
	 * the veiculo filter.
	 */
	private static void updateDM(List<Moradia> result, Moradia dm, MoradiaFilter filter) {
		for (Moradia d : result) {
			if (d.id.equals(dm.id)) {
				if (!TextUtils.isEmpty(filter.morador)) {
					if (d.nomeMorador != null) {
						// Values are compared whole against the ";"-separated entries, so only an
						// identical value is not appended again.
						if (!Arrays.asList(d.nomeMorador.split(";")).contains(dm.nomeMorador)) {
							d.nomeMorador += ";" + dm.nomeMorador;
						}
					}
					else {
						d.nomeMorador = dm.nomeMorador;
					}
				}
				else {
					d.nomeMorador = null;
				}
				if (!TextUtils.isEmpty(filter.veiculo)) {
					if (d.placaVeiculo != null) {
						if (!Arrays.asList(d.placaVeiculo.split(";")).contains(dm.placaVeiculo)) {
							d.placaVeiculo += ";" + dm.placaVeiculo;
						}
					}
					else {
						d.placaVeiculo = dm.placaVeiculo;
					}
				}
				else {
					d.placaVeiculo = null;
				}
			}
		}
	}

	public static Moradia obterMoradia(Context context, Long id) throws Exception {
		MoradiaDS ds = new MoradiaDS(context);
		try {
			ds.open();
			return ds.obterMoradia(id);
		}
		catch (Exception e) {
			Logger.logError("MoradiaService-obterMoradia", "Erro ao obter moradia", e, id);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	/**
	 * Deletion is a flag saved through salvarMoradia. When deleteWS is true, deletarMoradiaWS
	 * first stamps deletar with the current time so that the stamp is part of this save.
	 */
	public static int deletarMoradia(Context context, Long condominioId, Moradia moradia, boolean deleteWS) throws Exception {
		MoradiaDS ds = new MoradiaDS(context);
		try {
			// Atualiza WS
			if (deleteWS) {
				deletarMoradiaWS(context, condominioId, moradia);
			}

			// Atualiza BD Local
			ds.open();
			int ret = ds.salvarMoradia(moradia);
			Logger.logInfo("MoradiaService-deletarMoradia", "Moradia deletada: " + moradia);
			return ret;
		}
		catch (Exception e) {
			Logger.logError("MoradiaService-deletarMoradia", "Erro ao deletar moradia no banco local.", e, condominioId, moradia, deleteWS);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	private static void deletarMoradiaWS(final Context context, final Long condominioId, final Moradia moradia) {
		try {
			moradia.deletar = Calendar.getInstance().getTimeInMillis();
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					@Override
					public void run() {
						try {
							// Only the id is sent to the service.
							Long ret = MoradiaWS.deletarMoradia(condominioId, moradia.id);
							if (ret.equals(SUCESSO)) {
								// A confirmed deletion is marked with -1, unlike the 0 reset for
								// inserir and atualizar. It is set without the lock; the save
								// inside atualizarMoradia takes it.
								moradia.deletar = -1l;
								atualizarMoradia(context, condominioId, moradia, false);
							}
						}
						catch (Exception e) {
							Logger.logError("MoradiaService-deletarMoradiaWS", "Erro ao deletar moradia WS", e, condominioId, moradia);
						}
					};
				}.start();
			}
		}
		catch (Exception e) {
			Logger.logError("MoradiaService-deletarMoradiaWS", "Erro ao deletar moradia WS", e, condominioId, moradia);
		}
	}

}
