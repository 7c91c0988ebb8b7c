/*
 * Sends a condominium's places (Local) to a REST service and pulls back the changed ones.
 * inserirLocal and atualizarLocal build a JSON body from a Local and post it to the same salvar
 * URL. deletarLocal posts with no body to the deletar URL. Each of these three reads the numeric
 * "resultado" field from the reply and falls back to ERRO on any exception. sync issues a GET,
 * optionally filtered by the last sync time, and turns the returned array into Local objects. URLs
 * are built by replacing the "c?" and "l?" placeholders with ids, and every call opens its own
 * GTEORestClientSync, so calls share no state.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Local;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalWS extends BaseWS {

    private static final String URL				    = "/condominio";
    /**
     * The sync path has only the condominium placeholder; the last-sync filter goes as a query
     * parameter instead.
     */
    private static final String URL_SYNC		    = URL + "/c?/locais/sync";
    /**
     * String.replace swaps the placeholders literally rather than as a regex, so the question mark
     * needs no escaping; for example, condominio 7 and local 42 give
     * "/condominio/7/locais/42/salvar".
     */
    private static final String URL_SALVAR			= URL + "/c?/locais/l?/salvar";
    private static final String URL_DELETAR			= URL + "/c?/locais/l?/deletar";
    
	/**
	 * Returns the server's "resultado" value, or ERRO when building the body, sending the request
	 * or reading the reply throws, including when local.id or condominioId is null.
	 */
	public static Long inserirLocal(Long condominioId, Local local) {

		Long result;
		
		try {
		
			// JSONObject.put with a null value removes the key, so any null-valued field of the
			// Local is left out of the body rather than sent as JSON null.
			JSONObject params = new JSONObject();
			params.put("nome", local.nome);
			params.put("lotacao", local.lotacao);
			params.put("reserva", local.reserva);
			params.put("observacoes", local.observacoes);
			params.put("reservaDe", local.reservaDe);
			params.put("reservaAte", local.reservaAte);
			params.put("custoReserva", local.custoReserva);
			params.put("origem", local.origem);
			params.put("usuarioCriacao", local.usuarioCriacao);
			params.put("dataCriacao", local.dataCriacao);			
	    	
			GTEORestClientSync ws = new GTEORestClientSync();
			
			// "c?" is replaced first; both ids are Longs whose text is only digits and a sign, so
			// the first substitution cannot create another placeholder.
			String url = URL_SALVAR.replace("c?", condominioId.toString());
			url = url.replace("l?", local.id.toString());
			String response = ws.post(url, params);
			
	        // getLong throws when "resultado" is absent or not numeric, and the catch turns that
	        // into ERRO; the info log comes after this line, so such a reply is never logged as
	        // "retorno".
	        result = BaseWS.convertResponseJSON(response).getLong("resultado");
	        
	        Logger.logInfo("LocalWS-inserirLocal", "retorno: " + response);
			
		} catch (Exception e) {
            Logger.logError("LocalWS-inserirLocal", "Erro ao chamar WS", e, condominioId, local);
            result = ERRO;
		}

		return result;
	}

	/**
	 * Uses the same URL and reply handling as inserirLocal; only the body differs, adding
	 * usuarioAtualizacao and dataAtualizacao next to the creation fields.
	 */
	public static Long atualizarLocal(Long condominioId, Local local) {

		Long result;
		
		try {
		
			JSONObject params = new JSONObject();
			params.put("nome", local.nome);
			params.put("lotacao", local.lotacao);
			params.put("reserva", local.reserva);
			params.put("observacoes", local.observacoes);
			params.put("reservaDe", local.reservaDe);
			params.put("reservaAte", local.reservaAte);
			params.put("custoReserva", local.custoReserva);
			params.put("origem", local.origem);
			params.put("usuarioAtualizacao", local.usuarioAtualizacao);
			params.put("dataAtualizacao", local.dataAtualizacao);			
			params.put("usuarioCriacao", local.usuarioCriacao);
			params.put("dataCriacao", local.dataCriacao);			
	    	
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SALVAR.replace("c?", condominioId.toString());
			url = url.replace("l?", local.id.toString());
			String response = ws.post(url, params);
			
	        result = BaseWS.convertResponseJSON(response).getLong("resultado");
	        
	        Logger.logInfo("LocalWS-atualizarLocal", "retorno: " + response);
			
		} catch (Exception e) {
            Logger.logError("LocalWS-atualizarLocal", "Erro ao chamar WS", e, condominioId, local);
            result = ERRO;
		}

		return result;
	}

	/**
	 * Posts with a null body and, unlike the save methods, logs the raw reply before parsing it,
	 * so the reply is recorded even when "resultado" cannot be read.
	 */
	public static Long deletarLocal(Long condominioId, Long localId) {

		Long result;
		
		try {
		
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_DELETAR.replace("c?", condominioId.toString());
			url = url.replace("l?", localId.toString());
			String response = ws.post(url, null);
			Logger.logInfo("LocalWS-deletarLocal", "retorno: " + response);
			result = BaseWS.convertResponseJSON(response).getLong("resultado");
			
		} catch (Exception e) {
            Logger.logError("LocalWS-deletarLocal", "Erro ao chamar WS", e, condominioId, localId);
            result = ERRO;
		}

		return result;
	}

	/**
	 * A null ultimaSync sends no "last" parameter. A null response or one starting with "[]"
	 * yields an empty list. If parsing stops midway, the list is cleared and returned empty.
	 */
	public static List<Local> sync(Long condominioId, Long ultimaSync) {

		List<Local> result = new ArrayList<Local>();
		
		try {
		
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SYNC.replace("c?", condominioId.toString());
			
        	List<NameValuePair> params = null;
        	if (ultimaSync != null) {
            	params = new ArrayList<NameValuePair>();
        		params.add(new BasicNameValuePair("last", ultimaSync.toString()));
        	}
        	
			String response = ws.get(url, params);
			
	        Logger.logInfo("LocalWS-sync", "retorno: " + response);
	        
	        // Only an exact leading "[]" is skipped; a reply such as "[ ]" still reaches the
	        // parser, yields no elements, and ends as an empty list all the same.
	        if (response != null && !response.startsWith("[]")) {	

	        	try {

	        		JSONArray jsonArray = new JSONArray(response);
	        		
	        		for (int i = 0 ; i < jsonArray.length() ; i++) {
	        		
	        			// A non-object element makes this cast throw ClassCastException, which
	        			// skips the inner catch and lands in the outer one, where the list is also
	        			// cleared.
	        			JSONObject obj = (JSONObject) jsonArray.get(i);
	        			
	        			JSONObject pk = obj.getJSONObject("pk");
	        			
	        			Local local = new Local();							
	        			local.id = pk.getLong("id");
	        			local.nome = obj.getString("nome");
	        			// reserva is read as a long and narrowed to int, keeping the low 32 bits:
	        			// 1 stays 1, but a value above Integer.MAX_VALUE would wrap.
	        			local.reserva = Long.valueOf(obj.getLong("reserva")).intValue();
	        			// isNull is also true for an absent key, so missing optional text becomes
	        			// "" and missing numbers become 0. pk.id, nome, reserva and origem are
	        			// required, and a missing one aborts the whole array.
	        			local.lotacao = obj.isNull("lotacao")? "" : obj.getString("lotacao");
	        			local.observacoes = obj.isNull("observacoes")? "" : obj.getString("observacoes");
	        			local.reservaDe = obj.isNull("reservaDe")? "" : obj.getString("reservaDe");
	        			local.reservaAte = obj.isNull("reservaAte")? "" : obj.getString("reservaAte");
	        			// getDouble also accepts integer JSON numbers, so a cost sent as 50
	        			// becomes 50.0.
	        			local.custoReserva = obj.isNull("custoReserva")? 0 : obj.getDouble("custoReserva");
	        			local.origem = obj.getInt("origem");
	        			local.inserir = obj.isNull("inserir")? 0 : obj.getLong("inserir");
	        			local.atualizar = obj.isNull("atualizar")? 0 : obj.getLong("atualizar");
	        			local.deletar = obj.isNull("deletar")? 0 : obj.getLong("deletar");
	        			local.usuarioCriacao = obj.isNull("usuarioCriacao")? 0 : obj.getLong("usuarioCriacao");
	        			local.dataCriacao = obj.isNull("dataCriacao")? 0 : obj.getLong("dataCriacao");
	        			local.usuarioAtualizacao = obj.isNull("usuarioAtualizacao")? 0 : obj.getLong("usuarioAtualizacao");
	        			local.dataAtualizacao = obj.isNull("dataAtualizacao")? 0 : obj.getLong("dataAtualizacao");
	        		    result.add(local);	        		    
	        		}
	        	} catch (JSONException e) {
	                result.clear();
	                Logger.logError("LocalWS-sync", "Erro ao chamar WS", e, condominioId, ultimaSync);
	        	}  
	        }
			
		} catch (Exception e) {
            // Clearing here matters because a failure after some elements were added, such as the
            // cast above, would otherwise return a partial list.
            result.clear();
            Logger.logError("LocalWS-sync", "Erro ao chamar WS", e, condominioId, ultimaSync);
		}

		return result;
	}

}
