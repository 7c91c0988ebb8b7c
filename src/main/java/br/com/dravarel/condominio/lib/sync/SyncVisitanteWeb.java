/*
 * Pulls visitor changes since the "visitante" mark and writes them to local storage.
 * syncVisitantes fetches for the whole condominio, folds each positive flag into ultimo with
 * obterUltimo, runs the matching helper, and then saves ultimo when it is positive. Each helper
 * clears the flag on the received object before its local write and rethrows failures, which end
 * the pass in the outer catch.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Visitante;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.service.VisitanteService;
import br.com.dravarel.condominio.lib.ws.VisitanteWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncVisitanteWeb extends BaseSyncWeb {

	
	public static void syncVisitantes(final Context context, final Long condominioId) {
		try {
			long ultimo = 0L;
			Long ultimaSync = SyncService.obterUltimaSync(context, "visitante");
			// Unlike the vehicle and visit passes, this fetch takes no moradia filter.
			List<Visitante> visitantes = VisitanteWS.sync(condominioId, ultimaSync);

			// An empty list leaves ultimo at 0, so no mark is saved.
			for (Visitante visitante : visitantes) {
				if (visitante.inserir > 0L) {
					ultimo = obterUltimo(ultimo, visitante.inserir);
					syncVisitanteInserir(context, condominioId, visitante);
				}
				if (visitante.atualizar > 0L) {
					ultimo = obterUltimo(ultimo, visitante.atualizar);
					syncVisitanteAtualizar(context, condominioId, visitante);
				}
				if (visitante.deletar > 0L) {
					ultimo = obterUltimo(ultimo, visitante.deletar);
					syncVisitanteDeletar(context, condominioId, visitante);
				}
			}

			// The helpers rethrow their errors, so the mark does not advance past a record that
			// failed to store locally.
			if (ultimo > 0L)
				SyncService.salvarSync(context, "visitante", ultimo);
		} catch (Exception e) {
			Logger.logError("SyncVisitanteWeb-syncVisitantes", "Erro ao sincronizar visitantes web", e, condominioId);
		}
	}
	
	
	private static void syncVisitanteInserir(final Context context, final Long condominioId, final Visitante visitante) {
		try {
			// The row is stored with inserir 0, not the server's value, which has already been
			// folded into ultimo.
			visitante.inserir = 0L;
			VisitanteService.inserirVisitante(context, condominioId, visitante, false);
		} catch (Exception e) {
			Logger.logError("SyncVisitanteWeb-syncVisitanteInserir", "Erro ao sincronizar inclusao de visitante web", e, condominioId, visitante);
			throw new RuntimeException(e);
		}
	}

	private static void syncVisitanteAtualizar(final Context context, final Long condominioId, final Visitante visitante) {
		try {
			visitante.atualizar = 0L;
			VisitanteService.atualizarVisitante(context, condominioId, visitante, false);
		} catch (Exception e) {
			Logger.logError("SyncVisitanteWeb-syncVisitanteAtualizar", "Erro ao sincronizar atualizacao de visitante web", e, condominioId, visitante);
			throw new RuntimeException(e);
		}
	}
	
	private static void syncVisitanteDeletar(final Context context, final Long condominioId, final Visitante visitante) {
		try {
			visitante.atualizar = 0L;
			visitante.inserir = 0L;
			// Server deletions become local rows with deletar -1 and both other flags at 0,
			// written through the update call instead of being removed.
			visitante.deletar = -1L;
			VisitanteService.atualizarVisitante(context, condominioId, visitante, false);
		} catch (Exception e) {
			Logger.logError("SyncVisitanteWeb-syncVisitanteDeletar", "Erro ao sincronizar exclusao de visitante web", e, condominioId, visitante);
			throw new RuntimeException(e);
		}
	}
}
