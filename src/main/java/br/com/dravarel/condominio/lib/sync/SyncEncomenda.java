/*
 * Uploads locally pending encomendas: each item from obterEncomendasToSync is checked in order for
 * a pending insert, update and delete, and each positive flag calls the matching server endpoint.
 * A flag changes locally only when the server returns SUCESSO, and the record is then saved
 * through atualizarEncomenda; otherwise it stays pending. The helpers log and swallow errors, so
 * the loop goes on to the next item.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Encomenda;
import br.com.dravarel.condominio.lib.service.EncomendaService;
import br.com.dravarel.condominio.lib.ws.EncomendaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncEncomenda extends BaseSync {

    public static void syncEncomendas(Context context, Long condominioId) {
        try {
            List<Encomenda> encomendas = EncomendaService.obterEncomendasToSync(context);
            for (Encomenda encomenda: encomendas) {
                if (encomenda.inserir > 0) {
                    syncEncomendaInserir(context, condominioId, encomenda);
                }
                if (encomenda.atualizar > 0) {
                    syncEncomendaAtualizar(context, condominioId, encomenda);
                }
                // The delete check runs even after an insert or update in the same pass, so an
                // item with all three flags set is sent three times.
                if (encomenda.deletar > 0) {
                    syncEncomendaDeletar(context, condominioId, encomenda);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncEncomenda-syncEncomendas", "Erro ao sincronizar Encomendas", e, condominioId);
        }
    }

    private static void syncEncomendaInserir(Context context, Long condominioId, Encomenda encomenda) {
        try {
            Long result = EncomendaWS.inserirEncomenda(condominioId, encomenda);
            if (result.equals(SUCESSO)) {
                encomenda.inserir = 0L;
                EncomendaService.atualizarEncomenda(context, condominioId, encomenda, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncEncomenda-syncEncomendaInserir", "Erro ao sincronizar inclusao de encomenda", e,
                    condominioId, encomenda);
        }
    }

    private static void syncEncomendaDeletar(Context context, Long condominioId, Encomenda encomenda) {
        try {
            Long result = EncomendaWS.deletarEncomenda(condominioId, encomenda.moradiaId, encomenda.id);
            if (result.equals(SUCESSO)) {
                // After a confirmed delete the record is kept, marked with deletar -1 and both
                // other flags cleared; since the loop tests for values above 0, none of the three
                // checks picks it up again.
                encomenda.atualizar = 0L;
                encomenda.inserir = 0L;
                encomenda.deletar = -1L;
                EncomendaService.atualizarEncomenda(context, condominioId, encomenda, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncEncomenda-syncEncomendaDeletar", "Erro ao sincronizar exclusao de encomenda", e,
                    condominioId, encomenda);
        }
    }

    private static void syncEncomendaAtualizar(Context context, Long condominioId, Encomenda encomenda) {
        try {
            Long result = EncomendaWS.atualizarEncomenda(condominioId, encomenda);
            if (result.equals(SUCESSO)) {
                // Only atualizar is cleared, leaving any pending deletar for the next check.
                encomenda.atualizar = 0L;
                EncomendaService.atualizarEncomenda(context, condominioId, encomenda, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncEncomenda-syncEncomendaAtualizar", "Erro ao sincronizar atualizacao de encomenda", e,
                    condominioId, encomenda);
        }
    }
}
