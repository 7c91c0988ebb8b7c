/*
 * Sends an error message through ErroService. A failure to send is only logged, with no toast or
 * rethrow, so callers continue normally.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;

import br.com.dravarel.condominio.lib.service.ErroService;
import br.com.dravarel.lib.util.Logger;

/**
 * Classe com métodos para envio de mensagens de erro
 */
public class ErroHelper extends BaseHelper {
	/**
	 * Swallows any exception, so the caller cannot tell whether the message was sent.
	 */
	public static void enviarMensagem(Context context, String mensagem) {
		try {
			ErroService.enviarMensagem(context, mensagem);
		} catch (Exception e) {
			Logger.logError("ErroHelper", "Erro ao enviar mensagem de erro ", e, mensagem); 
		}
	}
}
