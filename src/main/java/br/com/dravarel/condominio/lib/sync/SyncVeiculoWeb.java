/*
 * Pulls vehicle changes from the web service since the mark saved under "veiculo" and applies them
 * to local storage. Each syncVeiculos overload folds every positive inserir, atualizar and deletar
 * value into ultimo with obterUltimo before it calls the matching helper, then saves ultimo as the
 * new mark. The helpers clear the flag on the received object and write it locally with
 * VeiculoService, rethrowing any error so the outer catch ends the pass.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Veiculo;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.service.VeiculoService;
import br.com.dravarel.condominio.lib.ws.VeiculoWS;
import br.com.dravarel.lib.util.Logger;

import java.util.Calendar;
import java.util.List;

public class SyncVeiculoWeb extends BaseSyncWeb {

	
	public static void syncVeiculos(final Context context, final Long condominioId) {
		try {
			long ultimo = 0L;
			Long ultimaSync = SyncService.obterUltimaSync(context, "veiculo");
			// The 0L here is the moradiaId argument that the three-argument overload fills in.
			List<Veiculo> veiculos = VeiculoWS.sync(condominioId, 0L, ultimaSync);
			
			// Example: a vehicle with inserir 5 and deletar 7 folds 5 and then 7 into ultimo, and
			// runs the insert helper and then the delete helper.
			for (Veiculo veiculo : veiculos) {
				if (veiculo.inserir > 0L) {
					ultimo = obterUltimo(ultimo, veiculo.inserir);
					syncVeiculoInserir(context, condominioId, veiculo);
				}
				if (veiculo.atualizar > 0L) {
					ultimo = obterUltimo(ultimo, veiculo.atualizar);
					syncVeiculoAtualizar(context, condominioId, veiculo);
				}
				if (veiculo.deletar > 0L) {
					ultimo = obterUltimo(ultimo, veiculo.deletar);
					syncVeiculoDeletar(context, condominioId, veiculo);
				}
			}

			// An empty response or all-zero flags leaves the saved mark unchanged. The helpers
			// rethrow local write errors, so the mark is not saved past a record that failed to
			// store.
			if (ultimo > 0L)
				SyncService.salvarSync(context, "veiculo", ultimo);
		} catch (Exception e) {
			Logger.logError("SyncVeiculoWeb-syncVeiculos", "Erro ao sincronizar veiculos web", e, condominioId);
		}
	}

	/**
	 * Same pass as the two-argument overload, except that moradiaId is forwarded to
	 * VeiculoWS.sync.
	 */
	public static void syncVeiculos(final Context context, final Long condominioId, final Long moradiaId) {
		try {
			long ultimo = 0L;
			Long dataSync = Calendar.getInstance().getTimeInMillis();
			Long ultimaSync = SyncService.obterUltimaSync(context, "veiculo");
			List<Veiculo> veiculos = VeiculoWS.sync(condominioId, moradiaId, ultimaSync);
			
			for (Veiculo veiculo : veiculos) {
				if (veiculo.inserir > 0L) {
					ultimo = obterUltimo(ultimo, veiculo.inserir);
					syncVeiculoInserir(context, condominioId, veiculo);
				}
				if (veiculo.atualizar > 0L) {
					ultimo = obterUltimo(ultimo, veiculo.atualizar);
					syncVeiculoAtualizar(context, condominioId, veiculo);
				}
				if (veiculo.deletar > 0L) {
					ultimo = obterUltimo(ultimo, veiculo.deletar);
					syncVeiculoDeletar(context, condominioId, veiculo);
				}
			}

			// Both overloads read and save the same "veiculo" key, so this filtered pass moves the
			// same mark as the full pass.
			if (ultimo > 0L)
				SyncService.salvarSync(context, "veiculo", ultimo);
		} catch (Exception e) {
			Logger.logError("SyncVeiculoWeb-syncVeiculos", "Erro ao sincronizar veiculos web", e, condominioId, moradiaId);
		}
	}

	private static void syncVeiculoInserir(final Context context, final Long condominioId, final Veiculo veiculo) {
		try {
			// The flag is cleared before the write, so the stored row carries inserir 0 rather
			// than the server's value.
			veiculo.inserir = 0L;
			VeiculoService.inserirVeiculo(context, condominioId, veiculo, false);
		} catch (Exception e) {
			Logger.logError("SyncVeiculoWeb-inserirVeiculo", "Erro ao sincronizar inclusao de veiculo web", e, condominioId, veiculo);
			throw new RuntimeException(e);
		}
	}

	private static void syncVeiculoAtualizar(final Context context, final Long condominioId, final Veiculo veiculo) {
		try {
			veiculo.atualizar = 0L;
			VeiculoService.atualizarVeiculo(context, condominioId, veiculo, false);
		} catch (Exception e) {
			Logger.logError("SyncVeiculoWeb-syncVeiculoAtualizar", "Erro ao sincronizar atualizacao de veiculo web", e, condominioId, veiculo);
			throw new RuntimeException(e);
		}
	}

	private static void syncVeiculoDeletar(final Context context, final Long condominioId, final Veiculo veiculo) {
		try {
			veiculo.atualizar = 0L;
			veiculo.inserir = 0L;
			// A deletion from the server is stored as a row with deletar -1 and the other two
			// flags at 0, instead of being removed.
			veiculo.deletar = -1L;
			VeiculoService.atualizarVeiculo(context, condominioId, veiculo, false);
		} catch (Exception e) {
			Logger.logError("SyncVeiculoWeb-syncVeiculoAtualizar", "Erro ao sincronizar exclusao de veiculo web", e, condominioId, veiculo);
			throw new RuntimeException(e);
		}
	}
}
