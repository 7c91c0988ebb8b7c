/*
 * Keeps Bloco records in the local database and, when asked, mirrors inserts, updates and
 * deletions to the web service on a background thread. Each public method opens its own BlocoDS
 * and closes it in finally, and logs and rethrows local failures. Before the remote call, the *WS
 * helpers stamp the inserir, atualizar or deletar field with the current time. A successful remote
 * call changes that stamp and saves again through atualizarBloco with setWebService false, so a
 * record saved with a nonzero stamp is one whose remote change has not yet been confirmed. Locking
 * on the Bloco instance keeps the caller's save and the background save from interleaving.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.BlocoDS;
import br.com.dravarel.condominio.lib.model.Bloco;
import br.com.dravarel.condominio.lib.ws.BlocoWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class BlocoService extends BaseService {
	
	/**
	 * The read methods share one shape: open, query, close in finally, with any exception logged
	 * along with the arguments and rethrown unchanged.
	 */
	public static Bloco obterBloco(Context context, Long blocoId) throws Exception {
		BlocoDS dataSource = new BlocoDS(context);
		try {
			dataSource.open();			
			return dataSource.obterBloco(blocoId);
		} catch (Exception e) {
			Logger.logError("BlocoService-obterBloco", 
					"Erro ao obter bloco no banco local.", e, blocoId);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}
	}

	public static List<Bloco> obterBlocos(Context context) throws Exception {
		BlocoDS dataSource = new BlocoDS(context);
		try {
			dataSource.open();						
			return dataSource.obterBlocos();
		} catch (Exception e) {
			Logger.logError("BlocoService-obterBlocos", 
					"Erro ao obter blocos no banco local.", e);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}
		
	}
	
	public static List<Bloco> obterBlocosToSync(Context context) throws Exception {
		BlocoDS dataSource = new BlocoDS(context);
		try {
			dataSource.open();						
			return dataSource.obterBlocosToSync();
		} catch (Exception e) {
			Logger.logError("BlocoService-obterBlocosToSync", 
					"Erro ao obter blocos no banco local.", e);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}
	}
	
	/**
	 * The local save comes first and the remote path runs only afterwards. inserirBlocoWS catches
	 * its own exceptions, so a web service failure does not make this method throw, and the
	 * returned value is the local save result.
	 */
	public static int inserirBloco(final Context context, final Long condominioId, Bloco bloco, boolean setWebService) throws Exception {
		BlocoDS dataSource = new BlocoDS(context);
		try {
			dataSource.open();			
			int resultado = dataSource.salvarBloco(bloco);
			Logger.logInfo("BlocoService-inserirBloco","Bloco criado: " + bloco.id);
			if (setWebService) {
				inserirBlocoWS(context, condominioId, bloco);
			}
			return resultado;
		} catch (Exception e) {
			Logger.logError("BlocoService-inserirBloco", 
					"Erro ao inserir bloco no banco local.", e, condominioId, bloco, setWebService);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}
	}
	
	private static void inserirBlocoWS(final Context context, final Long condominioId, final Bloco bloco) {
		try {						
			// Stamping and saving before checking the network means the pending insert is
			// persisted even when offline or when the thread later fails; only a SUCESSO reply
			// resets it to 0.
			bloco.inserir = Calendar.getInstance().getTimeInMillis();
			atualizarBloco(context, condominioId, bloco, false);					
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							Long result = BlocoWS.inserirBloco(condominioId, bloco);
							if (result.equals(BaseService.SUCESSO)) {
								bloco.inserir = 0L;
								atualizarBloco(context, condominioId, bloco, false);													
							}
						} catch (Exception e) {
							Logger.logError("BlocoService-inserirBlocoWS", 
									"Erro ao inserir bloco WS", e, condominioId, bloco);
						}				
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("BlocoService-inserirBlocoWS", 
					"Erro ao inserir bloco WS", e);
		}		
	}	

	public static int atualizarBloco(final Context context, final Long condominioId, final Bloco bloco, boolean setWebService) throws Exception {
		BlocoDS dataSource = new BlocoDS(context);
		try {
			int resultado;
			// The lock is held while atualizarBlocoWS starts its thread and through the local
			// save. That thread's synchronized reset of atualizar to 0 therefore waits until the
			// stamped version is written, and the stamped version cannot overwrite the reset
			// afterwards.
			synchronized (bloco) {
				if (setWebService) {
					atualizarBlocoWS(context, condominioId, bloco);
				}
				dataSource.open();
				resultado = dataSource.salvarBloco(bloco);
			}
			Logger.logInfo("BlocoService-atualizarBloco","Bloco atualizado: " + bloco.id);
			return resultado;
		} catch (Exception e) {
			Logger.logError("BlocoService-atualizarBloco", 
					"Erro ao atualizar bloco no banco local.", e, condominioId, bloco, setWebService);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}
	}
	
	private static void atualizarBlocoWS(final Context context, final Long condominioId, final Bloco bloco) {
		try {						
			bloco.atualizar = Calendar.getInstance().getTimeInMillis();
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							Long result = BlocoWS.atualizarBloco(condominioId, bloco);
							if (result.equals(BaseService.SUCESSO)) {
								synchronized (bloco) {
									bloco.atualizar = 0L;
									// Reentering atualizarBloco here takes the same monitor again,
									// which Java allows for the thread already holding it;
									// setWebService false keeps it from starting another remote
									// call.
									atualizarBloco(context, condominioId, bloco, false);
								}
							}
						} catch (Exception e) {
							Logger.logError("BlocoService-atualizarBlocoWS", 
									"Erro ao atualizar bloco WS", e, condominioId, bloco);
						}				
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("BlocoService-atualizarBlocoWS", 
					"Erro ao atualizar bloco WS", e, condominioId, bloco);
		}				
	}

	/**
	 * Whatever fields the caller set on bloco are saved as they are. The deletar stamp is only set
	 * when setWebService is true, and a confirmed remote deletion later stores deletar as -1
	 * instead of 0.
	 */
	public static int deletarBloco(final Context context, final Long condominioId, final Bloco bloco, boolean setWebService) throws Exception {
		BlocoDS dataSource = new BlocoDS(context);
		try {
			int resultado;
			synchronized (bloco) {
				if (setWebService) {
					deletarBlocoWS(context, condominioId, bloco);
				}
				dataSource.open();
				resultado = dataSource.salvarBloco(bloco);
			}
			Logger.logInfo("BlocoService-deletarBloco","Bloco deletado: " + bloco.id);					
			return resultado;
		} catch (Exception e) {
			Logger.logError("BlocoService-deletarBloco", 
					"Erro ao deletar bloco no banco local.", e, condominioId, bloco, setWebService);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}
	}
	
	private static void deletarBlocoWS(final Context context, final Long condominioId, final Bloco bloco) {
		try {						
			bloco.deletar = Calendar.getInstance().getTimeInMillis();
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							// Only the id is sent for a deletion, unlike insert and update, which
							// send the whole Bloco.
							Long result = BlocoWS.deletarBloco(condominioId, bloco.id);
							if (result.equals(BaseService.SUCESSO)) {
								synchronized (bloco) {
									bloco.deletar = -1L;
									atualizarBloco(context, condominioId, bloco, false);
								}
							}
						} catch (Exception e) {
							Logger.logError("BlocoService-deletarBlocoWS", 
									"Erro ao deletar bloco WS", e, condominioId, bloco);
						}				
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("BlocoService-deletarBlocoWS", 
					"Erro ao deletar bloco WS", e, condominioId, bloco);
		}						
	}
}
