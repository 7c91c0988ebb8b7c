/*
 * Downloads chegada records, stores new ones locally and can build a notification. syncChegadas
 * reads the "chegada" mark, fetches later items through ChegadaWS, inserts each one with inserir
 * above zero, and saves the largest inserir value as the new mark. When notificar is set and the
 * local insert returns 0, it saves a notification and builds a message from the arrival's vehicle.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.converter.NotificacaoConverter;
import br.com.dravarel.condominio.lib.helper.NotificacaoHelper;
import br.com.dravarel.condominio.lib.helper.VeiculoHelper;
import br.com.dravarel.condominio.lib.model.Chegada;
import br.com.dravarel.condominio.lib.model.Veiculo;
import br.com.dravarel.condominio.lib.service.ChegadaService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.ws.ChegadaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncChegadaWeb extends BaseSyncWeb {

    public static String syncChegadas(Context context, Long condominioId, Long usuario
        , boolean notificar) {
        long ultimo = 0L;
        // Declared outside the try so a message built before a failure is still returned; stays
        // null if no notified insert happened.
        String mensagem = null;
        try {
            Long ultimaSync = SyncService.obterUltimaSync(context, "chegada");
            List<Chegada> lista = ChegadaWS.sync(condominioId, 0L, ultimaSync);
            for(Chegada item : lista) {
                if(item.inserir > 0) {
                    ultimo = obterUltimo(ultimo, item.inserir);
                    int codigo = syncChegadaInserir(context, condominioId, item);
                    if(notificar && codigo == 0) {
                        NotificacaoHelper.salvarNotificacao(context
                            , NotificacaoConverter.novaChegada(context, item, usuario));
                        Veiculo veiculo = VeiculoHelper.obterVeiculo(context
                            , item.moradiaId, item.veiculo, false);
                        if(veiculo != null) {
                            // Each notified arrival overwrites the message, so only the last one
                            // is returned; e.g. placa P1, modelo M and cor null give "Nova
                            // Chegada: P1 - M - ".
                            mensagem = "Nova Chegada: " + veiculo.placa + " - " +
                                (veiculo.modelo != null ? veiculo.modelo + " - " : "") +
                                (veiculo.cor != null ? veiculo.cor : "");
                        } else {
                            mensagem = "Nova Chegada";
                        }
                    }
                }
            }
            if(ultimo > 0) {
                SyncService.salvarSync(context, "chegada", ultimo);
            }
        } catch (Exception e) {
            Logger.logError("SyncChegadaWeb-syncChegadas"
                , "Erro ao sincronizar chegadas web", e, condominioId, usuario, notificar);
        }
        return mensagem;
    }

    private static int syncChegadaInserir(Context context, Long condominioId, Chegada item) {
        int codigo = 0;
        try {
            item.inserir = 0L;
            // The service's return code decides notification: only 0 leads to one in syncChegadas;
            // failures are rethrown, so the mark is not saved.
            codigo = ChegadaService.inserirChegada(context, condominioId, item, false);
        } catch (Exception e) {
            Logger.logError("SyncChegadaWeb-syncChegadaInserir"
                , "Erro ao sincronizar inclusao de chegada web", e, condominioId, item);
            throw new RuntimeException(e);
        }
        return codigo;
    }

}
