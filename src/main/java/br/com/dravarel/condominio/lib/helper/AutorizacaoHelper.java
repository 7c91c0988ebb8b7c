/*
 * Wraps AutorizacaoService lookups so that errors do not reach the caller. On any exception the
 * call is logged with its ids, a long toast is shown and null is returned. A null result can
 * therefore mean either a failure or a null returned by the service.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Autorizacao;
import br.com.dravarel.condominio.lib.service.AutorizacaoService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class AutorizacaoHelper extends BaseHelper {
	public static Autorizacao obterAutorizacao(Context context, Long moradiaId, Long autorizacaoId) {
		Autorizacao autorizacao = null;

		try {
			autorizacao = AutorizacaoService.obterAutorizacao(context, moradiaId, autorizacaoId);
		} catch (Exception e) {
			Logger.logError("AutorizacaoHelper-obterAutorizacao", "Erro ao obter autorizacao", e, moradiaId, autorizacaoId);
			Toast.makeText(context, "Erro ao obter autorização", Toast.LENGTH_LONG).show();
		}

		return autorizacao;
	}

	/**
	 * Same pattern as obterAutorizacao. Only moradiaId is passed to the logger, so a failure logs
	 * just that id.
	 */
	public static List<Autorizacao> obterAutorizacoes(Context context, Long moradiaId) {
		List<Autorizacao> autorizacaoList = null;

		try {
			autorizacaoList = AutorizacaoService.obterAutorizacoes(context, moradiaId);
		} catch (Exception e) {
			Logger.logError("AutorizacaoHelper-obterAutorizacoes", "Erro ao obter autorizacoes", e, moradiaId);
			Toast.makeText(context, "Erro ao obter autorizacoes", Toast.LENGTH_LONG).show();
		}

		return autorizacaoList;
	}
}
