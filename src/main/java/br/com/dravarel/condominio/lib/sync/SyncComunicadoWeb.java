/*
 * Pulls comunicados changed on the server since the stored "comunicado" sync mark and saves each
 * new one locally. For each insert that returns 0 it records an in-app notification. After the
 * loop it posts at most one system notification, then stores as the new mark the value folded from
 * the inserted items' inserir fields through obterUltimo. Items whose inserir is not positive are
 * skipped and do not affect the mark. Any exception, including one rethrown by the insert helper,
 * is logged and ends the pass before the mark or the system notification is written.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.converter.NotificacaoConverter;
import br.com.dravarel.condominio.lib.helper.NotificacaoHelper;
import br.com.dravarel.condominio.lib.model.Comunicado;
import br.com.dravarel.condominio.lib.service.ComunicadoService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.util.NotificationUtil;
import br.com.dravarel.condominio.lib.ws.ComunicadoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncComunicadoWeb extends BaseSyncWeb {

    public static void syncComunicados(Context context, Long condominioId, Long blocoId, Long usuario, boolean notificacoes, Class<?> clazz) {
        int quantidade = 0;
        Comunicado notificado = null;
        long ultimaAtualizacao = 0;
        try {
            Long dataSync = SyncService.obterUltimaSync(context, "comunicado");
            List<Comunicado> comunicados = ComunicadoWS.sync(condominioId, blocoId, dataSync);
            // An empty list leaves the mark and notifications untouched.
            if (!comunicados.isEmpty()) {
                for (Comunicado comunicado: comunicados) {
                    if (comunicado.inserir > 0) {
                        ultimaAtualizacao = obterUltimo(ultimaAtualizacao, comunicado.inserir);
                        int result = syncComunicadoInserir(context, condominioId, comunicado);
                        if (notificacoes && result == 0) {
                            NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novoComunicado(comunicado, usuario));
                            quantidade++;
                            notificado = comunicado;
                        }
                    }
                }
                // notificado is set every time quantidade is incremented, so it is non-null here
                // and its title is shown; two inserts returning 0 would instead give the generic
                // plural text below.
                if (quantidade == 1) {
                    NotificationUtil.notificar(context, clazz, "Condomínio", "Novo Comunicado - " + notificado.titulo);
                }
                if (quantidade > 1) {
                    NotificationUtil.notificar(context, clazz, "Condomínio", "Novos Comunicados");
                }
                if (ultimaAtualizacao > 0) {
                    SyncService.salvarSync(context, "comunicado", ultimaAtualizacao);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncComunicadoWeb-syncComunicados", "Erro ao sincronizar comunicados web", e,
                    condominioId, blocoId, usuario, notificacoes);
        }
    }

    private static int syncComunicadoInserir(Context context, Long condominioId, Comunicado comunicado) {
        int result = 0;
        try {
            // The flag is zeroed before saving so the stored copy does not keep the server's
            // inserir value.
            comunicado.inserir = 0L;
            result = ComunicadoService.inserirComunicado(context, condominioId, comunicado, false);
        } catch (Exception e) {
            Logger.logError("SyncComunicado-syncComunicadoInserir", "Erro ao sincronizar inclusao de comunicado web", e,
                    condominioId, comunicado);
            throw new RuntimeException(e);
        }
        // A service call that throws is logged and rethrown, so the caller's pass ends without
        // moving the mark.
        return result;
    }
}
