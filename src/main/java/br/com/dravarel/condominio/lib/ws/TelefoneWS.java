/*
 * Saves, deletes and syncs a condominium's Telefone entries against the server. Inserting and
 * updating both POST the entry's fields to the same salvar path, and the update adds
 * usuarioAtualizacao and dataAtualizacao. Deletion is a GET with no parameters. All three return
 * the server's "resultado", or ERRO on any exception. sync passes an optional "last" value, maps
 * the returned array and returns an empty list if any item fails.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Telefone;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelefoneWS extends BaseWS
{
	private final static String URL =
		"/condominio";
	/**
	 * "t?" is filled with the entry id; for example, condominioId 5 and id 12 give
	 * "/condominio/5/telefones/12/salvar". The same path serves both insert and update.
	 */
	private final static String URL_SALVAR =
		URL + "/c?/telefones/t?/salvar";
	private final static String URL_DELETAR =
		URL + "/c?/telefones/t?/deletar";
	private final static String URL_SYNC =
		URL + "/c?/telefones/sync";
	
	/**
	 * telefone.id goes only into the path. A null id or condominioId makes toString throw, and the
	 * call returns ERRO.
	 */
	public static Long inserirTelefone(Long condominioId, Telefone telefone)
	{
		Long result = SUCESSO;
		
		try
		{
			JSONObject params = new JSONObject();
			
			params.put("nome", telefone.nome);
			params.put("telefone", telefone.telefone);
			params.put("moradia", telefone.moradia);
			params.put("portaria", telefone.portaria);
			params.put("origem", telefone.origem);
			params.put("usuarioCriacao", telefone.usuarioCriacao);
			params.put("dataCriacao", telefone.dataCriacao);
			
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("t?", telefone.id.toString());
			String response = ws.post(url, params);
			
			JSONObject retorno = BaseWS.convertResponseJSON(response);
			result = retorno.getLong("resultado");
			
			// Logged only after the reply parses and holds "resultado"; otherwise the catch logs
			// the arguments instead.
			Logger.logInfo("TelefoneWS-inserirTelefone", "retorno: " + response);
		}
		catch (Exception ex)
		{
			result = ERRO;
			Logger.logError("TelefoneWS-inserirTelefone", "Erro ao chamar WS", ex, condominioId, telefone);
		}
		
		return result;
	}
	
	public static Long atualizarTelefone(Long condominioId, Telefone telefone)
	{
		Long result = SUCESSO;
		
		try
		{
			JSONObject params = new JSONObject();
			
			params.put("nome", telefone.nome);
			params.put("telefone", telefone.telefone);
			params.put("moradia", telefone.moradia);
			params.put("portaria", telefone.portaria);
			params.put("origem", telefone.origem);
			params.put("usuarioAtualizacao", telefone.usuarioAtualizacao);
			params.put("dataAtualizacao", telefone.dataAtualizacao);
			params.put("usuarioCriacao", telefone.usuarioCriacao);
			params.put("dataCriacao", telefone.dataCriacao);
			
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("t?", telefone.id.toString());
			String response = ws.post(url, params);
			
			JSONObject retorno = BaseWS.convertResponseJSON(response);
			result = retorno.getLong("resultado");
			
			Logger.logInfo("TelefoneWS-atualizarTelefone", "retorno: " + response);
		}
		catch (Exception ex)
		{
			result = ERRO;
			Logger.logError("TelefoneWS-atualizarTelefone", "Erro ao chamar WS", ex, condominioId, telefone);
		}
		
		return result;
	}
	
	/**
	 * Unlike the save calls, this sends a GET with no parameters and logs the raw reply before
	 * parsing, so the reply stays in the log even when "resultado" cannot be read.
	 */
	public static Long deletarTelefone(Long condominioId, Long telefoneId)
	{
		Long result = SUCESSO;
		
		try
		{
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_DELETAR.replace("c?", condominioId.toString()).replace("t?", telefoneId.toString());
			String response = ws.get(url, null);
			
			Logger.logInfo("TelefoneWS-deletarTelefone", "retorno: " + response);
			
			JSONObject retorno = BaseWS.convertResponseJSON(response);
			result = retorno.getLong("resultado");
		}
		catch (Exception ex)
		{
			Logger.logError("TelefoneWS-deletarTelefone", "Erro ao chamar WS", ex, condominioId, telefoneId);
			result = ERRO;
		}
		
		return result;
	}
	
	/**
	 * Sends ultimaSync as "last" only when it is non-null. Returns an empty list on any failure
	 * and never returns null.
	 */
	public static List<Telefone> sync(Long condominioId, Long ultimaSync)
	{
		List<Telefone> result = new ArrayList<Telefone>();
		
		try
		{
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_SYNC.replace("c?", condominioId.toString());
			
			List<NameValuePair> params = null;
			
			if (ultimaSync != null)
			{
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("last", ultimaSync.toString()));
			}
			
			String response = ws.get(url, params);
			
			Logger.logInfo("TelefoneWS-sync", "retorno: " + response);
			
			// An empty array parses and the loop runs zero times, giving an empty list without a
			// special case.
			if (response != null)
			{
				try
				{
					JSONArray jsonArray = new JSONArray(response);
					if (jsonArray != null)
					{
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject obj = (JSONObject) jsonArray.get(i);
							// pk, nome, telefone, moradia, portaria and origem are required. A
							// missing one ends the loop through the catch, with earlier entries
							// cleared.
							JSONObject pk = obj.getJSONObject("pk");
							
							Telefone t = new Telefone();
							t.id = pk.getLong("id");
							t.nome = obj.getString("nome");
							t.telefone = obj.getString("telefone");
							// getLong followed by intValue keeps the low 32 bits, so a value up to
							// Integer.MAX_VALUE passes unchanged while 4294967297 becomes 1.
							t.moradia = Long.valueOf(obj.getLong("moradia")).intValue();
							t.portaria = Long.valueOf(obj.getLong("portaria")).intValue();
							t.origem = obj.getInt("origem");
							t.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
							t.atualizar = obj.isNull("atualizar") ? 0 : obj.getLong("atualizar");
							t.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
							t.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
							t.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
							t.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
							t.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");
							
							result.add(t);
						}
					}
				}
				catch (JSONException e)
				{
					result.clear();
					Logger.logError("TelefoneWS-sync", "Erro ao chamar WS", e, condominioId, ultimaSync);
				}
			}
		}
		catch (Exception ex)
		{
			// Catches what the JSON catch does not, such as an element that is not an object
			// (ClassCastException) or a null condominioId, and likewise returns an empty list.
			result.clear();
			Logger.logError("TelefoneWS-sync", "Erro ao chamar WS", ex, condominioId, ultimaSync);
		}
		
		return result;
	}
}
