/*
 * Pulls autorizacao changes from the web service into local storage. Both syncAutorizacao
 * overloads read the stored "autorizacao" mark, download items newer than it, and hand each to a
 * local insert or update helper while tracking the largest inserir or atualizar value seen. That
 * value is saved as the new mark only if it is positive and only if every item was stored. The
 * overloads share the same mark key, so a run of either one moves the point the other resumes
 * from.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Autorizacao;
import br.com.dravarel.condominio.lib.service.AutorizacaoService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.ws.AutorizacaoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncAutorizacaoWeb extends BaseSyncWeb {

    /**
     * Returns true if any downloaded item had a nonzero inserir and its local insert succeeded.
     */
    public static boolean syncAutorizacao(Context context, Long condominioId) {
        // Declared outside the try so a flag set by earlier items survives a failure on a later
        // one.
        Boolean notificar = false;
        try {
            long ultimo = 0L;
            Long ultimaSync = SyncService.obterUltimaSync(context, "autorizacao");
            List<Autorizacao> lista = AutorizacaoWS.sync(condominioId, 0L, ultimaSync);
            for(Autorizacao item : lista) {
                if(item.inserir != 0L) {
                    // The mark is read before the helper zeroes inserir; swapping these lines
                    // would record 0 for this item. Example: ultimo 5 and inserir 9 give 9.
                    ultimo = obterUltimo(ultimo, item.inserir);
                    // A failed local save throws out of the loop, so salvarSync is skipped and the
                    // old mark is used again on the next download.
                    syncAutorizacaoInserir(context, condominioId, item);
                    notificar = true;
                }
                if(item.atualizar != 0L) {
                    ultimo = obterUltimo(ultimo, item.atualizar);
                    syncAutorizacaoAtualizar(context, condominioId, item);
                }
            }
            // A positive mark is saved only when the loop finished; with an empty list or all-zero
            // flags the stored mark stays as it was.
            if(ultimo > 0) {
                SyncService.salvarSync(context, "autorizacao", ultimo);
            }
        } catch (Exception e) {
            Logger.logError("SyncAutorizacaoWeb-syncAutorizacao"
                , "Erro ao sincronizar autorizacoes web", e, condominioId);
        }
        return notificar;
    }

    /**
     * Same flow as the overload above, but passes moradiaId to AutorizacaoWS.sync and reports
     * nothing back.
     */
    public static void syncAutorizacao(Context context, Long condominioId, Long moradiaId) {
        try {
            long ultimo = 0L;
            Long ultimaSync = SyncService.obterUltimaSync(context, "autorizacao");
            List<Autorizacao> lista = AutorizacaoWS.sync(condominioId, moradiaId, ultimaSync);
            for(Autorizacao item : lista) {
                if(item.inserir != 0L) {
                    ultimo = obterUltimo(ultimo, item.inserir);
                    syncAutorizacaoInserir(context, condominioId, item);
                }
                if(item.atualizar != 0L) {
                    ultimo = obterUltimo(ultimo, item.atualizar);
                    syncAutorizacaoAtualizar(context, condominioId, item);
                }
            }
            if(ultimo > 0) {
                SyncService.salvarSync(context, "autorizacao", ultimo);
            }
        } catch (Exception e) {
            Logger.logError("SyncAutorizacaoWeb-syncAutorizacao"
                , "Erro ao sincronizar autorizacoes web", e, condominioId, moradiaId);
        }
    }

    private static void syncAutorizacaoInserir(Context context, Long condominioId
        , Autorizacao item) {
        try {
            // The flag is cleared before the local save, so the stored copy is not marked as
            // pending upload. A failure is logged and rethrown, so the caller does not save the
            // new mark.
            item.inserir = 0L;
            AutorizacaoService.inserirAutorizacao(context, condominioId, item, false);
        } catch (Exception e) {
            Logger.logError("SyncAutorizacaoWeb-syncAutorizacaoInserir"
                , "Erro ao sincronizar inclusao de autorizacao web", e);
            throw new RuntimeException(e);
        }
    }

    private static void syncAutorizacaoAtualizar(Context context, Long condominioId
        , Autorizacao item) {
        try {
            item.atualizar = 0L;
            // Same order as the insert helper: the flag is cleared before the save, and failures
            // are rethrown.
            AutorizacaoService.atualizarAutorizacao(context, condominioId, item, false);
        } catch (Exception e) {
            Logger.logError("SyncAutorizacaoWeb-syncAutorizacaoAtualizar"
                , "Erro ao sincronizar atualizacao de autorizacao web", e, condominioId, item);
            throw new RuntimeException(e);
        }
    }

}
