/*
 * Pushes locally stored notifications that are pending insertion to the server; only the inserir
 * flag is handled. Each helper call logs its own failure and keeps the flag, so the rest of the
 * list still goes out and the failed notification stays pending.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Notificacao;
import br.com.dravarel.condominio.lib.service.NotificacaoService;
import br.com.dravarel.condominio.lib.ws.NotificacaoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncNotificacao extends BaseSync {

    public static void syncNotificacoes(Context context) {
        try {
            List<Notificacao> notificacaoList = NotificacaoService.obterNotificacoesToSync(context);
            for (Notificacao notificacao : notificacaoList) {
                if (notificacao.inserir > 0L) {
                    syncNotificacaoInserir(context, notificacao);
                }
            }
        } catch (Exception ex) {
            Logger.logError("SyncNotificacao-syncNotificacoes", "Erro ao sincronizar eventos", ex);
        }
    }

    private static void syncNotificacaoInserir(Context context, Notificacao notificacao) {
        try {
            Long result = NotificacaoWS.inserirNotificacao(notificacao);
            // Only SUCESSO clears inserir and saves the notification locally; any other result
            // leaves it pending.
            if (result.equals(SUCESSO)) {
                notificacao.inserir = 0L;
                NotificacaoService.atualizarNotificacao(context, notificacao, false);
            }
        } catch (Exception ex) {
            Logger.logError("SyncNotificacao-syncNotificacaoInserir", "Erro ao sincronizar inclusao de notificacao", ex, notificacao);
        }
    }
}
