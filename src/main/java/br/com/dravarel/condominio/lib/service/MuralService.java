/*
 * Manages mural entries the same way residents are managed: each change is saved locally through
 * MuralDS and, if a flag asks for it, sent to MuralWS on a background thread. After a SUCESSO
 * reply, the thread resets the entry's pending field and saves it again locally without going back
 * to the server. Reads come in three forms: one entry by id, all entries, and the entries returned
 * by the data source's sync query. Of the three server steps, only the update thread locks on the
 * mural object. Only insert and update stamp the entry before sending; delete stamps nothing.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.MuralDS;
import br.com.dravarel.condominio.lib.model.Mural;
import br.com.dravarel.condominio.lib.ws.MuralWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class MuralService extends BaseService {

	/**
	 * This overload takes an id and returns a single mural; the overload below has no id and
	 * returns the list.
	 */
	public static Mural obterMural(final Context context, final Long id) throws Exception{

		MuralDS ds = new MuralDS(context);
		
		try {
			
			ds.open();
			return ds.obterMural(id);
			
		}catch(Exception e){
			Logger.logError("MuralService-obterMural", "Erro ao obter mural no banco local.", e, id);
			throw e;
		} finally {
			if (ds != null)
				ds.close();
		}
	}
	
	public static List<Mural> obterMural(final Context context) throws Exception {

		MuralDS ds = new MuralDS(context);
		
		try {
			
			ds.open();
			return ds.obterMural();
			
		}catch(Exception e){
			Logger.logError("MuralService-obterMural", "Erro ao obter mural no banco local.", e);
			throw e;
		} finally {
			if (ds != null)
				ds.close();
		}
	}
	
	public static List<Mural> obterMuralToSync(final Context context) throws Exception {

		MuralDS ds = new MuralDS(context);
		
		try {
			
			ds.open();
			return ds.obterMuralToSync();
			
		}catch(Exception e){
			Logger.logError("MuralService-obterMuralsToSync", "Erro ao obter mural no banco local.", e);
			throw e;
		} finally {
			if (ds != null)
				ds.close();
		}
	}
	
	/**
	 * The local save comes before the server step, so a failure in the insert thread cannot undo
	 * the stored row. The local save's result is what is returned.
	 */
	public static int inserirMural(final Context context, final Long condominioId, final Mural mural, final boolean insertWS) throws Exception {

		MuralDS ds = new MuralDS(context);
		
		try {
			
			ds.open();
			
			int retorno = ds.salvarMural(mural);
			
			Logger.logInfo("MuralService-inserirMural", "Mural criado: " + mural.id);
			
			if (insertWS) {
				inserirMuralWS(context, condominioId, mural);
			}
			
			return retorno;
			
		}catch(Exception e){
			Logger.logError("MuralService-inserirMural", "Erro ao inserir mural no banco local.", e, condominioId, mural, insertWS);
			throw e;
		} finally {
			if (ds != null)
				ds.close();
		}
	}
	
	private static void inserirMuralWS(final Context context, final Long condominioId, final Mural mural) {
		try {
			
			// The stamp is saved at once through atualizarMural, so it is stored even when no
			// thread is started.
			mural.inserir = Calendar.getInstance().getTimeInMillis();
			atualizarMural(context, condominioId, mural, false);
			
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					public void run() {
						try {
							
							Long retorno = MuralWS.inserirMural(condominioId, mural);
							
							// Only SUCESSO clears the stamp. Any other reply, or an exception,
							// leaves inserir set and the row still marked for a later send.
							if(retorno.equals(SUCESSO)){
								mural.inserir = 0L;
								atualizarMural(context, condominioId, mural, false);
							}
							
						} catch (Exception e) {
							Logger.logError("MuralService-inserirMuralWS", "Erro ao inserir mural WS", e, condominioId, mural);
						}
					}
				};
				t.start();
			}
			
		} catch (Exception e) {
			Logger.logError("MuralService-inserirMuralWS", "Erro ao inserir mural WS", e, condominioId, mural);
		}
	}
	
	/**
	 * The server step runs before ds.open, so the atualizar stamp it sets in memory is stored by
	 * the save below.
	 */
	public static int atualizarMural(final Context context,final Long condominioId, final Mural mural, boolean updateWS) throws Exception {

		MuralDS ds = new MuralDS(context);

		try {
			
			if (updateWS) {
				atualizarMuralWS(context, condominioId, mural);
			}
			
			ds.open();
			
			int retorno;
			// Locking on the mural keeps this save from running between the update thread's reset
			// and its own save.
			synchronized (mural) {
				retorno = ds.salvarMural(mural);
			}
			
			Logger.logInfo("MuralService-atualizarMural", "Mural atualizado: " + mural.id);
			
			return retorno;

		}catch(Exception e){
			Logger.logError("MuralService-atualizarMural", "Erro ao atualizar mural no banco local.", e, condominioId, mural);
			throw e;
		} finally {
			if (ds != null)
				ds.close();
		}
	}

	private static void atualizarMuralWS(final Context context, final Long condominioId, final Mural mural) {
		try {
			
			mural.atualizar = Calendar.getInstance().getTimeInMillis();
			
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							
							Long retorno = MuralWS.atualizarMural(condominioId, mural);
							
							if(retorno.equals(SUCESSO)){
								// The lock covers both the reset and the save. The synchronized
								// block inside atualizarMural re-enters the same lock on this
								// thread.
								synchronized (mural) {
									mural.atualizar = 0L;
									atualizarMural(context, condominioId, mural, false);
								}
							}
							
						} catch (Exception e) {
							Logger.logError("MuralService-atualizarMuralWS", "Erro ao atualizar mural WS", e, condominioId, mural);
						}
					};
				};
				t.start();
			}
			
		} catch (Exception e) {
			Logger.logError("MuralService-atualizarMuralWS", "Erro ao atualizar mural WS", e, condominioId, mural);
		}
	}
	
	/**
	 * The caller is expected to have marked the mural as deleted already, because this method only
	 * saves it. With deleteWS true, the server delete starts after the local save.
	 */
	public static int deletarMural(final Context context, final Long condominioId, final Mural mural, boolean deleteWS) throws Exception {

		MuralDS ds = new MuralDS(context);

		try {
			
			ds.open();
			
			int retorno = ds.salvarMural(mural);
			
			Logger.logInfo("MuralService-deletarMural", "Mural deletado: " + mural.id);
			
			if (deleteWS) {
				deletarMuralWS(context, condominioId, mural);
			}
			
			return retorno;
			
		}catch(Exception e){
			Logger.logError("MuralService-deletarMural", "Erro ao deletar mural no banco local.", e, condominioId, mural, deleteWS);
			throw e;
		} finally {
			if (ds != null)
				ds.close();
		}
	}
	
	private static void deletarMuralWS(final Context context, final Long condominioId, final Mural mural) {
		try {
			
			// No deletar stamp is written before the network check, so when offline nothing is
			// sent and nothing here marks the entry as pending.
			if (NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							
							Long retorno = MuralWS.deletarMural(condominioId, mural.id);
							
							if(retorno.equals(SUCESSO)){
								// On success, deletar is set to -1 and saved. The reset is not
								// synchronized on the mural, unlike the update path.
								mural.deletar = -1L;
								atualizarMural(context, condominioId, mural, false);
							}
							
						} catch (Exception e) {
							Logger.logError("MuralService-deletarMuralWS", "Erro ao deletar mural WS", e, condominioId, mural);
						}
					};
				};
				t.start();
			}
			
		} catch (Exception e) {
			Logger.logError("MuralService-deletarMuralWS", "Erro ao deletar mural WS", e, condominioId, mural);
		}
	}
	
}
