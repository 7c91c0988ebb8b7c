/*
 * Saves, marks as read and lists Notificacao records through NotificacaoService. Unlike the other
 * helpers, it never shows a toast and only logs failures, so it can run without user feedback.
 * Reads return null on failure, and writes just return.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Notificacao;
import br.com.dravarel.condominio.lib.service.NotificacaoService;
import br.com.dravarel.lib.util.Logger;

import java.util.Calendar;
import java.util.List;

public class NotificacaoHelper extends BaseHelper {
























	
/**
 * Inserts through the service with the flag set to true. Any exception is logged with the
 * notification and not rethrown, so callers cannot tell whether the save succeeded.
 */
public static void salvarNotificacao(Context context, Notificacao notificacao){
		
		try {
			NotificacaoService.inserirNotificacao(context, notificacao, true);
		} catch (Exception ex){
			Logger.logError("NotificacaoHelper-salvarNotificacao", "Erro ao salvar notificacao", ex, notificacao);
		}
	}
	/**
	 * Sets lido to 1, stamps dataAtualizacao with the current epoch milliseconds and records the
	 * user before the update call. These changes stay on the object even if the update throws. A
	 * null notificacao fails inside the try and is only logged.
	 */
	public static void marcarComoLido(Context context, Long usuario, Notificacao notificacao){
		
		try {
			notificacao.lido = 1;
			notificacao.dataAtualizacao = Calendar.getInstance().getTimeInMillis();
			notificacao.usuarioAtualizacao = usuario;
			NotificacaoService.atualizarNotificacao(context, notificacao, true);
		} catch (Exception ex){
			Logger.logError("NotificacaoHelper-marcarComoLido", "Erro ao marcar como lido", ex, usuario, notificacao);
		}
	}
	public static List<Notificacao> obterNotificacoes(Context context){
		
		List<Notificacao> result = null;
		try {
			result = NotificacaoService.obterNotificacoes(context);
		} catch (Exception ex){
			Logger.logError("NotificacaoHelper-obterNotificacoes", "Erro ao obter notificacoes", ex);
		}
		return result;
	}
	/**
	 * qtd is forwarded to the service unchanged and included in the log entry on failure.
	 */
	public static List<Notificacao> obterNotificacoes(Context context, int qtd){
		
		List<Notificacao> result = null;
		try {
			result = NotificacaoService.obterNotificacoes(context, qtd);
		} catch (Exception ex){
			Logger.logError("NotificacaoHelper-obterNotificacoes", "Erro ao obter notificacoes", ex, qtd);
		}
		return result;
	}
	
}
