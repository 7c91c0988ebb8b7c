/*
 * Runs a raw SQL command given as a string against the local database through DBUtilDS, opening
 * and closing it per call and logging the command before rethrowing any failure.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.DBUtilDS;
import br.com.dravarel.lib.util.Logger;

public class DBUtilService extends BaseService {

	public static void executarSQL(Context context, String comando) throws Exception {
		DBUtilDS dataSource = new DBUtilDS(context);
		try {			
			dataSource.open();			
			dataSource.executarSQL(comando);			
		} catch (Exception e) {
			Logger.logError("DBUtilService-executarSQL", 
					"Erro ao executar comando.", e, comando);
			throw e;
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}
	}
}
