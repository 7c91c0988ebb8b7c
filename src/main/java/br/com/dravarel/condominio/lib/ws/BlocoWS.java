/*
 * Sends a condominium's building blocks to a remote REST service and pulls changed ones back. Each
 * call fills a template by literal replacement of c? and b?, makes one request through a new
 * GTEORestClientSync and reads the reply. Insert, update and delete return the "resultado" field
 * parsed by BaseWS.convertResponseJSON, or ERRO (-1) after logging any exception. sync maps a JSON
 * array to Bloco objects. Calls keep no state of their own.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Bloco;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlocoWS extends BaseWS {

	private static final String URL = "/condominio";
	private static final String URL_SYNC = URL + "/c?/blocos/sync";
	private static final String URL_SALVAR = URL + "/c?/blocos/b?/salvar";
	private static final String URL_DELETAR = URL + "/c?/blocos/b?/deletar";
	private static final String URL_FLAG = URL + "/c?/blocos/b?/limparflag/f?";
	
	/**
	 * Sends only creation audit fields to the salvar path shared with atualizarBloco. A null
	 * bloco.id throws on toString and yields ERRO.
	 */
	public static Long inserirBloco(Long condominioId, Bloco bloco)
	{
		Long result = SUCESSO;
		try
		{
			JSONObject params = new JSONObject();
			params.put("nome", bloco.nome);
			params.put("origem", bloco.origem);
			params.put("usuarioCriacao", bloco.usuarioCriacao);
			params.put("dataCriacao", bloco.dataCriacao);

			GTEORestClientSync ws = new GTEORestClientSync();
			// Replacement is literal text, so condominioId 5 and id 8 give
			// /condominio/5/blocos/8/salvar.
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("b?", bloco.id.toString());
			String response = ws.post(url, params);

			JSONObject json = convertResponseJSON(response);
			// The server's resultado replaces the SUCESSO seed. A missing key throws, and the
			// catch sets ERRO, so a server -1 and a local failure look alike.
			result = json.getLong("resultado");
			Logger.logInfo("BlocoWS-inserirBloco", "retorno: "+response);
		}
		catch(Exception e)
		{
			result = ERRO;
			Logger.logError("BlocoWS-inserirBloco", "Erro ao chamar WS", e, condominioId, bloco);
		}
		return result;
	}
	
	/**
	 * Same path and reply handling as inserirBloco; the update pair rides along with the creation
	 * fields.
	 */
	public static Long atualizarBloco(Long condominioId, Bloco bloco)
	{
		Long result = SUCESSO;
		try
		{
			JSONObject params = new JSONObject();
			params.put("nome", bloco.nome);
			params.put("origem", bloco.origem);
			params.put("usuarioAtualizacao", bloco.usuarioAtualizacao);
			params.put("dataAtualizacao", bloco.dataAtualizacao);
			params.put("usuarioCriacao", bloco.usuarioCriacao);
			params.put("dataCriacao", bloco.dataCriacao);

			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("b?", bloco.id.toString());
			String response = ws.post(url, params);

			JSONObject json = convertResponseJSON(response);
			result = json.getLong("resultado");
			Logger.logInfo("BlocoWS-atualizarBloco", "retorno: "+response);
		}
		catch(Exception e)
		{
			result = ERRO;
			Logger.logError("BlocoWS-atualizarBloco", "Erro ao chamar WS", e, condominioId, bloco);
		}
		return result;
	}
	
	/**
	 * Posts a null body, since the path alone names the block.
	 */
	public static Long deletarBloco(Long condominioId, Long blocoId)
	{
		Long result = SUCESSO;
		try
		{
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_DELETAR.replace("c?", condominioId.toString()).replace("b?", blocoId.toString());
			String response = ws.post(url, null);

			// Logged before parsing so an unparseable reply still shows up in the info log.
			Logger.logInfo("BlocoWS-deletarBloco", "retorno: "+response);
			JSONObject json = convertResponseJSON(response);
			result = json.getLong("resultado");
		}
		catch(Exception e)
		{
			Logger.logError("BlocoWS-deletarBloco", "Erro ao chamar WS", e, condominioId, blocoId);
			result = ERRO;
		}
		return result;
	}
	
	/**
	 * Never returns null; a null ultimaSync omits "last". An error partway through the array
	 * clears the blocks parsed before it, so an empty list is returned.
	 */
	public static List<Bloco> sync(Long condominioId, Long ultimaSync)
	{
		List<Bloco> lista = new ArrayList<Bloco>();

		try
		{
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SYNC.replace("c?", condominioId.toString());

			List<NameValuePair> params = null;
			// A null ultimaSync sends no filter; 1700 becomes last=1700.
			if(ultimaSync != null)
			{
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("last", ultimaSync.toString()));
			}

			String response = ws.get(url, params);
			Logger.logInfo("BlocoWS-sync", "retorno: "+response);
			// A null response returns the empty list with no error log.
			if(response != null)
			{
				try
				{
					JSONArray jsonArray = new JSONArray(response);
					JSONObject obj = null;
					JSONObject pk = null;
					Bloco bloco = null;
					if(jsonArray != null)
					{
						for(int i=0;i<jsonArray.length();++i)
						{
							// A non-object element throws ClassCastException, which bypasses the
							// inner catch; the outer catch clears the list.
							obj = (JSONObject)jsonArray.get(i);
							pk = obj.getJSONObject("pk");

							bloco = new Bloco();
							bloco.id = pk.getLong("id");
							// Unlike the guarded fields, a missing nome throws JSONException and
							// drops the whole array.
							bloco.nome = obj.getString("nome");
							bloco.origem = obj.getInt("origem");
							// isNull is true for an absent key or a JSON null, so these numbers
							// fall back to 0.
							bloco.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
							bloco.atualizar = obj.isNull("atualizar") ? 0 : obj.getLong("atualizar");
							bloco.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
							bloco.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
							bloco.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
							bloco.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
							bloco.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");

							lista.add(bloco);
						}
					}
				}
				catch(JSONException e)
				{
					lista.clear();
					Logger.logError("BlocoWS-sync", "Erro ao chamar WS", e, condominioId, ultimaSync);
				}
			}
		}
		catch(Exception e)
		{
			lista.clear();
			Logger.logError("BlocoWS-sync", "Erro ao chamar WS", e, condominioId, ultimaSync);
		}

		return lista;
	}

}
