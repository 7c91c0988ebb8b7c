/*
 * Downloads bloco changes from the web service and applies them locally. syncBlocos reads the
 * "bloco" mark, fetches later items through BlocoWS, and routes each one to the insert, update or
 * delete helper by its inserir, atualizar and deletar flags, tracking the largest flag value. That
 * maximum becomes the new mark when it is positive and no helper threw. The helpers clear the
 * flags on the item before storing it and rethrow failures.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Bloco;
import br.com.dravarel.condominio.lib.service.BlocoService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.ws.BlocoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncBlocoWeb extends BaseSyncWeb {

    /**
     * Quais blocos serão sincronizados
     * - Todos aquelas que têm os campos inserir ou atualizar ou deletar maiores que zero
     */
    public static void syncBlocos(Context context, Long condominioId) {
        try {
            long ultimo = 0L;
            Long ultimaSync = SyncService.obterUltimaSync(context, "bloco");
            List<Bloco> itens = BlocoWS.sync(condominioId, ultimaSync);
            for(Bloco bloco : itens) {
                if(bloco.inserir > 0) {
                    // Every flag above zero takes part in the mark, read before its helper clears
                    // it; e.g. inserir 4 then deletar 10 on one item give ultimo 10.
                    ultimo = obterUltimo(ultimo, bloco.inserir);
                    syncBlocoInserir(context, condominioId, bloco);
                }
                if(bloco.atualizar > 0) {
                    ultimo = obterUltimo(ultimo, bloco.atualizar);
                    syncBlocoAtualizar(context, condominioId, bloco);
                }
                if(bloco.deletar > 0) {
                    ultimo = obterUltimo(ultimo, bloco.deletar);
                    syncBlocoDeletar(context, condominioId, bloco);
                }
            }
            if(ultimo > 0) {
                SyncService.salvarSync(context, "bloco", ultimo);
            }
        } catch (Exception e) {
            Logger.logError("SyncBlocoWeb-syncBlocos", "Erro ao sincronizar blocos web", e, condominioId);
        }
    }

    private static void syncBlocoInserir(Context context, Long condominioId, Bloco item) {
        try {
            item.inserir = 0L;
            BlocoService.inserirBloco(context, condominioId, item, false);
        } catch (Exception e) {
            Logger.logError("SyncBlocoWeb-syncBlocoInserir"
                , "Erro ao sincronizar inclusao de bloco web", e, condominioId, item);
            // The rethrow ends the download loop, so the mark in syncBlocos is not saved.
            throw new RuntimeException(e);
        }
    }

    private static void syncBlocoDeletar(Context context, Long condominioId, Bloco item) {
        try {
            item.atualizar = 0L;
            item.inserir = 0L;
            // A delete from the server is stored as an update with deletar -1 and the other flags
            // zeroed, not as a local removal.
            item.deletar = -1L;
            BlocoService.atualizarBloco(context, condominioId, item, false);
        } catch (Exception e) {
            Logger.logError("SyncBlocoWeb-syncBlocoDeletar"
                , "Erro ao sincronizar exclusao de bloco web", e, condominioId, item);
            throw new RuntimeException(e);
        }
    }

    private static void syncBlocoAtualizar(Context context, Long condominioId, Bloco item) {
        try {
            item.atualizar = 0L;
            BlocoService.atualizarBloco(context, condominioId, item, false);
        } catch (Exception e) {
            Logger.logError("SyncBlocoWeb-syncBlocoAtualizar"
                , "Erro ao sincronizar aturalizacao de bloco web", e, condominioId, item);
            throw new RuntimeException(e);
        }
    }

}
