/*
 * Downloads autorizado changes and stores them locally. Each syncAutorizado overload reads the
 * "autorizado" mark from SyncService, asks AutorizadoWS for later items, inserts or updates each
 * one locally, and saves the largest inserir or atualizar value as the new mark. The overloads
 * share that key, so whichever runs last sets where the next download starts.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Autorizado;
import br.com.dravarel.condominio.lib.service.AutorizadoService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.ws.AutorizadoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncAutorizadoWeb extends BaseSyncWeb {

    public static void syncAutorizado(Context context, Long condominioId) {
        try {
            long ultimo = 0L;
            Long ultimaSync = SyncService.obterUltimaSync(context, "autorizado");
            // The first overload passes 0L where the second passes moradiaId; both also pass a
            // fixed 0L third argument.
            List<Autorizado> lista = AutorizadoWS.sync(condominioId, 0L, 0L, ultimaSync);
            for(Autorizado item : lista) {
                // This overload uses > 0, so negative flags are skipped, while the moradiaId
                // overload uses != 0 and stores them too.
                if(item.inserir > 0) {
                    // Read before the helper zeroes inserir, otherwise this item would add nothing
                    // to the mark; e.g. ultimo 3 and inserir 7 give 7.
                    ultimo = obterUltimo(ultimo, item.inserir);
                    syncAutorizadoInserir(context, condominioId, item);
                }
                if(item.atualizar > 0) {
                    ultimo = obterUltimo(ultimo, item.atualizar);
                    syncAutorizadoAtualizar(context, condominioId, item);
                }
            }
            // Reached only if no helper threw; a rethrown failure jumps to the catch and the old
            // mark stays, so the next download starts from the same point.
            if(ultimo > 0) {
                SyncService.salvarSync(context, "autorizado", ultimo);
            }
        } catch (Exception e) {
            Logger.logError("SyncAutorizadoWeb-syncAutorizado"
                , "Erro ao sincronizar autorizados web", e, condominioId);
        }
    }

    public static void syncAutorizado(Context context, Long condominioId, Long moradiaId) {
        try {
            long ultimo = 0L;
            Long ultimaSync = SyncService.obterUltimaSync(context, "autorizado");
            List<Autorizado> lista = AutorizadoWS.sync(condominioId, moradiaId, 0L, ultimaSync);
            for(Autorizado item : lista) {
                if(item.inserir != 0L) {
                    ultimo = obterUltimo(ultimo, item.inserir);
                    syncAutorizadoInserir(context, condominioId, item);
                }
                if(item.atualizar != 0L) {
                    ultimo = obterUltimo(ultimo, item.atualizar);
                    syncAutorizadoAtualizar(context, condominioId, item);
                }
            }
            if(ultimo > 0) {
                SyncService.salvarSync(context, "autorizado", ultimo);
            }
        } catch (Exception e) {
            Logger.logError("SyncAutorizadoWeb-syncAutorizado"
                , "Erro ao sincronizar autorizados web", e, condominioId, moradiaId);
        }
    }

    private static void syncAutorizadoInserir(Context context, Long condominioId
        , Autorizado item) {
        try {
            // Zeroed before the local save so the row is not queued for upload. A failure is logged
            // and rethrown so the stored mark is not advanced.
            item.inserir = 0L;
            AutorizadoService.inserirAutorizado(context, condominioId, item, false);
        } catch (Exception e) {
            Logger.logError("SyncAutorizadoWeb-syncAutorizadoInserir"
                , "Erro ao sincronizar inclusao de autorizado web", e, condominioId, item);
            throw new RuntimeException(e);
        }
    }

    private static void syncAutorizadoAtualizar(Context context, Long condominioId
        , Autorizado item) {
        try {
            // Cleared before saving, like the insert helper; the rethrow aborts the caller's loop
            // before the mark is saved.
            item.atualizar = 0L;
            AutorizadoService.atualizarAutorizado(context, condominioId, item, false);
        } catch (Exception e) {
            Logger.logError("SyncAutorizadoWeb-syncAutorizadoAtualizar"
                , "Erro ao sincronizar atualizacao de autorizado web", e, condominioId, item);
            throw new RuntimeException(e);
        }
    }

}
