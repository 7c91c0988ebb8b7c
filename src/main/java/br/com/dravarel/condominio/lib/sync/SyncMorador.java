/*
 * Pushes locally pending morador changes to the server and clears each flag once the server
 * answers SUCESSO. syncMoradores loads pending records with MoradorService.obterMoradoresToSync
 * and calls one helper per positive flag, in the order insert, update, delete, on the same object.
 * Each helper catches and logs its own failure, so one failed record does not stop the loop, and
 * that record keeps its flag for a later run.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Morador;
import br.com.dravarel.condominio.lib.service.MoradorService;
import br.com.dravarel.condominio.lib.ws.MoradorWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncMorador extends BaseSync {

    public static void syncMoradores(Context context, Long condominioId) {
        try {
            List<Morador> moradorList = MoradorService.obterMoradoresToSync(context);
            for (Morador morador : moradorList) {
                // Insert clears inserir on this same object before saving, so a following update
                // call saves the record with inserir already 0.
                if (morador.inserir > 0L) {
                    syncMoradorInserir(context, condominioId, morador);
                }
                if (morador.atualizar > 0L) {
                    syncMoradorAtualizar(context, condominioId, morador);
                }
                if (morador.deletar > 0L) {
                    syncMoradorDeletar(context, condominioId, morador);
                }
            }
        } catch (Exception ex) {
            Logger.logError("SyncMorador-syncMoradores", "Erro ao sincronizar moradors", ex, condominioId);
        }
    }

    private static void syncMoradorInserir(Context context, Long condominioId, Morador morador) {
        try {
            Long result = MoradorWS.inserirMorador(condominioId, morador);
            // Any result other than SUCESSO leaves the local flag set; a null result throws from
            // equals and is logged by the catch below.
            if (result.equals(SUCESSO)) {
                morador.inserir = 0L;
                MoradorService.atualizarMorador(context, condominioId, morador, false);
            }
        } catch (Exception ex) {
            Logger.logError("SyncMorador-syncMoradorInserir", "Erro ao sincronizar inclusao de morador", ex, condominioId, morador);
        }
    }

    private static void syncMoradorDeletar(Context context, Long condominioId, Morador morador) {
        try {
            // Only the moradia id and the morador id are sent for a deletion, not the whole
            // record.
            Long result = MoradorWS.deletarMorador(condominioId, morador.moradiaId, morador.id);
            if (result.equals(SUCESSO)) {
                morador.atualizar = 0L;
                morador.inserir = 0L;
                morador.deletar = -1L;
                MoradorService.atualizarMorador(context, condominioId, morador, false);
            }
        } catch (Exception ex) {
            Logger.logError("SyncMorador-syncMoradorDeletar", "Erro ao sincronizar exclusao de morador", ex, condominioId, morador);
        }
    }

    private static void syncMoradorAtualizar(Context context, Long condominioId, Morador morador) {
        try {
            Long result = MoradorWS.atualizarMorador(condominioId, morador);
            if (result.equals(SUCESSO)) {
                morador.atualizar = 0L;
                MoradorService.atualizarMorador(context, condominioId, morador, false);
            }
        } catch (Exception ex) {
            Logger.logError("SyncMorador-syncMoradorAtualizar", "Erro ao sincronizar atualizacao de morador", ex, condominioId, morador);
        }
    }
}
