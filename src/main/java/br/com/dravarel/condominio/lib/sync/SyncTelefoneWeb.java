/*
 * Pulls Telefone changes from the server since the stored "telefone" mark and applies them
 * locally. Rows with inserir set are inserted, rows with atualizar set are saved, and rows with
 * deletar set are saved with their flags cleared and deletar at -1. Each helper clears its flag
 * before writing and rethrows on failure, so one failing row ends the pass, gets logged at both
 * levels, and leaves the mark unchanged.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.model.Telefone;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.service.TelefoneService;
import br.com.dravarel.condominio.lib.ws.TelefoneWS;
import br.com.dravarel.lib.util.Logger;

import java.util.Calendar;
import java.util.List;

public class SyncTelefoneWeb extends BaseSyncWeb {
   
    public static void syncTelefones(Context context, Long condominioId) {
    	try {   
	    	long ultimo = 0L;
	    	// Read before TelefoneWS.sync, so the mark that may be saved is the time the request
	    	// began, not a time taken from the rows.
	    	Long now = Calendar.getInstance().getTimeInMillis();
	    	Long ultimaSync = SyncService.obterUltimaSync(context, "telefone");
	    	List<Telefone> bins = TelefoneWS.sync(condominioId, ultimaSync);
	    	for (Telefone bin : bins) {
	    		if (bin.inserir > 0L) {
	    			ultimo = obterUltimo(ultimo, bin.inserir);
	    			syncTelefoneInserir(context, condominioId, bin);
	    		}
	    		if (bin.atualizar > 0L) {
	    			ultimo = obterUltimo(ultimo, bin.atualizar);
	    			syncTelefoneAtualizar(context, condominioId, bin);
	    		}
	    		if (bin.deletar > 0L) {
	    			ultimo = obterUltimo(ultimo, bin.deletar);
	    			syncTelefoneDeletar(context, condominioId, bin);
	    		}
	    	}
	    	// ultimo only acts as a guard here: its value is not saved, only whether some flag was
	    	// positive. For example, rows whose flags are all 0 leave the mark as it was.
	    	if (ultimo > 0L) {
	    		SyncService.salvarSync(context, "telefone", now);
	    	}
    	} catch (Exception e) {
    		Logger.logError("SyncTelefoneWeb-syncTelefones", "Erro ao sincronizar telefones web", e, condominioId);
    	}
	}

	private static void syncTelefoneInserir(Context context, Long condominioId, Telefone bin) {
		try {
			bin.inserir = 0L;
			TelefoneService.inserirTelefone(context, condominioId, bin, false);
		} catch (Exception e) {
			Logger.logError("SyncTelefoneWeb-syncTelefoneInserir", "Erro ao sincronizar inclusao de telefone web", e, condominioId, bin);
			throw new RuntimeException(e);
		}
	}

	private static void syncTelefoneAtualizar(Context context, Long condominioId, Telefone bin) {
		try {
			bin.atualizar = 0L;
			TelefoneService.atualizarTelefone(context, condominioId, bin, false);
		} catch (Exception e) {
			Logger.logError("SyncTelefoneWeb-syncTelefoneAtualizar", "Erro ao sincronizar aturalizacao de telefone web", e, condominioId, bin);
			throw new RuntimeException(e);
		}
	}
	
	private static void syncTelefoneDeletar(Context context, Long condominioId, Telefone bin) {
		try {
			bin.atualizar = 0L;
			bin.inserir = 0L;
			// -1 matches the value SyncTelefone writes after a confirmed push delete, so a delete
			// received from the server and a delete sent to it leave the row in the same state.
			bin.deletar = -1L;
			TelefoneService.atualizarTelefone(context, condominioId, bin, false);
		} catch (Exception e) {
			Logger.logError("SyncTelefoneWeb-syncTelefoneDeletar", "Erro ao sincronizar exclusao de telefone web", e, condominioId, bin);
			throw new RuntimeException(e);
		}
	}

}
