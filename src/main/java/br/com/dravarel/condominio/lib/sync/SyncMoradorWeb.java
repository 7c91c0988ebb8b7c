/*
 * Pulls morador records changed on the server since the stored "morador" marker and applies them
 * locally. Each overload reads the marker, fetches a list through MoradorWS.sync and routes each
 * record to the helper for every positive flag, in insert, update, delete order. It folds the flag
 * values into ultimo with the inherited obterUltimo. Helpers log and rethrow local failures, so
 * the outer catch skips salvarSync and the next pass starts again from the old marker.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Morador;
import br.com.dravarel.condominio.lib.service.MoradorService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.ws.MoradorWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncMoradorWeb extends BaseSyncWeb {

    /**
     * Unlike the overload below, this one passes 0L as the moradia id to MoradorWS.sync. A local
     * save failure here also ends the pass before the marker is written.
     */
    public static void syncMoradores(Context context, Long condominioId) {
        try {
            // Remains 0 when the server returns no record with a positive flag, and then the
            // marker is left as it was.
            long ultimo = 0L;
            Long ultimaSync = SyncService.obterUltimaSync(context, "morador");
            List<Morador> moradorList = MoradorWS.sync(condominioId, 0L, ultimaSync);
            for (Morador morador : moradorList) {
                if (morador.inserir > 0L) {
                    ultimo = obterUltimo(ultimo, morador.inserir);
                    syncMoradorInserir(context, condominioId, morador);
                }
                if (morador.atualizar > 0L) {
                    ultimo = obterUltimo(ultimo, morador.atualizar);
                    syncMoradorAtualizar(context, condominioId, morador);
                }
                if (morador.deletar > 0L) {
                    ultimo = obterUltimo(ultimo, morador.deletar);
                    syncMoradorDeletar(context, condominioId, morador);
                }
            }
            // Runs after the loop, so a marker is stored only once every record in the list has
            // been applied.
            if (ultimo > 0L) {
                SyncService.salvarSync(context, "morador", ultimo);
            }
        } catch (Exception ex) {
            Logger.logError("SyncMoradorWeb-syncMoradores", "Erro ao sincronizar moradores web", ex, condominioId);
        }
    }

    /**
     * Both overloads read and write the same "morador" marker, so a sync limited to one moradia
     * also advances the marker used by the full sync. A record whose local save fails ends the pass
     * before the marker is saved.
     */
    public static void syncMoradores(Context context, Long condominioId, Long moradiaId) {
        try {
            long ultimo = 0L;
            Long ultimaSync = SyncService.obterUltimaSync(context, "morador");
            List<Morador> moradorList = MoradorWS.sync(condominioId, moradiaId, ultimaSync);
            for (Morador morador : moradorList) {
                if (morador.inserir > 0L) {
                    ultimo = obterUltimo(ultimo, morador.inserir);
                    syncMoradorInserir(context, condominioId, morador);
                }
                if (morador.atualizar > 0L) {
                    ultimo = obterUltimo(ultimo, morador.atualizar);
                    syncMoradorAtualizar(context, condominioId, morador);
                }
                if (morador.deletar > 0L) {
                    ultimo = obterUltimo(ultimo, morador.deletar);
                    syncMoradorDeletar(context, condominioId, morador);
                }
            }
            if (ultimo > 0L) {
                SyncService.salvarSync(context, "morador", ultimo);
            }
        } catch (Exception ex) {
            Logger.logError("SyncMoradorWeb-syncMoradores", "Erro ao sincronizar moradores web", ex, condominioId, moradiaId);
        }
    }

    private static void syncMoradorInserir(Context context, Long condominioId, Morador morador) {
        try {
            // Clearing inserir before the save keeps the local copy from carrying a pending insert
            // flag; rethrowing ends the caller's loop at this record.
            morador.inserir = 0L;
            MoradorService.inserirMorador(context, condominioId, morador, false);
        } catch (Exception ex) {
            Logger.logError("SyncMoradorWeb-syncMoradorInserir", "Erro ao sincronizar inclusao de morador web", ex, condominioId, morador);
            throw new RuntimeException(ex);
        }
    }

    private static void syncMoradorAtualizar(Context context, Long condominioId, Morador morador) {
        try {
            // Only atualizar is cleared, so a record that also had deletar set still reaches
            // syncMoradorDeletar afterwards in the caller.
            morador.atualizar = 0L;
            MoradorService.atualizarMorador(context, condominioId, morador, false);
        } catch (Exception ex) {
            Logger.logError("SyncMoradorWeb-syncMoradorAtualizar", "Erro ao sincronizar atualizacao de morador web", ex, condominioId, morador);
            throw new RuntimeException(ex);
        }
    }

    private static void syncMoradorDeletar(Context context, Long condominioId, Morador morador) {
        try {
            // A server deletion is stored as an update with deletar -1, which the > 0 checks in
            // both loops skip, instead of removing the record locally.
            morador.deletar = -1L;
            morador.atualizar = 0L;
            morador.inserir = 0L;
            MoradorService.atualizarMorador(context, condominioId, morador, false);
        } catch (Exception ex) {
            Logger.logError("SyncMoradorWeb-syncMoradorDeletar", "Erro ao sincronizar exclusao de morador web", ex, condominioId, morador);
            throw new RuntimeException(ex);
        }
    }

}
