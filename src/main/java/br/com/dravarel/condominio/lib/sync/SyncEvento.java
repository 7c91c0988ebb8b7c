/*
 * Uploads locally pending eventos: each item from obterEventosToSync is checked for a pending
 * insert, update and delete in that order, and each positive flag calls the matching server
 * endpoint. Flags change locally only after the server returns SUCESSO, and the change is then
 * saved through atualizarEvento. Each helper logs and swallows its own errors, so one failing item
 * does not stop the rest.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Evento;
import br.com.dravarel.condominio.lib.service.EventoService;
import br.com.dravarel.condominio.lib.ws.EventoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncEvento extends BaseSync {

    public static void syncEventos(Context context, Long condominioId) {
        try {
            List<Evento> eventos = EventoService.obterEventosToSync(context);
            for (Evento evento: eventos) {
                // Each helper clears only its own flag, so an item with both inserir and atualizar
                // set is sent twice in the same pass.
                if (evento.inserir > 0) {
                    syncEventoInserir(context, condominioId, evento);
                }
                if (evento.atualizar > 0) {
                    syncEventoAtualizar(context, condominioId, evento);
                }
                if (evento.deletar > 0) {
                    syncEventoDeletar(context, condominioId, evento);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncEvento-syncEventos", "Erro ao sincronizar eventos", e, condominioId);
        }
    }

    private static void syncEventoInserir(Context context, Long condominioId, Evento evento) {
        try {
            Long result = EventoWS.inserirEvento(condominioId, evento);
            if (result.equals(SUCESSO)) {
                evento.inserir = 0L;
                EventoService.atualizarEvento(context, condominioId, evento, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncEvento-syncEventoInserir", "Erro ao sincronizar inclusao de evento", e,
                    condominioId, evento);
        }
    }

    private static void syncEventoDeletar(Context context, Long condominioId, Evento evento) {
        try {
            // The delete request sends only the evento id, with no moradia, unlike the encomenda
            // delete.
            Long result = EventoWS.deletarEvento(condominioId, evento.id);
            if (result.equals(SUCESSO)) {
                // A confirmed delete keeps the record, clears the other flags and sets deletar to
                // -1, which the loop's > 0 test skips on later passes.
                evento.atualizar = 0L;
                evento.inserir = 0L;
                evento.deletar = -1L;
                EventoService.atualizarEvento(context, condominioId, evento, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncEvento-syncEventoDeletar", "Erro ao sincronizar exclusao de evento", e,
                    condominioId, evento);
        }
    }

    private static void syncEventoAtualizar(Context context, Long condominioId, Evento evento) {
        try {
            Long result = EventoWS.atualizarEvento(condominioId, evento);
            if (result.equals(SUCESSO)) {
                evento.atualizar = 0L;
                EventoService.atualizarEvento(context, condominioId, evento, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncEvento-syncEventoAtualizar", "Erro ao sincronizar aturalizacao de evento", e,
                    condominioId, evento);
        }
    }
}
