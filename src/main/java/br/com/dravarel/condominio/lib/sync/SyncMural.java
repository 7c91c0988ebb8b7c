/*
 * Pushes locally pending mural entries to the server and clears the matching flag after the server
 * answers SUCESSO. syncMural loads pending entries from MuralService.obterMuralToSync and runs the
 * insert, update and delete helpers in that order for each positive flag on the same object. Each
 * helper logs and swallows its own failure, so the remaining entries still go through. The failed
 * entry keeps its flag for a later run.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Mural;
import br.com.dravarel.condominio.lib.service.MuralService;
import br.com.dravarel.condominio.lib.ws.MuralWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncMural extends BaseSync {

    public static void syncMural(Context context, Long condominioId) {
        try {
            List<Mural> muralList = MuralService.obterMuralToSync(context);
            for (Mural mural : muralList) {
                if (mural.inserir > 0L) {
                    syncMuralInserir(context, condominioId, mural);
                }
                if (mural.atualizar > 0L) {
                    syncMuralAtualizar(context, condominioId, mural);
                }
                if (mural.deletar > 0L) {
                    syncMuralDeletar(context, condominioId, mural);
                }
            }
        } catch (Exception ex) {
            Logger.logError("SyncMural-syncMural", "Erro ao sincronizar mural", ex, condominioId);
        }
    }

    private static void syncMuralInserir(Context context, Long condominioId, Mural mural) {
        try {
            Long result = MuralWS.inserirMural(condominioId, mural);
            // Any other result, or a null one that makes equals throw, leaves inserir set locally.
            if (result.equals(SUCESSO)) {
                mural.inserir = 0L;
                MuralService.atualizarMural(context, condominioId, mural, false);
            }
        } catch (Exception ex) {
            Logger.logError("SyncMural-syncMuralInserir", "Erro ao sincronizar inclusao de mural", ex, condominioId, mural);
        }
    }

    private static void syncMuralDeletar(Context context, Long condominioId, Mural mural) {
        try {
            // Only the mural id goes to the server for a deletion.
            Long result = MuralWS.deletarMural(condominioId, mural.id);
            if (result.equals(SUCESSO)) {
                mural.atualizar = 0L;
                mural.inserir = 0L;
                // Locally the entry is kept and marked with deletar -1, which the > 0 check in
                // syncMural skips.
                mural.deletar = -1L;
                MuralService.atualizarMural(context, condominioId, mural, false);
            }
        } catch (Exception ex) {
            Logger.logError("SyncMural-syncMuralDeletar", "Erro ao sincronizar exclusao de mural", ex, condominioId, mural);
        }
    }

    private static void syncMuralAtualizar(Context context, Long condominioId, Mural mural) {
        try {
            Long result = MuralWS.atualizarMural(condominioId, mural);
            if (result.equals(SUCESSO)) {
                mural.atualizar = 0L;
                MuralService.atualizarMural(context, condominioId, mural, false);
            }
        } catch (Exception ex) {
            Logger.logError("SyncMural-syncMuralAtualizar", "Erro ao sincronizar atualizacao de mural", ex, condominioId, mural);
        }
    }
}
