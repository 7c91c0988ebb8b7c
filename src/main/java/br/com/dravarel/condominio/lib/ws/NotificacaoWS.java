/*
 * Posts a user's notification to the backend as JSON, with one static call for creation and one
 * for update. Both send to the same save path, built from the user id and the notification id.
 * Each call creates a new GTEORestClientSync and returns the backend's "resultado", or ERRO on any
 * exception.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Notificacao;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import org.json.JSONObject;

public class NotificacaoWS extends BaseWS {

	private static final String URL = "/usuario";
	/**
	 * u? takes the user id and n? the notification id. String.replace matches both literally.
	 */
	private static final String URL_SALVAR = URL + "/" + "u?" + "/notificacoes/n?/salvar";
	
	/**
	 * notificacao.usuario and notificacao.id must both be non-null, since they feed the URL.
	 * Otherwise the NullPointerException is caught and ERRO is returned before any request. Any
	 * body field put as null is dropped by org.json rather than sent as null.
	 */
	public static Long inserirNotificacao(Notificacao notificacao) {
		Long result = SUCESSO;
		try {
			
			JSONObject params = new JSONObject();
			params.put("itemId", notificacao.itemId);
			params.put("tipo", notificacao.tipo);
			params.put("titulo", notificacao.titulo);
			params.put("texto", notificacao.texto);
			params.put("moradia", notificacao.moradia);
			params.put("lido", notificacao.lido);
			params.put("auxiliar", notificacao.auxiliar);
			params.put("origem", notificacao.origem);
			params.put("usuarioCriacao", notificacao.usuarioCriacao);
			params.put("dataCriacao", notificacao.dataCriacao);

			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SALVAR.replace("u?", notificacao.usuario.toString()).replace("n?", notificacao.id.toString());
			String retorno = ws.post(url, params);
			JSONObject retornoJSON = convertResponseJSON(retorno);
			result = retornoJSON.getLong("resultado");
			Logger.logInfo("NotificacaoWS-inserirNotificacao","retorno: " + retorno);
		} catch (Exception e) {
			result = ERRO;
			Logger.logError("NotificacaoWS-inserirNotificacao","Erro ao chamar WS", e, notificacao);
		}
		return result;
	}
	
	/**
	 * Uses the same path and result handling as inserirNotificacao. The body also carries the
	 * update user and date.
	 */
	public static Long atualizarNotificacao(Notificacao notificacao) {
		Long result = SUCESSO;
		try {
			
			JSONObject params = new JSONObject();
			params.put("itemId", notificacao.itemId);
			params.put("tipo", notificacao.tipo);
			params.put("titulo", notificacao.titulo);
			params.put("texto", notificacao.texto);
			params.put("moradia", notificacao.moradia);
			params.put("lido", notificacao.lido);
			params.put("auxiliar", notificacao.auxiliar);
			params.put("origem", notificacao.origem);
			params.put("usuarioAtualizacao", notificacao.usuarioAtualizacao);
			params.put("dataAtualizacao", notificacao.dataAtualizacao);
			params.put("usuarioCriacao", notificacao.usuarioCriacao);
			params.put("dataCriacao", notificacao.dataCriacao);

			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SALVAR.replace("u?", notificacao.usuario.toString()).replace("n?", notificacao.id.toString());
			String retorno = ws.post(url, params);
			JSONObject retornoJSON = convertResponseJSON(retorno);
			result = retornoJSON.getLong("resultado");
			Logger.logInfo("NotificacaoWS-atualizarNotificacao","retorno: " + retorno);
		} catch (Exception e) {
			result = ERRO;
			Logger.logError("NotificacaoWS-atualizarNotificacao","Erro ao chamar WS", e, notificacao);
		}
		return result;
	}
}
