/*
 * Saves and reads Chegada records in the local database and can push inserts and updates to the
 * web service on background threads. While a remote change is pending, inserir or atualizar holds
 * the current time. Once the reply equals SUCESSO, the field is reset to 0 and saved again through
 * atualizarChegada without web service. Each public method opens a ChegadaDS per call, closes it
 * in finally and rethrows local errors after logging them.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.ChegadaDS;
import br.com.dravarel.condominio.lib.model.Chegada;
import br.com.dravarel.condominio.lib.ws.ChegadaWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class ChegadaService extends BaseService {
	
	public static int inserirChegada(final Context context, final Long condominioId, 
				Chegada chegada, boolean setWebService) throws Exception {
		ChegadaDS dataSource = new ChegadaDS(context);
		try {
			dataSource.open();			
			int result = dataSource.salvarChegada(chegada);
			
			Logger.logInfo("ChegadaService-inserirChegada","Chegada incluida com sucesso");			
			
			// The remote path is entered only after the local save succeeds; errors inside it are
			// logged there and do not reach the caller.
			if (setWebService) {
				inserirChegadaWS(context, condominioId, chegada);			
			}
			return result;
		} catch (Exception e) {
			Logger.logError("ChegadaService-inserirChegada", 
					"Erro ao salvar chegada.", e, condominioId, chegada, setWebService);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}	
	}

	private static void inserirChegadaWS(final Context context, final Long condominioId, final Chegada chegada) {
		try {
			chegada.inserir = Calendar.getInstance().getTimeInMillis();
			// Persisting the stamp before the network check keeps the pending insert recorded even
			// when there is no connection and no thread is started.
			atualizarChegada(context, condominioId, chegada, false);
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							Long result = ChegadaWS.inserirChegada(condominioId, chegada);
							if (result.equals(BaseService.SUCESSO)) {
								chegada.inserir = 0L;
								atualizarChegada(context, condominioId, chegada, false);
							}							
						} catch (Exception e) {
							Logger.logError("ChegadaService-inserirChegadaWS", 
									"Erro ao inserir chegada WS", e, condominioId, chegada);
						}				
					}
				};
				t.start();			
			}
		} catch (Exception e) {
			Logger.logError("ChegadaService-inserirChegadaWS", 
					"Erro ao inserir chegada WS", e, condominioId, chegada);
		}
	}
	
	public static int atualizarChegada(final Context context, final Long condominioId,
				Chegada chegada, boolean setWebService) throws Exception{
		ChegadaDS dataSource = new ChegadaDS(context);
		try {
			// The return sits inside the synchronized block, so the lock covers starting the
			// remote thread, the save and the log. The background thread's save goes back through
			// this method and so waits on the same monitor.
			synchronized (chegada) {
			if (setWebService) {
				atualizarChegadaWS(context, condominioId, chegada);		
			}
			dataSource.open();			
			int result = dataSource.salvarChegada(chegada);
			Logger.logInfo("ChegadaService-atualizarChegada","Cchegada atualizado com sucesso");
			return result;
			}
		} catch (Exception e) {
			Logger.logError("ChegadaService-atualizarChegada", 
					"Erro ao atualizar chegada.", e, condominioId, chegada, setWebService);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}	
	}
	
	private static void atualizarChegadaWS(final Context context, final Long condominioId, final Chegada chegada) {
		// Unlike the insert path, this stamp is not saved here; it reaches the database through
		// the save that follows in atualizarChegada.
		chegada.atualizar = Calendar.getInstance().getTimeInMillis();
		try {
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							Long result = ChegadaWS.atualizarChegada(condominioId, chegada);
							if (result.equals(BaseService.SUCESSO)) {
								chegada.atualizar = 0L;
								atualizarChegada(context, condominioId, chegada, false);
							}							
						} catch (Exception e) {
							Logger.logError("ChegadaService-atualizarChegadaWS", 
									"Erro ao inserir Chegada WS", e, condominioId, chegada);
						}				
					}
				};
				t.start();			
			}
		} catch (Exception e) {
			Logger.logError("ChegadaService-atualizarChegadaWS", 
					"Erro ao inserir Chegada WS", e, condominioId, chegada);
		}
	}	
	
	/**
	 * Reads are filtered by moradiaId; obterChegada narrows further to one chegadaId, and what
	 * comes back for a missing row is up to ChegadaDS.
	 */
	public static List<Chegada> obterChegadas(final Context context, Long moradiaId) throws Exception {
		ChegadaDS dataSource = new ChegadaDS(context);
		try {
			dataSource.open();			
			List<Chegada> result = dataSource.obterChegadas(moradiaId);
			return result;
		} catch (Exception e) {
			Logger.logError("ChegadaService-obterChegada", 
					"Erro ao obter Chegadas", e, moradiaId);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}	
	}
	
	public static Chegada obterChegada(final Context context, Long moradiaId, Long chegadaId) throws Exception {
		ChegadaDS dataSource = new ChegadaDS(context);
		try {
			dataSource.open();			
			Chegada result = dataSource.obterChegada(moradiaId, chegadaId);
			return result;
		} catch (Exception e) {
			Logger.logError("ChegadaService-obterChegada", 
					"Erro ao obter Chegada", e, moradiaId, chegadaId);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}	
	}	
	
	/**
	 * Lists the Chegada records ChegadaDS reports as needing sync; any failure is logged without
	 * arguments and rethrown.
	 */
	public static List<Chegada> obterChegadaToSync(final Context context) throws Exception {
		ChegadaDS dataSource = new ChegadaDS(context);
		try {
			dataSource.open();			
			List<Chegada> result = dataSource.obterChegadasToSync();
			return result;
		} catch (Exception e) {
			Logger.logError("ChegadaService-obterChegadaToSync", 
					"Erro ao obter chegada to sync", e);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}	
	}		
}
