/*
 * Uploads locally pending emergencias: for each item from obterEmergenciasToSync, a positive
 * inserir and then a positive atualizar each trigger one call to the same salvarEmergencia
 * endpoint. A flag is cleared and the record saved locally only when the server returns SUCESSO,
 * so failures stay pending for the next pass. Each helper logs and swallows its own errors, so one
 * failing item does not stop the loop.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Emergencia;
import br.com.dravarel.condominio.lib.service.EmergenciaService;
import br.com.dravarel.condominio.lib.ws.EmergenciaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncEmergencia extends BaseSync {

    public static void syncEmergencia(Context context, Long condominioId) {
        try {
            List<Emergencia> emergencias = EmergenciaService.obterEmergenciasToSync(context);
            for (Emergencia emergencia: emergencias) {
                if (emergencia.inserir > 0) {
                    syncEmergenciaInserir(context, condominioId, emergencia);
                }
                // Both checks run for the same item: one with inserir 3 and atualizar 7 is sent
                // twice, and after two successes both flags are 0.
                if (emergencia.atualizar > 0) {
                    syncEmergenciaAtualizar(context, condominioId, emergencia);
                }
            }
        } catch (Exception e) {
            Logger.logError("SyncEmergencia-syncEmergencia", "Erro ao sincronizar dados de emergencia", e,
                    condominioId);
        }
    }

    private static void syncEmergenciaInserir(Context context, Long condominioId, Emergencia emergencia) {
        try {
            Long result = EmergenciaWS.salvarEmergencia(condominioId, emergencia);
            if (result.equals(SUCESSO)) {
                // Only inserir is cleared here, which is why the atualizar check can still fire
                // afterwards.
                emergencia.inserir = 0L;
                EmergenciaService.salvarEmergencia(context, condominioId, emergencia, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncEmergencia-syncEmergenciaInserir", "Erro ao sincronizar inclusao de emergencia", e,
                    condominioId, emergencia);
        }
    }

    private static void syncEmergenciaAtualizar(Context context, Long condominioId, Emergencia emergencia) {
        try {
            Long result = EmergenciaWS.salvarEmergencia(condominioId, emergencia);
            if (result.equals(SUCESSO)) {
                emergencia.atualizar = 0L;
                EmergenciaService.salvarEmergencia(context, condominioId, emergencia, false);
            }
        } catch (Exception e) {
            Logger.logError("SyncEmergencia-syncEmergenciaAtualizar", "Erro ao sincronizar atualizacao de emergencia",
                    e, condominioId, emergencia);
        }
    }
}
