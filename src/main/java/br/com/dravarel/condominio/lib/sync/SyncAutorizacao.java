/*
 * Pushes locally pending autorizacao changes to the web service. syncAutorizacao reads the pending
 * list from AutorizacaoService and, for each item, calls the insert helper when inserir is above
 * zero and then the update helper when atualizar is above zero. Each helper sends the item through
 * AutorizacaoWS and, only when the reply equals SUCESSO, zeroes its own flag and saves the item
 * locally, so unsent changes keep their flags set.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Autorizacao;
import br.com.dravarel.condominio.lib.service.AutorizacaoService;
import br.com.dravarel.condominio.lib.ws.AutorizacaoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncAutorizacao extends BaseSync {

    /**
     * Quais autorizacoes serão sincronizadas
     * - Todos aquelas que têm os campos inserir ou atualizar maiores que zero
     * A cada sincronizacao, cada item sincronizado tem o campo correspondete
     * zerado se ocorrer sucesso na comunicação.
     */
    public static void syncAutorizacao(Context context, Long condominioId) {
        try {
            List<Autorizacao> lista = AutorizacaoService.obterAutorizacoesToSync(context);
            for(Autorizacao item : lista) {
                // An item with both flags set gets the insert attempt first; a failed insert does
                // not stop the update attempt, because each helper catches its own errors.
                if(item.inserir > 0) {
                    syncAutorizacaoInserir(context, condominioId, item);
                }
                if(item.atualizar > 0) {
                    syncAutorizacaoAtualizar(context, condominioId, item);
                }
            }
        } catch (Exception e) {
            // A failure fetching the list ends the whole run; failures while sending an item are
            // caught inside the helpers instead.
            Logger.logError("SyncAutorizacao-syncAutorizacao", "Erro ao sincronizar autorizacoes"
                , e, condominioId);
        }
    }

    private static void syncAutorizacaoInserir(Context context, Long condominioId, Autorizacao item) {
        try {
            Long codigo = AutorizacaoWS.inserirAutorizacao(condominioId, item);
            // A null reply would throw here and be logged like any other failure, leaving inserir
            // unchanged.
            if (codigo.equals(SUCESSO)) {
                item.inserir = 0L;
                AutorizacaoService.atualizarAutorizacao(context, condominioId, item, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncAutorizacao-syncAutorizacaoInserir"
                , "Erro ao sincronizar inclusao de autorizacao", e, condominioId, item);
        }
    }

    private static void syncAutorizacaoAtualizar(Context context, Long condominioId,
        Autorizacao item) {
        try {
            Long codigo = AutorizacaoWS.atualizarAutorizacao(condominioId, item);
            if(codigo.equals(SUCESSO)) {
                item.atualizar = 0L;
                AutorizacaoService.atualizarAutorizacao(context, condominioId, item, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncAutorizacao-syncAutorizacaoAtualizar"
                , "Erro ao sincronizar atualizacao de autorizacao", e, condominioId, item);
        }
    }

}
