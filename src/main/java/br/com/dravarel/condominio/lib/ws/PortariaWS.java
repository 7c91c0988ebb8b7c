/*
 * Wraps a condominium's gatehouse records in the same way as the occurrence calls, with paths
 * keyed only by condominium and gatehouse id. Insert and update post a JSON body to the same save
 * path and return the "resultado" of convertResponseJSON. Delete uses a get on the delete path.
 * Sync fetches gatehouses changed since an optional "last" value and builds each one through
 * parsePortaria, returning an empty list if anything fails.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Portaria;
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
 * Static wrappers for the gatehouse endpoints of a condominium. Failures never escape: writes
 * return ERRO and sync returns an empty list.
 */
public class PortariaWS extends BaseWS {
	
	private static final String URL = "/condominio";
	private static final String URL_SYNC = URL + "/c?/portarias/sync";
	/**
	 * "c?" and "p?" are replaced with the ids' decimal text, so condominium 5 and gatehouse 3 give
	 * "/condominio/5/portarias/3/salvar".
	 */
	private static final String URL_SALVAR = URL + "/c?/portarias/p?/salvar";
	private static final String URL_DELETAR = URL + "/c?/portarias/p?/deletar";

	/**
	 * portaria.id must be non-null because it fills the path; a null id throws and the method
	 * returns ERRO.
	 */
	static public Long inserirPortaria( Long condominioId, Portaria portaria){
		Long result = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("nome", portaria.nome);
			params.put("responsavel", portaria.responsavel);
			params.put("telefone", portaria.telefone);
			params.put("email", portaria.email);
			// Null strings in the record are left out of the body, since JSONObject.put with a
			// null value removes the key.
			params.put("admin", portaria.admin);
			params.put("origem", portaria.origem);
			params.put("usuarioCriacao", portaria.usuarioCriacao);
			params.put("dataCriacao", portaria.dataCriacao);
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("p?", portaria.id.toString());
			String ret = ws.post(url, params);
			// A missing or non-numeric "resultado" throws, so ERRO is returned and the info log is
			// skipped.
			result = convertResponseJSON(ret).getLong("resultado");
			Logger.logInfo("PortariaWS-inserirPortaria", "retorno: " + ret);
		} catch (Exception e) {
			result = ERRO;
			Logger.logError("PortariaWS-inserirPortaria", "Erro ao chamar WS", e, condominioId, portaria);
		}
		return result;
	}
	
	/**
	 * Sends the same body as inserirPortaria plus the updating user and date, posted to the same
	 * save path.
	 */
	static public Long atualizarPortaria( Long condominioId, Portaria portaria){
		Long result = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("nome", portaria.nome);
			params.put("responsavel", portaria.responsavel);
			params.put("telefone", portaria.telefone);
			params.put("email", portaria.email);
			params.put("admin", portaria.admin);
			params.put("origem", portaria.origem);
			params.put("usuarioAtualizacao", portaria.usuarioAtualizacao);
			params.put("dataAtualizacao", portaria.dataAtualizacao);
			params.put("usuarioCriacao", portaria.usuarioCriacao);
			params.put("dataCriacao", portaria.dataCriacao);
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("p?", portaria.id.toString());
			String ret = ws.post(url, params);
			result = convertResponseJSON(ret).getLong("resultado");
			Logger.logInfo("PortariaWS-atualizarPortaria", "retorno: " + ret);
		} catch (Exception e) {
			result = ERRO;
			Logger.logError("PortariaWS-atualizarPortaria", "Erro ao chamar WS", e, condominioId, portaria);
		}
		return result;
	}

	static public Long deletarPortaria(Long condominioId, Long portariaId){
		Long result = SUCESSO;
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_DELETAR.replace("c?", condominioId.toString()).replace("p?", portariaId.toString());
			// The delete is requested by get with no parameters, and the reply is logged before it
			// is parsed.
			String ret = ws.get(url, null);
			Logger.logInfo("PortariaWS-deletarPortaria", "retorno: " + ret);
			result = convertResponseJSON(ret).getLong("resultado");
		} catch (Exception e) {
			result = ERRO;
			Logger.logError("PortariaWS-deletarPortaria", "Erro ao chamar WS", e, condominioId, portariaId);
		}
		return result;
	}

	/**
	 * If ultimaSync is null, no parameter list is sent, so the request carries no "last".
	 */
	static public List<Portaria> sync(Long condominioId, Long ultimaSync){
		List<Portaria> result = new ArrayList<Portaria>();
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SYNC.replace("c?", condominioId.toString());
			List<NameValuePair> params = null;
			if(ultimaSync != null){
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("last", ultimaSync.toString()));
			}
			String ret = ws.get(url, params);
			Logger.logInfo("PortariaWS-sync", "retorno: " + ret);
			// A null reply, or one beginning with "[]", returns the empty list without parsing.
			if(ret != null && !ret.startsWith("[]")){
				try { 
					JSONArray jsonArray = new JSONArray(ret);
					if(jsonArray != null) { 						
						// A JSONException stops the loop and clears the portarias already added. A
						// non-object element throws ClassCastException, which the outer handler
						// catches with the same effect.
						for(int i = 0; i < jsonArray.length(); i++) { 
							JSONObject obj = (JSONObject) jsonArray.get(i);
							Portaria p = parsePortaria(obj);
							result.add(p);
						} 
					} 
				} catch (JSONException e) { 
					result.clear();
					Logger.logError("PortariaWS-sync", "Erro ao chamar PortariaWS", e, condominioId, ultimaSync);
				} 
			}
		} catch (Exception e) {
			result.clear();
			Logger.logError("PortariaWS-sync", "Erro ao chamar PortariaWS", e, condominioId, ultimaSync);
		}
		return result;
	}
	
	/**
	 * Maps one server element to a Portaria. "pk.id", "nome" and "origem" are read without a null
	 * check, so a missing one throws JSONException, which sync turns into an empty result. Every
	 * other field falls back to "" or 0 when null; for example, a null "admin" becomes 0.
	 */
	private static Portaria parsePortaria(JSONObject obj) throws JSONException {
		Portaria p = new Portaria();
		JSONObject pk = obj.getJSONObject("pk");
		p.id = pk.getLong("id");
		p.nome = obj.getString("nome");
		p.responsavel = obj.isNull("responsavel") ? "" : obj.getString("responsavel");
		p.telefone = obj.isNull("telefone") ? "" : obj.getString("telefone");
		p.email = obj.isNull("email") ? "" : obj.getString("email");
		p.admin = obj.isNull("admin") ? 0 : obj.getInt("admin");
		p.origem = obj.getInt("origem");
		p.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
		p.atualizar = obj.isNull("atualizar") ? 0 : obj.getLong("atualizar");
		p.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
		p.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
		p.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
		p.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
		p.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");
		return p;
	}
}
