/*
 * Pulls reservas changed on the server since the stored "reserva" mark and saves each through
 * ReservaService.salvarReserve. It also stores a notification for changes made by other users and
 * raises at most one device notification per pass. syncReservesSindico notifies about every
 * reserva it receives, while syncReservesMorador makes the same request and notifies only for
 * reservas whose moradiaId matches its own. Both use the same mark key, and the mark is saved only
 * after the loop. The helpers rethrow save errors, so a failure ends the pass in the catch and the
 * batch is fetched again next time.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.converter.NotificacaoConverter;
import br.com.dravarel.condominio.lib.helper.NotificacaoHelper;
import br.com.dravarel.condominio.lib.model.Reserve;
import br.com.dravarel.condominio.lib.service.ReservaService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.util.NotificationUtil;
import br.com.dravarel.condominio.lib.ws.ReserveWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncReserveWeb extends BaseSyncWeb {

    public static void syncReservesSindico(Context context, Long condominioId, Long usuarioId, boolean isNotificar, Class<?> nextActivity) {

        int notificacoes = 0;
        Reserve notificada = null;
        long ultimo = 0;
        try {

            Long sincronizado = SyncService.obterUltimaSync(context, "reserva");
            // The moradia argument is always 0L here, the same as in syncReservesMorador.
            List<Reserve> reserves = ReserveWS.sync(condominioId, 0L, sincronizado);

            if (!reserves.isEmpty()) {

                for (Reserve reserve : reserves) {
                    // Inserts, updates and cancellations all add to the same counter. Any single
                    // one produces a device notification naming the notified reserva.
                    if (reserve.inserir > 0) {

                        // The flag is read before syncReserveInserir sets it to 0.
                        ultimo = obterUltimo(ultimo, reserve.inserir);

                        syncReserveInserir(context, condominioId, reserve);

                        // The helper runs first, so a save error rethrown from it skips this
                        // notification and the rest of the pass.
                        if (isNotificar && !reserve.usuarioCriacao.equals(usuarioId)) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novaReserva(context, reserve, condominioId));
                            notificada = reserve;
                            notificacoes++;
                        }
                    }
                    if (reserve.atualizar > 0) {

                        ultimo = obterUltimo(ultimo, reserve.atualizar);

                        syncReserveAtualizar(context, condominioId, reserve);

                        if (isNotificar && !reserve.usuarioAtualizacao.equals(usuarioId)) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.atualizarReserva(context, reserve, condominioId));
                            notificada = reserve;
                            notificacoes++;
                        }

                    }
                    if (reserve.deletar > 0) {

                        ultimo = obterUltimo(ultimo, reserve.deletar);

                        syncReserveDeletar(context, condominioId, reserve);

                        // Cancellations are attributed by usuarioAtualizacao, the same field that
                        // updates use.
                        if (isNotificar && !reserve.usuarioAtualizacao.equals(usuarioId)) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.cancelarReserva(context, reserve, condominioId));
                            notificada = reserve;
                            notificacoes++;
                        }
                    }
                }

                // The single-event text reads "Aprovar Reserva" even when the counted event was an
                // update or a cancellation. A reserva with both inserir and atualizar above 0 from
                // another user counts twice, giving the generic text instead.
                if (notificacoes == 1) {
                    NotificationUtil.notificar(context, nextActivity, "Condomínio", "Aprovar Reserva - " + notificada.nomeLocal + " - " + notificada.nomeMoradia);
                }
                if (notificacoes > 1) {
                    NotificationUtil.notificar(context, nextActivity, "Condomínio", "Notificações de Reservas");
                }
                if (ultimo > 0) {
                    SyncService.salvarSync(context, "reserva", ultimo);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncReserveWeb-syncReservas", "Erro ao sincronizar reservas web", e, condominioId, usuarioId, isNotificar);
        }
    }

    /**
     * Same flow as syncReservesSindico, but a notification also needs reserve.moradiaId to equal
     * moradiaId. Reservas of other moradias are still saved locally and still advance the mark.
     */
    public static void syncReservesMorador(Context context, Long condominioId, Long moradiaId, Long usuarioId, boolean isNotificar, Class<?> nextActivity) {

        int notificacoes = 0;
        Reserve notificada = null;
        long ultimo = 0;
        try {

            Long sincronizado = SyncService.obterUltimaSync(context, "reserva");
            // moradiaId is not sent to the server; filtering by moradia happens only in the
            // notification checks below.
            List<Reserve> reserves = ReserveWS.sync(condominioId, 0L, sincronizado);

            if (!reserves.isEmpty()) {

                for (Reserve reserve : reserves) {
                    if (reserve.inserir > 0) {

                        ultimo = obterUltimo(ultimo, reserve.inserir);

                        syncReserveInserir(context, condominioId, reserve);

                        // All three conditions must hold. With isNotificar false, no notification
                        // is stored and the count stays 0, so no device notification appears.
                        if (isNotificar && !reserve.usuarioCriacao.equals(usuarioId) && reserve.moradiaId.equals(moradiaId)) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novaReserva(context, reserve, condominioId));
                            notificada = reserve;
                            notificacoes++;
                        }
                    }
                    if (reserve.atualizar > 0) {

                        ultimo = obterUltimo(ultimo, reserve.atualizar);

                        syncReserveAtualizar(context, condominioId, reserve);

                        if (isNotificar && !reserve.usuarioAtualizacao.equals(usuarioId) && reserve.moradiaId.equals(moradiaId)) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.atualizarReserva(context, reserve, condominioId));
                            notificada = reserve;
                            notificacoes++;
                        }

                    }
                    if (reserve.deletar > 0) {

                        ultimo = obterUltimo(ultimo, reserve.deletar);

                        syncReserveDeletar(context, condominioId, reserve);

                        if (isNotificar && !reserve.usuarioAtualizacao.equals(usuarioId) && reserve.moradiaId.equals(moradiaId)) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.cancelarReserva(context, reserve, condominioId));
                            notificada = reserve;
                            notificacoes++;
                        }
                    }
                }

                if (notificacoes == 1) {
                    // One counted event names only nomeLocal. Two or more, even for the same
                    // reserva, give "Notificações de Reservas".
                    NotificationUtil.notificar(context, nextActivity, "Condomínio", "Reserva - " + notificada.nomeLocal);
                }
                if (notificacoes > 1) {
                    NotificationUtil.notificar(context, nextActivity, "Condomínio", "Notificações de Reservas");
                }
                // ultimo stays 0 when the list had no flag above 0, leaving the mark as it was.
                if (ultimo > 0) {
                    SyncService.salvarSync(context, "reserva", ultimo);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncReserveWeb-syncReservas", "Erro ao sincronizar reservas web", e, condominioId, moradiaId, usuarioId, isNotificar);
        }

    }

    private static void syncReserveInserir(Context context, Long condominioId, Reserve reserve) {

        try {

            // inserir is cleared before saving so the stored copy carries no pending insert.
            reserve.inserir = 0l;
            ReservaService.salvarReserve(context, condominioId, reserve);

        } catch (Exception e) {
            Logger.logError("SyncReserveWeb-inserirReserve", "Erro ao sincronizar inclusao de reserve web", e, condominioId, reserve);
            throw new RuntimeException(e);
        }
    }

    private static void syncReserveAtualizar(Context context, Long condominioId, Reserve reserve) {

        try {

            // Updates use the same salvarReserve call as inserts; only the cleared flag differs.
            reserve.atualizar = 0l;
            ReservaService.salvarReserve(context, condominioId, reserve);

        } catch (Exception e) {
            Logger.logError("SyncReserveWeb-syncReserveAtualizar", "Erro ao sincronizar atualizacao de reserve web", e, condominioId, reserve);
            throw new RuntimeException(e);
        }

    }

    private static void syncReserveDeletar(Context context, Long condominioId, Reserve reserve) {

        try {

            reserve.atualizar = 0l;
            reserve.inserir = 0l;
            // A cancellation is stored as the reserva with deletar at -1 and the other flags at 0,
            // not as a removal.
            reserve.deletar = -1l;
            ReservaService.salvarReserve(context, condominioId, reserve);

        } catch (Exception e) {
            Logger.logError("SyncReserveWeb-syncReserveAtualizar", "Erro ao sincronizar exclusao de reserve web", e, condominioId, reserve);
            throw new RuntimeException(e);
        }
    }

}
