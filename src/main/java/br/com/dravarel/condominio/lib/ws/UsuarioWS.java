/*
 * Static client calls for user records on a condominium server, plus access and acknowledgement
 * events. Most methods build a path by filling placeholders such as u? and c? in a template with
 * String.replace. They then send a GET or a JSON POST through a new GTEORestClientSync and return
 * the Long "resultado" read from the reply by the inherited convertResponseJSON, logging any
 * exception and returning ERRO instead. obterUsuario instead goes through a Retrofit adapter built
 * per call on Constants.BASE_URL and returns the mapped Usuario, or null on failure. The class
 * keeps no mutable state of its own.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Acesso;
import br.com.dravarel.condominio.lib.model.Ack;
import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.lib.ws.endpoint.IUsuarioWS;
import br.com.dravarel.condominio.lib.ws.endpoint.MyRequestInterceptor;
import br.com.dravarel.lib.constants.Constants;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.StopWatch;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import com.squareup.okhttp.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class UsuarioWS extends BaseWS {

	/**
	 * Path templates. Callers fill u? first, then c?, then any other slot, so a value put in last,
	 * such as a login, is never rescanned for placeholders.
	 */
	private static final String URL_ATUALIZAR_LOGIN = "/usuario/u?/condominio/c?/login/f?";
	private static final String URL_ATUALIZAR_GCM = "/usuario/u?/condominio/c?/gcm/g?";
	private static final String URL_ACESSO = "/usuario/u?/condominio/c?/acesso";
	private static final String URL_ACK = "/usuario/u?/condominio/c?/ack";
	private static final String URL_SALVAR = "/usuario/u?/condominio/c?/salvar";
	private static final String URL_DELETAR = "/usuario/u?/condominio/c?/deletar";
	private static final String URL_SENHA = "/usuario/u?/condominio/c?/senha";
	private static final String URL = "/usuario";
	private static final String URL_LOGIN = URL + "/login";
	private static final String URL_VERIFICAR_EMAIL = URL + "/email/e?";
	
	/**
	 * Posts the e-mail and password to the login path and returns the server's "resultado" as text:
	 * "1" when they match a user. Any failure returns ERRO as text.
	 */
	public static String autenticar(String origem, String email, String pwd) {
		String retorno = ERRO.toString();
		try {
			JSONObject params = new JSONObject();
			params.put("email", email);
			params.put("pwd", pwd);
			GTEORestClientSync ws = new GTEORestClientSync();
			String response = ws.post(URL_LOGIN, params);
			// getLong throws JSONException if resultado is missing or not numeric, and the catch
			// below then returns ERRO as text.
			retorno = String.valueOf(convertResponseJSON(response).getLong("resultado"));
			Logger.logInfo("UsuarioWS-autenticar", "retorno: " + response);
		} catch (Exception e) {
			Logger.logError("UsuarioWS-autenticar", "Erro ao chamar WS", e, origem, email);
			retorno = ERRO.toString();
		}
		return retorno;
	}
	
	/**
	 * Posts the user's fields to the salvar path for that user id and condominium and returns the
	 * server's resultado. The starting SUCESSO is always replaced, either by resultado or, on any
	 * exception, by ERRO. A null usuario.id or condominio fails at toString and so yields ERRO.
	 * For id 7 and condominio 3 the path is /usuario/7/condominio/3/salvar.
	 */
	public static Long inserirUsuario(Long condominio, Usuario usuario) {
		Long retorno = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("email", usuario.email);
			params.put("pwd", usuario.pwd);
			params.put("gcm", usuario.gcm);
			params.put("login", usuario.login);
			params.put("sindico", usuario.sindico);
			params.put("moradia", usuario.moradia);
			params.put("portaria", usuario.portaria);
			params.put("origem", usuario.origem);
			params.put("usuarioCriacao", usuario.usuarioCriacao);
			params.put("dataCriacao", usuario.dataCriacao);
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("u?", usuario.id.toString()).replace("c?", condominio.toString());
			String response = ws.post(url, params);
			retorno = convertResponseJSON(response).getLong("resultado");
			Logger.logInfo("UsuarioWS-inserirUsuario", "retorno: " + response);
		} catch (Exception e) {
			Logger.logError("UsuarioWS-inserirUsuario", "Erro ao chamar WS", e, condominio, usuario);
			retorno = ERRO;
		}
		return retorno;
	}
	
	/**
	 * Posts to the same salvar path as inserirUsuario. The body differs only in also carrying
	 * usuarioAtualizacao and dataAtualizacao.
	 */
	public static Long atualizarUsuario(Long condominio, Usuario usuario) {
		Long retorno = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("email", usuario.email);
			params.put("pwd", usuario.pwd);
			params.put("gcm", usuario.gcm);
			params.put("login", usuario.login);
			params.put("sindico", usuario.sindico);
			params.put("moradia", usuario.moradia);
			params.put("portaria", usuario.portaria);
			params.put("origem", usuario.origem);
			params.put("usuarioAtualizacao", usuario.usuarioAtualizacao);
			params.put("dataAtualizacao", usuario.dataAtualizacao);
			params.put("usuarioCriacao", usuario.usuarioCriacao);
			params.put("dataCriacao", usuario.dataCriacao);
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("u?", usuario.id.toString()).replace("c?", condominio.toString());
			String response = ws.post(url, params);
			retorno = convertResponseJSON(response).getLong("resultado");
			Logger.logInfo("UsuarioWS-atualizarUsuario", "retorno: " + response);
		} catch (Exception e) {
			Logger.logError("UsuarioWS-atualizarUsuario", "Erro ao chamar WS", e, condominio, usuario);
			retorno = ERRO;
		}
		return retorno;
	}
	
	/**
	 * Sends a GET with no query parameters to the deletar path. The reply is logged before it is
	 * parsed, so a reply without resultado still shows in the log before ERRO is returned.
	 */
	public static Long deletarUsuario(Long condominio, Long usuario) {
		Long retorno = SUCESSO;
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_DELETAR.replace("u?", usuario.toString()).replace("c?", condominio.toString());
			String response = ws.get(url, null);
			Logger.logInfo("UsuarioWS-deletarUsuario", "retorno: " + response);
			retorno = convertResponseJSON(response).getLong("resultado");
		} catch (Exception e) {
			Logger.logError("UsuarioWS-deletarUsuario", "Erro ao chamar WS", e, condominio, usuario);
			retorno = ERRO;
		}
		return retorno;
	}
	
	/**
	 * Sends the e-mail and password as a Usuario to IUsuarioWS.obterUsuario through a Retrofit
	 * adapter built afresh on each call with an OkHttp client and MyRequestInterceptor. Elapsed
	 * StopWatch time is logged just before and after the request. Although the method is declared
	 * to throw Exception, every exception is caught and logged, so failure shows only as a null
	 * return.
	 */
	public static Usuario obterUsuario(String email, String pwd) throws Exception {
		Usuario retorno = null;
		StopWatch stopwatch = new StopWatch();
		try {
			Usuario u = new Usuario();
			u.email = email;
			u.pwd = pwd;
			RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.BASIC).setEndpoint(Constants.BASE_URL).setClient(new OkClient(new OkHttpClient())).setRequestInterceptor(new MyRequestInterceptor()).build();
			IUsuarioWS apiService = restAdapter.create(IUsuarioWS.class);
			Logger.logInfo("IUsuarioWS-obterUsuario", " Tempo Inicial: " + stopwatch.getElapsedTimeString());
			retorno = apiService.obterUsuario(u);
			Logger.logInfo("IUsuarioWS-obterUsuario", " Tempo Final: " + stopwatch.getElapsedTimeString());
			Logger.logInfo("IUsuarioWS-obterUsuario", "retorno: " + retorno);
		} catch (Exception e) {
			Logger.logError("IUsuarioWS-obterUsuario", "Erro ao chamar WS", e, email);
		}
		return retorno;
	}
	
	/**
	 * Puts the new login into the path and sends a GET. For usuario 7, condominio 3 and login
	 * "ana" the path is /usuario/7/condominio/3/login/ana. A null login makes replace throw, which
	 * becomes ERRO.
	 */
	public static Long atualizarLogin(Long condominio, Long usuario, String login) {
		Long retorno = SUCESSO;
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_ATUALIZAR_LOGIN.replace("u?", usuario.toString()).replace("c?", condominio.toString()).replace("f?", login);
			String response = ws.get(url, null);
			retorno = convertResponseJSON(response).getLong("resultado");
			Logger.logInfo("UsuarioWS-atualizarLogin", "retorno: " + response);
		} catch (Exception e) {
			Logger.logError("UsuarioWS-atualizarLogin", "Erro ao chamar WS", e, condominio, usuario, login);
			retorno = ERRO;
		}
		return retorno;
	}
	
	/**
	 * Follows the same pattern as atualizarLogin, with the gcm value put into g?. A null gcm also
	 * ends in ERRO.
	 */
	public static Long atualizarGCM(Long condominio, Long usuario, String gcm) {
		Long retorno = SUCESSO;
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_ATUALIZAR_GCM.replace("u?", usuario.toString()).replace("c?", condominio.toString()).replace("g?", gcm);
			String response = ws.get(url, null);
			retorno = convertResponseJSON(response).getLong("resultado");
			Logger.logInfo("UsuarioWS-atualizarGCM", "retorno: " + response);
		} catch (Exception e) {
			Logger.logError("UsuarioWS-atualizarGCM", "Erro ao chamar WS", e, condominio, usuario, gcm);
			retorno = ERRO;
		}
		return retorno;
	}
	
	/**
	 * Sends a GET to the senha path for the user and condominium. Like deletarUsuario, it logs the
	 * raw reply before reading resultado.
	 */
	public static Long enviarSenha(Long condominio, Long usuario) {
		Long retorno = SUCESSO;
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SENHA.replace("u?", usuario.toString()).replace("c?", condominio.toString());
			String response = ws.get(url, null);
			Logger.logInfo("UsuarioWS-enviarSenha", "retorno: " + response);
			retorno = convertResponseJSON(response).getLong("resultado");
		} catch (Exception e) {
			Logger.logError("UsuarioWS-enviarSenha", "Erro ao chamar WS", e, condominio, usuario);
			retorno = ERRO;
		}
		return retorno;
	}
	
	public static Long validarEmail(String email) {
		Long retorno = SUCESSO;
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_VERIFICAR_EMAIL.replace("e?", email);
			String response = ws.get(url, null);
			retorno = convertResponseJSON(response).getLong("resultado");
			Logger.logInfo("UsuarioWS-validarEmail", "retorno: " + response);
		} catch (Exception e) {
			Logger.logError("UsuarioWS-validarEmail", "Erro ao chamar WS", e, email);
			retorno = ERRO;
		}
		return retorno;
	}
	
	/**
	 * Posts the acknowledgement with its ids both in the body and in the path, and the path takes
	 * usuario and condominio from the Ack itself. If either is null the path cannot be built and
	 * ERRO is returned.
	 */
	public static Long enviarAck(Ack ack) {
		Long retorno = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("id", ack.id);
			params.put("condominio", ack.condominio);
			params.put("usuario", ack.usuario);
			params.put("tipo", ack.tipo);
			params.put("parametros", ack.parametros);
			params.put("origem", ack.origem);
			params.put("usuarioCriacao", ack.usuarioCriacao);
			params.put("dataCriacao", ack.dataCriacao);
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_ACK.replace("u?", ack.usuario.toString()).replace("c?", ack.condominio.toString());
			String response = ws.post(url, params);
			retorno = convertResponseJSON(response).getLong("resultado");
			Logger.logInfo("UsuarioWS-enviarAck", "retorno: " + response);
		} catch (Exception e) {
			Logger.logError("UsuarioWS-enviarAck", "Erro ao chamar WS", e, ack);
			retorno = ERRO;
		}
		return retorno;
	}
	
	/**
	 * Works the same as enviarAck for an Acesso, but the body has no parametros field.
	 */
	public static Long enviarAcesso(Acesso acesso) {
		Long retorno = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("id", acesso.id);
			params.put("condominio", acesso.condominio);
			params.put("usuario", acesso.usuario);
			params.put("tipo", acesso.tipo);
			params.put("origem", acesso.origem);
			params.put("usuarioCriacao", acesso.usuarioCriacao);
			params.put("dataCriacao", acesso.dataCriacao);
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_ACESSO.replace("u?", acesso.usuario.toString()).replace("c?", acesso.condominio.toString());
			String response = ws.post(url, params);
			retorno = convertResponseJSON(response).getLong("resultado");
			Logger.logInfo("UsuarioWS-enviarAcesso", "retorno: " + response);
		} catch (Exception e) {
			Logger.logError("UsuarioWS-enviarAcesso", "Erro ao chamar WS", e, acesso);
			retorno = ERRO;
		}
		return retorno;
	}

	/**
	 * Maps a user JSON object whose id and condominio sit in a nested pk object. Numeric fields
	 * that are null or absent become 0L, since isNull is true in both cases. email, pwd, gcm,
	 * login and origem have no default, so a missing one throws JSONException to the caller.
	 */
	private static Usuario parseUsuario(JSONObject obj) throws JSONException {
		Usuario u = new Usuario();
		JSONObject pk = obj.getJSONObject("pk");
		u.id = (pk.isNull("id")) ? 0L : pk.getLong("id");
		u.condominio = (pk.isNull("condominio")) ? 0L : pk.getLong("condominio");
		u.email = obj.getString("email");
		u.sindico = (obj.isNull("sindico")) ? 0L : obj.getLong("sindico");
		u.moradia = (obj.isNull("moradia")) ? 0L : obj.getLong("moradia");
		u.portaria = (obj.isNull("portaria")) ? 0L : obj.getLong("portaria");
		u.pwd = obj.getString("pwd");
		u.gcm = obj.getString("gcm");
		u.login = obj.getString("login");
		u.origem = obj.getInt("origem");
		u.inserir = (obj.isNull("inserir")) ? 0L : obj.getLong("inserir");
		u.atualizar = (obj.isNull("atualizar")) ? 0L : obj.getLong("atualizar");
		u.deletar = (obj.isNull("deletar")) ? 0L : obj.getLong("deletar");
		u.usuarioCriacao = (obj.isNull("usuarioCriacao")) ? 0L : obj.getLong("usuarioCriacao");
		u.dataCriacao = (obj.isNull("dataCriacao")) ? 0L : obj.getLong("dataCriacao");
		u.usuarioAtualizacao = (obj.isNull("usuarioAtualizacao")) ? 0L : obj.getLong("usuarioAtualizacao");
		u.dataAtualizacao = (obj.isNull("dataAtualizacao")) ? 0L : obj.getLong("dataAtualizacao");
		return u;
	}
	
}
