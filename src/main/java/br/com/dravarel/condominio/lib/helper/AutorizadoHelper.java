/*
 * Calls AutorizadoService for the authorized list of a residence and authorization. Any exception
 * is logged with both ids, shown as a long toast, and turned into a null return.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Autorizado;
import br.com.dravarel.condominio.lib.service.AutorizadoService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class AutorizadoHelper extends BaseHelper {
	public static List<Autorizado> obterAutorizados(Context context, Long moradiaId, Long autorizacaoId) {
		List<Autorizado> autorizadoList = null;

		try {
			autorizadoList = AutorizadoService.obterAutorizados(context, moradiaId, autorizacaoId);
		} catch (Exception e) {
			Logger.logError("AutorizadoHelper-obterAutorizados", "Erro ao obter autorizacao", e, moradiaId, autorizacaoId);
			Toast.makeText(context, "Erro ao obter autorizados", Toast.LENGTH_LONG).show();
		}

		return autorizadoList;
	}
}
