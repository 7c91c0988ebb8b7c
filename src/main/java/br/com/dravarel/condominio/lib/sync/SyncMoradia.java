/*
 * Pushes Moradia records that have pending changes up to the web service, and clears each flag
 * only after the server answers SUCESSO. syncMoradias loads the pending records and runs the
 * insert, update and delete uploads in that order, according to which of inserir, atualizar and
 * deletar are above 0. Each helper saves the record back through MoradiaService with the cleared
 * flag. It logs its own errors, so one failed record does not stop the others.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.service.MoradiaService;
import br.com.dravarel.condominio.lib.ws.MoradiaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncMoradia extends BaseSync {

	public static void syncMoradias(Context context, Long condominioId) {
		try {
			List<Moradia> moradias = MoradiaService.obterMoradiasToSync(context);
			// All three steps work on the same object, so a record with several flags may get
			// several server calls in one pass. Each save also writes the flags cleared by the
			// earlier steps.
			for (Moradia moradia : moradias) {
				if (moradia.inserir > 0) {
					syncMoradiaInserir(context, condominioId, moradia);
				}
				if (moradia.atualizar > 0) {
					syncMoradiaAtualizar(context, condominioId, moradia);
				}
				if (moradia.deletar > 0) {
					syncMoradiaDeletar(context, condominioId, moradia);
				}
			}
		} catch (Exception e) {
			Logger.logError("SyncMoradia-syncMoradias", "Erro ao sincronizar moradias", e, condominioId);
		}
	}

	private static void syncMoradiaInserir(Context context, Long condominioId, Moradia moradia) {
		try {
			Long result = MoradiaWS.inserirMoradia(condominioId, moradia);
			// Only SUCESSO clears the flag. Any other answer, or an exception, leaves the flag
			// set.
			if (result.equals(SUCESSO)) {
				moradia.inserir = 0L;
				MoradiaService.atualizarMoradia(context, condominioId, moradia, false);
			}
		} catch (Exception e) {
			Logger.logError("SyncMoradia-syncMoradiaInserir", "Erro ao sincronizar inclusao de moradia", e, condominioId, moradia);
		}
	}

	private static void syncMoradiaAtualizar(Context context, Long condominioId, Moradia moradia) {
		try {
			Long result = MoradiaWS.atualizarMoradia(condominioId, moradia);
			if (result.equals(SUCESSO)) {
				moradia.atualizar = 0L;
				MoradiaService.atualizarMoradia(context, condominioId, moradia, false);
			}
		} catch (Exception e) {
			Logger.logError("SyncMoradia-syncMoradiaAtualizar", "Erro ao sincronizar atualizacao de moradia", e, condominioId, moradia);
		}
	}

	private static void syncMoradiaDeletar(Context context, Long condominioId, Moradia moradia) {
		try {
			Long result = MoradiaWS.deletarMoradia(condominioId, moradia.id);
			if (result.equals(SUCESSO)) {
				moradia.inserir = 0L;
				moradia.atualizar = 0L;
				// The record is marked with deletar -1 instead of being removed. That value also
				// fails the deletar > 0 check if the record is loaded again.
				moradia.deletar = -1L;
				MoradiaService.atualizarMoradia(context, condominioId, moradia, false);
			}
		} catch (Exception e) {
			Logger.logError("SyncMoradia-syncMoradiaDeletar", "Erro ao sincronizar exclusao de moradia", e, condominioId, moradia);
		}
	}

}
