/*
 * Stores Autorizado records locally through AutorizadoDS and mirrors inserts, updates and deletes
 * to AutorizadoWS on background threads. Each public method opens its own data source, closes it
 * in finally, and logs and rethrows errors, while remote failures are only logged. A remote call
 * is marked by writing the current time into inserir, atualizar or deletar. When the thread gets
 * SUCESSO, it resets that field (to 0, or to -1 for deletar) and saves through atualizarAutorizado
 * with updateWS false. Deleting removes no row here; it saves the record with its deletar value.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.AutorizadoDS;
import br.com.dravarel.condominio.lib.model.Autorizado;
import br.com.dravarel.condominio.lib.ws.AutorizadoWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class AutorizadoService extends BaseService {

	/**
	 * With updateWS true the remote update starts before the local save; the lock on autorizado
	 * keeps the thread's reset and save out of the middle of this save.
	 */
	public static int atualizarAutorizado(final Context context, final Long condominioId, final Autorizado autorizado, boolean updateWS) throws Exception {
		AutorizadoDS autorizadoDS = new AutorizadoDS(context);
		try {
			
			if (updateWS) {
				atualizarAutorizadoWS(context, condominioId, autorizado);
			}
			
			autorizadoDS.open();
			
			int ret;
			synchronized (autorizado) {
				ret = autorizadoDS.salvarAutorizado(autorizado);
			}
			
			Logger.logInfo("AutorizadoService-atualizarAutorizado", "Autorizado atualizado com sucesso");
			
			return ret;
		} catch (Exception e) {
			Logger.logError("AutorizadoService-atualizarAutorizado", "Erro ao atualizar autorizado.", e, condominioId, autorizado);
			throw e;
		} finally {
			if (autorizadoDS != null) {
				autorizadoDS.close();
			}
		}
	}
	
	/**
	 * If the network is off, no thread starts and atualizar keeps this timestamp, which the
	 * caller's following save stores.
	 */
	private static void atualizarAutorizadoWS(final Context context, final Long condominioId, final Autorizado autorizado) {
		try {
			autorizado.atualizar = Calendar.getInstance().getTimeInMillis();
					
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					@Override
					public void run() {
						try {
							Long ret = AutorizadoWS.atualizarAutorizado(condominioId, autorizado);
							if (ret.equals(SUCESSO)) {
								synchronized (autorizado) {
									autorizado.atualizar = 0L;
									// Runs while holding the autorizado lock; monitors are
									// reentrant, so the synchronized block inside
									// atualizarAutorizado does not block this thread.
									atualizarAutorizado(context, condominioId, autorizado, false);
								}
							}
						} catch (Exception e) {
							Logger.logError("AutorizadoService-atualizarAutorizadoWS", "Erro ao atualizar autorizado WS", e, condominioId, autorizado);
						}
					};
				}.start();
			}
		} catch (Exception e) {
			Logger.logError("AutorizadoService-atualizarAutorizadoWS", "Erro ao inserir autorizado WS", e, condominioId, autorizado);
		}
	}
	
	/**
	 * Overwrites dataCriacao with the current time before saving, then returns that first save's
	 * result even when insertWS starts a remote insert.
	 */
	public static int inserirAutorizado(Context context, Long condominioId, Autorizado autorizado, boolean insertWS) throws Exception {
		AutorizadoDS autorizadoDS = new AutorizadoDS(context);
		
		try {
			autorizadoDS.open();
			
			autorizado.dataCriacao = Calendar.getInstance().getTimeInMillis();
			
			int ret = autorizadoDS.salvarAutorizado(autorizado);
			
			Logger.logInfo("AutorizadoService-inserirAutorizado", "Autorizado incluido com sucesso");
			
			if (insertWS) {
				inserirAutorizadoWS(context, condominioId, autorizado);
			}
			
			return ret;
		} catch (Exception e) {
			Logger.logError("AutorizadoService-inserirAutorizado", "Erro ao incluir autorizado.", e, condominioId, autorizado, insertWS);
			throw e;
		} finally {
			if (autorizadoDS != null) {
				autorizadoDS.close();
			}
		}
	}
	
	private static void inserirAutorizadoWS(final Context context, final Long condominioId, final Autorizado autorizado) {
		try {
			// The timestamp is saved at once, before the network check, so an offline or failed
			// insert leaves inserir set in storage.
			autorizado.inserir = Calendar.getInstance().getTimeInMillis();
			atualizarAutorizado(context, condominioId, autorizado, false);
					
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					@Override
					public void run() {
						try {
							// A null return makes ret.equals throw; the catch below only logs it,
							// leaving inserir set.
							Long ret = AutorizadoWS.inserirAutorizado(condominioId, autorizado);
							if (ret.equals(SUCESSO)) {
								autorizado.inserir = 0L;
								atualizarAutorizado(context, condominioId, autorizado, false);
							}
						} catch (Exception e) {
							Logger.logError("AutorizadoService-inserirAutorizadoWS", "Erro ao inserir autorizado WS", e, condominioId, autorizado);
						}
					};
				}.start();
			}
		} catch (Exception e) {
			Logger.logError("AutorizadoService-inserirAutorizadoWS", "Erro ao inserir autorizado WS", e, condominioId, autorizado);
		}
	}
	
	/**
	 * Unlike AutorizacaoService.obterAutorizacoes, no id -1 entry is appended.
	 */
	public static List<Autorizado> obterAutorizados(Context context, Long moradiaId, Long autorizacaoId) throws Exception {
		AutorizadoDS autorizadoDS = new AutorizadoDS(context);
		
		try {
			autorizadoDS.open();
			
			return autorizadoDS.obterAutorizados(moradiaId, autorizacaoId);
		} catch (Exception e) {
			Logger.logError("AutorizacaoService-obterAutorizados", "Erro ao obter autorizacao", e, moradiaId, autorizacaoId);
			throw e;
		} finally {
			if (autorizadoDS != null) {
				autorizadoDS.close();
			}
		}
	}
	
	/**
	 * moradiaId and autorizacaoId serve only the remote call and the log; the local step is a
	 * plain save of autorizado with whatever fields it holds.
	 */
	public static int deletarAutorizado(Context context, Long condominioId, Long moradiaId, Long autorizacaoId, Autorizado autorizado, boolean deleteWS) throws Exception {
		AutorizadoDS autorizadoDS = new AutorizadoDS(context);
		
		try {
			if (deleteWS) {
				deletarAutorizadoWS(context, condominioId, moradiaId, autorizacaoId, autorizado);
			}
			
			autorizadoDS.open();
			
			int ret;
			synchronized (autorizado) {
				ret = autorizadoDS.salvarAutorizado(autorizado);
			}
			
			Logger.logInfo("AutorizadoService-deletarAutorizado", "Autorizado deletado: "+autorizado);
			
			return ret;
		} catch (Exception e) {
			Logger.logError("AutorizadoService-deletarAutorizado", "Erro ao deletar autorizado no banco local.", e, condominioId, moradiaId, autorizacaoId, autorizado, deleteWS);
			throw e;
		} finally {
			if (autorizadoDS != null) {
				autorizadoDS.close();
			}
		}
	}
	
	private static void deletarAutorizadoWS(final Context context, final Long condominioId, final Long moradiaId, final Long autorizacaoId, final Autorizado autorizado) {
		try {
			// Example: with deleteWS true, deletar becomes the current time and the caller saves
			// it. After SUCESSO the thread sets it to -1 and saves again, while an error or no
			// network leaves the timestamp.
			autorizado.deletar = Calendar.getInstance().getTimeInMillis();
					
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					@Override
					public void run() {
						try {
							// Only the record's id is sent, along with the three ids captured from
							// the caller.
							Long ret = AutorizadoWS.deletarAutorizado(condominioId, moradiaId, autorizacaoId, autorizado.id);
							if (ret.equals(SUCESSO)) {
								synchronized (autorizado) {
									autorizado.deletar = -1L;
									atualizarAutorizado(context, condominioId, autorizado, false);
								}
							}
						} catch (Exception e) {
							Logger.logError("AutorizadoService-deletarAutorizadoWS", "Erro ao deletar Autorizado WS", e, condominioId, moradiaId, autorizacaoId, autorizado);
						}
					};
				}.start();
			}
		} catch (Exception e) {
			Logger.logError("AutorizadoService-deletarAutorizadoWS", "Erro ao deletar Autorizado WS", e, condominioId, moradiaId, autorizacaoId, autorizado);
		}
	}
	
	/**
	 * Returns whatever AutorizadoDS selects as pending sync, unchanged.
	 */
	public static List<Autorizado> obterAutorizadosToSync(Context context) throws Exception {
		AutorizadoDS autorizadoDS = new AutorizadoDS(context);
		
		try {
			autorizadoDS.open();
			return autorizadoDS.obterAutorizadosToSync();
		} catch (Exception e) {
			Logger.logError("AutorizadoService-obterAutorizadosToSync", "Erro ao obter autorizados no banco local.", e);
			throw e;
		} finally {
			if (autorizadoDS != null) {
				autorizadoDS.close();
			}
		}
	}
}
