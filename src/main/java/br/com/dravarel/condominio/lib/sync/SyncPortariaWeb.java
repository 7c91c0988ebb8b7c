/*
 * Pulls portarias changed on the server since the stored "portaria" mark and applies them locally.
 * New ones are inserted, while updated and deleted ones are written through atualizarPortaria.
 * Each flag value is passed to obterUltimo before its helper clears it, and the result becomes the
 * new mark. The helpers rethrow any save error, so one failure stops the loop in the outer catch
 * and the mark is not advanced. Records saved before the failure stay saved and are fetched again
 * next time.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Portaria;
import br.com.dravarel.condominio.lib.service.PortariaService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.ws.PortariaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncPortariaWeb extends BaseSyncWeb {

    public static void syncPortarias(Context context, Long condominioId) {
        try {

            long ultimo = 0;
            Long sincronizado = SyncService.obterUltimaSync(context, "portaria");
            List<Portaria> portarias = PortariaWS.sync(condominioId, sincronizado);

            for (Portaria portaria : portarias) {
                if (portaria.inserir > 0) {
                    ultimo = obterUltimo(ultimo, portaria.inserir);
                    syncPortariaInserir(context, condominioId, portaria);
                }
                if (portaria.atualizar > 0) {
                    ultimo = obterUltimo(ultimo, portaria.atualizar);
                    syncPortariaAtualizar(context, condominioId, portaria);
                }
                if (portaria.deletar > 0) {
                    ultimo = obterUltimo(ultimo, portaria.deletar);
                    syncPortariaDeletar(context, condominioId, portaria);
                }
            }

            // An empty list, or one with no flag above 0, leaves ultimo at 0 and the mark
            // unchanged.
            if (ultimo > 0) {
                SyncService.salvarSync(context, "portaria", ultimo);
            }

        } catch (Exception e) {
            Logger.logError("SyncPortariaWeb-syncPortarias", "Erro ao sincronizar portarias web", e, condominioId);
        }
    }

    private static void syncPortariaInserir(Context context, Long condominioId, Portaria portaria) {

        try {
            portaria.inserir = 0l;
            PortariaService.inserirPortaria(context, condominioId, portaria, false);
        } catch (Exception e) {
            Logger.logError("SyncPortariaWeb-syncPortariaInserir", "Erro ao sincronizar inclusao de portaria web", e, condominioId, portaria);
            // Rethrowing, unlike the ocorrencia pull, aborts the whole pass rather than skipping
            // only this record.
            throw new RuntimeException(e);
        }
    }

    private static void syncPortariaAtualizar(Context context, Long condominioId, Portaria portaria) {

        try {
            portaria.atualizar = 0l;
            PortariaService.atualizarPortaria(context, condominioId, portaria, false);
        } catch (Exception e) {
            Logger.logError("SyncPortariaWeb-syncPortariaAtualizar", "Erro ao sincronizar aturalizacao de portaria web", e, condominioId, portaria);
            throw new RuntimeException(e);
        }

    }

    private static void syncPortariaDeletar(Context context, Long condominioId, Portaria portaria) {

        try {
            portaria.atualizar = 0l;
            portaria.inserir = 0l;
            // A server deletion is applied by saving the record with deletar at -1, not by
            // removing the local row.
            portaria.deletar = -1l;
            PortariaService.atualizarPortaria(context, condominioId, portaria, false);
        } catch (Exception e) {
            Logger.logError("SyncPortariaWeb-syncPortariaDeletar", "Erro ao sincronizar exclusao de portaria web", e, condominioId, portaria);
            throw new RuntimeException(e);
        }

    }

}
