/*
 * Uploads locally pending visit changes to the web service and clears each flag locally once the
 * server answers with SUCESSO. syncVisitas walks the pending list and calls the insert, update and
 * delete helpers in that order, each when its flag is positive. Each helper logs and swallows its
 * own error, so a failed visit keeps its flags and the loop continues.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Visita;
import br.com.dravarel.condominio.lib.service.VisitaService;
import br.com.dravarel.condominio.lib.ws.VisitaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncVisita extends BaseSync {

	
	public static void syncVisitas(final Context context, final Long condominioId) {
		try {
			List<Visita> visitas = VisitaService.obterVisitasToSync(context);
			
			// The helpers share one object, so if the insert step succeeds, the update step's
			// local write already carries inserir 0.
			for (Visita visita : visitas) {
				if (visita.inserir > 0) {
					syncVisitaInserir(context, condominioId, visita);
				}
				if (visita.atualizar > 0) {
					syncVisitaAtualizar(context, condominioId, visita);
				}
				if (visita.deletar > 0) {
					syncVisitaDeletar(context, condominioId, visita);
				}
			}
		} catch (Exception e) {
			Logger.logError("SyncVisita-syncVisitas", "Erro ao sincronizar visitas", e, condominioId);
		}
	}

	private static void syncVisitaInserir(final Context context, final Long condominioId, final Visita visita) {
		try {
			Long result = VisitaWS.inserirVisita(condominioId, visita);
			if (result.equals(SUCESSO)) {
				visita.inserir = 0L;
				VisitaService.atualizarVisita(context, condominioId, visita, false);
			}
		} catch(Exception e) {
			Logger.logError("SyncVisita-syncVisitaInserir", "Erro ao sincronizar inclusao de visita", e, condominioId, visita);
		}
	}

	private static void syncVisitaDeletar(final Context context, final Long condominioId, final Visita visita) {
		try {
			// The remote delete is addressed by the visitor id plus the visit id, not by the whole
			// object.
			Long result = VisitaWS.deletarVisita(condominioId, visita.idVisitante, visita.id);
			if (result.equals(SUCESSO)) {
				visita.atualizar = 0L;
				visita.inserir = 0L;
				// With -1 here and zeroed flags, the row falls below every positive-flag test in
				// syncVisitas.
				visita.deletar = -1L;
				VisitaService.atualizarVisita(context, condominioId, visita, false);
			}
		} catch(Exception e) {
			Logger.logError("SyncVisita-syncVisitaDeletar", "Erro ao sincronizar exclusao de visita", e, condominioId, visita);
		}
	}

	private static void syncVisitaAtualizar(final Context context, final Long condominioId, final Visita visita) {
		try {
			Long result = VisitaWS.atualizarVisita(condominioId, visita);
			if (result.equals(SUCESSO)) {
				visita.atualizar = 0L;
				VisitaService.atualizarVisita(context, condominioId, visita, false);
			}
		} catch(Exception e) {
			Logger.logError("SyncVisita-syncVisitaAtualizar", "Erro ao sincronizar atualizacao de visita", e, condominioId, visita);
		}
	}
}
