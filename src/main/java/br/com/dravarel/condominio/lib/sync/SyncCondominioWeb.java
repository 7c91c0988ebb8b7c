/*
 * Fetches the condominio from the server when it changed after the stored "condominio" mark, saves
 * it locally with both sync flags zeroed, and then moves the mark.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Condominio;
import br.com.dravarel.condominio.lib.service.CondominioService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.ws.CondominioWS;
import br.com.dravarel.lib.util.Logger;

import java.util.Calendar;

public class SyncCondominioWeb {

    public static void syncCondominio(Context context, Long condominioId) {
        int qtd = 0;
        try {
            // The mark is the device clock read before the request, not a server value. It is
            // written only when a record actually came back, so a null reply leaves the previous
            // mark in place.
            Long now = Calendar.getInstance().getTimeInMillis();
            Long dataSync = SyncService.obterUltimaSync(context, "condominio");
            Condominio cWS = CondominioWS.sync(condominioId, dataSync);
            if (cWS != null) {
                qtd++;
                cWS.inserir = 0L;
                cWS.atualizar = 0L;
                CondominioService.atualizarCondominio(context, cWS, false);
            }
            if (qtd > 0) {
                SyncService.salvarSync(context, "condominio", now);
            }
        } catch (Exception e) {
            Logger.logError("SyncCondominioWeb-syncCondominio", "Erro ao sincronizar condominio web", e, condominioId);
        }
    }
}
