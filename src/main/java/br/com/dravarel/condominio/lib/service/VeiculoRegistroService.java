/*
 * Saves VeiculoRegistro records in the local database and, on request, uploads new ones to the web
 * service on a background thread. The insert path saves once, then stamps vr.inserir with the
 * current time and saves again so the pending mark is stored. It then starts a thread that calls
 * VeiculoRegistroWS, and a SUCESSO reply clears inserir to 0 and saves once more. Every save goes
 * through a VeiculoRegistroDS that is opened and closed within the call.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.VeiculoRegistroDS;
import br.com.dravarel.condominio.lib.model.VeiculoRegistro;
import br.com.dravarel.condominio.lib.ws.VeiculoRegistroWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

public class VeiculoRegistroService extends BaseService {
	
	/**
	 * Returns the first salvarVeiculoRegistro result; sync failures are logged inside the helper
	 * and never make this method throw.
	 */
	public static int inserirVeiculoRegistro(final Context context, final Long condominioId, final VeiculoRegistro vr, boolean insertWS) throws Exception{
		VeiculoRegistroDS ds = new VeiculoRegistroDS(context);
		try{
			ds.open();
			int result = ds.salvarVeiculoRegistro(vr);
			Logger.logInfo("VeiculoRegistroService-inserirVeiculoRegistro", "registro incluido com sucesso");
			if (insertWS) {
				inserirVeiculoRegistroWS(context, condominioId, vr);
			}
			return result;
		} catch (Exception ex) {
			Logger.logError("VeiculoRegistroService-inserirVeiculoRegistro", "Erro ao salvar registro.", ex, condominioId, vr, insertWS);
			throw ex;
		} finally {
			if(ds != null)
				ds.close();
		}
	}
	
	private static void inserirVeiculoRegistroWS(final Context context, final Long condominioId, final VeiculoRegistro vr){
		try {
			vr.inserir = java.util.Calendar.getInstance().getTimeInMillis();
			atualizarVeiculoRegistro(context, vr);
			// With the network off, the record keeps its nonzero inserir stamp in the database.
			if(NetworkUtils.isNetworkOn(context)){
				Thread t = new Thread(){
					@Override
					public void run() {
						try {
							Long result = VeiculoRegistroWS.inserirVeiculoRegistro(condominioId, vr);
							if (result.equals(SUCESSO)) {
								vr.inserir = (long)0;
								atualizarVeiculoRegistro(context, vr);
							}
						} catch (Exception e) {
							Logger.logError("VeiculoRegistroService-inserirVeiculoRegistroWS", "Erro ao inserir registro WS", e, condominioId, vr);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("VeiculoRegistroService-inserirVeiculoRegistroWS", "Erro ao inserir registro WS", e, condominioId, vr);
		}
	}
	
	/**
	 * Saves vr exactly as it stands, with no server call. The insert flow and its worker thread
	 * both reuse it to persist stamp changes, so it may run off the main thread.
	 */
	public static int atualizarVeiculoRegistro(Context context, VeiculoRegistro vr) throws Exception {
		VeiculoRegistroDS ds = new VeiculoRegistroDS(context);
		try {
			ds.open();
			int result = ds.salvarVeiculoRegistro(vr);
			Logger.logInfo("VeiculoRegistroService-atualizarVeiculoRegistro", "registro atualizado com sucesso");
			return result;
		} catch (Exception ex) {
			Logger.logError("VeiculoRegistroService-atualizarVeiculoRegistro", "Erro ao atualizar registro.", ex, vr);
			throw ex;
		} finally {
			if(ds != null)
				ds.close();
		}
	}

}
