/*
 * Pulls Socorro records changed on the server since the stored "socorro" mark and inserts into
 * local storage those whose solicitanteId differs from usuario. When notificar is set, it also
 * saves a notification entry per record and shows a notification. syncSocorros drives the loop,
 * and syncSocorroInserir writes each record, rethrowing failures so one bad record ends the whole
 * pass, which is only logged.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.condominio.lib.converter.NotificacaoConverter;
import br.com.dravarel.condominio.lib.helper.NotificacaoHelper;
import br.com.dravarel.condominio.lib.model.Socorro;
import br.com.dravarel.condominio.lib.service.SocorroService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.util.NotificationUtil;
import br.com.dravarel.condominio.lib.ws.SocorroWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncSocorroWeb extends BaseSyncWeb {
   
    public static void syncSocorros(final Context context, final Long condominioId, final Long usuario, final boolean notificar, final Class<?> clazz) {
    	int qtd = 0;
    	long ultimo = 0L;
    	Socorro notificado = null;
    	try {   
	    	Long ultimaSync = SyncService.obterUltimaSync(context, "socorro");
	    	List<Socorro> socorros = SocorroWS.sync(condominioId, 0L, ultimaSync);
	    	if (!socorros.isEmpty()) {
		    	for (Socorro bin : socorros) {
		    		// Records whose solicitanteId equals usuario are neither inserted nor
		    		// notified. usuario must be non-null, or equals throws and the pass ends in
		    		// the outer catch.
		    		if (bin.inserir > 0L && !usuario.equals(bin.solicitanteId)) {
		    			// A failed local insert is rethrown by syncSocorroInserir, so the mark
		    			// does not advance past it.
		    			ultimo = obterUltimo(ultimo, bin.inserir);
		    			syncSocorroInserir(context, condominioId, bin);
		    			if (notificar) {
	    					NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novoSocorro(context, bin, usuario));    	    			
		    				qtd++;
		    				notificado = bin;
		    			}
		    		}
		    	}
		    	// The notification depends on the count: one record is named through
		    	// notificado.nome, two or more get a single generic notice, and zero shows
		    	// nothing. For example, 3 notified records give one summary notification, not
		    	// three.
		    	if (qtd == 1) {
	    			NotificationUtil.notificar(context, clazz, "Condomínio", "Emergência - " + notificado.nome);
	    		}
	    		if (qtd > 1) {
	    			NotificationUtil.notificar(context, clazz, "Condomínio", "Avisos de Emergência");
	    		}
		    	// ultimo stays 0 when every record was skipped, so the mark is left as it was and
		    	// the same records are fetched again next time.
		    	if (ultimo > 0L) {
		    		SyncService.salvarSync(context, "socorro", ultimo);
		    	}
	    	}
    	} catch (Exception e) {
    		Logger.logError("SyncSocorroWeb-syncSocorros", "Erro ao sincronizar socorros web", e, 
    				condominioId, usuario, notificar);
    	}
	}
    
    private static void syncSocorroInserir(Context context, Long condominioId, Socorro bin) {
		try {
			bin.inserir = 0L;
			SocorroService.inserirSocorro(context, condominioId, bin, false);
		} catch (Exception e) {
			Logger.logError("SyncSocorroWeb-syncSocorroInserir", "Erro ao sincronizar inclusao de socorro web", e, condominioId, bin);
			// Wrapping the error lets the caller's catch end the loop, so records after the
			// failing one are not inserted in this pass.
			throw new RuntimeException(e);
		}
	}
    	
}
