/*
 * Manages Telefone records in the local database and mirrors inserts, updates and deletes to the
 * server on background threads. Each public method opens a TelefoneDS, runs one read or save, logs
 * and rethrows any failure, and closes the TelefoneDS in finally. Pending server work is a
 * millisecond stamp in inserir, atualizar or deletar, saved locally first. After the server
 * returns SUCESSO, inserir and atualizar are reset to 0, deletar is set to -1, and the record is
 * saved again.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.TelefoneDS;
import br.com.dravarel.condominio.lib.model.Telefone;
import br.com.dravarel.condominio.lib.ws.TelefoneWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class TelefoneService extends BaseService {

	public static Telefone obterTelefone(final Context context, final Long id) throws Exception {
		TelefoneDS telefoneDS = new TelefoneDS(context);
		try {
			telefoneDS.open();
			Telefone telefone = telefoneDS.obterTelefone(id);
			return telefone;
		} catch(Exception ex){
			Logger.logError("TelefoneService-obterTelefone", "Erro ao obter Telefone no banco local.", ex, id);
			throw ex;
		} finally {
			if(telefoneDS != null){
				telefoneDS.close();
			}
		}
	}

	public static List<Telefone> obterTelefones(final Context context) throws Exception {
		TelefoneDS telefoneDS = new TelefoneDS(context);
		try {
			telefoneDS.open();
			List<Telefone> telefones = telefoneDS.obterTelefones();

			return telefones;
		} catch(Exception ex){
			Logger.logError("TelefoneService-obterTelefone", "Erro ao obter Telefones no banco local.", ex);
			throw ex;
		} finally {
			if(telefoneDS != null){
				telefoneDS.close();
			}
		}
	}

	public static List<Telefone> obterTelefonesToSync(final Context context) throws Exception {
		TelefoneDS telefoneDS = new TelefoneDS(context);
		try {
			telefoneDS.open();
			List<Telefone> telefones = telefoneDS.obterTelefonesToSync();
			return telefones;
		} catch(Exception ex){
			Logger.logError("TelefoneService-obterTelefonesToSync", "Erro ao obter Telefone no banco local.", ex);
			throw ex;
		} finally {
			if(telefoneDS != null){
				telefoneDS.close();
			}
		}
	}

	/**
	 * The id in the info log is read after salvarTelefone, so it shows whatever the save left in
	 * telefone.id. The server path runs only after the local save succeeds.
	 */
	public static int inserirTelefone(final Context context, final Long condominioId, final Telefone telefone, final boolean insertWS) throws Exception {
		TelefoneDS telefoneDS = new TelefoneDS(context);
		try {
			telefoneDS.open();
			int result = telefoneDS.salvarTelefone(telefone);

			Logger.logInfo("TelefoneService-inserirTelefone", "Telefone criado: " + telefone.id);

			if(insertWS){
				inserirTelefoneWS(context, condominioId, telefone);
			}
			return result;
		} catch(Exception ex){
			Logger.logError("TelefoneService-inserirTelefone", "Erro ao inserir Telefone no banco local.", ex, condominioId, telefone, insertWS);
			throw ex;
		} finally {
			if(telefoneDS != null){
				telefoneDS.close();
			}
		}
	}
	private static void inserirTelefoneWS(final Context context, final Long condominioId, final Telefone telefone) {
		try {
			// Saving with updateWS false keeps the stamp local, so no update thread starts and the
			// record is marked pending even offline.
			telefone.inserir = Calendar.getInstance().getTimeInMillis();
			atualizarTelefone(context, condominioId, telefone, false);
			if(NetworkUtils.isNetworkOn(context)){
				Thread t = new Thread(){
					@Override
					public void run() {
						try {
							Long result = TelefoneWS.inserirTelefone(condominioId, telefone);
							// Only SUCESSO clears the stamp. Any other value, or a thrown error,
							// leaves inserir set on the saved record.
							if(result.equals(SUCESSO)){
								telefone.inserir = 0L;
								atualizarTelefone(context, condominioId, telefone, false);
							}
						} catch(Exception ex){
							Logger.logError("TelefoneService-inserirTelefoneWS", "Erro ao inserir Telefone WS", ex, condominioId, telefone);
						}
					}
				};
				t.start();
			}
		} catch(Exception ex){
			Logger.logError("TelefoneService-inserirTelefoneWS", "Erro ao inserir Telefone WS", ex, condominioId, telefone);
		}
	}

	/**
	 * With updateWS true, the stamp is set and the thread started before the local save, so the
	 * saved row already holds the pending atualizar stamp.
	 */
	public static int atualizarTelefone(final Context context, final Long condominioId, final Telefone telefone, final boolean updateWS) throws Exception {
		TelefoneDS telefoneDS = new TelefoneDS(context);
		try {
			if(updateWS){
				atualizarTelefoneWS(context, condominioId, telefone);
			}
			telefoneDS.open();
			int result;
			// This lock is the same monitor the background threads hold while resetting stamps,
			// which keeps a local save and a reset from interleaving.
			synchronized(telefone){
				result = telefoneDS.salvarTelefone(telefone);
			}

			Logger.logInfo("TelefoneService-atualizarTelefone", "Telefone atualizado: " + telefone.id);

			return result;
		} catch(Exception ex){
			Logger.logError("TelefoneService-atualizarTelefone", "Erro ao atualizar Telefone no banco local.", ex, condominioId, telefone, updateWS);
			throw ex;
		} finally {
			if(telefoneDS != null){
				telefoneDS.close();
			}
		}
	}

	private static void atualizarTelefoneWS(final Context context, final Long condominioId, final Telefone telefone){
		try {
			final long stamp = Calendar.getInstance().getTimeInMillis();
			// The stamp is written under the lock so it pairs with the check below, which compares
			// it while holding the same lock.
			synchronized(telefone){
				telefone.atualizar = stamp;
			}
			if(NetworkUtils.isNetworkOn(context)){
				new Thread(){
					@Override
					public void run() {
						try {
							Long result = TelefoneWS.atualizarTelefone(condominioId, telefone);
							if(result.equals(SUCESSO)){
								synchronized(telefone){
									// A newer edit keeps its own pending stamp.
									if(telefone.atualizar != stamp){
										return;
									}
									telefone.atualizar = 0L;
									// Reentrant locking lets this call enter the synchronized
									// block in atualizarTelefone on the same object without
									// blocking.
									atualizarTelefone(context, condominioId, telefone, false);
								}
							}
						} catch(Exception ex){
							Logger.logError("TelefoneService-atualizarTelefoneWS", "Erro ao atualizar Telefone WS", ex, condominioId, telefone);
						}
					}
				}.start();
			}
		} catch(Exception ex){
			Logger.logError("TelefoneService-atualizarTelefoneWS", "Erro ao atualizar Telefone WS", ex, condominioId, telefone);
		}
	}

	/**
	 * The local write uses salvarTelefone, so the record is kept with its deletar stamp rather
	 * than removed here.
	 */
	public static int deletarTelefone(final Context context, final Long condominioId, final Telefone telefone, final boolean deleteWS) throws Exception {
		TelefoneDS telefoneDS = new TelefoneDS(context);
		try {
			if(deleteWS){
				deletarTelefoneWS(context, condominioId, telefone);
			}
			telefoneDS.open();
			int result;
			synchronized(telefone){
				result = telefoneDS.salvarTelefone(telefone);
			}

			Logger.logInfo("TelefoneService-deletarTelefone", "Telefone deletado: " + telefone.id);

			return result;
		} catch(Exception ex){
			Logger.logError("TelefoneService-deletarTelefone", "Erro ao deletar Telefone no banco local.", ex, condominioId, telefone, deleteWS);
			throw ex;
		} finally {
			if(telefoneDS != null){
				telefoneDS.close();
			}
		}
	}

	private static void deletarTelefoneWS(final Context context, final Long condominioId, final Telefone telefone){
		try {
			// This stamp is not saved here. It reaches the database through the salvarTelefone
			// call in deletarTelefone that follows.
			telefone.deletar = Calendar.getInstance().getTimeInMillis();
			if(NetworkUtils.isNetworkOn(context)){
				new Thread(){
					@Override
					public void run() {
						try {
							// A delete sends only the id, unlike insert and update, which send the
							// whole record.
							Long result = TelefoneWS.deletarTelefone(condominioId, telefone.id);
							if(result.equals(SUCESSO)){
								synchronized(telefone){
									// Success stores -1 rather than the 0 used by the insert and
									// update paths. The record is then saved through
									// atualizarTelefone with updateWS false, so no new server call
									// starts.
									telefone.deletar = -1L;
									atualizarTelefone(context, condominioId, telefone, false);
								}
							}
						} catch(Exception ex){
							Logger.logError("TelefoneService-deletarTelefoneWS", "Erro ao deletar Telefone WS", ex, condominioId, telefone);
						}
					}
				}.start();
			}
		} catch(Exception ex){
			Logger.logError("TelefoneService-deletarTelefoneWS", "Erro ao deletar Telefone WS", ex, condominioId, telefone);
		}
	}
}
