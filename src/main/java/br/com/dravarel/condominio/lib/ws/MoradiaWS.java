/*
 * Exchanges a condominium's moradias with a REST service. inserirMoradia and atualizarMoradia post
 * a JSON body to the same salvar URL, and deletarMoradia issues a GET to the deletar URL. Each
 * returns the reply's "resultado" number, or ERRO on any exception. Two sync overloads fetch
 * either every changed moradia as an array or a single moradia as an object. Both decode through
 * parseMoradia, so the field rules live in one place. Each call creates its own GTEORestClientSync
 * and builds its URL by replacing the "c?" and "m?" placeholders.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoradiaWS extends BaseWS {

    private static final String URL				    = "/condominio";
    private static final String URL_SYNC_MORADIAS   = URL + "/c?/moradias/sync";
    /**
     * Path for the single-moradia sync, whose reply is parsed as one JSON object rather than an
     * array; for example, condominio 2 and moradia 9 give "/condominio/2/moradias/9/sync".
     */
    private static final String URL_SYNC_MORADIA    = URL + "/c?/moradias/m?/sync";
    private static final String URL_SALVAR			= URL + "/c?/moradias/m?/salvar";
    private static final String URL_DELETAR			= URL + "/c?/moradias/m?/deletar";
    
	/**
	 * Returns the server's "resultado" value, or ERRO when any step throws, for example when
	 * moradia.id or condominioId is null.
	 */
	public static Long inserirMoradia(Long condominioId, Moradia moradia) {

        Long sucesso = SUCESSO;
		Long result;
		
		try {
		
			JSONObject params = new JSONObject();
			// The block id is sent under the key "bloco", the same key parseMoradia reads back
			// into blocoId; a null-valued field is dropped from the body, because put removes the
			// key for null.
			params.put("bloco", moradia.blocoId);
			params.put("nome", moradia.nome);
			params.put("alugado", moradia.alugado);
			params.put("possuiPet", moradia.possuiPet);
			params.put("responsavel", moradia.responsavel);
			params.put("email", moradia.email);
			params.put("telefone", moradia.telefone);
			params.put("inadimplente", moradia.inadimplente);
			params.put("origem", moradia.origem);
			params.put("usuarioCriacao", moradia.usuarioCriacao);
			params.put("dataCriacao", moradia.dataCriacao);			
	    	
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SALVAR.replace("c?", condominioId.toString());
			url = url.replace("m?", moradia.id.toString());
			String response = ws.post(url, params);
			
	        result = BaseWS.convertResponseJSON(response).getLong("resultado");
	        
	        Logger.logInfo("MoradiaWS-inserirMoradia", "retorno: " + response);
			
		} catch (Exception e) {
            Logger.logError("MoradiaWS-inserirMoradia", "Erro ao chamar WS", e, condominioId, moradia);
            result = ERRO;
		}

		return result;
	}

	/**
	 * Same URL and reply handling as inserirMoradia; the body adds usuarioAtualizacao and
	 * dataAtualizacao, and the different order of puts has no effect on a JSON object.
	 */
	public static Long atualizarMoradia(Long condominioId, Moradia moradia) {

        Long sucesso = SUCESSO;
		Long result;
		
		try {
		
			JSONObject params = new JSONObject();
			params.put("bloco", moradia.blocoId);
			params.put("nome", moradia.nome);
			params.put("email", moradia.email);
			params.put("alugado", moradia.alugado);
			params.put("possuiPet", moradia.possuiPet);
			params.put("responsavel", moradia.responsavel);
			params.put("telefone", moradia.telefone);
			params.put("inadimplente", moradia.inadimplente);
			params.put("origem", moradia.origem);
			params.put("usuarioAtualizacao", moradia.usuarioAtualizacao);
			params.put("dataAtualizacao", moradia.dataAtualizacao);			
			params.put("usuarioCriacao", moradia.usuarioCriacao);
			params.put("dataCriacao", moradia.dataCriacao);			
	    	
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SALVAR.replace("c?", condominioId.toString());
			url = url.replace("m?", moradia.id.toString());
			String response = ws.post(url, params);
			
	        result = BaseWS.convertResponseJSON(response).getLong("resultado");
	        
	        Logger.logInfo("MoradiaWS-atualizarMoradia", "retorno: " + response);
			
		} catch (Exception e) {
            Logger.logError("MoradiaWS-atualizarMoradia", "Erro ao chamar WS", e, condominioId, moradia);
            result = ERRO;
		}

		return result;
	}

	public static Long deletarMoradia(Long condominioId, Long moradiaId) {

        Long sucesso = SUCESSO;
		Long result;
		
		try {
		
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_DELETAR.replace("c?", condominioId.toString());
			url = url.replace("m?", moradiaId.toString());
			
			// Delete is a GET with no parameters; the raw reply is logged before "resultado" is
			// read, so it is recorded even when that read fails.
			String response = ws.get(url, null);
			
			Logger.logInfo("MoradiaWS-deletarMoradia", "retorno: " + response);
			result = BaseWS.convertResponseJSON(response).getLong("resultado");
			
		} catch (Exception e) {
            Logger.logError("MoradiaWS-deletarMoradia", "Erro ao chamar WS", e, condominioId, moradiaId);
            result = ERRO;
		}

		return result;
	}

	/**
	 * A null ultimaSync omits "last". A null response or one starting with "[]" yields an empty
	 * list. A failure midway clears the list.
	 */
	public static List<Moradia> sync(Long condominioId, Long ultimaSync) {

		List<Moradia> result = new ArrayList<Moradia>();
		
		try {
		
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SYNC_MORADIAS.replace("c?", condominioId.toString());
			
        	List<NameValuePair> params = null;
        	if (ultimaSync != null) {
            	params = new ArrayList<NameValuePair>();
        		params.add(new BasicNameValuePair("last", ultimaSync.toString()));
        	}
        	
			String response = ws.get(url, params);
			
	        Logger.logInfo("MoradiaWS-sync", "retorno: " + response);
	        
	        if (response != null && !response.startsWith("[]")) {	

	        	try {

	        		JSONArray jsonArray = new JSONArray(response);
	        		
	        		if (jsonArray != null) {

	        			for (int i = 0 ; i < jsonArray.length() ; i++) {
	        		
	        				// A non-object element throws ClassCastException here, which bypasses
	        				// the inner catch; the outer catch still clears the list.
	        				JSONObject obj = (JSONObject) jsonArray.get(i);
	        			
	        				Moradia m = parseMoradia(obj);
	        			
	        				result.add(m);
	        			}
	        		}
	        	} catch (JSONException e) {
	                result.clear();
	                Logger.logError("MoradiaWS-sync", "Erro ao chamar WS", e, condominioId, ultimaSync);
	        	}  
	        }
			
		} catch (Exception e) {
            result.clear();
            Logger.logError("MoradiaWS-sync", "Erro ao chamar WS", e, condominioId, ultimaSync);
		}

		return result;
	}

	/**
	 * Returns the decoded moradia, or null when the reply is null, starts with "[]", is not a
	 * single JSON object, or any step throws. It logs under the same "MoradiaWS-sync" tag as the
	 * list overload, so the extra moradiaId argument is what tells their error entries apart.
	 */
	public static Moradia sync(Long condominioId, Long moradiaId, Long ultimaSync) {

		Moradia result = null;
		
		try {
		
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SYNC_MORADIA.replace("c?", condominioId.toString());
			url = url.replace("m?", moradiaId.toString());
			
        	List<NameValuePair> params = null;
        	if (ultimaSync != null) {
            	params = new ArrayList<NameValuePair>();
        		params.add(new BasicNameValuePair("last", ultimaSync.toString()));
        	}
        	
			String response = ws.get(url, params);
			
	        Logger.logInfo("MoradiaWS-sync", "retorno: " + response);
	        
	        if (response != null && !response.startsWith("[]")) {	

	        	try {

	        		// An array reply that passes the "[]" check fails here with JSONException;
	        		// result is assigned only after parseMoradia returns, so a half-filled object
	        		// is never returned.
	        		JSONObject json = new JSONObject(response);

    				result = parseMoradia(json);
	        	} catch (JSONException e) {
	                Logger.logError("MoradiaWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
	        	}  
	        }
			
		} catch (Exception e) {
            Logger.logError("MoradiaWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
		}

		return result;
	}

	/**
	 * pk.id, nome, alugado, possuiPet, inadimplente and origem are required and throw
	 * JSONException when missing or of the wrong type. bloco and the audit and sync fields default
	 * to 0, and the contact strings default to an empty string.
	 */
	private static Moradia parseMoradia(JSONObject obj) throws JSONException {
		
		JSONObject pk = obj.getJSONObject("pk");
		
		Moradia m = new Moradia();			
		m.id = pk.getLong("id");
		// A null or absent bloco becomes 0, so afterwards a moradia with no block cannot be told
		// apart from one whose block id is 0.
		m.blocoId = obj.isNull("bloco")? 0 : obj.getLong("bloco");
		m.nome = obj.getString("nome");
		m.alugado = obj.getInt("alugado");
		m.possuiPet = obj.getInt("possuiPet");
		m.responsavel = obj.isNull("responsavel")? "" : obj.getString("responsavel");
		m.email = obj.isNull("email")? "" : obj.getString("email");
		m.telefone = obj.isNull("telefone")? "" : obj.getString("telefone");
		m.inadimplente = obj.getInt("inadimplente");
		// origem, like the other getInt fields, has no fallback; one record without it aborts the
		// whole list sync and makes the single sync return null.
		m.origem = obj.getInt("origem");
		m.inserir = obj.isNull("inserir")? 0 : obj.getLong("inserir");
		m.atualizar = obj.isNull("atualizar")? 0 : obj.getLong("atualizar");
		m.deletar = obj.isNull("deletar")? 0 : obj.getLong("deletar");
		m.usuarioCriacao = obj.isNull("usuarioCriacao")? 0 : obj.getLong("usuarioCriacao");
		m.dataCriacao = obj.isNull("dataCriacao")? 0 : obj.getLong("dataCriacao");
		m.usuarioAtualizacao = obj.isNull("usuarioAtualizacao")? 0 : obj.getLong("usuarioAtualizacao");
		m.dataAtualizacao = obj.isNull("dataAtualizacao")? 0 : obj.getLong("dataAtualizacao");
		
		return m;
	}
	
}
