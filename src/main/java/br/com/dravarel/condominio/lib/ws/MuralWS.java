/*
 * Wraps the notice-board endpoints of one condominium the same way the resident wrappers do: each
 * static call creates a new GTEORestClientSync and fills the URL placeholders with ids. Insert and
 * update post a JSON body built from a Mural to the same save path and return the backend's
 * "resultado"; delete uses GET without a body. Sync reads a JSON array, optionally filtered by a
 * "last" value, and rebuilds Mural objects. This parser is stricter than the resident one because
 * most fields have no default.
 */
package br.com.dravarel.condominio.lib.ws;

import android.util.Base64;

import br.com.dravarel.condominio.lib.model.Mural;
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
 * Static wrappers for one condominium's notice board endpoints. Failures follow the MoradorWS
 * rules: writes return ERRO, and sync returns an empty list.
 */
public class MuralWS extends BaseWS {

	private static final String URL = "/condominio";
	/**
	 * Only the condominium placeholder c? appears here. The save and delete paths add m?, which
	 * takes the notice id.
	 */
	private static final String URL_SYNC = URL + "/" + "c?" + "/mural/sync";
	private static final String URL_SALVAR = URL + "/" + "c?" + "/mural/m?/salvar";
	private static final String URL_DELETAR = URL + "/" + "c?" + "/mural/m?/deletar";
	
	/**
	 * mural.id must be set even for a new notice, because it goes into the URL. A null id throws
	 * NullPointerException, which is caught as ERRO before any request. The dwelling id travels in
	 * the body, not in the path.
	 */
	public static Long inserirMural(Long condominioID, Mural mural) {
		Long result = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("moradiaId", mural.moradiaId);
			params.put("titulo", mural.titulo);
			params.put("descricao", mural.descricao);
			params.put("validoAte", mural.validoAte);
			params.put("exibir", mural.exibir);
			// A null photo drops the "foto" key from the body, because org.json removes a key that
			// is put with null.
			params.put("foto", (mural.foto == null ? null : Base64.encodeToString(mural.foto, Base64.DEFAULT)));
			params.put("nomeMoradia", mural.nomeMoradia);
			params.put("origem", mural.origem);
			params.put("usuarioCriacao", mural.usuarioCriacao);
			params.put("dataCriacao", mural.dataCriacao);
			
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SALVAR.replace("c?", condominioID.toString()).replace("m?", mural.id.toString());
			String retorno = ws.post(url, params);
			JSONObject retornoJSON = convertResponseJSON(retorno);
			result = retornoJSON.getLong("resultado");
			Logger.logInfo("MuralWS-inserirMural","retorno: " + retorno);
		} catch (Exception e) {
			result = ERRO;
			Logger.logError("MuralWS-inserirMural","Erro ao chamar WS", e, condominioID, mural);
		}
		return result;
	}
	
	/**
	 * Differs from inserirMural only in adding the update user and date to the body. The URL and
	 * the result handling are the same.
	 */
	public static Long atualizarMural(Long condominioID, Mural mural) {
		Long result = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("moradiaId", mural.moradiaId);
			params.put("titulo", mural.titulo);
			params.put("descricao", mural.descricao);
			params.put("validoAte", mural.validoAte);
			params.put("exibir", mural.exibir);
			params.put("foto", (mural.foto == null ? null : Base64.encodeToString(mural.foto, Base64.DEFAULT)));
			params.put("nomeMoradia", mural.nomeMoradia);
			params.put("origem", mural.origem);
			params.put("usuarioAtualizacao", mural.usuarioAtualizacao);
			params.put("dataAtualizacao", mural.dataAtualizacao);
			params.put("usuarioCriacao", mural.usuarioCriacao);
			params.put("dataCriacao", mural.dataCriacao);
			
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SALVAR.replace("c?", condominioID.toString()).replace("m?", mural.id.toString());
			String retorno = ws.post(url, params);
			JSONObject retornoJSON = convertResponseJSON(retorno);
			result = retornoJSON.getLong("resultado");
			Logger.logInfo("MuralWS-atualizarMural","retorno: " + retorno);
		} catch (Exception e) {
			result = ERRO;
			Logger.logError("MuralWS-atualizarMural","Erro ao chamar WS", e, condominioID, mural);
		}
		return result;
	}
	
	public static Long deletarMural(Long condominioId, Long muralId) {
		Long result = SUCESSO;
		try {
			
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_DELETAR.replace("c?", condominioId.toString()).replace("m?", muralId.toString());
			// The raw reply is logged before "resultado" is read, unlike in the save calls, so a
			// malformed delete reply still shows in the log.
			String retorno = ws.get(url, null);
			Logger.logInfo("MuralWS-deletarMural","retorno: " + retorno);
			JSONObject retornoJSON = convertResponseJSON(retorno);
			result = retornoJSON.getLong("resultado");
		} catch (Exception e) {
			Logger.logError("MuralWS-deletarMural","Erro ao chamar WS", e, condominioId, muralId);
			result = ERRO;
		}
		return result;
	}
	
	/**
	 * Without lastSync, no "last" parameter is sent. Any failure returns an empty list, which
	 * looks the same as a sync with nothing new.
	 */
	public static List<Mural> sync(Long condominioID, Long lastSync) {
		List<Mural> mural = new ArrayList<Mural>();
		
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SYNC.replace("c?", condominioID.toString());
			
			List<NameValuePair> params = null;
			if (lastSync != null) {
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("last", lastSync.toString()));
			}
			
			String retorno = ws.get(url, params);
			Logger.logInfo("MuralWS-sync","retorno: " + retorno);
			
			// There is no "[]" shortcut as in the resident sync. An empty array parses to zero
			// elements and returns the same empty list.
			if (retorno != null) {
				try {
					JSONArray jsonMural = new JSONArray(retorno);
					if (jsonMural != null) {
						for (int i=0; i < jsonMural.length(); i++) {
							
							JSONObject jsonM = (JSONObject) jsonMural.get(i);
							// Only the id sits in "pk". moradiaId is read from the top level with
							// getLong, so if it is missing, parsing also stops.
							JSONObject jsonMuralPK = jsonM.getJSONObject("pk");
							
							Mural m = new Mural();
							m.id = jsonMuralPK.getLong("id");
							m.moradiaId = jsonM.getLong("moradiaId");
							// These fields have no default. A missing one throws JSONException,
							// which stops the loop and clears the notices parsed so far.
							m.titulo = jsonM.getString("titulo");
							m.descricao = jsonM.getString("descricao");
							m.nomeMoradia = jsonM.getString("nomeMoradia");
							m.exibir = jsonM.getInt("exibir");
							m.validoAte = jsonM.getLong("validoAte");
							// An invalid Base64 photo throws IllegalArgumentException. The outer
							// catch handles it and clears the list too.
							if (!jsonM.isNull("foto")) {
								m.foto = Base64.decode(jsonM.getString("foto"), Base64.DEFAULT);
							}
							// origem is required, like the text fields above.
							m.origem = jsonM.getInt("origem");
							// A sync flag or audit field that is absent or null defaults to 0L.
							m.inserir = jsonM.isNull("inserir") ? 0L : jsonM.getLong("inserir");
							m.atualizar = jsonM.isNull("atualizar") ? 0L : jsonM.getLong("atualizar");
							m.deletar = jsonM.isNull("deletar") ? 0L : jsonM.getLong("deletar");
							m.usuarioCriacao = jsonM.isNull("usuarioCriacao") ? 0L : jsonM.getLong("usuarioCriacao");
							m.dataCriacao = jsonM.isNull("dataCriacao") ? 0L : jsonM.getLong("dataCriacao");
							m.usuarioAtualizacao = jsonM.isNull("usuarioAtualizacao") ? 0L : jsonM.getLong("usuarioAtualizacao");
							m.dataAtualizacao = jsonM.isNull("dataAtualizacao") ? 0L : jsonM.getLong("dataAtualizacao");
							
							mural.add(m);
						}
					}
				} catch (JSONException e) {
					mural.clear();
					Logger.logError("MuralWS-sync","Erro ao chamar WS", e, condominioID, lastSync);
				}
			}
		} catch (Exception e) {
			mural.clear();
			Logger.logError("MuralWS-sync","Erro ao chamar WS", e, condominioID, lastSync);
		}
		return mural;
	}
}
