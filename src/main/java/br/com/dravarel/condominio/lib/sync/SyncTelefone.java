/*
 * Pushes local Telefone changes to the server. For each row that TelefoneService returns for sync,
 * it sends an insert, update or delete through TelefoneWS, each guarded by its own flag. A flag is
 * cleared and the row saved locally only when the server answers SUCESSO; any other answer or
 * exception leaves the flag set and the local row unsaved. Each row is handled on its own, so one
 * failure does not stop the rest.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Telefone;
import br.com.dravarel.condominio.lib.service.TelefoneService;
import br.com.dravarel.condominio.lib.ws.TelefoneWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncTelefone extends BaseSync {
   
    public static void syncTelefones(Context context, Long condominioId) {
    	try { 
	    	List<Telefone> bins = TelefoneService.obterTelefonesToSync(context);
	    	// Flags are checked in insert, update, delete order on the same object. A row flagged
	    	// for both insert and delete is first created on the server and then deleted.
	    	for (Telefone bin : bins) { 
	    		if (bin.inserir > 0L) {
	    			syncTelefoneInserir(context, condominioId, bin);
	    		}
	    		if (bin.atualizar > 0L) {
	    			syncTelefoneAtualizar(context, condominioId, bin);
	    		}
	    		if (bin.deletar > 0L) {
	    			syncTelefoneDeletar(context, condominioId, bin);
	    		}
	    	}
    	} catch (Exception e) {
    		Logger.logError("SyncTelefone-syncTelefones", "Erro ao sincronizar Telefones", e, condominioId);
    	}
	}

	private static void syncTelefoneInserir(Context context, Long condominioId, Telefone bin) {
		try {
			Long result = TelefoneWS.inserirTelefone(condominioId, bin);
			// The result is compared with equals, so a null reply throws NullPointerException,
			// which the catch logs like any other failure.
			if (result.equals(SUCESSO)) {
				bin.inserir = 0L;
				TelefoneService.atualizarTelefone(context, condominioId, bin, false);
			}
		} catch (Exception e) {
			Logger.logError("SyncTelefone-syncTelefoneInserir", "Erro ao sincronizar inclusao de Telefone", e, condominioId, bin);
		}
	}
	
	private static void syncTelefoneDeletar(Context context, Long condominioId, Telefone bin) {
		try {
			Long result = TelefoneWS.deletarTelefone(condominioId, bin.id);
			if (result.equals(SUCESSO)) {
				bin.atualizar = 0L;
				bin.inserir = 0L;
				// After a confirmed remote delete, deletar becomes -1, set apart from pending
				// (above 0) and cleared (0). The row is saved locally, not removed.
				bin.deletar = -1L;
				TelefoneService.atualizarTelefone(context, condominioId, bin, false);
			}
		} catch (Exception e) {
			Logger.logError("SyncTelefone-syncTelefoneDeletar", "Erro ao sincronizar exclusao de telefone", e, condominioId, bin);
		}
	}

	private static void syncTelefoneAtualizar(Context context, Long condominioId, Telefone bin) {
		try {
			Long result = TelefoneWS.atualizarTelefone(condominioId, bin);
			if (result.equals(SUCESSO)) {
				bin.atualizar = 0L;
				TelefoneService.atualizarTelefone(context, condominioId, bin, false);
			}	
		} catch (Exception e) {
			Logger.logError("SyncTelefone-syncTelefoneAtualizar", "Erro ao sincronizar aturalizacao de telefone", e, condominioId, bin);
		}
	}
   	
}
