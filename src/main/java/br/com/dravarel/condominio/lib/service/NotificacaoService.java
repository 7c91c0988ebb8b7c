/*
 * Stores notifications locally through NotificacaoDS and, if a flag asks for it, sends new or
 * changed ones to NotificacaoWS on a background thread. Both the insert and update paths write a
 * time stamp and save it before checking the network. The thread then clears the stamp after a
 * SUCESSO reply and saves once more without the server flag. Unlike the resident and mural
 * services, no call here locks on the notificacao and none takes a condominio id.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.NotificacaoDS;
import br.com.dravarel.condominio.lib.model.Notificacao;
import br.com.dravarel.condominio.lib.ws.NotificacaoWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class NotificacaoService extends BaseService {

	public static List<Notificacao> obterNotificacoes(final Context context) throws Exception{
		
		NotificacaoDS ds = new NotificacaoDS(context);
		
		try {
			
			ds.open();
			return ds.obterNotificacoes();
			
		}catch(Exception e){
			Logger.logError("NotificacaoService-obterNotificacoes", "Erro ao obter notificacoes no banco local.", e);
			throw e;
		} finally {
			if (ds != null)
				ds.close();
		}
	}

	/**
	 * max is passed straight to the data source, which decides how it limits the result.
	 */
	public static List<Notificacao> obterNotificacoes(final Context context, final int max) throws Exception{
		
		NotificacaoDS ds = new NotificacaoDS(context);
		
		try {
			
			ds.open();
			return ds.obterNotificacoes(max);
			
		}catch(Exception e){
			Logger.logError("NotificacaoService-obterNotificacoes", "Erro ao obter notificacoes no banco local.", e);
			throw e;
		} finally {
			if (ds != null)
				ds.close();
		}
	}
	
	public static int inserirNotificacao(final Context context, final Notificacao notificacao, final boolean insertWS) throws Exception {

		NotificacaoDS ds = new NotificacaoDS(context);

		try {
			
			ds.open();
			
			// The row is saved before the server insert starts, so the returned count reflects
			// only the local save.
			int retorno = ds.salvarNotificacao(notificacao);
			
			Logger.logInfo("NotificacaoService-inserirNotificacao", "Notificacao criada: " + notificacao.id);
			
			if (insertWS) {
				inserirNotificacaoWS(context,notificacao);
			}
			
			return retorno;
			
		}catch(Exception e){
			Logger.logError("NotificacaoService-inserirNotificacao", "Erro ao inserir Notificacao no banco local.", e, notificacao, insertWS);
			throw e;
		} finally {
			if (ds != null)
				ds.close();
		}
	}
	
	private static void inserirNotificacaoWS(final Context context, final Notificacao notificacao) {
		try {
			
			notificacao.inserir = Calendar.getInstance().getTimeInMillis();
			// With the stamp saved here, a notification that fails to reach the server keeps a
			// non-zero inserir value in the database.
			atualizarNotificacao(context, notificacao, false);
			
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							
							Long retorno = NotificacaoWS.inserirNotificacao(notificacao);
							
							// A null reply throws inside the try and is only logged, so the stamp
							// is left set.
							if(retorno.equals(SUCESSO)){
								notificacao.inserir = 0L;
								atualizarNotificacao(context, notificacao, false);
							}
							
						} catch (Exception e) {
							Logger.logError("NotificacaoService-inserirNotificacaoWS", "Erro ao inserir Notificacao WS", e, notificacao);
						}
					}
				};
				t.start();
			}
			
		} catch (Exception e) {
			Logger.logError("NotificacaoService-inserirNotificacaoWS", "Erro ao inserir Notificacao WS", e, notificacao);
		}
	}
	
	/**
	 * When updateWS is true, the local save happens first; then the stamp is saved and the server
	 * thread is started.
	 */
	public static int atualizarNotificacao(final Context context,final Notificacao notificacao, boolean updateWS) throws Exception {

		NotificacaoDS ds = new NotificacaoDS(context);

		try {
			
			ds.open();
			
			// With updateWS true, this save and the one made inside atualizarNotificacaoWS both
			// happen before the thread starts.
			int retorno = ds.salvarNotificacao(notificacao);
			
			Logger.logInfo("NotificacaoService-atualizarNotificacao", "Notificacao atualizada: " + notificacao.id);
			
			if (updateWS) {
				// atualizarNotificacaoWS calls back into this method with updateWS false, which
				// opens a second NotificacaoDS while this one is still open.
				atualizarNotificacaoWS(context,notificacao);
			}
			
			return retorno;

		}catch(Exception e){
			Logger.logError("NotificacaoService-atualizarNotificacao", "Erro ao atualizar Notificacao no banco local.", e, notificacao, updateWS);
			throw e;
		} finally {
			if (ds != null)
				ds.close();
		}
	}

	/**
	 * The atualizar stamp is saved before the network check. The thread clears it only when the server returns
	 * SUCESSO.
	 */
	private static void atualizarNotificacaoWS(final Context context, final Notificacao notificacao) {
		try {
			
			notificacao.atualizar = Calendar.getInstance().getTimeInMillis();
			// Passing false stops the recursion: this nested call saves the stamp but does not
			// start another thread.
			atualizarNotificacao(context, notificacao, false);
			
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							
							Long retorno = NotificacaoWS.atualizarNotificacao(notificacao);
							
							if(retorno.equals(SUCESSO)){
								notificacao.atualizar = 0L;
								atualizarNotificacao(context, notificacao, false);
							}
							
						} catch (Exception e) {
							Logger.logError("NotificacaoService-atualizarNotificacaoWS", "Erro ao atualizar notificacao WS", e, notificacao);
						}
					};
				};
				t.start();
			}
			
		} catch (Exception e) {
			Logger.logError("NotificacaoService-atualizarNotificacaoWS", "Erro ao atualizar notificacao WS", e, notificacao);
		}
	}

	/**
	 * The rows returned are whatever the data source's sync query selects; this method only opens
	 * the source, returns the result and closes the source.
	 */
	public static List<Notificacao> obterNotificacoesToSync(final Context context) throws Exception {

		NotificacaoDS ds = new NotificacaoDS(context);

		try {
			
			ds.open();
			return ds.obterNotificacoesToSync();
			
		}catch(Exception e){
			Logger.logError("NotificacaoService-obterNotificacoessToSync", "Erro ao obter notificacoes no banco local.", e);
			throw e;
		} finally {
			if (ds != null)
				ds.close();
		}
	}
	
}
