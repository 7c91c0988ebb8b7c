/*
 * Pulls mural entries changed on the server since the stored "mural" marker, applies them locally,
 * and can alert the user. Both public methods fetch with MuralWS.sync and route each entry by its
 * positive flags to helpers that log and rethrow local failures. They fold the flag values into
 * ultimo with obterUltimo. When notificar is set, each inserted or updated entry whose creator or
 * updater differs from usuario is saved as a Notificacao, and system notifications are posted
 * after the loop. syncMural keeps separate counts for inserts and updates; syncMuralSindico keeps
 * one shared count and uses approval text.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.converter.NotificacaoConverter;
import br.com.dravarel.condominio.lib.helper.NotificacaoHelper;
import br.com.dravarel.condominio.lib.model.Mural;
import br.com.dravarel.condominio.lib.service.MuralService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.util.NotificationUtil;
import br.com.dravarel.condominio.lib.ws.MuralWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncMuralWeb extends BaseSyncWeb {

    public static void syncMural(Context context, Long condominioId, Long usuario, boolean notificar, Class<?> classe) {
        try {
            // Counts only entries that produced a stored notification. muralInserido and
            // muralAtualizado keep the last such entry, so a count of exactly 1 can name its
            // title.
            int insert = 0;
            int atualizar = 0;
            Mural muralInserido = null;
            Mural muralAtualizado = null;
            long ultimo = 0L;
            Long ultimaSync = SyncService.obterUltimaSync(context, "mural");
            List<Mural> muralList = MuralWS.sync(condominioId, ultimaSync);
            // An empty list skips the system notifications and the marker save entirely.
            if (!muralList.isEmpty()) {
                for (Mural mural : muralList) {
                    if (mural.inserir > 0L) {
                        ultimo = obterUltimo(ultimo, mural.inserir);
                        syncMuralInserir(context, condominioId, mural);
                        // An entry created by usuario is still saved locally but produces no
                        // notification.
                        if (notificar && !mural.usuarioCriacao.equals(usuario)) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novaMensagemMural(mural, usuario));
                            insert++;
                            muralInserido = mural;
                        }
                    }
                    if (mural.atualizar > 0L) {
                        ultimo = obterUltimo(ultimo, mural.atualizar);
                        syncMuralAtualizar(context, condominioId, mural);
                        if (notificar && !mural.usuarioAtualizacao.equals(usuario)) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.atualizarMensagemMural(mural, usuario));
                            atualizar++;
                            muralAtualizado = mural;
                        }
                    }
                    if (mural.deletar > 0L) {
                        ultimo = obterUltimo(ultimo, mural.deletar);
                        syncMuralDeletar(context, condominioId, mural);
                    }
                }
                // Example: three inserted entries and one updated entry, all by other users, give
                // insert 3 and atualizar 1. That posts "Novas Mensagens no Mural" plus the
                // single-update text with that entry's title.
                if (insert == 1) {
                    NotificationUtil.notificar(context, classe, "Condomínio", "Nova Mensagem no Mural - " + muralInserido.titulo);
                }
                if (insert > 1) {
                    NotificationUtil.notificar(context, classe, "Condomínio", "Novas Mensagens no Mural");
                }
                if (atualizar == 1) {
                    NotificationUtil.notificar(context, classe, "Condomínio", "Atualização de Mensagem no Mural - " + muralAtualizado.titulo);
                }
                if (atualizar > 1) {
                    NotificationUtil.notificar(context, classe, "Condomínio", "Atualização de Mensagens no Mural");
                }
                // Reached only after every helper returned. If one threw, the Notificacao records
                // saved so far remain stored, but no system notification is posted and the marker
                // stays old.
                if (ultimo > 0L) {
                    SyncService.salvarSync(context, "mural", ultimo);
                }
            }
        } catch (Exception ex) {
            Logger.logError("SyncMuralWeb-syncMural", "Erro ao sincronizar mural web", ex, condominioId, usuario, notificar);
        }
    }

    public static void syncMuralSindico(Context context, Long condominioId, Long usuario, boolean notificar, Class<?> classe) {
        try {
            // One count covers inserts and updates together, so a single entry with both flags set
            // by another user adds 2 and alone produces the plural message.
            int qtd = 0;
            Mural muralNotificado = null;
            long ultimo = 0L;
            Long ultimaSync = SyncService.obterUltimaSync(context, "mural");
            List<Mural> muralList = MuralWS.sync(condominioId, ultimaSync);
            if (!muralList.isEmpty()) {
                for (Mural mural : muralList) {
                    if (mural.inserir > 0L) {
                        ultimo = obterUltimo(ultimo, mural.inserir);
                        syncMuralInserir(context, condominioId, mural);
                        if (notificar && !mural.usuarioCriacao.equals(usuario)) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novaMensagemMural(mural, usuario));
                            qtd++;
                            muralNotificado = mural;
                        }
                    }
                    if (mural.atualizar > 0L) {
                        ultimo = obterUltimo(ultimo, mural.atualizar);
                        syncMuralAtualizar(context, condominioId, mural);
                        if (notificar && !mural.usuarioAtualizacao.equals(usuario)) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.atualizarMensagemMural(mural, usuario));
                            qtd++;
                            muralNotificado = mural;
                        }
                    }
                    if (mural.deletar > 0L) {
                        ultimo = obterUltimo(ultimo, mural.deletar);
                        syncMuralDeletar(context, condominioId, mural);
                    }
                }
                // With exactly one notified entry, muralNotificado is that entry, and its moradia
                // name and title go into the text.
                if (qtd == 1) {
                    NotificationUtil.notificar(context, classe, "Condomínio", "Nova Mensagem no Mural para Aprovação -  - " + muralNotificado.nomeMoradia + " - " + muralNotificado.titulo);
                }
                if (qtd > 1) {
                    NotificationUtil.notificar(context, classe, "Condomínio", "Novas Mensagens no Mural para Aprovação");
                }
                if (ultimo > 0L) {
                    SyncService.salvarSync(context, "mural", ultimo);
                }
            }
        } catch (Exception ex) {
            Logger.logError("SyncMuralWeb-syncMural", "Erro ao sincronizar mural web", ex, condominioId, usuario, notificar);
        }
    }

    private static void syncMuralInserir(Context context, Long condominioId, Mural mural) {
        try {
            // Clearing inserir before the local insert keeps the stored copy free of a pending
            // insert flag. A rethrow here ends the caller's loop before any system notification is
            // posted.
            mural.inserir = 0L;
            MuralService.inserirMural(context, condominioId, mural, false);
        } catch (Exception ex) {
            Logger.logError("SyncMuralWeb-syncMuralInserir", "Erro ao sincronizar inclusao de mural web", ex, condominioId, mural);
            throw new RuntimeException(ex);
        }
    }

    private static void syncMuralAtualizar(Context context, Long condominioId, Mural mural) {
        try {
            // Only atualizar is cleared, so an entry that also carries deletar still goes to
            // syncMuralDeletar afterwards.
            mural.atualizar = 0L;
            MuralService.atualizarMural(context, condominioId, mural, false);
        } catch (Exception ex) {
            Logger.logError("SyncMuralWeb-syncMuralAtualizar", "Erro ao sincronizar aturalizacao de mural web", ex, condominioId, mural);
            throw new RuntimeException(ex);
        }
    }

    private static void syncMuralDeletar(Context context, Long condominioId, Mural mural) {
        try {
            // A server deletion is saved as an update with deletar -1 rather than removed.
            mural.atualizar = 0L;
            mural.inserir = 0L;
            mural.deletar = -1L;
            MuralService.atualizarMural(context, condominioId, mural, false);
        } catch (Exception ex) {
            Logger.logError("SyncMuralWeb-syncMuralDeletar", "Erro ao sincronizar exclusao de mural web", ex, condominioId, mural);
            throw new RuntimeException(ex);
        }
    }

}
