/*
 * Manages the Condominio record in the local database, can send updates to the web service, and
 * fetches the last transaction value from the web service. An update stamps atualizar with the
 * current time, starts a background send, then saves. A SUCESSO reply clears the stamp and saves
 * again through atualizarCondominio without web service, and both saves lock on the Condominio
 * instance. Reads go through a CondominioFilter, and obterUltimaTransacaoWS blocks until its
 * worker thread finishes.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.CondominioDS;
import br.com.dravarel.condominio.lib.filter.CondominioFilter;
import br.com.dravarel.condominio.lib.model.Condominio;
import br.com.dravarel.condominio.lib.ws.CondominioWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;

public class CondominioService extends BaseService {
	
	/**
	 * Unlike the other writes, failures are not thrown. The method returns SUCESSO, or ERRO after
	 * logging, and the row count from salvarCondominio is discarded.
	 */
	public static Long inserirCondominio(Context context, Condominio condominio) {
		Long retorno = SUCESSO;
		CondominioDS dataSource = new CondominioDS(context);
		try {
			dataSource.open();			
			dataSource.salvarCondominio(condominio);
			Logger.logInfo("CondominioService-inserirCondominio","Condominio criado: " + condominio.id);
		} catch (Exception e) {
			Logger.logError("CondominioService-inserirCondominio", 
					"Erro ao salvar condominio no banco local.", e, condominio);
			retorno = ERRO;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}
		return retorno;
	}

	public static int atualizarCondominio(final Context context, final Condominio condominio, boolean updateWS) throws Exception {
		CondominioDS dataSource = new CondominioDS(context);
		try {
			// The stamp is set and the thread started before the lock is taken; the lock only
			// keeps this save and the thread's reset-and-save from overlapping.
			if (updateWS) {
				atualizarCondominioWS(context, condominio); 
			}
			dataSource.open();			
			int resultado;
			synchronized (condominio) {
				resultado = dataSource.salvarCondominio(condominio);
			}
			Logger.logInfo("CondominioService-atualizarCondominio","Condominio atualizado: " + condominio.id);
			return resultado;
		} catch (Exception e) {
			Logger.logError("CondominioService-atualizarCondominio", 
					"Erro ao salvar condominio no banco local.", e, condominio, updateWS);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}
	}	
	
	private static void atualizarCondominioWS(final Context context, final Condominio condominio) {
		try {						
			condominio.atualizar = Calendar.getInstance().getTimeInMillis();
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							Long result = CondominioWS.salvarCondominio(condominio);										
							if (result.equals(BaseService.SUCESSO)) {
								synchronized (condominio) {
									condominio.atualizar = 0L;
									atualizarCondominio(context, condominio, false);
								}
							}
						} catch (Exception e) {
							Logger.logError("CondominioService-atualizarCondominioWS", 
									"Erro ao atualizar condominio WS", e, condominio);
						}				
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("CondominioService-atualizarCondominioWS", 
					"Erro ao atualizar Condominio WS", e);
		}		
	}		
	
	/**
	 * With an empty filter the choice of record is left to CondominioDS; the id overload below
	 * sets only filter.id.
	 */
	public static Condominio obterCondominio(Context context) throws Exception {
		return obterCondominio(context, new CondominioFilter());
	}		
	
	public static Condominio obterCondominio(Context context, Long id) throws Exception {
		CondominioFilter filter = new CondominioFilter();
		filter.id = id;
		return obterCondominio(context, filter);
	}			
	
	public static Condominio obterCondominio(Context context, CondominioFilter filter) throws Exception {
		CondominioDS dataSource = new CondominioDS(context);
		try {
			dataSource.open();			
			return dataSource.obterCondominio(filter);
		} catch (Exception e) {
			Logger.logError("CondominioService-obterCondominio", 
					"Erro ao obter condominio no banco local.", e, filter);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}		
	}
	
	/**
	 * Changes only the login for the given id in the local database; nothing is sent to the web
	 * service.
	 */
	public static void atualizarLogin(Context context, Long id, String login) throws Exception {
		CondominioDS dataSource = new CondominioDS(context);
		try {			
			dataSource.open();			
			dataSource.atualizarLogin(id, login);
		} catch (Exception e) {
			Logger.logError("CondominioService-atualizarLogin", 
					"Erro ao atualizar login no banco local.", e, id, login);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}		
	}
	
	/**
	 * The web service call runs on its own thread, but join makes the caller wait for it, so this
	 * method blocks. It returns 0 when the network is off (no thread is started, so t stays null),
	 * when the call throws, or when join is interrupted. Otherwise it returns whatever
	 * CondominioWS.obterUltimaTransacao gave.
	 */
	public static Long obterUltimaTransacaoWS(final Context context, final Long condominioId) throws Exception {
		Thread t = null;
		// A one-element array lets the anonymous thread write a result that the enclosing method
		// reads after join.
		final Long[] result = new Long[1];
		try {
			if (NetworkUtils.isNetworkOn(context)) {												
				t = new Thread() {
					public void run() {
						try {														
							result[0] = CondominioWS.obterUltimaTransacao(condominioId);										
						} catch (Exception e) {
							result[0] = 0L;
							Logger.logError("CondominioService-obterUltimaTransacaoWS", 
									"Erro ao obter ultima transacao WS", e, condominioId);
						}				
					}
				};				
				t.start();
			}
			if (t != null) {
				t.join();
			} else {
				result[0] = 0L;
			}
		} catch (Exception e) {
			result[0] = 0L;
			Logger.logError("CondominioService-obterUltimaTransacaoWS", 
					"Erro ao obter ultima transacao WS", e, condominioId);
		}	
		
		return result[0];		
	}		
}
