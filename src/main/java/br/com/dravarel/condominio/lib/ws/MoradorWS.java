/*
 * Sends residents of a dwelling to a REST backend and pulls changed residents back. Each static
 * call creates a new GTEORestClientSync and fills the URL placeholders with ids. Writes post a
 * JSON body built from a Morador and return the backend's "resultado"; delete does the same over
 * GET with no body. Sync fetches a JSON array, optionally filtered by a last-sync value, and maps
 * each element to a new Morador.
 */
package br.com.dravarel.condominio.lib.ws;

import android.util.Base64;

import br.com.dravarel.condominio.lib.model.Morador;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers for the resident endpoints. No call throws: writes report failure as ERRO, and
 * sync reports it as an empty list.
 */
public class MoradorWS extends BaseWS {

	private static final String URL = "/condominio";
	/**
	 * Placeholders c?, m? and mo? are swapped by String.replace, which matches literally, so the
	 * question mark has no regex meaning. For example, condominium 7 and dwelling 12 give
	 * "/condominio/7/moradias/12/moradores/sync".
	 */
	private static final String URL_SYNC = URL + "/" + "c?" + "/moradias/m?/moradores/sync";
	private static final String URL_SALVAR = URL + "/" + "c?" + "/moradias/m?/moradores/mo?/salvar";
	private static final String URL_DELETAR = URL + "/" + "c?" + "/moradias/m?/moradores/mo?/deletar";
	
	/**
	 * morador.moradiaId and morador.id must both be set. A null one throws NullPointerException
	 * while building the URL, and the catch turns it into ERRO before any request is made. SUCESSO
	 * is only the initial value: the success path overwrites it with the backend's "resultado" and
	 * the failure path with ERRO.
	 */
	public static Long inserirMorador(Long condominioID, Morador morador) {
		Long result = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("nome", morador.nome);
			params.put("docIdentificacao", morador.docIdentificacao);
			params.put("telefone", morador.telefone);
			params.put("email", morador.email);
			params.put("device", morador.device);
			// org.json removes a key that is put with null, so a resident without a photo sends no
			// "foto" field at all.
			params.put("foto", (morador.foto == null ? null : Base64.encodeToString(morador.foto, Base64.DEFAULT)));
			params.put("origem", morador.origem);
			params.put("usuarioCriacao", morador.usuarioCriacao);
			params.put("dataCriacao", morador.dataCriacao);
			
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SALVAR.replace("c?", condominioID.toString()).replace("m?", morador.moradiaId.toString()).replace("mo?", morador.id.toString());
			String retorno = ws.post(url, params);
			JSONObject retornoJSON = convertResponseJSON(retorno);
			result = retornoJSON.getLong("resultado");
			// This runs only after "resultado" was read. If the reply lacks it, the raw response
			// is not logged, and the error log carries only the ids and the resident.
			Logger.logInfo("MoradorWS-inserirMorador","retorno: " + retorno);
		} catch (Exception e) {
			Logger.logError("MoradorWS-inserirMorador","Erro ao chamar WS", e, condominioID, morador);
			result = ERRO;
		}
		return result;
	}
	
	/**
	 * Uses the same URL and return rules as inserirMorador. The body also carries the update user
	 * and date alongside the creation fields.
	 */
	public static Long atualizarMorador(Long condominioID, Morador morador) {
		Long result = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("nome", morador.nome);
			params.put("docIdentificacao", morador.docIdentificacao);
			params.put("telefone", morador.telefone);
			params.put("email", morador.email);
			params.put("device", morador.device);
			params.put("foto", (morador.foto == null ? null : Base64.encodeToString(morador.foto, Base64.DEFAULT)));
			params.put("origem", morador.origem);
			params.put("usuarioAtualizacao", morador.usuarioAtualizacao);
			params.put("dataAtualizacao", morador.dataAtualizacao);
			params.put("usuarioCriacao", morador.usuarioCriacao);
			params.put("dataCriacao", morador.dataCriacao);
			
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SALVAR.replace("c?", condominioID.toString()).replace("m?", morador.moradiaId.toString()).replace("mo?", morador.id.toString());
			String retorno = ws.post(url, params);
			JSONObject retornoJSON = convertResponseJSON(retorno);
			result = retornoJSON.getLong("resultado");
			Logger.logInfo("MoradorWS-atualizarMorador","retorno: " + retorno);
		} catch (Exception e) {
			Logger.logError("MoradorWS-atualizarMorador","Erro ao chamar WS", e, condominioID, morador);
			result = ERRO;
		}
		return result;
	}
	
	/**
	 * A null lastSync sends no "last" query parameter. Any failure, whether in the request, a bad
	 * cast, JSON parsing or an invalid Base64 photo, ends with an empty list, so callers cannot
	 * tell a failed sync from one with no changes.
	 */
	public static List<Morador> sync(Long condominioID, Long moradiaID, Long lastSync) {
		List<Morador> moradores = new ArrayList<Morador>();
		
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SYNC.replace("c?", condominioID.toString()).replace("m?", moradiaID.toString());
			
			List<NameValuePair> params = null;
			if (lastSync != null) {
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("last", lastSync.toString()));
			}
			
			String retorno = ws.get(url, params);
			Logger.logInfo("MoradorWS-sync","retorno: " + retorno);
			
			// A null reply, or one starting with "[]", skips parsing and returns the empty list.
			// An empty array written as "[ ]" still parses, and gives zero entries.
			if (retorno != null && !retorno.startsWith("[]")) {
				try {
					JSONArray jsonMoradores = new JSONArray(retorno);
					if (jsonMoradores != null) {
						for (int i=0; i < jsonMoradores.length(); i++) {
							
							// A non-object element throws ClassCastException, which only the outer
							// catch handles. Residents added before it are cleared.
							JSONObject jsonMorador = (JSONObject) jsonMoradores.get(i);
							JSONObject jsonMoradorPK = jsonMorador.getJSONObject("pk");
							
							Morador morador = new Morador();
							morador.id = jsonMoradorPK.getLong("id");
							morador.moradiaId = jsonMoradorPK.getLong("moradia");
							// A missing or JSON-null text field becomes an empty string, so these
							// four fields are never null after parsing.
							morador.nome = (jsonMorador.isNull("nome") ? "" : jsonMorador.getString("nome"));
							morador.docIdentificacao = (jsonMorador.isNull("docIdentificacao") ? "" : jsonMorador.getString("docIdentificacao"));
							morador.telefone = (jsonMorador.isNull("telefone") ? "" : jsonMorador.getString("telefone"));
							morador.email = (jsonMorador.isNull("email") ? "" : jsonMorador.getString("email"));
							if (!jsonMorador.isNull("foto")) {
								// Base64.decode throws IllegalArgumentException on malformed
								// input. That is not a JSONException, so the outer catch handles
								// it and also clears the list.
								morador.foto = Base64.decode(jsonMorador.getString("foto"), Base64.DEFAULT);
							}
							// origem has no default. A missing value throws, which ends parsing
							// and clears earlier residents.
							morador.origem = jsonMorador.getInt("origem");
							// A sync flag or audit field that is absent or null defaults to 0L.
							morador.inserir = jsonMorador.isNull("inserir") ? 0L : jsonMorador.getLong("inserir");
							morador.atualizar = jsonMorador.isNull("atualizar") ? 0L : jsonMorador.getLong("atualizar");
							morador.deletar = jsonMorador.isNull("deletar") ? 0L : jsonMorador.getLong("deletar");
							morador.usuarioCriacao = jsonMorador.isNull("usuarioCriacao") ? 0L : jsonMorador.getLong("usuarioCriacao");
							morador.dataCriacao = jsonMorador.isNull("dataCriacao") ? 0L : jsonMorador.getLong("dataCriacao");
							morador.usuarioAtualizacao = jsonMorador.isNull("usuarioAtualizacao") ? 0L : jsonMorador.getLong("usuarioAtualizacao");
							morador.dataAtualizacao = jsonMorador.isNull("dataAtualizacao") ? 0L : jsonMorador.getLong("dataAtualizacao");
							
							moradores.add(morador);
						}
					}
				} catch (JSONException e) {
					moradores.clear();
					Logger.logError("MoradorWS-sync","Erro ao chamar WS", e, condominioID, moradiaID, lastSync);
				}
			}
		} catch (Exception e) {
			moradores.clear();
			Logger.logError("MoradorWS-sync","Erro ao chamar WS", e, condominioID, moradiaID, lastSync);
		}
		return moradores;
	}
	
	public static Long deletarMorador(Long condominioId, Long moradiaId, Long moradorId) {
		Long result = SUCESSO;
		try {
			
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_DELETAR.replace("c?", condominioId.toString()).replace("m?", moradiaId.toString()).replace("mo?", moradorId.toString());
			// Delete is a GET with no parameters. The reply is logged before parsing, so it still
			// shows in the log when "resultado" is missing and ERRO is returned.
			String retorno = ws.get(url, null);
			Logger.logInfo("MoradorWS-deletarMorador","retorno: " + retorno);
			JSONObject retornoJSON = convertResponseJSON(retorno);
			result = retornoJSON.getLong("resultado");
		} catch (Exception e) {
			Logger.logError("MoradorWS-deletarMorador","Erro ao chamar WS", e, condominioId, moradiaId, moradorId);
			result = ERRO;
		}
		return result;
	}
}
