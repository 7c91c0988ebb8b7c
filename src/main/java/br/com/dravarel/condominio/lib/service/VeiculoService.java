/*
 * Manages Veiculo records in the local database and mirrors inserts, updates and deletes to the
 * web service. Each write saves through a VeiculoDS opened and closed within the call. With the
 * sync flag set, a time stamp goes into veiculo.inserir, atualizar or deletar, and a background
 * thread calls VeiculoWS. On SUCESSO the thread resets the stamp (0, or -1 for deletar) and calls
 * atualizarVeiculo with updateWS false, which saves locally without starting another thread. Reads
 * return what the store yields, including the vehicles it reports as still needing sync.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.VeiculoDS;
import br.com.dravarel.condominio.lib.model.Veiculo;
import br.com.dravarel.condominio.lib.ws.VeiculoWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.List;

public class VeiculoService extends BaseService {
	
	/**
	 * Returns the first save's result; the helper's stamped re-save and any upload failure are
	 * logged there and never thrown from here.
	 */
	public static int inserirVeiculo(final Context context, final Long condominioId, final Veiculo veiculo, boolean insertWS) throws Exception{
		VeiculoDS ds = new VeiculoDS(context);
		try{
			ds.open();
			int result = ds.salvarVeiculo(veiculo);
			Logger.logInfo("VeiculoService-inserirVeiculo", "Veiculo incluido com sucesso");
			if (insertWS) {
				inserirVeiculoWS(context, condominioId, veiculo);
			}
			return result;
		} catch (Exception ex) {
			Logger.logError("VeiculoService-inserirVeiculo", "Erro ao salvar veiculo.", ex, condominioId, veiculo, insertWS);
			throw ex;
		} finally {
			if(ds != null)
				ds.close();
		}
	}
	
	private static void inserirVeiculoWS(final Context context, final Long condominioId, final Veiculo veiculo){
		try{
			veiculo.inserir = java.util.Calendar.getInstance().getTimeInMillis();
			// Persists the inserir stamp before any network attempt, so an upload that is never
			// confirmed stays marked in the database.
			atualizarVeiculo(context, condominioId, veiculo, false);
			if(NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread(){
					@Override
					public void run() {
						try {
							Long result = VeiculoWS.inserirVeiculo(condominioId, veiculo);
							if (result.equals(SUCESSO)) {
								veiculo.inserir = (long)0;
								atualizarVeiculo(context, condominioId, veiculo, false);
							}
						} catch (Exception e) {
							Logger.logError("VeiculoService-inserirVeiculoWS", "Erro ao inserir veiculo WS", e, condominioId, veiculo);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("VeiculoService-inserirVeiculoWS", "Erro ao inserir veiculo WS", e, condominioId, veiculo);
		}
	}
	
	/**
	 * The atualizar timestamp is set before the local save, and the server call is queued only
	 * after that save.
	 */
	public static int atualizarVeiculo(Context context, Long condominioId, Veiculo veiculo, boolean updateWS) throws Exception {
		VeiculoDS ds = new VeiculoDS(context);
		try {
			if (updateWS) {
				// Set inside this try, so an exception here reaches the catch below and is rethrown.
				veiculo.atualizar = java.util.Calendar.getInstance().getTimeInMillis();
			}
			ds.open();
			int result = ds.salvarVeiculo(veiculo);
			Logger.logInfo("VeiculoService-atualizarVeiculo", "Veiculo atualizado com sucesso");
			if (updateWS) {
				atualizarVeiculoWS(context, condominioId, veiculo);
			}
			return result;
		} catch (Exception ex) {
			Logger.logError("VeiculoService-atualizarVeiculo", "Erro ao atualizar veiculo.", ex, condominioId, veiculo, updateWS);
			throw ex;
		} finally {
			if(ds != null)
				ds.close();
		}
	}
	
	private static void atualizarVeiculoWS(final Context context, final Long condominioId, final Veiculo veiculo) {
		// The atualizar timestamp is set and saved by atualizarVeiculo before this is called.
		try{
			if(NetworkUtils.isNetworkOn(context)){
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							Long result = VeiculoWS.atualizarVeiculo(condominioId, veiculo);
							if (result.equals(SUCESSO)) {
								veiculo.atualizar = (long)0;
								// Passing updateWS false keeps this save from stamping atualizar
								// again and from starting another thread.
								atualizarVeiculo(context, condominioId, veiculo, false);
							}
						} catch (Exception e) {
							Logger.logError("VeiculoService-atualizarVeiculoWS", "Erro ao inserir veiculo WS", e, condominioId, veiculo);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("VeiculoService-atualizarVeiculoWS", "Erro ao inserir veiculo WS", e, condominioId, veiculo);
		}
	}
	
	/**
	 * The inner catch logs and rethrows; the outer finally closes the store on every path,
	 * including the normal return.
	 */
	public static List<Veiculo> obterVeiculos(Context context, Long moradiaId) throws Exception {
		VeiculoDS ds = new VeiculoDS(context);
		try {
			try {
				ds.open();
				List<Veiculo> result = ds.obterVeiculos(moradiaId);
				return result;
			} catch (Exception ex) {
				Logger.logError("VeiculoService-obterVeiculos", "Erro ao obter veiculos", ex, moradiaId);
				throw ex;
			}
		} finally {
			if(ds != null)
				ds.close();
		}
		
	}

	/**
	 * Looks up by both moradiaId and veiculoId; errors are logged with both ids and rethrown.
	 */
	public static Veiculo obterVeiculo(Context context, Long moradiaId, Long veiculoId) throws Exception {
		VeiculoDS ds = new VeiculoDS(context);
		try {
			ds.open();
			Veiculo result = ds.obterVeiculo(moradiaId, veiculoId);
			return result;
		} catch (Exception e) {
			Logger.logError("VeiculoService-obterVeiculo", "Erro ao obter veiculo", e, moradiaId, veiculoId);
			throw e;
		} finally {
			if(ds != null)
				ds.close();
		}
	}
	
	/**
	 * Returns whatever the store selects as pending sync; this class does not filter the list
	 * further.
	 */
	public static List<Veiculo> obterVeiculosToSync(Context context) throws Exception {
		VeiculoDS ds = new VeiculoDS(context);
		try {
			try{
				ds.open();
				List<Veiculo> result = ds.obterVeiculosToSync();
				return result;
			} catch(Exception e) {
				Logger.logError("VeiculoService-obterVeiculosToSync", "Erro ao obter veiculos to sync", e);
				throw e;
			}
		} finally {
			if(ds != null)
				ds.close();
		}
	}
	
	
	/**
	 * Marks rather than removes: the local step is the same salvarVeiculo save as an update, and
	 * it writes the deletar stamp that deletarVeiculoWS sets when deleteWS is true. The helper
	 * runs before ds.open(), so its stamp is already on the object when it is saved.
	 */
	public static int deletarVeiculo(Context context, Long condominioId, Long moradiaId, Veiculo veiculo, boolean deleteWS) throws Exception {
		VeiculoDS ds = new VeiculoDS(context);
		try {
			if (deleteWS) {
				deletarVeiculoWS(context, condominioId, moradiaId, veiculo);
			}
			ds.open();
			int result = ds.salvarVeiculo(veiculo);
			Logger.logInfo("VeiculoService-deletarVeiculo","Veiculo deletado: "+veiculo);
			return result;
		} catch (Exception ex) {
			Logger.logError("VeiculoService-deletarVeiculo", "Erro ao deletar veiculo no banco local.", ex, condominioId, moradiaId, veiculo, deleteWS);
			throw ex;
		} finally {
			if(ds != null)
				ds.close();
		}
	}
	
	private static void deletarVeiculoWS(final Context context, final Long condominioId, final Long moradiaId, final Veiculo veiculo) {
		try{
			veiculo.deletar = java.util.Calendar.getInstance().getTimeInMillis();
			if(NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread(){
					@Override
					public void run() {
						try {
							// Only veiculo.id is sent, together with condominioId and moradiaId.
							Long result = VeiculoWS.deletarVeiculo(condominioId, moradiaId, veiculo.id);
							if (result.equals(SUCESSO)) {
								// A confirmed delete is recorded as -1, not the 0 used to clear
								// inserir and atualizar, and is saved through atualizarVeiculo
								// without another sync.
								veiculo.deletar = (long)-1;
								atualizarVeiculo(context, condominioId, veiculo, false);
							}
						} catch (Exception e) {
							Logger.logError("VeiculoService-deletarVeiculoWS", "Erro ao deletar veiculo WS", e, condominioId, moradiaId, veiculo);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("VeiculoService-deletarVeiculoWS", "Erro ao deletar veiculo WS", e, condominioId, moradiaId, veiculo);
		}
	}

}
