/*
 * Pushes locally pending vehicle changes to the web service, and after each call answered with
 * SUCESSO it clears the matching flag and rewrites the local row. syncVeiculos reads the pending
 * list and, for each vehicle, runs the insert, update and delete helpers in that order, each only
 * when its flag is positive. Every helper catches and logs its own errors, so a failed call leaves
 * that vehicle's flags untouched and the loop moves on to the next vehicle.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Veiculo;
import br.com.dravarel.condominio.lib.service.VeiculoService;
import br.com.dravarel.condominio.lib.ws.VeiculoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncVeiculo extends BaseSync {

	
	/**
	 * The flags are checked independently on the same object, so a vehicle with inserir 1 and
	 * deletar 1 is first inserted remotely and then deleted.
	 */
	public static void syncVeiculos(final Context context, final Long condominioId) {
		try {
			List<Veiculo> veiculos = VeiculoService.obterVeiculosToSync(context);
			
			for (Veiculo veiculo : veiculos) {
				if (veiculo.inserir > 0) {
					syncVeiculoInserir(context, condominioId, veiculo);
				}
				if (veiculo.atualizar > 0) {
					syncVeiculoAtualizar(context, condominioId, veiculo);
				}
				if (veiculo.deletar > 0) {
					syncVeiculoDeletar(context, condominioId, veiculo);
				}
			}
		} catch (Exception e) {
			Logger.logError("SyncVeiculo-syncVeiculos", "Erro ao sincronizar veiculos", e, condominioId);
		}
	}

	private static void syncVeiculoInserir(final Context context, final Long condominioId, final Veiculo veiculo) {
		try {
			Long result = VeiculoWS.inserirVeiculo(condominioId, veiculo);
			// A null result throws here, and the catch below logs it, leaving inserir set.
			if (result.equals(SUCESSO)) {
				veiculo.inserir = 0L;
				VeiculoService.atualizarVeiculo(context, condominioId, veiculo, false);
			}
		} catch(Exception e) {
			Logger.logError("SyncVeiculo-syncVeiculoInserir", "Erro ao sincronizar inclusao de veiculo", e, condominioId, veiculo);
		}
	}

	private static void syncVeiculoDeletar(final Context context, final Long condominioId, final Veiculo veiculo) {
		try {
			Long result = VeiculoWS.deletarVeiculo(condominioId, veiculo.moradiaId, veiculo.id);
			if (result.equals(SUCESSO)) {
				veiculo.atualizar = 0L;
				veiculo.inserir = 0L;
				// With -1 here and the other two flags at 0, the row fails every positive-flag
				// test in syncVeiculos.
				veiculo.deletar = -1L;
				VeiculoService.atualizarVeiculo(context, condominioId, veiculo, false);
			}
		} catch(Exception e) {
			Logger.logError("SyncVeiculo-syncVeiculoDeletar", "Erro ao sincronizar exclusao de veiculo", e, condominioId, veiculo);
		}
	}

	private static void syncVeiculoAtualizar(final Context context, final Long condominioId, final Veiculo veiculo) {
		try {
			Long result = VeiculoWS.atualizarVeiculo(condominioId, veiculo);
			if (result.equals(SUCESSO)) {
				veiculo.atualizar = 0L;
				VeiculoService.atualizarVeiculo(context, condominioId, veiculo, false);
			}
		} catch(Exception e) {
			Logger.logError("SyncVeiculo-syncVeiculoAtualizar", "Erro ao sincronizar atualizacao de veiculo", e, condominioId, veiculo);
		}
	}
}
