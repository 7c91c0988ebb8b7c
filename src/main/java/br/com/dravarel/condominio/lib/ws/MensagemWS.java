/*
 * Exchanges a condominium's messages with a REST service. inserirMensagem posts a message, with
 * any photo as Base64 text, to the salvar URL, and deletarMensagem issues a GET to the deletar
 * URL. Both return the reply's "resultado" number, or ERRO on any exception. The three sync
 * methods fetch message arrays from the sindico, portaria or moradia URL with an optional "last"
 * filter. Each hands every element to parseMensagem, so all three build Mensagem objects the same
 * way. Each call creates its own GTEORestClientSync, and no state is kept between calls.
 */
package br.com.dravarel.condominio.lib.ws;

import android.util.Base64;

import br.com.dravarel.condominio.lib.model.Mensagem;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MensagemWS extends BaseWS {

    private static final String URL				    		   	= "/condominio";
    private static final String URL_SYNC_SINDICO		    	= URL + "/c?/mensagens/sync/sindico";
    /**
     * "p?" and "m?" are literal placeholders; the "m?" in URL_SYNC_MORADIA takes a moradia id,
     * while the one in URL_SALVAR and URL_DELETAR takes a message id.
     */
    private static final String URL_SYNC_PORTARIA		    	= URL + "/c?/mensagens/sync/portaria/p?";
    private static final String URL_SYNC_MORADIA		    	= URL + "/c?/mensagens/sync/moradia/m?";
    private static final String URL_SALVAR			    	= URL + "/c?/mensagens/m?/salvar";
    private static final String URL_DELETAR			    	= URL + "/c?/mensagens/m?/deletar";
    
	/**
	 * Returns the server's "resultado" value, or ERRO when building the body, sending it or
	 * reading the reply throws, for example when mensagem.id is null.
	 */
	public static Long inserirMensagem(Long condominioId, Mensagem mensagem) {

        Long sucesso = SUCESSO;
		Long result;
		
		try {
		
			JSONObject params = new JSONObject();
			params.put("titulo", mensagem.titulo);
			params.put("texto", mensagem.texto);
			params.put("de", mensagem.de);
			params.put("para", mensagem.para);
			params.put("deTipo", mensagem.deTipo);
			params.put("paraTipo", mensagem.paraTipo);
			// Base64.DEFAULT wraps the encoded text with line breaks, and parseMensagem decodes
			// with the same flag, which accepts them; a null photo makes put remove the key, so no
			// foto field is sent.
			params.put("foto", mensagem.foto == null? null : Base64.encodeToString(mensagem.foto, Base64.DEFAULT));
			params.put("origem", mensagem.origem);
			params.put("usuarioCriacao", mensagem.usuarioCriacao);
			params.put("dataCriacao", mensagem.dataCriacao);			
	    	
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SALVAR.replace("c?", condominioId.toString());
			// Only condominioId and mensagem.id go into the path; the sender and recipient ids
			// (de, para) and their types travel in the body.
			url = url.replace("m?", mensagem.id.toString());

			String response = ws.post(url, params);
			
	        result = BaseWS.convertResponseJSON(response).getLong("resultado");
	        Logger.logInfo("MensagemWS-inserirMensagem", "retorno: " + response);
			
		} catch (Exception e) {
            Logger.logError("MensagemWS-inserirMensagem", "Erro ao chamar WS", e, condominioId, mensagem);
            result = ERRO;
		}

		return result;
	}

	/**
	 * Sends the delete as a GET with no parameters and logs the raw reply before reading
	 * "resultado", so the reply is recorded even when that read fails.
	 */
	public static Long deletarMensagem(Long condominioId, Long mensagemId) {

        Long sucesso = SUCESSO;
		Long result;
		
		try {
		
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_DELETAR.replace("c?", condominioId.toString());
			url = url.replace("m?", mensagemId.toString());
			
			String response = ws.get(url, null);
			
			Logger.logInfo("MensagemWS-deletarMensagem", "retorno: " + response);
			result = BaseWS.convertResponseJSON(response).getLong("resultado");
			
		} catch (Exception e) {
            Logger.logError("MensagemWS-deletarMensagem", "Erro ao chamar WS", e, condominioId, mensagemId);
            result = ERRO;
		}

		return result;
	}



	/**
	 * The sindico path carries only the condominium id, while the portaria and moradia variants
	 * add a second id to the path; the parse and error handling are the same in all three.
	 */
	public static List<Mensagem> syncSindico(Long condominioId, Long ultimaSync) {

		List<Mensagem> result = new ArrayList<Mensagem>();
		
		try {
		
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SYNC_SINDICO.replace("c?", condominioId.toString());
			
        	List<NameValuePair> params = null;
        	if (ultimaSync != null) {
            	params = new ArrayList<NameValuePair>();
        		params.add(new BasicNameValuePair("last", ultimaSync.toString()));
        	}
        	
			String response = ws.get(url, params);
			
	        Logger.logInfo("MensagemWS-syncSindico", "retorno: " + response);
	        
	        // A null reply or one starting with "[]" leaves the list empty without parsing and
	        // without logging an error.
	        if (response != null && !response.startsWith("[]")) {	

	        	try {

	        		// A JSONException from any element stops the loop and clears the messages
	        		// already added, so callers receive an empty list. A non-object element
	        		// throws ClassCastException, which reaches the outer catch with the same
	        		// effect.
	        		JSONArray jsonArray = new JSONArray(response);
	        		
	        		if (jsonArray != null) {

	        			for (int i = 0 ; i < jsonArray.length() ; i++) {
	        		
	        				JSONObject obj = (JSONObject) jsonArray.get(i);
	        			
	        				Mensagem m = parseMensagem(obj);
	        			
	        				result.add(m);
	        			}
	        		}
	        	} catch (JSONException e) {
	                result.clear();
	                Logger.logError("MensagemWS-syncSindico", "Erro ao chamar WS", e, condominioId, ultimaSync);
	        	}  
	        }
			
		} catch (Exception e) {
            result.clear();
            Logger.logError("MensagemWS-syncSindico", "Erro ao chamar WS", e, condominioId, ultimaSync);
		}

		return result;
	}

	/**
	 * Same flow as syncSindico with portariaId in the path; for example, condominio 3 and portaria
	 * 8 give "/condominio/3/mensagens/sync/portaria/8". A null portariaId throws in toString, and
	 * the outer catch returns an empty list.
	 */
	public static List<Mensagem> syncPortaria(Long condominioId, Long portariaId, Long ultimaSync) {

		List<Mensagem> result = new ArrayList<Mensagem>();
		
		try {
		
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SYNC_PORTARIA.replace("c?", condominioId.toString());
			url = url.replace("p?", portariaId.toString());
			
        	List<NameValuePair> params = null;
        	if (ultimaSync != null) {
            	params = new ArrayList<NameValuePair>();
        		params.add(new BasicNameValuePair("last", ultimaSync.toString()));
        	}
        	
			String response = ws.get(url, params);
			
	        Logger.logInfo("MensagemWS-syncPortaria", "retorno: " + response);
	        
	        if (response != null && !response.startsWith("[]")) {	

	        	try {

	        		JSONArray jsonArray = new JSONArray(response);
	        		
	        		if (jsonArray != null) {

	        			for (int i = 0 ; i < jsonArray.length() ; i++) {
	        		
	        				JSONObject obj = (JSONObject) jsonArray.get(i);
	        			
	        				Mensagem m = parseMensagem(obj);
	        			
	        				result.add(m);
	        			}
	        		}
	        	} catch (JSONException e) {
	                result.clear();
	                Logger.logError("MensagemWS-syncPortaria", "Erro ao chamar WS", e, condominioId, portariaId, ultimaSync);
	        	}  
	        }
			
		} catch (Exception e) {
            result.clear();
            Logger.logError("MensagemWS-syncPortaria", "Erro ao chamar WS", e, condominioId, portariaId, ultimaSync);
		}

		return result;
	}

	/**
	 * Same flow with moradiaId put in place of "m?"; for example, condominio 3 and moradia 15 give
	 * "/condominio/3/mensagens/sync/moradia/15".
	 */
	public static List<Mensagem> syncMoradia(Long condominioId, Long moradiaId, Long ultimaSync) {

		List<Mensagem> result = new ArrayList<Mensagem>();
		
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
			
	        Logger.logInfo("MensagemWS-syncMoradia", "retorno: " + response);
	        
	        if (response != null && !response.startsWith("[]")) {	

	        	try {

	        		JSONArray jsonArray = new JSONArray(response);
	        		
	        		if (jsonArray != null) {

	        			for (int i = 0 ; i < jsonArray.length() ; i++) {
	        		
	        				JSONObject obj = (JSONObject) jsonArray.get(i);
	        			
	        				Mensagem m = parseMensagem(obj);
	        			
	        				result.add(m);
	        			}
	        		}
	        	} catch (JSONException e) {
	                result.clear();
	                Logger.logError("MensagemWS-syncMoradia", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
	        	}  
	        }
			
		} catch (Exception e) {
            result.clear();
            Logger.logError("MensagemWS-syncMoradia", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
		}

		return result;
	}

	/**
	 * pk.id, titulo, texto, deTipo, paraTipo and origem are required and throw JSONException when
	 * missing or of the wrong type. de, para and the audit and sync fields fall back to 0 when
	 * absent or JSON null.
	 */
	private static Mensagem parseMensagem(JSONObject obj) throws JSONException {
		
		JSONObject pk = obj.getJSONObject("pk");
		
		Mensagem m = new Mensagem();			
		m.id = pk.getLong("id");
		m.titulo = obj.getString("titulo");
		m.texto = obj.getString("texto");
		m.de = obj.isNull("de")? 0 : obj.getLong("de");
		m.para = obj.isNull("para")? 0 : obj.getLong("para");
		m.deTipo = obj.getString("deTipo");
		m.paraTipo = obj.getString("paraTipo");
		// With a null or absent foto, the field keeps whatever value a new Mensagem has.
		// Base64.decode throws IllegalArgumentException on malformed text; that is not a
		// JSONException, so in the sync methods it reaches the outer catch, which still empties
		// the list.
		if (!obj.isNull("foto")) {
			byte[] byteArray = Base64.decode(obj.getString("foto"), Base64.DEFAULT);
			m.foto = byteArray;
		}
		// getInt accepts a number, or a string that parses as one, and throws JSONException
		// otherwise, which aborts the whole sync batch.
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
