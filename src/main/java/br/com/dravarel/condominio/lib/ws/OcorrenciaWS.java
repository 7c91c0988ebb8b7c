/*
 * Sends the occurrence records of one housing unit to the condominium server and pulls changed
 * ones back. Each call builds its path by substituting condominium, unit and occurrence ids into a
 * template. Writes serialize the record to JSON, send it through a new synchronous client and pass
 * the reply to convertResponseJSON, whose "resultado" becomes the return code. Sync sends an
 * optional "last" value and maps each returned element onto a new Ocorrencia, with null fields
 * becoming empty strings or zero. Calls share no state beyond the constant templates.
 */
package br.com.dravarel.condominio.lib.ws;

import android.util.Base64;

import br.com.dravarel.condominio.lib.model.Ocorrencia;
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
 * Static wrappers for the occurrence endpoints of one housing unit. No method throws: write calls
 * return ERRO on any failure, and sync returns an empty list.
 */
public class OcorrenciaWS extends BaseWS {
	
	private static final String URL = "/condominio";
	/**
	 * String.replace swaps each "c?", "m?" and "o?" marker for an id's decimal text, so
	 * condominium 5, unit 12 and occurrence 40 give
	 * "/condominio/5/moradias/12/ocorrencias/40/salvar" on the save path.
	 */
	private static final String URL_SYNC = URL + "/c?/moradias/m?/ocorrencias/sync";
	private static final String URL_SALVAR = URL + "/c?/moradias/m?/ocorrencias/o?/salvar";
	private static final String URL_DELETAR = URL + "/c?/moradias/m?/ocorrencias/o?/deletar";
	
	/**
	 * Insert and update both post to the save endpoint, and update also sends the updating user
	 * and date. A null condominioId, moradiaId or id throws while the path is built, and the catch
	 * turns that into ERRO.
	 */
	static public Long inserirOcorrencia( Long condominioId, Ocorrencia ocorrencia){
		Long result = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("titulo", ocorrencia.titulo);
			params.put("texto", ocorrencia.texto);
			// Flag 0 is Base64.DEFAULT, so long attachments are line-wrapped. A null attachment is
			// put as null, which JSONObject treats as removing the key, so the body then has no
			// "anexo".
			params.put("anexo", ocorrencia.anexo == null ? null : Base64.encodeToString(ocorrencia.anexo,0));
			params.put("resposta", ocorrencia.resposta);
			params.put("nomeMoradia", ocorrencia.nomeMoradia);
			params.put("origem", ocorrencia.origem);
			params.put("usuarioCriacao", ocorrencia.usuarioCriacao);
			params.put("dataCriacao", ocorrencia.dataCriacao);
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("m?", ocorrencia.moradiaId.toString()).replace("o?", ocorrencia.id.toString());
			String ret = ws.post(url, params);
			// If the reply lacks a readable "resultado", the exception reaches the catch, the
			// method returns ERRO and the info log below is skipped.
			result = convertResponseJSON(ret).getLong("resultado");
			Logger.logInfo("OcorrenciaWS-inserirOcorrencia", "retorno: " + ret);
		} catch (Exception e) {
			result = ERRO;
			Logger.logError("OcorrenciaWS-inserirOcorrencia", "Erro ao chamar WS", e, condominioId, ocorrencia);
		}
		return result;
	}
	
	static public Long atualizarOcorrencia( Long condominioId, Ocorrencia ocorrencia){
		Long result = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("titulo", ocorrencia.titulo);
			params.put("texto", ocorrencia.texto);
			params.put("anexo", ocorrencia.anexo == null ? null : Base64.encodeToString(ocorrencia.anexo,0));
			params.put("resposta", ocorrencia.resposta);
			params.put("nomeMoradia", ocorrencia.nomeMoradia);
			params.put("origem", ocorrencia.origem);
			// The creation fields are sent again alongside the update fields; otherwise the body
			// matches inserirOcorrencia.
			params.put("usuarioAtualizacao", ocorrencia.usuarioAtualizacao);
			params.put("dataAtualizacao", ocorrencia.dataAtualizacao);
			params.put("usuarioCriacao", ocorrencia.usuarioCriacao);
			params.put("dataCriacao", ocorrencia.dataCriacao);
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("m?", ocorrencia.moradiaId.toString()).replace("o?", ocorrencia.id.toString());
			String ret = ws.post(url, params);
			result = convertResponseJSON(ret).getLong("resultado");
			Logger.logInfo("OcorrenciaWS-atualizarOcorrencia", "retorno: " + ret);
		} catch (Exception e) {
			result = ERRO;
			Logger.logError("OcorrenciaWS-atualizarOcorrencia", "Erro ao chamar WS", e, condominioId, ocorrencia);
		}
		return result;
	}

	static public Long deletarOcorrencia(Long condominioId, Long moradiaId, Long ocorrenciaId){
		Long result = SUCESSO;
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_DELETAR.replace("c?", condominioId.toString()).replace("m?", moradiaId.toString()).replace("o?", ocorrenciaId.toString());
			// Deletion is a get on the delete path with no parameters. The reply is logged before
			// it is parsed, so even an unparseable reply is recorded.
			String ret = ws.get(url, null);
			Logger.logInfo("OcorrenciaWS-deletarOcorrencia", "retorno: " + ret);
			result = convertResponseJSON(ret).getLong("resultado");
		} catch (Exception e) {
			result = ERRO;
			Logger.logError("OcorrenciaWS-deletarOcorrencia", "Erro ao chamar WS", e, condominioId, moradiaId, ocorrenciaId);
		}
		return result;
	}
	
	/**
	 * If ultimaSync is null, no parameter list is sent; otherwise its decimal text is sent as
	 * "last".
	 */
	static public List<Ocorrencia> sync(Long condominioId, Long moradiaId, Long ultimaSync){
		List<Ocorrencia> result = new ArrayList<Ocorrencia>();
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
		
			String url = URL_SYNC.replace("c?", condominioId.toString()).replace("m?", moradiaId.toString());
			List<NameValuePair> params = null;
			if(ultimaSync != null){
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("last", ultimaSync.toString()));
			}
			String ret = ws.get(url, params);
			Logger.logInfo("OcorrenciaWS-sync", "retorno: " + ret);
			// A null reply, or one starting with "[]", skips parsing and yields an empty list.
			if(ret != null && !ret.startsWith("[]")){
				try { 
					JSONArray jsonArray = new JSONArray(ret);
					if(jsonArray != null) { 						
						// A malformed element stops the loop, and items added before it are
						// cleared from the returned list.
						for(int i = 0; i < jsonArray.length(); i++) { 
							JSONObject obj = (JSONObject) jsonArray.get(i);
							// "pk" with "id" and "moradia" is required, and so is "origem"; a
							// missing one throws JSONException and the whole list is cleared.
							JSONObject pk = obj.getJSONObject("pk");
							Ocorrencia o = new Ocorrencia();
							o.id = pk.getLong("id");
							o.moradiaId = pk.getLong("moradia");
							o.titulo = obj.isNull("titulo") ? "" : obj.getString("titulo");
							o.texto = obj.isNull("texto") ? "" : obj.getString("texto");
							// A null attachment leaves o.anexo at Ocorrencia's default.
							if(!obj.isNull("anexo")){
								byte[] byteArray = Base64.decode(obj.getString("anexo"), 0);
								o.anexo = byteArray;
							}
							o.resposta = obj.isNull("resposta") ? "" : obj.getString("resposta");
							o.nomeMoradia = obj.isNull("nomeMoradia") ? "" : obj.getString("nomeMoradia");
							o.origem = obj.getInt("origem");
							// Nullable numeric fields fall back to 0, so a null dataAtualizacao
							// reads as 0.
							o.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
							o.atualizar = obj.isNull("atualizar") ? 0 : obj.getLong("atualizar");
							o.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
							o.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
							o.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
							o.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
							o.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");
							result.add(o);
						} 
					} 
				} catch (JSONException e) { 
					result.clear();
					Logger.logError("OcorrenciaWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
				} 
			}
		} catch (Exception e) {
			// Other failures also return an empty list, such as a non-object element causing
			// ClassCastException or a null id while the path is built.
			result.clear();
			Logger.logError("OcorrenciaWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
		}
		return result;
	}
}
