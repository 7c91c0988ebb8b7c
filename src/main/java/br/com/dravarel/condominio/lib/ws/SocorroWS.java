/*
 * Saves Socorro records for one solicitante of a condominium and reads them back from the server.
 * inserirSocorro and atualizarSocorro both POST to the same salvar path and differ only in the
 * body, where the update adds usuarioAtualizacao and dataAtualizacao. Each returns the server's
 * "resultado", or ERRO on any exception. sync maps the returned array into Socorro objects, all or
 * nothing.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Socorro;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocorroWS extends BaseWS
{
	private final static String URL =
		"/condominio";
	/**
	 * Placeholders are replaced in the order c?, s?, s1?. "s?" cannot match inside "s1?" because
	 * the 1 sits between, so condominioId 5, solicitanteId 7 and id 9 give
	 * "/condominio/5/solicitantes/7/socorros/9/salvar".
	 */
	private final static String URL_SALVAR =
		URL + "/c?/solicitantes/s?/socorros/s1?/salvar";
	private final static String URL_SYNC =
		URL + "/c?/solicitantes/s?/socorros/sync";
	
	public static Long inserirSocorro(Long condominioId, Socorro socorro)
	{
		Long result = SUCESSO;
		
		try
		{
			JSONObject params = new JSONObject();
			
			// The model's tipo field travels under the key "tipoSolicitante", the same key that
			// sync reads back into tipo.
			params.put("tipoSolicitante", socorro.tipo);
			params.put("horaSolicitacao", socorro.horaSolicitacao);
			params.put("nome", socorro.nome);
			params.put("origem", socorro.origem);
			params.put("usuarioCriacao", socorro.usuarioCriacao);
			params.put("dataCriacao", socorro.dataCriacao);
			
			GTEORestClientSync ws = new GTEORestClientSync();
			// solicitanteId and id go only into the path. A null one makes toString throw, and the
			// call returns ERRO.
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("s?", socorro.solicitanteId.toString())
					.replace("s1?", socorro.id.toString());
			String response = ws.post(url, params);
			
			JSONObject retorno = BaseWS.convertResponseJSON(response);
			result = retorno.getLong("resultado");
			
			Logger.logInfo("SocorroWS-inserirSocorro", "retorno: " + response);
		}
		catch (Exception ex)
		{
			Logger.logError("SocorroWS-inserirSocorro", "Erro ao chamar WS", ex, condominioId, socorro);
			result = ERRO;
		}
		
		return result;
	}
	
	/**
	 * Uses the same path as inserirSocorro; the body carries both the creation and the update
	 * audit pairs.
	 */
	public static Long atualizarSocorro(Long condominioId, Socorro socorro)
	{
		Long result = SUCESSO;
		
		try
		{
			JSONObject params = new JSONObject();
			
			params.put("tipoSolicitante", socorro.tipo);
			params.put("horaSolicitacao", socorro.horaSolicitacao);
			params.put("nome", socorro.nome);
			params.put("origem", socorro.origem);
			params.put("usuarioAtualizacao", socorro.usuarioAtualizacao);
			params.put("dataAtualizacao", socorro.dataAtualizacao);
			params.put("usuarioCriacao", socorro.usuarioCriacao);
			params.put("dataCriacao", socorro.dataCriacao);
			
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("s?", socorro.solicitanteId.toString())
					.replace("s1?", socorro.id.toString());
			String response = ws.post(url, params);
			
			JSONObject retorno = BaseWS.convertResponseJSON(response);
			result = retorno.getLong("resultado");
			
			Logger.logInfo("SocorroWS-atualizarSocorro", "retorno: " + response);
		}
		catch (Exception ex)
		{
			Logger.logError("SocorroWS-atualizarSocorro", "Erro ao chamar WS", ex, condominioId, socorro);
			result = ERRO;
		}
		
		return result;
	}
	
	/**
	 * Sends ultimaSync as "last" only when it is non-null. Returns an empty list on any failure
	 * and never returns null.
	 */
	public static List<Socorro> sync(Long condominioId, Long solicitanteId, Long ultimaSync)
	{
		List<Socorro> result = new ArrayList<Socorro>();
		
		try
		{
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SYNC.replace("c?", condominioId.toString()).replace("s?", solicitanteId.toString());
			
			List<NameValuePair> params = null;
			
			if (ultimaSync != null)
			{
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("last", ultimaSync.toString()));
			}
			
			String response = ws.get(url, params);
			
			Logger.logInfo("SocorroWS-sync", "retorno: " + response);
			
			// A reply that starts with "[]" skips parsing and returns the empty list. A reply such
			// as "[ ]" still parses and yields no entries.
			if (response != null && !response.startsWith("[]"))
			{
				try
				{
					JSONArray jsonArray = new JSONArray(response);
					if (jsonArray != null)
					{
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject obj = (JSONObject) jsonArray.get(i);
							// A missing pk, id, solicitante or origem throws, and the inner catch
							// clears the earlier entries. Each Socorro is added only once fully
							// built, so no partial entry gets in.
							JSONObject pk = obj.getJSONObject("pk");
							
							Socorro s = new Socorro();
							s.id = pk.getLong("id");
							s.solicitanteId = pk.getLong("solicitante");
							
							s.tipo = obj.isNull("tipoSolicitante") ? "" : obj.getString("tipoSolicitante");
							s.horaSolicitacao = obj.isNull("horaSolicitacao") ? 0 : obj.getLong("horaSolicitacao");
							s.nome = obj.isNull("nome") ? "" : obj.getString("nome");
							s.origem = obj.getInt("origem");
							s.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
							s.atualizar = obj.isNull("atualizar") ? 0 : obj.getLong("atualizar");
							s.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
							s.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
							s.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
							s.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
							s.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");
							
							result.add(s);
						}
					}
				}
				catch (JSONException e)
				{
					result.clear();
					Logger.logError("SocorroWS-sync", "Erro ao chamar WS", e, condominioId, solicitanteId, ultimaSync);
				}
			}
		}
		catch (Exception ex)
		{
			// Reached by failures outside JSON reading, such as a non-object element
			// (ClassCastException) or a null condominioId. Clearing here keeps the result all or
			// nothing.
			result.clear();
			Logger.logError("SocorroWS-sync", "Erro ao chamar WS", ex, condominioId, solicitanteId, ultimaSync);
		}
		
		return result;
	}
}
