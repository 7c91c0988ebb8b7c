/*
 * Pulls new messages from the web service through syncSindico, syncPortaria or syncMoradia and
 * stores them locally. All three methods read and write the same "mensagem" sync mark, so a run of
 * one moves the starting point for the others. Each one handles only messages with inserir above
 * 0. It stores them through syncMensagemInserir and folds inserir into ultimo through obterUltimo.
 * After the loop it raises at most one system notification, singular or plural by count, and then
 * saves the mark.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.converter.NotificacaoConverter;
import br.com.dravarel.condominio.lib.helper.NotificacaoHelper;
import br.com.dravarel.condominio.lib.model.Mensagem;
import br.com.dravarel.condominio.lib.service.MensagemService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.util.NotificationUtil;
import br.com.dravarel.condominio.lib.ws.MensagemWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncMensagemWeb extends BaseSyncWeb {

    /**
     * When notificar is set, every fetched message with inserir above 0 is notified, whatever
     * syncMensagemInserir returned. The moradia variant below checks that result.
     */
    public static void syncMensagens(Context context, Long condominioId, Long usuario, boolean notificar, Class<?> clsAtivity) {
        int qtd = 0;
        long ultimo = 0;
        try {
            Long dataSync = SyncService.obterUltimaSync(context, "mensagem");
            List<Mensagem> mensagens = MensagemWS.syncSindico(condominioId, dataSync);
            if (!mensagens.isEmpty()) {
                for (Mensagem mensagem : mensagens) {
                    // Messages whose only change is atualizar or deletar are neither stored nor
                    // folded into ultimo.
                    if (mensagem.inserir > 0) {
                        // ultimo is read before the helper runs, because the helper sets inserir
                        // to 0 on the same object.
                        ultimo = obterUltimo(ultimo, mensagem.inserir);
                        syncMensagemInserir(context, condominioId, mensagem);
                        if (notificar) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novaMensagem(context, mensagem, usuario));
                            qtd++;
                        }
                    }
                }
                // Example: three stored messages give qtd 3 and a single "Novas Mensagens"
                // notification. Neither text carries a message title.
                if (qtd == 1) {
                    NotificationUtil.notificar(context, clsAtivity, "Condomínio", "Nova Mensagem");
                }
                if (qtd > 1) {
                    NotificationUtil.notificar(context, clsAtivity, "Condomínio", "Novas Mensagens");
                }
                // The mark is saved only when no exception escaped the loop. A failing converter
                // or NotificacaoHelper call skips it, and the next run passes the same dataSync.
                if (ultimo > 0) {
                    SyncService.salvarSync(context, "mensagem", ultimo);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncMensagemWeb-syncMensagens", "Erro ao sincronizar mensagens web", e, condominioId, usuario, notificar);
        }
    }

    /**
     * Same flow as syncMensagens, except the fetch is scoped by portariaId and the notifications
     * are built with condominioId.
     */
    public static void syncMensagensPortarias(Context context, Long condominioId, Long portariaId, boolean notificar, Class<?> clsAtivity) {
        int qtd = 0;
        long ultimo = 0;
        try {
            Long dataSync = SyncService.obterUltimaSync(context, "mensagem");
            List<Mensagem> mensagens = MensagemWS.syncPortaria(condominioId, portariaId, dataSync);
            if (!mensagens.isEmpty()) {
                for (Mensagem mensagem : mensagens) {
                    if (mensagem.inserir > 0) {
                        ultimo = obterUltimo(ultimo, mensagem.inserir);
                        syncMensagemInserir(context, condominioId, mensagem);
                        if (notificar) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novaMensagem(context, mensagem, condominioId));
                            qtd++;
                        }
                    }
                }
                if (qtd == 1) {
                    NotificationUtil.notificar(context, clsAtivity, "Condomínio", "Nova Mensagem");
                }
                if (qtd > 1) {
                    NotificationUtil.notificar(context, clsAtivity, "Condomínio", "Novas Mensagens");
                }
                if (ultimo > 0) {
                    SyncService.salvarSync(context, "mensagem", ultimo);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncMensagemWeb-syncMensagens", "Erro ao sincronizar mensagens web", e, condominioId, portariaId, notificar);
        }
    }

    /**
     * Same flow scoped by moradiaId, except a notification is kept only when syncMensagemInserir
     * returned 0. A failed insert returns -1 and is neither notified nor counted.
     */
    public static void syncMensagensMoradia(Context context, Long condominioId, Long moradiaId, boolean notificar, Class<?> clsAtivity) {
        int qtd = 0;
        long ultimo = 0;
        try {
            Long dataSync = SyncService.obterUltimaSync(context, "mensagem");
            List<Mensagem> mensagens = MensagemWS.syncMoradia(condominioId, moradiaId, dataSync);
            if (!mensagens.isEmpty()) {
                for (Mensagem mensagem : mensagens) {
                    if (mensagem.inserir > 0) {
                        ultimo = obterUltimo(ultimo, mensagem.inserir);
                        int msgSinc = syncMensagemInserir(context, condominioId, mensagem);
                        if (notificar && msgSinc == 0) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novaMensagem(context, mensagem, condominioId));
                            qtd++;
                        }
                    }
                }
                if (qtd == 1) {
                    NotificationUtil.notificar(context, clsAtivity, "Condomínio", "Nova Mensagem");
                }
                if (qtd > 1) {
                    NotificationUtil.notificar(context, clsAtivity, "Condomínio", "Novas Mensagens");
                }
                if (ultimo > 0) {
                    SyncService.salvarSync(context, "mensagem", ultimo);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncMensagemWeb-syncMensagens", "Erro ao sincronizar mensagens web", e, condominioId, moradiaId, notificar);
        }
    }

    /**
     * Returns the value from inserirMensagem, or -1 when it throws.
     */
    private static int syncMensagemInserir(Context context, Long condominioId, Mensagem mensagem) {
        int result = 0;
        try {
            // The flag is cleared before the service call, so the stored message carries no
            // pending insert. Otherwise SyncMensagem's inserir > 0 check would take it for upload.
            mensagem.inserir = 0L;
            result = MensagemService.inserirMensagem(context, condominioId, mensagem, false);
        } catch (Exception e) {
            Logger.logError("SyncMensagemWeb-syncMensagemInserir", "Erro ao sincronizar inclusao de mensagem web", e, condominioId, mensagem);
            result = -1;
        }
        return result;
    }

}
