/*
 * Uploads comunicados that are pending insertion. syncComunicado reads the pending list from
 * ComunicadoService and, for each item with inserir above zero, sends it through ComunicadoWS;
 * only a SUCESSO reply clears inserir and saves the item back with
 * ComunicadoService.atualizarComunicado.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Comunicado;
import br.com.dravarel.condominio.lib.service.ComunicadoService;
import br.com.dravarel.condominio.lib.ws.ComunicadoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncComunicado extends BaseSync {

    public static void syncComunicado(Context context, Long condominioId) {
        try {
            List<Comunicado> lista = ComunicadoService.obterComunicadosToSync(context);
            for(Comunicado item : lista) {
                if(item.inserir > 0) {
                    SyncComunicadoInserir(context, condominioId, item);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncComunicado-syncComunicado"
                , "Erro ao sincronizar comunicados", e, condominioId);
        }
    }

    private static void SyncComunicadoInserir(Context context, Long condominioId
        , Comunicado item) {
        try {
            Long codigo = ComunicadoWS.inserirComunicado(condominioId, item);
            // Any other reply or an exception leaves inserir set and the local row unchanged;
            // errors are logged per item and the loop continues.
            if (codigo.equals(SUCESSO)) {
                item.inserir = 0L;
                ComunicadoService.atualizarComunicado(context, item);
            }
        } catch (Exception e) {
            Logger.logError("SyncComunicado-SyncComunicadoInserir"
                , "Erro ao sincronizar inclusao de comunicado", e, condominioId, item);
        }
    }

}
