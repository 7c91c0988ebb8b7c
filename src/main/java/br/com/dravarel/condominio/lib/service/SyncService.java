/*
 * Records and reads the last sync time for each tipo through SyncDS. Each call opens SyncDS for a
 * single operation and closes it in finally.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.SyncDS;
import br.com.dravarel.lib.util.Logger;

public class SyncService extends BaseService {

	/**
	 * horario is stored as given. Errors are logged with tipo and horario, then rethrown.
	 */
	public static int salvarSync(final Context context, final String tipo, final Long horario) throws Exception {
		SyncDS syncDS = new SyncDS(context);
		try {
			syncDS.open();
			int result = syncDS.salvar(tipo, horario);
			return result;
		} catch(Exception ex){
			Logger.logError("SyncService-salvarSync", "Erro ao salvar sync.", ex, tipo, horario);
			throw ex;
		} finally {
			if(syncDS != null){
				syncDS.close();
			}
		}
	}

	/**
	 * Returns the value SyncDS gives for tipo, unchanged.
	 */
	public static Long obterUltimaSync(final Context context, final String tipo) throws Exception {
		SyncDS syncDS = new SyncDS(context);
		try {
			syncDS.open();

			Long ultimaSync = syncDS.obterUltimaSync(tipo);

			return ultimaSync;
		} catch (Exception ex) {
			Logger.logError("SyncService-obterUltimaSync", "Erro ao obter ultima sync", ex, tipo);
			throw ex;
		} finally {
			if (syncDS != null) {
				syncDS.close();
			}
		}
	}
}
