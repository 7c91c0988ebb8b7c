/*
 * Keeps residents in the local database through MoradorDS and, when a flag asks for it, copies
 * inserts, updates and deletes to the server through MoradorWS on a background thread. Each
 * server-bound change first writes the current time into the morador's inserir, atualizar or
 * deletar field. The thread resets that field only when the server answers SUCESSO, and then saves
 * the morador locally again with the server flag off, so an offline or failed call leaves the
 * stamp stored. Every public method opens its own data source, closes it in finally, and logs and
 * rethrows any failure. Blocks synchronized on the morador object stop the thread's reset-and-save
 * from running in the middle of a caller's save.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.MoradorDS;
import br.com.dravarel.condominio.lib.model.Morador;
import br.com.dravarel.condominio.lib.ws.MoradorWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class MoradorService extends BaseService {

	/**
	 * The morador is saved locally first; only then, if insertWS is true, is the server insert
	 * started. The local save's result is returned, and any error in the server step is caught
	 * inside inserirMoradorWS, so it never reaches the caller.
	 */
	public static int inserirMorador(final Context context, final Long condominioId, final Morador morador, final boolean insertWS)	throws Exception {
		
		MoradorDS ds = new MoradorDS(context);
		
		try {
			
			ds.open();
			
			int retorno = ds.salvarMorador(morador);
			
			Logger.logInfo("MoradorService-inserirMorador", "Morador incluido com sucesso");
			
			if(insertWS){
				// This runs while ds is still open, and inserirMoradorWS saves again through
				// atualizarMorador, which opens its own MoradorDS.
				inserirMoradorWS(context, condominioId, morador);
			}
			
			return retorno;
			
		}catch(Exception e){
			Logger.logError("MoradorService-inserirMorador", "Erro ao incluir morador.", e, condominioId, morador, insertWS);
			throw e;
		}finally{
			if(ds != null) ds.close();
		}
	}
	
	private static void inserirMoradorWS(final Context context, final Long condominioId, final Morador morador) {
		try {
			
			// The stamp is stored by the save on the next line before any network check, so the
			// row stays marked as a pending insert if the network is off or the thread fails.
			morador.inserir = Calendar.getInstance().getTimeInMillis();
			atualizarMorador(context, condominioId, morador, false);
			
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							
							Long retorno = MoradorWS.inserirMorador(condominioId, morador);
							
							// A null reply throws here and is only logged, which leaves the stamp
							// in place.
							if(retorno.equals(SUCESSO)){
								morador.inserir = 0L;
								atualizarMorador(context, condominioId, morador, false);
							}
							
						} catch (Exception e) {
							Logger.logError("MoradorService-inserirMoradorWS", "Erro ao inserir morador WS", e, condominioId, morador);
						}
					}
				};
				t.start();
			}
			
		} catch (Exception e) {
			Logger.logError("MoradorService-inserirMoradorWS", "Erro ao inserir morador WS", e, condominioId, morador);
		}
	}
	
	/**
	 * Unlike inserirMorador, the server step runs before the local save. atualizarMoradorWS only
	 * sets the stamp in memory and starts the thread, and the save below is what stores that
	 * stamp.
	 */
	public static int atualizarMorador(final Context context,final Long condominioId, final Morador morador, boolean updateWS) throws Exception {

		MoradorDS ds = new MoradorDS(context);

		try {
			
			if (updateWS) {
				atualizarMoradorWS(context, condominioId, morador);
			}

			ds.open();
			
			int retorno;
			// Locking on the morador means this save cannot run between the background thread's
			// reset of atualizar and its follow-up save.
			synchronized (morador) {
				retorno = ds.salvarMorador(morador);
			}
			
			Logger.logInfo("MoradorService-atualizarMorador", "Morador salvo com sucesso");
			
			return retorno;

		} catch (Exception e) {
			Logger.logError("MoradorService-atualizarMorador", "Erro ao salvar morador.", e, condominioId, morador, updateWS);
			throw e;
		} finally {
			if (ds != null)
				ds.close();
		}
	}

	private static void atualizarMoradorWS(final Context context, final Long condominioId, final Morador morador) {
		try {
			
			// The stamp is not saved here; the save happens right after, in the calling
			// atualizarMorador.
			morador.atualizar = Calendar.getInstance().getTimeInMillis();
			
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							
							Long retorno = MoradorWS.atualizarMorador(condominioId, morador);
							
							if(retorno.equals(SUCESSO)){
								// The lock spans both the reset and the save, and the synchronized
								// block inside atualizarMorador re-enters the same lock held by
								// this thread.
								synchronized (morador) {
									morador.atualizar = 0L;
									atualizarMorador(context, condominioId, morador, false);
								}
							}
							
						} catch (Exception e) {
							Logger.logError("MoradorService-atualizarMoradorWS", "Erro ao inserir morador WS", e, condominioId, morador);
						}
					};
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("MoradorService-atualizarMoradorWS", "Erro ao inserir morador WS", e, condominioId, morador);
		}
	}
	
	/**
	 * Like the other two reads below, this opens a fresh MoradorDS for each call, logs any failure
	 * with its arguments and rethrows it, and always closes the source in finally.
	 */
	public static List<Morador> obterMoradores(final Context context, final Long moradiaId) throws Exception {

		MoradorDS ds = new MoradorDS(context);

		try {
			
			ds.open();
			return ds.obterMoradores(moradiaId);
			
		}catch(Exception e){
			Logger.logError("MoradorService-obterMoradores", "Erro ao obter moradores", e, moradiaId);
			throw e;
		}finally{
			if (ds != null) ds.close();
		}
	}
	
	public static List<Morador> obterMoradoresToSync(final Context context) throws Exception {

		MoradorDS ds = new MoradorDS(context);

		try {
			
			ds.open();
			return ds.obterMoradoresToSync();
			
		}catch(Exception e){
			Logger.logError("MoradorService-obterMoradoresToSync", "Erro ao obter moradores to sync", e);
			throw e;
		}finally{
			if (ds != null) ds.close();
		}
	}
	
	public static Morador obterMorador(final Context context, final Long moradiaId, final Long moradorId) throws Exception {

		MoradorDS ds = new MoradorDS(context);

		try {
			
			ds.open();
			return ds.obterMorador(moradiaId, moradorId);
			
		}catch(Exception e){
			Logger.logError("MoradorService-obterMorador", "Erro ao obter morador", e, moradiaId, moradorId);
			throw e;
		}finally{
			if (ds != null) ds.close();
		}
	}
	
	/**
	 * Deleting is a local save of the morador, not a row removal. With deleteWS true, the deletar
	 * stamp is set before the save, so it is stored with the row.
	 */
	public static int deletarMorador(final Context context, final Long condominioId, final Long moradiaId, final Morador morador, boolean deleteWS) throws Exception {

		MoradorDS ds = new MoradorDS(context);

		try {
			
			if (deleteWS) {
				deletarMoradorWS(context, condominioId, moradiaId, morador);
			}
			
			ds.open();
			
			int retorno;
			synchronized (morador) {
				retorno = ds.salvarMorador(morador);
			}
			
			Logger.logInfo("MoradorService-deletarMorador", "Morador deletado: " +morador);
			
			return retorno;
		}catch(Exception e){
			Logger.logError("MoradorService-deletarMorador", "Erro ao deletar morador no banco local.", e, condominioId, moradiaId, morador, deleteWS);
			throw e;
		}finally{
			if (ds != null) ds.close();
		}
	}
	
	private static void deletarMoradorWS(final Context context, final Long condominioId, final Long moradiaId, final Morador morador) {
		try {
			
			morador.deletar = Calendar.getInstance().getTimeInMillis();
			
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							
							// Only the morador's id is sent for a delete, together with the
							// condominio and moradia ids.
							Long retorno = MoradorWS.deletarMorador(condominioId, moradiaId, morador.id);
							
							if(retorno.equals(SUCESSO)){
								synchronized (morador) {
									// After a confirmed delete, deletar becomes -1 rather than the
									// 0 used after inserts and updates.
									morador.deletar = -1L;
									atualizarMorador(context, condominioId, morador, false);
								}
							}
							
						} catch (Exception e) {
							Logger.logError("MoradorService-deletarMoradorWS", "Erro ao deletar morador WS", e, condominioId, moradiaId, morador);
						}
					};
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("MoradorService-deletarMoradorWS", "Erro ao deletar morador WS", e, condominioId, moradiaId, morador);
		}
	}
	
}
