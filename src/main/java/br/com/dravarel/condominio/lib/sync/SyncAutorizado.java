/*
 * Uploads autorizado records that are pending locally. syncAutorizado fetches the pending list
 * from AutorizadoService and, per item, runs the insert helper when inserir is above zero and then
 * the update helper when atualizar is above zero. Each helper calls AutorizadoWS and, only on a
 * SUCESSO reply, clears its flag and saves the item back, so unsent items keep their flags.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Autorizado;
import br.com.dravarel.condominio.lib.service.AutorizadoService;
import br.com.dravarel.condominio.lib.ws.AutorizadoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncAutorizado extends BaseSync {

    /**
     * Quais autorizados serão sincronizados
     * - Todos aquelas que têm os campos inserir ou atualizar maiores que zero
     * A cada sincronizacao, cada item sincronizado tem o campo correspondete
     * zerado se ocorrer sucesso na comunicação.
     */
    public static void syncAutorizado(Context context, Long condominioId) {
        try {
            List<Autorizado> lista = AutorizadoService.obterAutorizadosToSync(context);
            for(Autorizado item : lista) {
                // Zero or negative flags are skipped; both calls can run for one item, insert
                // first.
                if(item.inserir > 0) {
                    syncAutorizadoInserir(context, condominioId, item);
                }
                if(item.atualizar > 0) {
                    syncAutorizadoAtualizar(context, condominioId, item);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncAutorizado-syncAutorizado"
                , "Erro ao sincronizar autorizados ", e, condominioId);
        }
    }

    private static void syncAutorizadoInserir(Context context, Long condominioId
        , Autorizado item) {
        try {
            Long codigo = AutorizadoWS.inserirAutorizado(condominioId, item);
            // Any other reply keeps inserir set; an exception is logged and the loop moves on to
            // the next item.
            if (codigo.equals(SUCESSO)) {
                item.inserir = 0L;
                AutorizadoService.atualizarAutorizado(context, condominioId, item, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncAutorizado-syncAutorizadoInserir"
                , "Erro ao sincronizar inclusao de autorizado", e);
        }
    }

    private static void syncAutorizadoAtualizar(Context context, Long condominioId
        , Autorizado item) {
        try {
            Long codigo = AutorizadoWS.atualizarAutorizado(condominioId, item);
            if(codigo.equals(SUCESSO)) {
                // Only atualizar is cleared, so an item whose insert failed still keeps inserir
                // set.
                item.atualizar = 0L;
                AutorizadoService.atualizarAutorizado(context, condominioId, item, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncAutorizado-syncAutorizadoAtualizar"
                , "Erro ao sincronizar atualizacao de autorizado", e, condominioId, item);
        }
    }

}
