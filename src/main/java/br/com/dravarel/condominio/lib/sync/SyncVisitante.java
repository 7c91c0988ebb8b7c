/*
 * Uploads locally pending visitor changes and marks them done locally after each SUCESSO reply.
 * syncVisitantes runs the insert, update and delete helpers on each pending visitor in that order,
 * and each helper catches and logs its own error so the loop keeps going. A successful call clears
 * only the flag it handled and rewrites the visitor with VisitanteService.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Visitante;
import br.com.dravarel.condominio.lib.service.VisitanteService;
import br.com.dravarel.condominio.lib.ws.VisitanteWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncVisitante extends BaseSync {

	
	public static void syncVisitantes(final Context context, final Long condominioId) {
		try {
			List<Visitante> incluidos = VisitanteService.obterVisitantesToSync(context);
			
			for (Visitante visitante : incluidos) {
				// Insert and update fire on any non-zero flag, negative values included, while
				// delete below needs a positive one; for example, inserir -1 still triggers an
				// upload.
				if (visitante.inserir != 0) {
					syncVisitanteInserir(context, condominioId, visitante);
				}
				if (visitante.atualizar != 0) {
					syncVisitanteAtualizar(context, condominioId, visitante);
				}
				if (visitante.deletar > 0) {
					syncVisitanteDeletar(context, condominioId, visitante);
				}
			}
		} catch (Exception e) {
			Logger.logError("SyncVisitante-syncVisitantes", "Erro ao sincronizar visitantes", e, condominioId);
		}
	}

	private static void syncVisitanteInserir(final Context context, final Long condominioId, final Visitante visitante) {
		try {
			Long result = VisitanteWS.inserirVisitante(condominioId, visitante);
			if (result.equals(SUCESSO)) {
				visitante.inserir = 0L;
				VisitanteService.atualizarVisitante(context, condominioId, visitante, false);
			}
		} catch(Exception e) {
			Logger.logError("SyncVisitante-syncVisitanteInserir", "Erro ao sincronizar inclusao de visitante", e, condominioId, visitante);
		}
	}

	private static void syncVisitanteAtualizar(final Context context, final Long condominioId, final Visitante visitante) {
		try {
			Long result = VisitanteWS.atualizarVisitante(condominioId, visitante);
			if (result.equals(SUCESSO)) {
				visitante.atualizar = 0L;
				VisitanteService.atualizarVisitante(context, condominioId, visitante, false);
			}
		} catch(Exception e) {
			Logger.logError("SyncVisitante-syncVisitanteAtualizar", "Erro ao sincronizar atualizacao de visitante", e, condominioId, visitante);
		}
	}

	private static void syncVisitanteDeletar(final Context context, final Long condominioId, final Visitante visitante) {
		try {
			// The deletion sends the whole visitor object, not just its ids.
			Long result = VisitanteWS.deletarVisitante(condominioId, visitante);
			if (result.equals(SUCESSO)) {
				visitante.atualizar = 0L;
				visitante.inserir = 0L;
				// After this the row has deletar -1 and inserir and atualizar at 0, so none of the
				// three tests in syncVisitantes match it.
				visitante.deletar = -1L;
				VisitanteService.atualizarVisitante(context, condominioId, visitante, false);
			}
		} catch(Exception e) {
			Logger.logError("SyncVisitante-syncVisitanteDeletar", "Erro ao sincronizar exclusao de visitante", e, condominioId, visitante);
		}
	}
}
