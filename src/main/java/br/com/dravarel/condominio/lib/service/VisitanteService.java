/*
 * Keeps visitors in the local store, mirrors writes to the server on background threads, and can
 * fetch a missing visitor from the server. Each method opens a VisitanteDS, does its work, and
 * closes it in finally. Failures are logged and rethrown, except in the private send helpers,
 * which only log. A write with sincronizar set stamps atualizar or inserir with the current time
 * and saves it. A thread then sends the visitor; when the reply equals SUCESSO, it zeroes the
 * stamp and saves again with sincronizar false. The three-argument obterVisitante reads locally
 * first and falls back to obterVisitanteWS, which waits for its thread.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.VisitanteDS;
import br.com.dravarel.condominio.lib.model.Visitante;
import br.com.dravarel.condominio.lib.model.VisitanteFiltro;
import br.com.dravarel.condominio.lib.ws.VisitanteWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class VisitanteService extends BaseService {

	/**
	 * Returns the result of salvarVisitante. The send is started before the save so that the
	 * atualizar stamp is part of this save. The lock on visitante keeps this save apart from the
	 * background thread's clear-and-save.
	 */
	public static int atualizarVisitante(final Context context, final Long idCond, Visitante visitante, boolean sincronizar) throws Exception {
		
		VisitanteDS ds = new VisitanteDS(context);
		int retorno = 0;
		try {

			if (sincronizar) {
				atualizarVisitanteWS(context, idCond, visitante);
			}

			ds.open();
			synchronized (visitante) {
				retorno = ds.salvarVisitante(visitante);
			}

			Logger.logInfo("VisitanteService-atualizarVisitante", "Visitante registrado com sucesso");
			
		} catch (Exception e) {
			Logger.logError("VisitanteService-atualizarVisitante", "Erro ao atualizar visitante.", e, idCond, visitante, sincronizar);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		
		return retorno;
	}

	/**
	 * The stamp is set whether or not the network is on, so an offline edit is still saved as
	 * pending. The request itself never blocks the caller.
	 */
	private static void atualizarVisitanteWS(final Context context, final Long idCond, final Visitante visitante) {
		// Marks the visitor as pending; the mark is cleared once the server confirms the update
		visitante.atualizar = Calendar.getInstance().getTimeInMillis();
		
		try {
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							Long ret = VisitanteWS.atualizarVisitante(idCond, visitante);
							// A null reply throws and is only logged, leaving the stamp set.
							// sincronizar is false on the nested save, so it writes locally
							// without starting another send.
							if (ret.equals(SUCESSO)) {
								synchronized (visitante) {
									visitante.atualizar = 0L;
									atualizarVisitante(context, idCond, visitante, false);
								}
							}
						} catch (Exception e) {
							Logger.logError("VisitanteService-atualizarVisitanteWS","Erro ao atualizar visitante WS", e, idCond, visitante);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("VisitanteService-atualizarVisitanteWS","Erro ao atualizar visitante WS", e, idCond, visitante);
		}
		
	}

	/**
	 * The local save comes first, so the visitor is stored even if stamping or sending fails
	 * later. Errors inside inserirVisitanteWS are only logged there and never reach this catch.
	 */
	public static int inserirVisitante(Context context, final Long idCond, final Visitante visitante, boolean sincronizar) throws Exception {
		
		VisitanteDS ds = new VisitanteDS(context);
		int retorno = 0;
		try {

			ds.open();
			retorno = ds.salvarVisitante(visitante);
			Logger.logInfo("VisitanteService-inserirVisitante", "visitante incluido com sucesso");

			if (sincronizar) {
				inserirVisitanteWS(context, idCond, visitante);
			}

		} catch (Exception e) {
			Logger.logError("VisitanteService-inserirVisitante", "Erro ao incluir visitante.", e, idCond, visitante, sincronizar);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		
		return retorno;
	}

	private static void inserirVisitanteWS(final Context context, final Long idCond, final Visitante visitante) {
		try {
			// Marks the visitor as pending insertion on the server before trying to send it
			visitante.inserir = Calendar.getInstance().getTimeInMillis();
			// Saves the inserir stamp locally before the thread starts, so the record already
			// shows as pending while the request is in flight.
			atualizarVisitante(context, idCond, visitante, false);
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							Long ret = VisitanteWS.inserirVisitante(idCond, visitante);
							// On success, the stamp is zeroed and saved again; a null reply throws
							// and is only logged.
							if (ret.equals(SUCESSO)) {
								visitante.inserir = 0L;
								atualizarVisitante(context, idCond, visitante, false);
							}
						} catch (Exception e) {
							Logger.logError("VisitanteService-inserirVisitanteWS","Erro ao inserir visitante WS", e, idCond, visitante);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("VisitanteService-inserirVisitanteWS","Erro ao inserir visitante WS", e, idCond, visitante);
		}
	}

	/**
	 * Works only locally: the exit is recorded by VisitanteDS for this visitor id, and nothing is
	 * sent to the server here.
	 */
	public static void registrarSaida(Context context, final Long idVisitante) throws Exception {
		
		VisitanteDS ds = new VisitanteDS(context);
		try {

			ds.open();
			ds.registrarSaida(idVisitante);
			Logger.logInfo("VisitanteService-registrarSaida", "Registro de saída executado com sucesso");

		} catch (Exception e) {
			Logger.logError("VisitanteService-registrarSaida", "Erro ao registrar saída", e, idVisitante);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	/**
	 * Returns the DS list unchanged; VisitanteDS decides which visitors still count as pending.
	 */
	public static List<Visitante> obterVisitantesToSync(Context context) throws Exception {
		
		VisitanteDS ds = new VisitanteDS(context);
		List<Visitante> visitantes = null;		
		
		try {
			ds.open();
			visitantes = ds.obterVisitantesToSync();
		} catch (Exception e) {
			Logger.logError("VisitanteService-obterVisitantesToSync", "Erro ao obter visitantes to sync", e);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		return visitantes;
	}

	public static List<Visitante> obterVisitantes(Context context, VisitanteFiltro filtro) throws Exception {
		
		VisitanteDS ds = new VisitanteDS(context);
		List<Visitante> visitantes = null;		
		
		try {
			ds.open();
			visitantes = ds.obterVisitantes(filtro);
		} catch (Exception e) {
			Logger.logError("VisitanteService-obterVisitantes", "Erro ao obter visitantes", e, filtro);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		return visitantes;
	}

	/**
	 * Reads only the local store; the three-argument overload also falls back to the server.
	 */
	public static Visitante obterVisitante(Context context, Long id) throws Exception {
		VisitanteDS ds = new VisitanteDS(context);
		Visitante v = null;
		try {
			ds.open();
			v = ds.obterVisitante(id);

		} catch (Exception e) {
			Logger.logError("VisitanteService-obterVisitante", "Erro ao obter visitante", e, id);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		
		return v;
	}

	/**
	 * Matches the visitor by document string in the local store; the DS result is returned
	 * unchanged.
	 */
	public static Visitante obterVisitantePorDoc(Context context, String doc) throws Exception {
		VisitanteDS ds = new VisitanteDS(context);
		Visitante v = null;
		try {
			ds.open();
			v = ds.obterVisitantePorDoc(doc);

		} catch (Exception e) {
			Logger.logError("VisitanteService-obterVisitantePorDoc", "Erro ao obter visitante", e, doc);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		
		return v;
	}

	/**
	 * Unlike the two-argument version, this one can call the server. Because obterVisitanteWS
	 * joins its thread, the caller is blocked until the server answers.
	 */
	public static Visitante obterVisitante(final Context context, final Long idCond, final Long idVisitante) throws Exception {
		VisitanteDS ds = new VisitanteDS(context);
		Visitante v = null;
		try {
			ds.open();
			v = ds.obterVisitante(idVisitante);

			// Not stored locally: fetch it from the server and keep a local copy
			if (v == null) {
				// A null from the server leaves nothing to save, and null is returned.
				v = obterVisitanteWS(context, idCond, idVisitante);
				if (v != null) {
					// Written through the same open data source, so a later lookup by this id
					// finds the visitor locally.
					ds.salvarVisitante(v);
				}
			}

		} catch (Exception e) {
			Logger.logError("VisitanteService-obterVisitante", "Erro ao obter visitante", e, idCond, idVisitante);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		
		return v;
	}

	public static Visitante obterVisitanteWS(final Context context, final Long idCond, final Long idVisitante) throws Exception {
		try {
			// A one-slot array lets the inner thread hand back its result, since a local variable
			// captured by the thread must be final.
			final Visitante[] result = new Visitante[1];

			// The request runs on a separate thread, which is awaited before returning
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							result[0] = VisitanteWS.obterVisitante(idCond, idVisitante);
						} catch (Exception e) {
							Logger.logError("VisitanteService-obterVisitanteWS","Erro ao obter Vsitante "+idVisitante, e, idCond, idVisitante);
						}
					}
				};
				t.start();

				// join makes the call effectively synchronous. If the network is off or the server
				// call throws inside the thread, the slot stays null and null is returned. An
				// InterruptedException from join is logged and rethrown.
				t.join();
			}
			return result[0];
		} catch (Exception e) {
			Logger.logError("VisitanteService-obterVisitanteWS","Erro ao obter Visitante WS", e, idCond, idVisitante);
			throw e;
		}
	}


}
