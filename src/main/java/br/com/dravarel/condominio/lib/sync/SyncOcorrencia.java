/*
 * Pushes local ocorrencia changes that are still pending to the server. Each record from
 * obterOcorrenciasToSync is checked for inserir, atualizar and deletar flags above 0, and the
 * matching OcorrenciaWS call is made. When the server answers SUCESSO, the handled flag is cleared
 * and the record is saved back locally; after a failed call the flags stay set. Each helper
 * catches its own errors, so one failing record does not stop the loop over the rest.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Ocorrencia;
import br.com.dravarel.condominio.lib.service.OcorrenciaService;
import br.com.dravarel.condominio.lib.ws.OcorrenciaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncOcorrencia extends BaseSync {

    public static void syncOcorrencias(Context context, Long condominioId) {
        try {

            List<Ocorrencia> ocorrencias = OcorrenciaService.obterOcorrenciasToSync(context);

            // The three checks are independent and run in insert, update, delete order. A record
            // with both inserir and atualizar above 0 therefore gets two server calls in one pass.
            for (Ocorrencia ocorrencia : ocorrencias) {
                if (ocorrencia.inserir > 0) {
                    syncOcorrenciaInserir(context, condominioId, ocorrencia);
                }
                if (ocorrencia.atualizar > 0) {
                    syncOcorrenciaAtualizar(context, condominioId, ocorrencia);
                }
                if (ocorrencia.deletar > 0) {
                    syncOcorrenciaDeletar(context, condominioId, ocorrencia);
                }
            }

        } catch (Exception e) {
            Logger.logError("SyncOcorrencia-syncOcorrencias", "Erro ao sincronizar Ocorrencias", e, condominioId);
        }

    }

    private static void syncOcorrenciaInserir(Context context, Long condominioId, Ocorrencia ocorrencia) {

        try {

            Long result = OcorrenciaWS.inserirOcorrencia(condominioId, ocorrencia);

            // A null result throws on equals and ends in the catch below, leaving the flags as
            // they were.
            if (result.equals(SUCESSO)) {
                // Only inserir is cleared, so the atualizar check in the loop still sees this same
                // object's update flag afterwards.
                ocorrencia.inserir = 0l;
                OcorrenciaService.atualizarOcorrencia(context, condominioId, ocorrencia, false);
            }

        } catch (Exception e) {
            Logger.logError("SyncOcorrencia-syncOcorrenciaInserir", "Erro ao sincronizar inclusao de ocorrencia", e, condominioId, ocorrencia);
        }
    }

    private static void syncOcorrenciaDeletar(Context context, Long condominioId, Ocorrencia ocorrencia) {

        try {

            Long result = OcorrenciaWS.deletarOcorrencia(condominioId, ocorrencia.moradiaId, ocorrencia.id);

            if (result.equals(SUCESSO)) {
                ocorrencia.atualizar = 0l;
                ocorrencia.inserir = 0l;
                // The record is saved with deletar at -1 and the other two flags at 0 rather than
                // removed, so none of the three checks above selects it again.
                ocorrencia.deletar = -1l;
                OcorrenciaService.atualizarOcorrencia(context, condominioId, ocorrencia, false);
            }

        } catch (Exception e) {
            Logger.logError("SyncOcorrencia-syncOcorrenciaDeletar", "Erro ao sincronizar exclusao de ocorrencia", e, condominioId, ocorrencia);
        }

    }

    private static void syncOcorrenciaAtualizar(Context context, Long condominioId, Ocorrencia ocorrencia) {

        try {

            Long result = OcorrenciaWS.atualizarOcorrencia(condominioId, ocorrencia);

            if (result.equals(SUCESSO)) {
                ocorrencia.atualizar = 0l;
                OcorrenciaService.atualizarOcorrencia(context, condominioId, ocorrencia, false);
            }

        } catch (Exception e) {
            Logger.logError("SyncOcorrencia-syncOcorrenciaAtualizar", "Erro ao sincronizar atualizacao de ocorrencia", e, condominioId, ocorrencia);
        }

    }

}
