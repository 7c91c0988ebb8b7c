/*
 * Pulls changed Local records from the web service, starting at the stored "local" sync mark, and
 * writes them to local storage. Each record goes to the insert, update and delete helpers
 * according to its inserir, atualizar and deletar values. Each value is folded into ultimo through
 * obterUltimo before the helper zeroes it. The helpers rethrow their errors, so records stored
 * before a failure stay stored while the mark keeps its old value, and the next run starts from
 * the same point.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Local;
import br.com.dravarel.condominio.lib.service.LocalService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.ws.LocalWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncLocalWeb extends BaseSyncWeb {

	/**
	 * A fetch failure aborts the run before the mark is saved. Helper failures are logged and
	 * rethrown, so they abort it too.
	 */
	public static void syncLocais(Context context, Long condominioId) {
		try {
			long ultimo = 0;
			Long dataSync = SyncService.obterUltimaSync(context, "local");
			List<Local> locais = LocalWS.sync(condominioId, dataSync);
			// No empty-list check is needed here: an empty list skips the loop and leaves ultimo
			// at 0, so no mark is saved.
			for (Local local : locais) {
				if (local.inserir > 0) {
					ultimo = obterUltimo(ultimo, local.inserir);
					syncLocalInserir(context, condominioId, local);
				}
				if (local.atualizar > 0) {
					ultimo = obterUltimo(ultimo, local.atualizar);
					syncLocalAtualizar(context, condominioId, local);
				}
				if (local.deletar > 0) {
					ultimo = obterUltimo(ultimo, local.deletar);
					syncLocalDeletar(context, condominioId, local);
				}
			}
			if (ultimo > 0) {
				SyncService.salvarSync(context, "local", ultimo);
			}
		} catch (Exception e) {
			Logger.logError("SyncLocalWeb-syncLocais", "Erro ao sincronizar locais web", e, condominioId);
		}
	}

	private static void syncLocalInserir(Context context, Long condominioId, Local local) {
		try {
			// The flag is cleared before storing, so a record that came from the server is not
			// stored with inserir above 0. Otherwise SyncLocal's upload check would take it to
			// send back.
			local.inserir = 0L;
			LocalService.inserirLocal(context, condominioId, local, false);
		} catch (Exception e) {
			Logger.logError("SyncLocalWeb-syncLocalInserir", "Erro ao sincronizar inclusao de local web", e, condominioId, local);
			throw new RuntimeException(e);
		}
	}

	private static void syncLocalAtualizar(Context context, Long condominioId, Local local) {
		try {
			local.atualizar = 0L;
			LocalService.atualizarLocal(context, condominioId, local, false);
		} catch (Exception e) {
			Logger.logError("SyncLocalWeb-syncLocalAtualizar", "Erro ao sincronizar aturalizacao de local web", e, condominioId, local);
			throw new RuntimeException(e);
		}
	}

	private static void syncLocalDeletar(Context context, Long condominioId, Local local) {
		try {
			local.atualizar = 0L;
			local.inserir = 0L;
			// A server delete is stored as an update with deletar -1 and the other flags cleared.
			// This is the same shape SyncLocal writes after a confirmed delete.
			local.deletar = -1L;
			LocalService.atualizarLocal(context, condominioId, local, false);
		} catch (Exception e) {
			Logger.logError("SyncLocalWeb-syncLocalDeletar", "Erro ao sincronizar exclusao de local web", e, condominioId, local);
			throw new RuntimeException(e);
		}
	}

}
