/*
 * Keeps visits in the local store and mirrors writes to the server in the background. Each public
 * method opens a VisitaDS, does one job, and closes it in finally; any failure is logged and
 * rethrown. A write with sincronizar set does three things. It stamps a pending field (atualizar
 * or inserir) with the current time and saves it. It then starts a thread that sends the visit.
 * When the reply equals SUCESSO, that thread zeroes the stamp and saves again with sincronizar
 * false, so no further send starts. obterVisitas also attaches to each visit its visitor, read
 * from VisitanteDS.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.VisitaDS;
import br.com.dravarel.condominio.lib.dao.VisitanteDS;
import br.com.dravarel.condominio.lib.model.Visita;
import br.com.dravarel.condominio.lib.model.VisitaFiltro;
import br.com.dravarel.condominio.lib.ws.VisitaWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VisitaService extends BaseService {

	/**
	 * Returns whatever salvarVisita returns. When sincronizar is true, the send starts before the
	 * save, so the atualizar stamp it sets is written in this same save. The lock on visita keeps
	 * this save from interleaving with the background thread's clear-and-save of the same object.
	 */
	public static int atualizarVisita(final Context context, final Long idCond, Visita visita, boolean sincronizar) throws Exception {
		
		VisitaDS ds = new VisitaDS(context);
		int retorno = 0;
		try {

			if (sincronizar) {
				atualizarVisitaWS(context, idCond, visita);
			}

			ds.open();
			synchronized (visita) {
				retorno = ds.salvarVisita(visita);
			}

			Logger.logInfo("VisitaService-atualizarVisita", "Visita registrada com sucesso");
			
		} catch (Exception e) {
			Logger.logError("VisitaService-atualizarVisita", "Erro ao atualizar visita.", e, idCond, visita, sincronizar);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		
		return retorno;
	}

	/**
	 * The stamp is set even when the network is off, so the caller's save still records the visit
	 * as unsent. The send runs on its own thread and never blocks the caller.
	 */
	private static void atualizarVisitaWS(final Context context, final Long idCond, final Visita visita) {
		// Marks the visit as pending; the mark is cleared once the server confirms the update
		visita.atualizar = Calendar.getInstance().getTimeInMillis();
		
		try {
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							Long ret = VisitaWS.atualizarVisita(idCond, visita);
							// A null reply throws here and is only logged, leaving the stamp set.
							// On success, clearing the stamp and saving happen under the same lock
							// the caller holds while saving.
							if (ret.equals(SUCESSO)) {
								synchronized (visita) {
									visita.atualizar = 0L;
									atualizarVisita(context, idCond, visita, false);
								}
							}
						} catch (Exception e) {
							Logger.logError("VisitaService-atualizarVisitaWS","Erro ao atualizar visita WS", e, idCond, visita);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("VisitaService-atualizarVisitaWS","Erro ao atualizar visita WS", e, idCond, visita);
		}
		
	}

	/**
	 * Saves locally first, so the visit is kept even if the send fails. inserirVisitaWS then saves
	 * it a second time, carrying the inserir stamp.
	 */
	public static int inserirVisita(Context context, final Long idCond, final Visita visita, boolean sincronizar) throws Exception {
		
		VisitaDS ds = new VisitaDS(context);
		int retorno = 0;
		try {

			ds.open();
			retorno = ds.salvarVisita(visita);
			Logger.logInfo("VisitaService-inserirVisita", "visita incluido com sucesso");

			if (sincronizar) {
				inserirVisitaWS(context, idCond, visita);
			}

		} catch (Exception e) {
			Logger.logError("VisitaService-inserirVisita", "Erro ao incluir visita.", e, idCond, visita, sincronizar);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		
		return retorno;
	}

	private static void inserirVisitaWS(final Context context, final Long idCond, final Visita visita) {
		try {
			// Marks the visit as pending insertion on the server before trying to send it
			visita.inserir = Calendar.getInstance().getTimeInMillis();
			// The stamp must be written before the thread starts. With sincronizar false, this
			// call only writes locally.
			atualizarVisita(context, idCond, visita, false);
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							Long ret = VisitaWS.inserirVisita(idCond, visita);
							// On success, the insert stamp is zeroed and the visit saved again. A
							// null reply throws and is only logged, so the stamp stays set.
							if (ret.equals(SUCESSO)) {
								visita.inserir = 0L;
								atualizarVisita(context, idCond, visita, false);
							}
						} catch (Exception e) {
							Logger.logError("VisitaService-inserirVisitaWS","Erro ao inserir visita WS", e, idCond, visita);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("VisitaService-inserirVisitaWS","Erro ao inserir visita WS", e, idCond, visita);
		}
	}

	/**
	 * Returns the DS result unchanged; VisitaDS decides which visits are still waiting to be sent.
	 */
	public static List<Visita> obterVisitasToSync(Context context) throws Exception {
		
		VisitaDS ds = new VisitaDS(context);
		List<Visita> visitas = null;		
		
		try {
			ds.open();
			visitas = ds.obterVisitasToSync();
		} catch (Exception e) {
			Logger.logError("VisitaService-obterVisitasToSync", "Erro ao obter visitas to sync", e);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		return visitas;
	}

	/**
	 * Returns a new list, empty when no visit matches the filter. Both sources stay open during
	 * the loop, because each visit's visitor is looked up by its idVisitante.
	 */
	public static List<Visita> obterVisitas(Context context, VisitaFiltro filtro) throws Exception {
		
		List<Visita> listRetorno = new ArrayList<Visita>();
		VisitaDS ds = new VisitaDS(context);
		VisitanteDS dsVisitante = new VisitanteDS(context);
		try {
			ds.open();
			dsVisitante.open();

			List<Visita> visitas = ds.obterVisitas(filtro);
			for (Visita visita : visitas) {
				visita.visitante = dsVisitante.obterVisitante(visita.idVisitante);
				listRetorno.add(visita);
			}
			
		} catch (Exception e) {
			Logger.logError("VisitaService-obterVisitas", "Erro ao obter visitas", e, filtro);
			throw e;
		} finally {
			// Each source is closed here whether or not the lookup failed.
			if (ds != null) {
				ds.close();
			}
			if (dsVisitante != null) {
				dsVisitante.close();
			}
		}
		
		return listRetorno;
	}

	/**
	 * Passes the DS result through unchanged for the given condominium and visit ids.
	 */
	public static Visita obterVisita(Context context, Long idCond, Long idVisita) throws Exception {
		VisitaDS ds = new VisitaDS(context);
		Visita v = null;
		try {
			ds.open();
			v = ds.obterVisita(idCond, idVisita);

		} catch (Exception e) {
			Logger.logError("VisitaService-obterVisita", "Erro ao obter visita", e, idCond, idVisita);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		
		return v;
	}

	public static Visita obterUltimaVisita(Context context, Long idCond) throws Exception {

		VisitaDS ds = new VisitaDS(context);
		Visita v = null;
		try {
			ds.open();
			v = ds.obterUltimaVisita(idCond);

		} catch (Exception e) {
			Logger.logError("VisitaService-obterVisita", "Erro ao obter visita", e, idCond);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		
		return v;
	}

	/**
	 * Looks up by visitor id, not visit id; the DS result is returned unchanged.
	 */
	public static Visita obterVisitaParaAprovacao(Context context, Long idVisitante) throws Exception {

		VisitaDS ds = new VisitaDS(context);
		Visita v = null;
		try {
			ds.open();
			v = ds.obterVisitaParaAprovacao(idVisitante);

		} catch (Exception e) {
			Logger.logError("VisitaService-obterVisita", "Erro ao obter visita", e, idVisitante);
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		
		return v;
	}

}
