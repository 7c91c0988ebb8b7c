/*
 * Applies server-side emergencia changes to the local store and tracks progress in the
 * "emergencia" sync mark, which both public entry points share. syncEmergencias requests with
 * moradia 0 and acts on positive flags; syncEmergencia requests for one moradia and acts on any
 * non-zero flag. Each matching flag is folded into the mark through obterUltimo before its helper
 * zeroes that flag and saves the record locally. The helpers log and rethrow, so a failing save
 * aborts the loop in the outer catch and the mark is not written for that pass.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Emergencia;
import br.com.dravarel.condominio.lib.service.EmergenciaService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.ws.EmergenciaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncEmergenciaWeb extends BaseSyncWeb {

    public static void syncEmergencias(Context context, Long condominioId) {
        try {
            long ultimaAtualizacao = 0;
            Long dataSync = SyncService.obterUltimaSync(context, "emergencia");
            List<Emergencia> emergencias = EmergenciaWS.sync(condominioId, 0L, dataSync);
            for (Emergencia emergencia: emergencias) {
                if (emergencia.inserir > 0) {
                    ultimaAtualizacao = obterUltimo(ultimaAtualizacao, emergencia.inserir);
                    syncEmergenciaInserir(context, condominioId, emergencia);
                }
                // An item can carry both flags; it is then saved twice and both values go through
                // obterUltimo.
                if (emergencia.atualizar > 0) {
                    ultimaAtualizacao = obterUltimo(ultimaAtualizacao, emergencia.atualizar);
                    syncEmergenciaAtualizar(context, condominioId, emergencia);
                }
            }
            if (ultimaAtualizacao > 0) {
                SyncService.salvarSync(context, "emergencia", ultimaAtualizacao);
            }
        } catch (Exception e) {
            Logger.logError("SyncEmergenciaWeb-syncEmergencias", "Erro ao sincronizar emergencias web", e, condominioId);
        }
    }

    public static void syncEmergencia(Context context, Long condominioId, Long moradiaId) {
        try {
            long ultimaAtualizacao = 0;
            Long dataSync = SyncService.obterUltimaSync(context, "emergencia");
            List<Emergencia> emergencias = EmergenciaWS.sync(condominioId, moradiaId, dataSync);
            for (Emergencia emergencia: emergencias) {
                // Unlike syncEmergencias, a negative flag also triggers the save and is passed to
                // obterUltimo; the mark is still written only when the result is positive.
                if (emergencia.inserir != 0) {
                    ultimaAtualizacao = obterUltimo(ultimaAtualizacao, emergencia.inserir);
                    syncEmergenciaInserir(context, condominioId, emergencia);
                }
                if (emergencia.atualizar != 0) {
                    ultimaAtualizacao = obterUltimo(ultimaAtualizacao, emergencia.atualizar);
                    syncEmergenciaAtualizar(context, condominioId, emergencia);
                }
            }
            if (ultimaAtualizacao > 0) {
                SyncService.salvarSync(context, "emergencia", ultimaAtualizacao);
            }
        } catch (Exception e) {
            Logger.logError("SyncEmergenciaWeb-syncEmergencia", "Erro ao sincronizar emergencias web", e,
                    condominioId, moradiaId);
        }
    }

    private static void syncEmergenciaInserir(Context context, Long condominioId, Emergencia emergencia) {
        try {
            // The flag is zeroed before the local save so the stored copy does not keep the server
            // value.
            emergencia.inserir = 0L;
            EmergenciaService.salvarEmergencia(context, condominioId, emergencia, false);
        } catch (Exception e) {
            Logger.logError("SyncEmergenciaWeb-syncEmergenciaInserir", "Erro ao sincronizar inclusao de emergencia web", e,
                    condominioId, emergencia);
            // Rethrowing makes the caller stop the pass without saving the mark, so the same
            // changes are requested again next time.
            throw new RuntimeException(e);
        }
    }

    private static void syncEmergenciaAtualizar(Context context, Long condominioId, Emergencia emergencia) {
        try {
            emergencia.atualizar = 0L;
            EmergenciaService.salvarEmergencia(context, condominioId, emergencia, false);
        } catch (Exception e) {
            Logger.logError("SyncEmergenciaWeb-syncEmergenciaAtualizar", "Erro ao sincronizar atualizacao de emergencia web",
                    e, condominioId, emergencia);
            throw new RuntimeException(e);
        }
    }
}
