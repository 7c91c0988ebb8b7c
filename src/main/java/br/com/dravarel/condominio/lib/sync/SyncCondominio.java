/*
 * Uploads the local condominio record when its atualizar flag is positive. The flag is cleared
 * locally only after the server reply equals SUCESSO, so a rejected or failed upload keeps the
 * flag and is tried again on a later call.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Condominio;
import br.com.dravarel.condominio.lib.service.CondominioService;
import br.com.dravarel.condominio.lib.ws.CondominioWS;
import br.com.dravarel.lib.util.Logger;

public class SyncCondominio extends BaseSync {

    public static void syncCondominio(Context context, Long condominioId) {
        try {
            Condominio condominio = CondominioService.obterCondominio(context, condominioId);
            if (condominio.atualizar > 0) {
                Long result = CondominioWS.salvarCondominio(condominio);
                if (result.equals(SUCESSO)) {
                    condominio.atualizar = 0L;
                    CondominioService.atualizarCondominio(context, condominio, false);
                }
            }
        } catch (Exception e) {
            // Errors, including a null reply from the server call, are logged and swallowed here.
            Logger.logError("SyncCondominio-syncCondominio", "Erro ao sincronizar dados do condominio", e, condominioId);
        }
    }
}
