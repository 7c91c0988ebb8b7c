/*
 * Applies server-side encomenda changes locally through two entry points that share the
 * "encomenda" sync mark. syncEncomendasPortaria requests with moradia 0 and only stores changes.
 * syncEncomendasMoradia requests for one moradia and can also record in-app notifications and post
 * one system notification for new items. Positive inserir and atualizar values are folded into the
 * mark through obterUltimo before the matching helper zeroes the flag and saves. Unlike the
 * emergencia sync, both helpers swallow errors and return a status, so a failing item does not
 * stop the loop and the mark is still written afterwards.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.converter.NotificacaoConverter;
import br.com.dravarel.condominio.lib.helper.NotificacaoHelper;
import br.com.dravarel.condominio.lib.model.Encomenda;
import br.com.dravarel.condominio.lib.service.EncomendaService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.util.NotificationUtil;
import br.com.dravarel.condominio.lib.ws.EncomendaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncEncomendaWeb extends BaseSyncWeb {

    /**
     * Used without notifications; insert and update results are ignored here.
     */
    public static void syncEncomendasPortaria(Context context, Long condominioId) {
        try {
            long ultimaAtualizacao = 0;
            Long dataSync = SyncService.obterUltimaSync(context, "encomenda");
            List<Encomenda> encomendas = EncomendaWS.sync(condominioId, 0L, dataSync);
            // An empty list leaves the mark unchanged.
            if (!encomendas.isEmpty()) {
                for (Encomenda encomenda: encomendas) {
                    if (encomenda.inserir > 0) {
                        ultimaAtualizacao = obterUltimo(ultimaAtualizacao, encomenda.inserir);
                        syncEncomendaInserir(context, condominioId, encomenda);
                    }
                    if (encomenda.atualizar > 0) {
                        ultimaAtualizacao = obterUltimo(ultimaAtualizacao, encomenda.atualizar);
                        syncEncomendaAtualizar(context, condominioId, encomenda);
                    }
                }
                if (ultimaAtualizacao > 0) {
                    SyncService.salvarSync(context, "encomenda", ultimaAtualizacao);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncEncomendaWeb-syncEncomendas", "Erro ao sincronizar encomendas web", e, condominioId);
        }
    }

    public static void syncEncomendasMoradia(Context context, Long condominioId, Long moradiaId, Long usuario,
                                             boolean notificacoes, Class<?> clazz) {
        try {
            long ultimaAtualizacao = 0;
            // quantidade counts only new deliveries that produced a notification; update
            // notifications are stored but never counted.
            int quantidade = 0;
            Long dataSync = SyncService.obterUltimaSync(context, "encomenda");
            List<Encomenda> encomendas = EncomendaWS.sync(condominioId, moradiaId, dataSync);
            if (!encomendas.isEmpty()) {
                for (Encomenda encomenda: encomendas) {
                    if (encomenda.inserir > 0) {
                        ultimaAtualizacao = obterUltimo(ultimaAtualizacao, encomenda.inserir);
                        int result = syncEncomendaInserir(context, condominioId, encomenda);
                        // A new-delivery notification is stored only when the insert returns 0.
                        // This does not happen when it throws, since the helper then returns -1.
                        if (notificacoes && result == 0) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novaEncomenda(encomenda, usuario));
                            quantidade++;
                        }
                    }
                    if (encomenda.atualizar > 0) {
                        ultimaAtualizacao = obterUltimo(ultimaAtualizacao, encomenda.atualizar);
                        int result = syncEncomendaAtualizar(context, condominioId, encomenda);
                        // An update notification needs a positive result; a failed update returns
                        // the helper's default 0 and records nothing.
                        if (notificacoes && result > 0) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.atualizarEncomenda(encomenda, usuario));
                        }
                    }
                }
                // For example, two inserts returning 0 plus one update give quantidade 2 and the
                // plural message; updates alone post no system notification.
                if (quantidade == 1) {
                    NotificationUtil.notificar(context, clazz, "Condomínio", "Nova Entrega na Portaria");
                }
                if (quantidade > 1) {
                    NotificationUtil.notificar(context, clazz, "Condomínio", "Novas Entregas na Portaria");
                }
                // Failed saves do not hold the mark back, because their values were already folded
                // in before the helper ran.
                if (ultimaAtualizacao > 0) {
                    SyncService.salvarSync(context, "encomenda", ultimaAtualizacao);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncEncomendaWeb-syncEncomendasMoradia", "Erro ao sincronizar encomendas web", e,
                    condominioId, moradiaId, usuario, notificacoes);
        }
    }

    private static int syncEncomendaInserir(Context context, Long condominioId, Encomenda encomenda) {
        // -1 is the failure default so that a thrown insert never looks like the 0 result that
        // triggers a notification.
        int result = -1;
        try {
            encomenda.inserir = 0L;
            result = EncomendaService.inserirEncomenda(context, condominioId, encomenda, false);
        } catch (Exception e) {
            Logger.logError("SyncEncomendaWeb-syncEncomendaInserir", "Erro ao sincronizar inclusao de encomenda web", e,
                    condominioId, encomenda);
        }
        return result;
    }

    private static int syncEncomendaAtualizar(Context context, Long condominioId, Encomenda encomenda) {
        // The flag is zeroed on the object before saving and stays zeroed on it even if the save
        // throws.
        int result = 0;
        try {
            encomenda.atualizar = 0L;
            result = EncomendaService.atualizarEncomenda(context, condominioId, encomenda, false);
        } catch (Exception e) {
            Logger.logError("SyncEncomendaWeb-syncEncomendaAtualizar", "Erro ao sincronizar aturalizacao de encomenda web", e,
                    condominioId, encomenda);
        }
        return result;
    }
}
