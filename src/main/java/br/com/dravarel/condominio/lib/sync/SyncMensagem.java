/*
 * Uploads locally created messages to the web service. Only inserts are handled, so messages whose
 * only pending flag is atualizar or deletar are skipped. SyncMensagemInserir clears inserir and
 * saves the message back through MensagemService only when the server answers SUCESSO. It logs its
 * own failures, so the other messages are still sent and a failed one keeps its flag.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Mensagem;
import br.com.dravarel.condominio.lib.service.MensagemService;
import br.com.dravarel.condominio.lib.ws.MensagemWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncMensagem extends BaseSync {

	public static void syncMensagens(Context context, Long condominioId) {
		try {
			List<Mensagem> mensagens = MensagemService.obterMensagensToSync(context);
			for (Mensagem mensagem : mensagens) {
				if (mensagem.inserir > 0) {
					SyncMensagemInserir(context, condominioId, mensagem);
				}
			}
		} catch (Exception e) {
			Logger.logError("SyncMensagem-syncMensagens", "Erro ao sincronizar mensagens", e, condominioId);
		}
	}

	private static void SyncMensagemInserir(Context context, Long condominioId, Mensagem mensagem) {
		try {
			Long result = MensagemWS.inserirMensagem(condominioId, mensagem);
			// A null answer throws at equals and ends in the catch below, which leaves inserir
			// set.
			if (result.equals(SUCESSO)) {
				mensagem.inserir = 0L;
				MensagemService.atualizarMensagem(context, mensagem);
			}
		} catch (Exception e) {
			Logger.logError("SyncMensagem-SyncMensagemInserir", "Erro ao sincronizar inclusao de mensagem", e, condominioId, mensagem);
		}
	}

}
