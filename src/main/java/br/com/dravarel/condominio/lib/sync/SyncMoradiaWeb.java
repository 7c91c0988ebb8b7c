/*
 * Pulls moradia records changed on the server since the stored "moradia" marker and applies each
 * one to local storage. Both public methods read the marker with SyncService.obterUltimaSync,
 * fetch through MoradiaWS.sync, send the record to the private helper for each set flag, and fold
 * each flag value into ultimo through the inherited obterUltimo. The marker is saved only after
 * the whole pass succeeds, because each helper logs a local failure and rethrows it. That
 * exception lands in the caller's catch before salvarSync runs.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.service.MoradiaService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.ws.MoradiaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncMoradiaWeb extends BaseSyncWeb {

    /**
     * Every positive flag is applied in the order insert, update, delete, so one record can pass
     * through more than one helper. A record whose local save fails ends the pass before the
     * marker is saved.
     */
    public static void syncMoradias(Context context, Long condominioId) {
        try {
            // Stays 0 when no record has a positive flag, so an empty result leaves the stored
            // marker unchanged.
            long ultimo = 0L;
            Long ultimaSync = SyncService.obterUltimaSync(context, "moradia");
            List<Moradia> moradiaList = MoradiaWS.sync(condominioId, ultimaSync);
            for (Moradia moradia : moradiaList) {
                if (moradia.inserir > 0L) {
                    ultimo = obterUltimo(ultimo, moradia.inserir);
                    syncMoradiaInserir(context, condominioId, moradia);
                }
                if (moradia.atualizar > 0L) {
                    ultimo = obterUltimo(ultimo, moradia.atualizar);
                    syncMoradiaAtualizar(context, condominioId, moradia);
                }
                if (moradia.deletar > 0L) {
                    ultimo = obterUltimo(ultimo, moradia.deletar);
                    syncMoradiaDeletar(context, condominioId, moradia);
                }
            }
            if (ultimo > 0L) {
                SyncService.salvarSync(context, "moradia", ultimo);
            }
        } catch (Exception ex) {
            Logger.logError("SyncMoradiaWeb-syncMoradias", "Erro ao sincronizar moradias web", ex, condominioId);
        }
    }

    /**
     * Fetches a single moradia by id against the same "moradia" marker, so syncing one record also
     * moves the marker that syncMoradias reads.
     */
    public static void syncMoradia(Context context, Long condominioId, Long moradiaId) {
        long ultimo = 0L;
        try {
            Long ultimaSync = SyncService.obterUltimaSync(context, "moradia");
            Moradia moradia = MoradiaWS.sync(condominioId, moradiaId, ultimaSync);
            // Tests flags with != 0 instead of > 0, so a negative flag on the fetched record also
            // routes it to a helper. A null result skips all three branches and leaves the marker
            // as it was.
            if (moradia != null && moradia.inserir.longValue() != 0L) {
                ultimo = obterUltimo(ultimo, moradia.inserir);
                syncMoradiaInserir(context, condominioId, moradia);
            }
            if (moradia != null && moradia.atualizar.longValue() != 0L) {
                ultimo = obterUltimo(ultimo, moradia.atualizar);
                syncMoradiaAtualizar(context, condominioId, moradia);
            }
            if (moradia != null && moradia.deletar.longValue() != 0L) {
                ultimo = obterUltimo(ultimo, moradia.deletar);
                syncMoradiaDeletar(context, condominioId, moradia);
            }
            if (ultimo > 0L) {
                SyncService.salvarSync(context, "moradia", ultimo);
            }
        } catch (Exception ex) {
            Logger.logError("SyncMoradiaWeb-syncMoradia", "Erro ao sincronizar moradia web", ex, condominioId, moradiaId);
        }
    }

    private static void syncMoradiaInserir(Context context, Long condominioId, Moradia moradia) {
        try {
            // Clearing inserir before the save means the local copy carries no pending insert
            // flag. Rethrowing stops the caller's loop, so records after this one are not applied
            // and the marker is not saved.
            moradia.inserir = 0L;
            MoradiaService.inserirMoradia(context, condominioId, moradia, false);
        } catch (Exception ex) {
            Logger.logError("SyncMoradiaWeb-syncMoradiaInserir", "Erro ao sincronizar inclusao de moradia web", ex, condominioId, moradia);
            throw new RuntimeException(ex);
        }
    }

    private static void syncMoradiaAtualizar(Context context, Long condominioId, Moradia moradia) {
        try {
            moradia.atualizar = 0L;
            MoradiaService.atualizarMoradia(context, condominioId, moradia, false);
        } catch (Exception ex) {
            Logger.logError("SyncMoradiaWeb-syncMoradiaAtualizar", "Erro ao sincronizar aturalizacao de moradia web", ex, condominioId, moradia);
            throw new RuntimeException(ex);
        }
    }

    private static void syncMoradiaDeletar(Context context, Long condominioId, Moradia moradia) {
        try {
            // A server deletion is stored as an update rather than a removal: all three flags are
            // overwritten, leaving deletar at -1, which fails the > 0 checks in the list pass.
            moradia.inserir = 0L;
            moradia.atualizar = 0L;
            moradia.deletar = -1L;
            MoradiaService.atualizarMoradia(context, condominioId, moradia, false);
        } catch (Exception ex) {
            Logger.logError("SyncMoradiaWeb-syncMoradiaDeletar", "Erro ao sincronizar exclusao de moradia web", ex, condominioId, moradia);
            throw new RuntimeException(ex);
        }
    }

}
