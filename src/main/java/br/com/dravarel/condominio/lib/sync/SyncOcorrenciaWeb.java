/*
 * Pulls ocorrencias changed on the server since the stored mark for the key "ocorrencia", writes
 * them locally and raises notifications for changes made by other users. Both public methods share
 * that key, so whichever runs first advances the mark for the other. The mark is saved only after
 * the whole list is processed. An exception anywhere in the loop ends in the catch and leaves the
 * mark unchanged, so the same batch is fetched again. syncOcorrencias counts new ocorrencias
 * toward the device notification, while syncOcorrenciasMorador counts updates.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.converter.NotificacaoConverter;
import br.com.dravarel.condominio.lib.helper.NotificacaoHelper;
import br.com.dravarel.condominio.lib.model.Ocorrencia;
import br.com.dravarel.condominio.lib.service.OcorrenciaService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.util.NotificationUtil;
import br.com.dravarel.condominio.lib.ws.OcorrenciaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncOcorrenciaWeb extends BaseSyncWeb {

    public static void syncOcorrencias(Context context, Long condominioId, Long moradiaId, Long usuarioId, boolean isNotificar, Class<?> nextActivity) {

        try {

            long ultimo = 0;
            int notificacoes = 0;
            Ocorrencia notificada = null;

            Long sincronizado = SyncService.obterUltimaSync(context, "ocorrencia");
            List<Ocorrencia> ocorrencias = OcorrenciaWS.sync(condominioId, moradiaId, sincronizado);

            if (!ocorrencias.isEmpty()) {

                for (Ocorrencia ocorrencia : ocorrencias) {
                    if (ocorrencia.inserir > 0) {

                        // The flag is read into ultimo before syncOcorrenciaInserir runs, because
                        // that helper sets inserir to 0.
                        ultimo = obterUltimo(ultimo, ocorrencia.inserir);

                        int inseridos = syncOcorrenciaInserir(context, condominioId, ocorrencia);

                        // A notification is stored only when another user created the record,
                        // notifications are on and inserirOcorrencia returned 0. A save that
                        // throws returns -1 and is skipped. A null usuarioCriacao throws here and
                        // ends the whole pass in the catch.
                        if (!ocorrencia.usuarioCriacao.equals(usuarioId) && isNotificar && inseridos == 0) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novaOcorrencia(ocorrencia, usuarioId));
                            notificacoes++;
                            notificada = ocorrencia;
                        }
                    }
                    if (ocorrencia.atualizar > 0) {

                        ultimo = obterUltimo(ultimo, ocorrencia.atualizar);

                        int atualizados = syncOcorrenciaAtualizar(context, condominioId, ocorrencia);

                        // Updates by other users store a notification but, unlike inserts in this
                        // method, do not change the device notification count.
                        if (!ocorrencia.usuarioAtualizacao.equals(usuarioId) && isNotificar && atualizados > 0) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.atualizarOcorrencia(ocorrencia, usuarioId));
                        }
                    }
                }

                // A single notification names the notified ocorrencia. Two or more
                // collapse into one generic device notification.
                if (notificacoes == 1) {
                    NotificationUtil.notificar(context, nextActivity, "Condomínio", "Nova Ocorrência - " + notificada.nomeMoradia + " - " + notificada.titulo);
                }
                if (notificacoes > 1) {
                    NotificationUtil.notificar(context, nextActivity, "Condomínio", "Novas Ocorrências");
                }
                // ultimo stays 0 when no record carried an inserir or atualizar value above 0, and
                // the mark is then left as it was.
                if (ultimo > 0) {
                    SyncService.salvarSync(context, "ocorrencia", ultimo);
                }

            }

        } catch (Exception e) {
            Logger.logError("SyncEventoWeb-syncEventos", "Erro ao sincronizar ocorrencias web", e, condominioId, moradiaId, usuarioId, isNotificar);
        }
    }

    /**
     * Same flow as syncOcorrencias, but the device notification counts updates by other users
     * instead of inserts. New ocorrencias still get a stored notification but are not counted.
     */
    public static void syncOcorrenciasMorador(Context context, Long condominioId, Long moradiaId, Long usuarioId, boolean isNotificar, Class<?> nextActivity) {

        long ultimo = 0;
        int notificacoes = 0;
        Ocorrencia notificada = null;
        try {

            Long sincronizado = SyncService.obterUltimaSync(context, "ocorrencia");
            List<Ocorrencia> ocorrencias = OcorrenciaWS.sync(condominioId, moradiaId, sincronizado);

            if (!ocorrencias.isEmpty()) {

                for (Ocorrencia ocorrencia : ocorrencias) {
                    if (ocorrencia.inserir > 0) {

                        ultimo = obterUltimo(ultimo, ocorrencia.inserir);

                        int inseridos = syncOcorrenciaInserir(context, condominioId, ocorrencia);

                        if (!ocorrencia.usuarioCriacao.equals(usuarioId) && isNotificar && inseridos == 0) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novaOcorrencia(ocorrencia, usuarioId));
                        }
                    }
                    if (ocorrencia.atualizar > 0) {

                        ultimo = obterUltimo(ultimo, ocorrencia.atualizar);

                        int atualizados = syncOcorrenciaAtualizar(context, condominioId, ocorrencia);

                        if (!ocorrencia.usuarioAtualizacao.equals(usuarioId) && isNotificar && atualizados > 0) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.atualizarOcorrencia(ocorrencia, usuarioId));
                            notificacoes++;
                            notificada = ocorrencia;
                        }
                    }
                }

                // One counted update shows its titulo. Two updates by other users, for example,
                // give the generic "Atualizações de Ocorrências" text instead.
                if (notificacoes == 1) {
                    NotificationUtil.notificar(context, nextActivity, "Condomínio", "Atualização de Ocorrência - " + notificada.titulo);
                }
                if (notificacoes > 1) {
                    NotificationUtil.notificar(context, nextActivity, "Condomínio", "Atualizações de Ocorrências");
                }
                if (ultimo > 0) {
                    SyncService.salvarSync(context, "ocorrencia", ultimo);
                }

            }

        } catch (Exception e) {
            Logger.logError("SyncEventoWeb-syncEventos", "Erro ao sincronizar ocorrencias web", e, condominioId, moradiaId, usuarioId, isNotificar);
        }

    }

    private static int syncOcorrenciaInserir(Context context, Long condominioId, Ocorrencia ocorrencia) {

        int result = 0;

        try {

            // inserir is cleared before saving so the local copy is stored without the pending
            // insert flag.
            ocorrencia.inserir = 0l;
            result = OcorrenciaService.inserirOcorrencia(context, condominioId, ocorrencia, false);

        } catch (Exception e) {
            Logger.logError("SyncOcorrenciaWeb-syncOcorrenciaInserir", "Erro ao sincronizar inclusao de ocorrencia web", e, condominioId, ocorrencia);
            // -1 keeps a failed save apart from the 0 that the insert branch requires before
            // notifying.
            result = -1;
        }

        // This is -1 when saving throws, otherwise whatever inserirOcorrencia returned.
        return result;

    }

    private static int syncOcorrenciaAtualizar(Context context, Long condominioId, Ocorrencia ocorrencia) {

        int result = 0;

        try {
            // If saving throws, result stays 0, which both callers treat as nothing updated, so no
            // notification is stored.
            ocorrencia.atualizar = 0l;
            result = OcorrenciaService.atualizarOcorrencia(context, condominioId, ocorrencia, false);
        } catch (Exception e) {
            Logger.logError("SyncOcorrenciaWeb-syncOcorrenciaAtualizar", "Erro ao sincronizar aturalizacao de ocorrencia web", e, condominioId, ocorrencia);
        }

        return result;

    }
}
