/*
 * Pushes Local records that have pending changes up to the web service, and clears each flag only
 * after the server answers SUCESSO. syncLocais loads the pending records and runs the insert,
 * update and delete uploads in that order, according to which of inserir, atualizar and deletar
 * are above 0. Each upload saves the record back through LocalService with its flag cleared. A
 * failure is logged inside the helper, so the loop goes on and that flag stays set.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Local;
import br.com.dravarel.condominio.lib.service.LocalService;
import br.com.dravarel.condominio.lib.ws.LocalWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncLocal extends BaseSync {

	public static void syncLocais(Context context, Long condominioId) {
		try {
			List<Local> locais = LocalService.obterLocaisToSync(context);
			// A record with several flags set gets every matching call in the same pass, on the
			// same object. Each later save therefore also stores the flags cleared by the earlier
			// steps.
			for (Local local : locais) {
				if (local.inserir > 0) {
					syncLocalInserir(context, condominioId, local);
				}
				if (local.atualizar > 0) {
					syncLocalAtualizar(context, condominioId, local);
				}
				if (local.deletar > 0) {
					syncLocalDeletar(context, condominioId, local);
				}
			}
		} catch (Exception e) {
			Logger.logError("SyncLocal-syncLocais", "Erro ao sincronizar locais", e, condominioId);
		}
	}

	private static void syncLocalInserir(Context context, Long condominioId, Local local) {
		try {
			Long result = LocalWS.inserirLocal(condominioId, local);
			// Any answer other than SUCESSO leaves the record as it was. A null answer throws at
			// equals and is logged by the catch below.
			if (result.equals(SUCESSO)) {
				local.inserir = 0L;
				LocalService.atualizarLocal(context, condominioId, local, false);
			}
		} catch (Exception e) {
			Logger.logError("SyncLocal-syncLocalInserir", "Erro ao sincronizar inclusao de local", e, condominioId, local);
		}
	}

	private static void syncLocalAtualizar(Context context, Long condominioId, Local local) {
		try {
			Long result = LocalWS.atualizarLocal(condominioId, local);
			if (result.equals(SUCESSO)) {
				local.atualizar = 0L;
				LocalService.atualizarLocal(context, condominioId, local, false);
			}
		} catch (Exception e) {
			Logger.logError("SyncLocal-syncLocalAtualizar", "Erro ao sincronizar atualizacao de local", e, condominioId, local);
		}
	}

	private static void syncLocalDeletar(Context context, Long condominioId, Local local) {
		try {
			Long result = LocalWS.deletarLocal(condominioId, local.id);
			if (result.equals(SUCESSO)) {
				local.atualizar = 0L;
				local.inserir = 0L;
				// After the server confirms the delete, the record is marked with deletar -1 and
				// saved through atualizarLocal, not removed. The value -1 also fails the deletar >
				// 0 check if the record is loaded again.
				local.deletar = -1L;
				LocalService.atualizarLocal(context, condominioId, local, false);
			}
		} catch (Exception e) {
			Logger.logError("SyncLocal-syncLocalDeletar", "Erro ao sincronizar exclusao de local", e, condominioId, local);
		}
	}

}
