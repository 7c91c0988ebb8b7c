/*
 * Keeps user records in the local database and mirrors changes to a remote web service without
 * blocking the caller. Each public write opens a UsuarioDS, writes, and closes it in a finally
 * block. When asked to sync, a private helper stamps a time field (atualizar or inserir) on the
 * Usuario and, if the network is on, starts a thread that calls UsuarioWS. On a SUCESSO reply that
 * thread clears the stamp to 0 and re-enters the public method with the sync flag false, so it
 * saves locally without starting another thread. The Usuario object is shared between the caller
 * and the worker thread, which is why the atualizarUsuario path locks on it. Other methods send a
 * password, validate an email, or post ack and access records straight to the service.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.dao.UsuarioDS;
import br.com.dravarel.condominio.lib.model.Acesso;
import br.com.dravarel.condominio.lib.model.Ack;
import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.lib.ws.ErroWS;
import br.com.dravarel.condominio.lib.ws.UsuarioWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

/**
 * The service access point to Usuario business logic
 * 
 */
public class UsuarioService extends BaseService {
	
	/**
	 * When updateWS is set, starts the server sync first, so the stamp it puts in
	 * usuario.atualizar is part of the local save that follows; returns the salvarUsuario result.
	 * Local errors are logged with all inputs and rethrown, while failures inside the sync helper
	 * are swallowed there and never reach this catch.
	 */
	public static int atualizarUsuario(final Context context, final Long condominioId, final Usuario usuario, boolean updateWS) throws Exception{
		UsuarioDS ds = new UsuarioDS(context);
		try {
			if (updateWS) {
				atualizarUsuarioWS(context, condominioId, usuario);
			}
			ds.open();
			int result;
			// Locks on the shared Usuario so this save does not interleave with the worker
			// thread's clear-and-save in atualizarUsuarioWS, which holds the same lock.
			synchronized (usuario) {
				result = ds.salvarUsuario(usuario);
			}
			Logger.logInfo("UsuarioService-atualizarUsuario", "Usuario atualizado com sucesso");
			return result;
		} catch (Exception e) {
			Logger.logError("UsuarioService-atualizarUsuario", "Erro ao atualizar usuario.", e, condominioId, usuario, updateWS);
			throw e;
		} finally {
			if(ds != null)
				ds.close();
		}
	}
	
	/**
	 * Runs on the caller's thread up to t.start(); with the network off, only the stamp is set and
	 * nothing is sent. Both catches only log, so no failure here or in the thread propagates to
	 * the caller.
	 */
	private static void atualizarUsuarioWS(final Context context, final Long condominioId, final Usuario usuario){
		try {
			usuario.atualizar = java.util.Calendar.getInstance().getTimeInMillis();
			if(NetworkUtils.isNetworkOn(context)){
				Thread t = new Thread(){
					@Override
					public void run() {
						try {
							Long result = UsuarioWS.atualizarUsuario(condominioId, usuario);
							// A null reply throws here and lands in the catch below, leaving the
							// stamp in place.
							if (result.equals(SUCESSO)) {
								// Java monitors are reentrant, so the nested atualizarUsuario call
								// can take this same lock again; the clear and the save happen as
								// one step with respect to other holders of the lock.
								synchronized (usuario) {
									usuario.atualizar = (long)0;
									atualizarUsuario(context, condominioId, usuario, false);
								}
							}
						} catch (Exception e) {
							Logger.logError("UsuarioService-atualizarUsuarioWS", "Erro ao atializar usuario WS", e, condominioId, usuario);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("UsuarioService-atualizarUsuarioWS", "Erro ao atualizar usuario WS", e, condominioId, usuario);
		}
	}
	

	/**
	 * Unlike atualizarUsuario, saves locally before any sync, so the returned value comes from
	 * this first save, not from the later stamped saves done by inserirUsuarioWS.
	 */
	public static int inserirUsuario(final Context context, final Long condominioId, final Usuario usuario, boolean insertWS) throws Exception{
		UsuarioDS ds = new UsuarioDS(context);
		try{
			ds.open();
			int result = ds.salvarUsuario(usuario);
			Logger.logInfo("UsuarioService-inserirUsuario", "usuario incluido com sucesso");
			if (insertWS) {
				inserirUsuarioWS(context, condominioId, usuario);
			}
			return result;
		} catch (Exception ex) {
			Logger.logError("UsuarioService-inserirUsuario", "Erro ao incluir usuario.", ex, condominioId, usuario, insertWS);
			throw ex;
		} finally {
			if(ds != null)
				ds.close();
		}
	}
	
	private static void inserirUsuarioWS(final Context context, final Long condominioId, final Usuario usuario){
		try {
			usuario.inserir = java.util.Calendar.getInstance().getTimeInMillis();
			// Persists the inserir stamp before the network attempt, so a record whose upload is
			// never confirmed stays marked in the database; an exception here skips the upload and
			// is only logged.
			atualizarUsuario(context, condominioId, usuario, false);
			if(NetworkUtils.isNetworkOn(context)){
				Thread t = new Thread(){
					@Override
					public void run() {
						try {
							Long result = UsuarioWS.inserirUsuario(condominioId, usuario);
							if (result.equals(SUCESSO)) {
								// Clearing inserir to 0 and saving again records that the server
								// accepted the insert.
								usuario.inserir = (long)0;
								atualizarUsuario(context, condominioId, usuario, false);
							}
						} catch (Exception e) {
							Logger.logError("UsuarioService-inserirUsuarioWS", "Erro ao inserir usuario WS", e, condominioId, usuario);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("UsuarioService-inserirUsuarioWS", "Erro ao inserir usuario WS", e, condominioId, usuario);
		}
	}
	
	/**
	 * Returns whatever UsuarioDS.obterUsuario gives for id; the finally block closes the store
	 * even after the return.
	 */
	public static Usuario obterUsuario(Context context, Long id) throws Exception{
		UsuarioDS ds = new UsuarioDS(context);
		try {
			ds.open();
			Usuario result = ds.obterUsuario(id);
			return result;
		} catch (Exception e) {
			Logger.logError("UsuarioService-obterUsuario", "Erro ao obter usuario", e, id);
			throw e;
		} finally {
			if(ds != null)
				ds.close();
		}
	}
	
	
	/**
	 * Writes only the id and login through UsuarioDS.atualizarLogin, so the atualizar stamp set by
	 * atualizarLoginWS stays on the in-memory Usuario and is not part of this local write.
	 */
	public static void atualizarLogin(final Context context, final Long condominioId, final Usuario usuario, boolean updateWS) throws Exception {
		UsuarioDS ds = new UsuarioDS(context);
		try {
			if (updateWS) {
				atualizarLoginWS(context, condominioId, usuario);
			}
			ds.open();
			ds.atualizarLogin(usuario.id, usuario.login);
			Logger.logInfo("UsuarioService-atualizarLogin", "Login do Usuario atualizado com sucesso");
		} catch (Exception e) {
			Logger.logError("UsuarioService-atualizarLogin", "Erro ao atualizar login do usuario.", e, condominioId, usuario, updateWS);
			throw e;
		} finally {
			if(ds != null)
				ds.close();
		}
	}
	
	private static void atualizarLoginWS(final Context context, final Long condominioId, final Usuario usuario) {
		try {
			usuario.atualizar = java.util.Calendar.getInstance().getTimeInMillis();
			if(NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread(){
					@Override
					public void run() {
						try {
							Long result = UsuarioWS.atualizarLogin(condominioId, usuario.id, usuario.login);
							if (result.equals(SUCESSO)) {
								usuario.atualizar = (long)0;
								atualizarLogin(context, condominioId, usuario, false);
							}
						} catch (Exception e) {
							Logger.logError("UsuarioService-atualizarLoginWS", "Erro ao atualizar login do usuario WS", e, condominioId, usuario);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("UsuarioService-atualizarLoginWS", "Erro ao atualizar login do usuario WS", e, condominioId, usuario);
		}
	}
	
	/**
	 * Same shape as atualizarLogin, but for the gcm value: the sync starts first, then only id and
	 * gcm are written locally.
	 */
	public static void atualizarGCM(final Context context, final Long condominioId, final Usuario usuario, boolean updateWS) throws Exception{
		UsuarioDS ds = new UsuarioDS(context);
		try {
			if (updateWS) {
				atualizarGcmWS(context, condominioId, usuario);
			}
			ds.open();
			ds.atualizarGCM(usuario.id, usuario.gcm);
			Logger.logInfo("UsuarioService-atualizarGCM", "Gcm do Usuario atualizado com sucesso");
		} catch (Exception e) {
			Logger.logError("UsuarioService-atualizarGCM", "Erro ao atualizar gcm do usuario.", e, condominioId, usuario, updateWS);
			throw e;
		} finally {
			if(ds != null)
				ds.close();
		}
	}
	
	private static void atualizarGcmWS(final Context context, final Long condominioId, final Usuario usuario){
		try {
			usuario.atualizar = java.util.Calendar.getInstance().getTimeInMillis();
			if(NetworkUtils.isNetworkOn(context)){
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							Long result = UsuarioWS.atualizarGCM(condominioId, usuario.id, usuario.gcm);
							if (result.equals(SUCESSO)) {
								usuario.atualizar = (long)0;
								atualizarGCM(context, condominioId, usuario, false);
							}
						} catch (Exception e) {
							Logger.logError("UsuarioService-atualizarGcmWS", "Erro ao atializar gcm do usuario WS", e, condominioId, usuario);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("UsuarioService-atualizarGcmWS", "Erro ao atualizar gcm do usuario WS", e, condominioId, usuario);
		}
	}
	
	/**
	 * Returns at once and does nothing when the network is off. A null reply throws in
	 * result.equals, so the failure is only logged and no toast appears.
	 */
	public static void enviarSenha(final Context context, final Long condominioId, final Long usuarioId) {
		try {
			if(NetworkUtils.isNetworkOn(context)){
				Thread t = new Thread(){
					@Override
					public void run() {
						try {
							Long result = UsuarioWS.enviarSenha(condominioId, usuarioId);
							// A toast needs the main thread's looper.
							final String mensagem = result.equals(SUCESSO) ? "Senha enviada com sucesso" : "Erro ao reenviar senha";
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, mensagem, Toast.LENGTH_SHORT).show();
								}
							});
						} catch (Exception e) {
							Logger.logError("UsuarioService-enviarSenha", "Erro ao enviar senha WS", e, condominioId, usuarioId);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("UsuarioService-enviarSenha", "Erro ao atualizar gcm do usuario WS", e, condominioId, usuarioId);
		}
	}
	
	/**
	 * Unlike the other calls, this one waits for its worker with join, so the caller blocks for
	 * the whole web-service round trip, and join also makes the thread's write to emailOk[0]
	 * visible here. The one-element array lets the anonymous thread hand back a value, because
	 * captured locals must be effectively final.
	 */
	public static Long validarEmail(Context context, final String email){
		final Long[] emailOk = new Long[1];
		Thread t = null;
		Long result = ERRO;
		try {
			if(NetworkUtils.isNetworkOn(context)){
				t = new Thread(){
					@Override
					public void run() {
						try {
							Long emailValido = UsuarioWS.validarEmail(email);
							emailOk[0] = emailValido;
						} catch (Exception e) {
							emailOk[0] = ERRO;
							Logger.logError("UsuarioService-enviarSenha", "Erro ao enviar senha WS", e, email);
						}
					}
				};
				t.start();
			}
		} catch(Exception ex){
			emailOk[0] = ERRO;
			Logger.logError("UsuarioService-validarEmail", "Erro ao validar email", ex, email);
		}
		
		try {
			// no thread is started when the network is off
			if (t != null) {
				t.join();
			}
			// A null slot covers two cases: the network was off, so no thread ran, or the service
			// replied null. Both map to ERRO, as does a thrown call.
			if (emailOk[0] == null) {
				result = ERRO;
			} else {
				result = emailOk[0];
			}
		} catch (Exception ex) {
			Logger.logError("UsuarioService-validarEmail", "Erro ao validar email", ex, email);
		}
		return result;
	}
	
	/**
	 * Returns at once. When a send fails, it reports the ack's text plus the exception message
	 * through ErroWS.enviarMensagem, then logs; nothing is retried, and nothing happens when the
	 * network is off.
	 */
	public static void enviarAck(final Context context, final Ack ack) {
		try{
			if(NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread(){
					@Override
					public void run() {
						try {
							UsuarioWS.enviarAck(ack);
						} catch (Exception e) {
							ErroWS.enviarMensagem(ack + " Excecao " + e.getMessage());
							Logger.logError("UsuarioService-enviarAck", "Erro ao enviar ack WS", e, ack);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("UsuarioService-enviarAck", "Erro ao enviar ack WS", e, ack);
		}
	}
	
	/**
	 * Same flow as enviarAck, for an Acesso record.
	 */
	public static void enviarAcesso(final Context context, final Acesso acesso) {
		try{
			if(NetworkUtils.isNetworkOn(context)) {
				Thread t = new Thread(){
					@Override
					public void run() {
						try {
							UsuarioWS.enviarAcesso(acesso);
						} catch (Exception e) {
							ErroWS.enviarMensagem(acesso + " Excecao " + e.getMessage());
							Logger.logError("UsuarioService-enviarAcesso", "Erro ao enviar acesso WS", e, acesso);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Logger.logError("UsuarioService-enviarAcesso", "Erro ao enviar acesso WS", e, acesso);
		}
	}
}
