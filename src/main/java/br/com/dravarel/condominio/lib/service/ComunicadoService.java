/*
 * Stores and reads Comunicado records locally and can push a new one to the web service on a
 * background thread. inserirComunicado saves first. Then inserirComunicadoWS stamps inserir with
 * the current time and saves it through atualizarComunicado, and a thread clears the stamp and
 * saves again once the web service answers SUCESSO. Updates here are local only and take no lock,
 * and each public method opens and closes its own ComunicadoDS.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.ComunicadoDS;
import br.com.dravarel.condominio.lib.model.Comunicado;
import br.com.dravarel.condominio.lib.ws.ComunicadoWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class ComunicadoService extends BaseService {

	public static int inserirComunicado(final Context context, final Long condominioId, 
			Comunicado comunicado, boolean setWebService) throws Exception {
		ComunicadoDS dataSource = new ComunicadoDS(context);
		try {
			dataSource.open();			
			int resultado = dataSource.salvarComunicado(comunicado);
			Logger.logInfo("ComunicadoService-inserirComunicado","Comunicado criado: " + comunicado.id);
			// inserirComunicadoWS rethrows setup failures as RuntimeException. An error while
			// saving the stamp or starting the thread therefore reaches the catch below, is logged
			// a second time and is rethrown, even though the local row was already saved.
			if (setWebService) {
				inserirComunicadoWS(context, condominioId, comunicado);
			}
			return resultado;
		} catch (Exception e) {
			Logger.logError("ComunicadoService-inserirComunicado", 
					"Erro ao inserir comunicado no banco local.", e, condominioId, comunicado, setWebService);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}
	}
	
	private static void inserirComunicadoWS(final Context context, final Long condominioId, final Comunicado comunicado) {
		try {						
			comunicado.inserir = Calendar.getInstance().getTimeInMillis();
			// Saving the stamp before checking the network records the pending insert whether or
			// not a thread is started; errors inside the thread stay there and are only logged.
			atualizarComunicado(context, comunicado);					
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							Long result = ComunicadoWS.inserirComunicado(condominioId, comunicado);
							if (result.equals(BaseService.SUCESSO)) {
								comunicado.inserir = 0L;
								atualizarComunicado(context, comunicado);				
							}
						} catch (Exception e) {
							Logger.logError("ComunicadoService-inserirComunicadoWS", 
									"Erro ao inserir comunicado WS", e, condominioId, comunicado);
						}				
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("ComunicadoService-inserirComunicadoWS", 
					"Erro ao inserir comunicado WS", e, condominioId, comunicado);
			// Wrapping in RuntimeException lets this method keep a signature without throws while
			// still passing the failure up to inserirComunicado.
			throw new RuntimeException(e);
		}		
	}	
	
	/**
	 * Only writes to the local database. There is no flag for a remote update, so the same method
	 * serves both callers and the background reset.
	 */
	public static int atualizarComunicado(final Context context, final Comunicado comunicado) throws Exception {
		ComunicadoDS dataSource = new ComunicadoDS(context);
		try {
			dataSource.open();			
			int resultado = dataSource.salvarComunicado(comunicado);
			Logger.logInfo("ComunicadoService-atualizarComunicado","Comunicado atualizado: " + comunicado.id);
			return resultado;
		} catch (Exception e) {
			Logger.logError("ComunicadoService-atualizarComunicado", 
					"Erro ao atualizar comunicado no banco local.", e, comunicado);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}	
	}
	
	public static List<Comunicado> obterComunicados(final Context context) throws Exception {
		ComunicadoDS dataSource = new ComunicadoDS(context);
		try {
			dataSource.open();						
			return dataSource.obterComunicados();
		} catch (Exception e) {
			Logger.logError("ComunicadoService-obterComunicados", 
					"Erro ao obter comunicados no banco local.", e);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}		
	}
	
	public static Comunicado obterComunicado(final Context context, Long comunicadoId) throws Exception {
		ComunicadoDS dataSource = new ComunicadoDS(context);
		try {
			dataSource.open();						
			return dataSource.obterComunicado(comunicadoId);
		} catch (Exception e) {
			Logger.logError("ComunicadoService-obterComunicado", 
					"Erro ao obter comunicado no banco local.", e, comunicadoId);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}		
	}
	
	/**
	 * Delegates to ComunicadoDS for the records it returns as pending sync, following the same
	 * open, query, close and rethrow pattern as the reads above.
	 */
	public static List<Comunicado> obterComunicadosToSync(final Context context) throws Exception {
		ComunicadoDS dataSource = new ComunicadoDS(context);
		try {
			dataSource.open();						
			return dataSource.obterComunicadosToSync();
		} catch (Exception e) {
			Logger.logError("ComunicadoService-obterComunicadosToSync", 
					"Erro ao obter comunicados no banco local.", e);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}			
	}
	
	/**
	 * Returns the Integer count ComunicadoDS computes for the day; a failure is logged and
	 * rethrown rather than turned into zero.
	 */
	public static Integer obterTotalComunicadosRecebidosNoDia(final Context context) throws Exception {
		ComunicadoDS dataSource = new ComunicadoDS(context);
		try {
			dataSource.open();						
			return dataSource.obterTotalComunicadosRecebidosNoDia();
		} catch (Exception e) {
			Logger.logError("MensagemService-obterTotalComunicadosRecebidosNoDia", 
					"Erro ao obter total de comunicados", e);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}				
	}		
}
