/*
 * Stores Autorizacao records locally through AutorizacaoDS and sends inserts and updates to
 * AutorizacaoWS on background threads. Each public method opens its own data source, closes it in
 * finally, and logs and rethrows any failure. Before a remote call, the current time goes into
 * inserir or atualizar and is saved locally. A thread that gets SUCESSO resets the field to 0 and
 * saves again, so an offline or failed call leaves the timestamp stored. Reads also fill each
 * authorization's autorizados list from AutorizadoDS.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.AutorizacaoDS;
import br.com.dravarel.condominio.lib.dao.AutorizadoDS;
import br.com.dravarel.condominio.lib.model.Autorizacao;
import br.com.dravarel.condominio.lib.model.Autorizado;
import br.com.dravarel.condominio.lib.ws.AutorizacaoWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class AutorizacaoService extends BaseService {

	/**
	 * Saves locally first and returns that save's result; with insertWS true it then starts the
	 * remote insert, whose failures are only logged and never reach the caller.
	 */
	public static int inserirAutorizacao(final Context context,  final Long condominioId, Autorizacao autorizacao, boolean insertWS) throws Exception {
		AutorizacaoDS autorizacaoDS = new AutorizacaoDS(context);

		try {
			autorizacaoDS.open();
			
			int ret = autorizacaoDS.salvarAutorizacao(autorizacao);
			
			Logger.logInfo("AutorizacaoService-inserirAutorizacao", "Autorizacao incluido com sucesso");
			
			if (insertWS) {
				// Runs after the first save has returned; the nested save inside opens a second
				// AutorizacaoDS while this one is still open.
				inserirAutorizacaoWS(context, condominioId, autorizacao);
			}
			
			return ret;
		} catch (Exception e) {
			Logger.logError("AutorizacaoService-inserirAutorizacao", "Erro ao incluir autorizacao.", e, condominioId, autorizacao, insertWS);
			throw e;
		} finally {
			if (autorizacaoDS != null) {
				autorizacaoDS.close();
			}
		}
	}
	
	/**
	 * Stamps inserir with the current time and saves it before the network check, so the mark is
	 * stored even when offline.
	 */
	private static void inserirAutorizacaoWS(final Context context, final Long condominioId, final Autorizacao autorizacao) {
		try {
			autorizacao.inserir = Calendar.getInstance().getTimeInMillis();
			atualizarAutorizacao(context, condominioId, autorizacao, false);
					
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					@Override
					public void run() {
						try {
							Long ret = AutorizacaoWS.inserirAutorizacao(condominioId, autorizacao);
							// Any code other than SUCESSO leaves inserir holding the timestamp; a
							// null result throws inside this try and is only logged.
							if (ret.equals(SUCESSO)) {
								autorizacao.inserir = 0L;
								atualizarAutorizacao(context, condominioId, autorizacao, false);
							}
						} catch (Exception e) {
							Logger.logError("AutorizacaoService-inserirAutorizacaoWS", "Erro ao inserir autorizacao WS", e, condominioId, autorizacao);
						}
					};
				}.start();
			}
		} catch (Exception e) {
			Logger.logError("AutorizacaoService-inserirAutorizacaoWS", "Erro ao inserir autorizacao WS", e, condominioId, autorizacao);
		}
	}
	
	/**
	 * The remote update starts before the local save, so the thread may finish first; the lock
	 * below keeps its reset-and-save from interleaving with this save.
	 */
	public static int atualizarAutorizacao(final Context context, final Long condominioId, final Autorizacao autorizacao, boolean updateWS) throws Exception {
		AutorizacaoDS autorizacaoDS = new AutorizacaoDS(context);
		try {
			
			if (updateWS) {
				atualizarAutorizacaoWS(context, condominioId, autorizacao);
			}
			
			autorizacaoDS.open();
			
			int ret;
			synchronized (autorizacao) {
				ret = autorizacaoDS.salvarAutorizacao(autorizacao);
			}
			
			Logger.logInfo("AutorizacaoService-atualizarAutorizacao", "Autorizacao atualizada com sucesso");
			
			return ret;
		} catch (Exception e) {
			Logger.logError("AutorizacaoService-atualizarAutorizacao", "Erro ao atualizar autorizacao.", e, condominioId, autorizacao, updateWS);
			throw e;
		} finally {
			if (autorizacaoDS != null) {
				autorizacaoDS.close();
			}
		}
	}
	
	private static void atualizarAutorizacaoWS(final Context context, final Long condominioId, final Autorizacao autorizacao) {
		try {
			autorizacao.atualizar = Calendar.getInstance().getTimeInMillis();
					
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					@Override
					public void run() {
						try {
							Long ret = AutorizacaoWS.atualizarAutorizacao(condominioId, autorizacao);
							if (ret.equals(SUCESSO)) {
								// Monitors are reentrant, so the nested atualizarAutorizacao can
								// take this same lock again; updateWS false prevents another
								// remote round.
								synchronized (autorizacao) {
									autorizacao.atualizar = 0L;
									atualizarAutorizacao(context, condominioId, autorizacao, false);
								}
							}
						} catch (Exception e) {
							Logger.logError("AutorizacaoService-atualizarAutorizacaoWS", "Erro ao inserir autorizacao WS", e, condominioId, autorizacao);
						}
					};
				}.start();
			}
		} catch (Exception e) {
			Logger.logError("AutorizacaoService-atualizarAutorizacaoWS", "Erro ao inserir autorizacao WS", e, condominioId, autorizacao);
		}
	}
	
	public static List<Autorizacao> obterAutorizacoes(Context context, Long moradiaId) throws Exception {
		AutorizacaoDS autorizacaoDS = new AutorizacaoDS(context);
		AutorizadoDS autorizadoDS = new AutorizadoDS(context);

		try {
			autorizacaoDS.open();
			
			List<Autorizacao> autorizacoes = autorizacaoDS.obterAutorizacoes(moradiaId);
			
			// An empty result skips opening AutorizadoDS, though finally still calls close on it.
			if (!autorizacoes.isEmpty()) {
				autorizadoDS.open();
				
				for (Autorizacao au: autorizacoes) {
					au.autorizados = autorizadoDS.obterAutorizados(moradiaId, au.id);
					
					// After the stored autorizados, each authorization gets one extra Autorizado
					// with id -1; obterAutorizacao below does not add it.
					Autorizado aut = new Autorizado();
					aut.id = -1L;
					aut.nomeCompleto = "";
					au.autorizados.add(aut);
				}
			}
			
			return autorizacoes;
		} catch (Exception e) {
			Logger.logError("AutorizacaoService-obterAutorizacoes", "Erro ao obter autorizacoes", e, moradiaId);
			throw e;
		} finally {
			if (autorizacaoDS != null) {
				autorizacaoDS.close();
			}
			if (autorizadoDS != null) {
				autorizadoDS.close();
			}
		}
	}
	
	public static Autorizacao obterAutorizacao(Context context, Long moradiaId, Long autorizacaoId) throws Exception {
		AutorizacaoDS autorizacaoDS = new AutorizacaoDS(context);
		AutorizadoDS autorizadoDS = new AutorizadoDS(context);

		try {
			autorizacaoDS.open();
			
			Autorizacao au = autorizacaoDS.obterAutorizacao(moradiaId, autorizacaoId);
			
			// A missing record returns null without using AutorizadoDS; a found one gets its
			// autorizados with no id -1 entry.
			if (au != null) {
				autorizadoDS.open();
				au.autorizados = autorizadoDS.obterAutorizados(moradiaId, au.id);
			}
			
			return au;
		} catch (Exception e) {
			Logger.logError("AutorizacaoService-obterAutorizacao", "Erro ao obter autorizacao", e, moradiaId, autorizacaoId);
			throw e;
		} finally {
			if (autorizacaoDS != null) {
				autorizacaoDS.close();
			}
			if (autorizadoDS != null) {
				autorizadoDS.close();
			}
		}
	}
	
	/**
	 * Selecting the records that still need sync is left entirely to AutorizacaoDS.
	 */
	public static List<Autorizacao> obterAutorizacoesToSync(Context context) throws Exception {
		AutorizacaoDS autorizacaoDS = new AutorizacaoDS(context);
		
		try {
			autorizacaoDS.open();
			return autorizacaoDS.obterAutorizacoesToSync();
		} catch (Exception e) {
			Logger.logError("AutorizacaoService-obterAutorizacoesToSync", "Erro ao obter autorizacoes no banco local.", e);
			throw e;
		} finally {
			if (autorizacaoDS != null) {
				autorizacaoDS.close();
			}
		}
	}
}
