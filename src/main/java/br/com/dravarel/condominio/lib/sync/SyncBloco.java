/*
 * Uploads locally pending bloco inserts, updates and deletions. syncBlocos takes the pending list
 * from BlocoService and, for each item, checks inserir, atualizar and deletar in that order,
 * calling the matching helper for each flag above zero. Each helper calls BlocoWS and, only when
 * the reply equals SUCESSO, adjusts the flags and saves the item with BlocoService.atualizarBloco;
 * otherwise the item keeps its flags.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Bloco;
import br.com.dravarel.condominio.lib.service.BlocoService;
import br.com.dravarel.condominio.lib.ws.BlocoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncBloco extends BaseSync {

    /**
     * Quais blocos serão sincronizados
     * - Todos aquelas que têm os campos inserir ou atualizar ou deletar maiores que zero
     * A cada sincronizacao, cada item sincronizado tem o campo correspondete
     * zerado se ocorrer sucesso na comunicação (na exclusao, deletar passa a -1).
     */
    public static void syncBlocos(Context context, Long condominioId) {
        try {
            List<Bloco> lista = BlocoService.obterBlocosToSync(context);
            // The same item object goes through all three checks, so flags cleared by an earlier
            // helper are already zero when a later one saves it.
            for(Bloco item : lista) {
                if(item.inserir > 0) {
                    syncBlocoInserir(context, condominioId, item);
                }
                if(item.atualizar > 0) {
                    syncBlocoAtualizar(context, condominioId, item);
                }
                if(item.deletar > 0) {
                    syncBlocoDeletar(context, condominioId, item);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncBloco-syncBlocos", "Erro ao sincronizar blocos", e, condominioId);
        }
    }

    private static void syncBlocoInserir(Context context, Long condominioId, Bloco item) {
        try {
            Long codigo = BlocoWS.inserirBloco(condominioId, item);
            if (codigo.equals(SUCESSO)) {
                item.inserir = 0L;
                BlocoService.atualizarBloco(context, condominioId, item, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncBloco-syncBlocoInserir"
                , "Erro ao sincronizar inclusao de bloco", e, condominioId, item);
        }
    }

    private static void syncBlocoDeletar(Context context, Long condominioId, Bloco item) {
        try {
            // Only the id is sent for a deletion, not the whole item.
            Long codigo = BlocoWS.deletarBloco(condominioId, item.id);
            if (codigo.equals(SUCESSO)) {
                // All three flags change together, so pending insert and update flags are dropped
                // with the delete, and -1 no longer passes the deletar > 0 test above.
                item.atualizar = 0L;
                item.inserir = 0L;
                item.deletar = -1L;
                BlocoService.atualizarBloco(context, condominioId, item, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncBloco-syncBlocoDeletar"
                , "Erro ao sincronizar exclusao de bloco", e, condominioId, item);
        }
    }

    private static void syncBlocoAtualizar(Context context, Long condominioId, Bloco item) {
        try {
            Long codigo = BlocoWS.atualizarBloco(condominioId, item);
            if(codigo.equals(SUCESSO)) {
                // Only atualizar is cleared here; a pending deletar on the same item is still sent
                // afterwards.
                item.atualizar = 0L;
                BlocoService.atualizarBloco(context, condominioId, item, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncBloco-syncBlocoAtualizar"
                , "Erro ao sincronizar aturalizacao de bloco", e, condominioId, item);
        }
    }

}
