/*
 * Pulls event changes for a condominium from the web service, starting at the stored "evento" sync
 * mark, and applies each one to local storage. When asked, it also records in-app notifications
 * and raises one system notification per kind of change. syncEventos sends each event to the
 * insert, update and delete helpers according to its inserir, atualizar and deletar values, and
 * folds each of those values into ultimo through obterUltimo. The helpers catch their own errors,
 * so one bad event does not stop the loop. The new mark is written only after the whole list is
 * handled.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.converter.NotificacaoConverter;
import br.com.dravarel.condominio.lib.helper.NotificacaoHelper;
import br.com.dravarel.condominio.lib.model.Evento;
import br.com.dravarel.condominio.lib.service.EventoService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.util.NotificationUtil;
import br.com.dravarel.condominio.lib.ws.EventoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncEventoWeb extends BaseSyncWeb {

    /**
     * When notificar is false, events are still stored and the mark still advances, but nothing is
     * notified. usuario goes to the converters and clsAtivity goes to NotificationUtil.
     */
    public static void syncEventos(Context context, Long condominioId, Long usuario, boolean notificar, Class<?> clsAtivity) {
        // After the loop, the counts and the last title for each kind of change pick which summary
        // notifications to raise. ultimo collects the value that is saved as the new mark.
        int qtd = 0;
        int qtdAtualizar = 0;
        int qtdCancelar = 0;
        long ultimo = 0;
        String tituloNovo = null;
        String tituloAtualizar = null;
        String tituloCancelar = null;
        try {
            Long dataSync = SyncService.obterUltimaSync(context, "evento");
            List<Evento> eventos = EventoWS.sync(condominioId, dataSync);
            if (!eventos.isEmpty()) {
                for (Evento evento : eventos) {
                    if (evento.inserir > 0) {
                        // ultimo has to be updated before the helper runs, because the helper sets
                        // evento.inserir to 0 on this same object.
                        ultimo = obterUltimo(ultimo, evento.inserir);
                        int eventoId = syncEventoInserir(context, condominioId, evento);
                        // A new-event notification is kept only when inserirEvento returned 0. A
                        // failed insert returns -1 and skips it, but ultimo has already moved past
                        // this event.
                        if (notificar && eventoId == 0) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novoEvento(evento, usuario));
                            qtd++;
                            tituloNovo = evento.titulo;
                        }
                    }
                    if (evento.atualizar > 0) {
                        ultimo = obterUltimo(ultimo, evento.atualizar);
                        int atualizaEventoId = syncEventoAtualizar(context, condominioId, evento);
                        // Update and cancel notifications need a result above 0. Their helpers
                        // leave the result at 0 when the service throws, so a failed write raises
                        // nothing.
                        if (notificar && atualizaEventoId > 0) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.atualizarEvento(evento, usuario));
                            qtdAtualizar++;
                            tituloAtualizar = evento.titulo;
                        }
                    }
                    // This check comes last because syncEventoDeletar zeroes inserir and atualizar
                    // on the same object, which would hide those branches if it ran first.
                    if (evento.deletar > 0) {
                        ultimo = obterUltimo(ultimo, evento.deletar);
                        int cancelarEventoId = syncEventoDeletar(context, condominioId, evento);
                        if (notificar && cancelarEventoId > 0) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.cancelarEvento(evento, usuario));
                            qtdCancelar++;
                            tituloCancelar = evento.titulo;
                        }
                    }
                }
                // Example: two inserted events give qtd 2 and one generic "Novos Eventos"
                // notification. Exactly one gives a message with that event's title, which is why
                // only the last title is kept. Each kind is checked on its own, so one run raises
                // at most three notifications.
                if (qtd == 1) {
                    NotificationUtil.notificar(context, clsAtivity, "Condomínio", "Novo Evento - " + tituloNovo);
                }
                if (qtd > 1) {
                    NotificationUtil.notificar(context, clsAtivity, "Condomínio", "Novos Eventos");
                }
                if (qtdAtualizar == 1) {
                    NotificationUtil.notificar(context, clsAtivity, "Condomínio", "Atualização de Evento - " + tituloAtualizar);
                }
                if (qtdAtualizar > 1) {
                    NotificationUtil.notificar(context, clsAtivity, "Condomínio", "Atualização de Eventos");
                }
                if (qtdCancelar == 1) {
                    NotificationUtil.notificar(context, clsAtivity, "Condomínio", "Cancelamento de Evento - " + tituloCancelar);
                }
                if (qtdCancelar > 1) {
                    NotificationUtil.notificar(context, clsAtivity, "Condomínio", "Cancelamento de Eventos");
                }
                // The code reaches this point only if no exception escaped the loop. An error from
                // a converter, NotificacaoHelper or NotificationUtil jumps to the catch, the mark
                // is not saved, and the next run passes the same dataSync.
                if (ultimo > 0) {
                    SyncService.salvarSync(context, "evento", ultimo);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncEventoWeb-syncEventos", "Erro ao sincronizar eventos web", e, condominioId, usuario, notificar);
        }
    }

    /**
     * Returns the value from inserirEvento, or -1 when it throws.
     */
    private static int syncEventoInserir(Context context, Long condominioId, Evento evento) {
        int result = 0;
        try {
            // The flag is cleared before the service call, so the event is stored with no pending
            // insert. The caller has already read the old value into ultimo.
            evento.inserir = 0L;
            result = EventoService.inserirEvento(context, condominioId, evento, false);
        } catch (Exception e) {
            Logger.logError("SyncEventoWeb-syncEventoInserir", "Erro ao sincronizar inclusao de evento web", e, condominioId, evento);
            result = -1;
        }

        return result;
    }

    private static int syncEventoAtualizar(Context context, Long condominioId, Evento evento) {
        int result = 0;
        try {
            // Unlike the insert helper, a service error here leaves the result at 0 rather than
            // -1.
            evento.atualizar = 0L;
            result = EventoService.atualizarEvento(context, condominioId, evento, false);
        } catch (Exception e) {
            Logger.logError("SyncEventoWeb-syncEventoAtualizar", "Erro ao sincronizar aturalizacao de evento web", e, condominioId, evento);
        }

        return result;
    }

    private static int syncEventoDeletar(Context context, Long condominioId, Evento evento) {
        int result = 0;
        try {
            // A deletion is written through atualizarEvento, not a delete call, with deletar set
            // to -1 and the other flags cleared. The caller treats any result above 0 as a
            // cancellation to notify.
            evento.atualizar = 0L;
            evento.inserir = 0L;
            evento.deletar = -1L;
            result = EventoService.atualizarEvento(context, condominioId, evento, false);
        } catch (Exception e) {
            Logger.logError("SyncEventoWeb-syncEventoDeletar", "Erro ao sincronizar exclusao de evento web", e, condominioId, evento);
        }

        return result;
    }

}
