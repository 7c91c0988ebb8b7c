/*
 * Pushes local portaria changes that are still pending to the server, following the same pattern
 * as the ocorrencia push. Each record from obterPortariasToSync is checked for inserir, atualizar
 * and deletar flags above 0, and the matching PortariaWS call is made. On a SUCESSO answer the
 * handled flag is cleared and the record is saved back through atualizarPortaria. Failures are
 * logged per record and leave the flags set, and the loop continues.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Portaria;
import br.com.dravarel.condominio.lib.service.PortariaService;
import br.com.dravarel.condominio.lib.ws.PortariaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncPortaria extends BaseSync {

    public static void syncPortarias(Context context, Long condominioId) {
        try {
            List<Portaria> portarias = PortariaService.obterPortariasToSync(context);

            // The checks run in insert, update, delete order on the same object, so one record can
            // trigger up to three server calls.
            for (Portaria portaria : portarias) {
                if (portaria.inserir > 0) {
                    syncPortariaInserir(context, condominioId, portaria);
                }
                if (portaria.atualizar > 0) {
                    syncPortariaAtualizar(context, condominioId, portaria);
                }
                if (portaria.deletar > 0) {
                    syncPortariaDeletar(context, condominioId, portaria);
                }
            }

        } catch (Exception e) {
            Logger.logError("SyncPortaria-syncPortarias", "Erro ao sincronizar portarias", e, condominioId);
        }
    }

    private static void syncPortariaInserir(Context context, Long condominioId, Portaria portaria) {

        try {

            Long result = PortariaWS.inserirPortaria(condominioId, portaria);

            // A null result throws on equals and lands in the catch, keeping inserir set.
            if (result.equals(SUCESSO)) {
                portaria.inserir = 0l;
                PortariaService.atualizarPortaria(context, condominioId, portaria, false);
            }

        } catch (Exception e) {
            Logger.logError("SyncPortaria-syncPortariaInserir", "Erro ao sincronizar inclusao de portaria", e, condominioId, portaria);
        }
    }

    private static void syncPortariaDeletar(Context context, Long condominioId, Portaria portaria) {

        try {

            // The server deletion takes only the id, not the whole record.
            Long result = PortariaWS.deletarPortaria(condominioId, portaria.id);

            if (result.equals(SUCESSO)) {
                portaria.atualizar = 0l;
                portaria.inserir = 0l;
                // The record is kept locally with deletar at -1 and the other two flags at 0, so
                // none of the three checks selects it again.
                portaria.deletar = -1l;
                PortariaService.atualizarPortaria(context, condominioId, portaria, false);
            }

        } catch (Exception e) {
            Logger.logError("SyncPortaria-syncPortariaDeletar", "Erro ao sincronizar exclusao de portaria", e, condominioId, portaria);
        }

    }

    private static void syncPortariaAtualizar(Context context, Long condominioId, Portaria portaria) {

        try {

            Long result = PortariaWS.atualizarPortaria(condominioId, portaria);

            if (result.equals(SUCESSO)) {
                portaria.atualizar = 0l;
                PortariaService.atualizarPortaria(context, condominioId, portaria, false);
            }

        } catch (Exception e) {
            Logger.logError("SyncPortaria-syncPortariaAtualizar", "Erro ao sincronizar aturalizacao de portaria", e, condominioId, portaria);
        }

    }

}
