/*
 * Sends the people listed under one authorization to a remote REST service and pulls changed ones
 * back. Every call builds its path by replacing the literal markers c?, m?, a? and a1? with ids,
 * then makes one request through a new GTEORestClientSync. Insert, update and delete parse the
 * reply with BaseWS.convertResponseJSON and return its "resultado" number, or ERRO (-1) after
 * logging any exception. sync reads a JSON array into Autorizado objects and returns an empty list
 * on failure. Calls share nothing but the constant templates, so they can run in any order.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Autorizado;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutorizadoWS extends BaseWS {

	private static final String URL = "/condominio";
	/**
	 * Stops at the authorization level, so it lists every authorized person of one authorization
	 * and needs no a1? value.
	 */
	private static final String URL_SYNC = URL + "/c?/moradias/m?/autorizacoes/a?/autorizados/sync";
	private static final String URL_SALVAR = URL + "/c?/moradias/m?/autorizacoes/a?/autorizados/a1?/salvar";
	private static final String URL_DELETAR = URL + "/c?/moradias/m?/autorizacoes/a?/autorizados/a1?/deletar";

	/**
	 * Sends only the creation audit fields; atualizarAutorizado posts to the same salvar path with
	 * the update pair added. A null moradiaId, autorizacaoId or id throws on toString and yields
	 * ERRO.
	 */
	public static Long inserirAutorizado(Long condominioId, Autorizado autorizado)
	{
		Long result = SUCESSO;
		try
		{
			JSONObject params = new JSONObject();
			params.put("nomeCompleto", autorizado.nomeCompleto);
			params.put("docIdentificacao", autorizado.docIdentificacao);
			params.put("origem", autorizado.origem);
			params.put("usuarioCriacao", autorizado.usuarioCriacao);
			params.put("dataCriacao", autorizado.dataCriacao);

			GTEORestClientSync ws = new GTEORestClientSync();
			// The markers do not overlap, since "a?" is not inside "a1?", so the replace order is
			// harmless. With ids 5, 12, 3 and 9 the path is
			// /condominio/5/moradias/12/autorizacoes/3/autorizados/9/salvar.
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("m?", autorizado.moradiaId.toString()).replace("a?", autorizado.autorizacaoId.toString()).replace("a1?", autorizado.id.toString());
			String response = ws.post(url, params);

			JSONObject json = convertResponseJSON(response);
			// The result is the server's resultado, which replaces the SUCESSO seed; if the key is
			// missing, getLong throws and the catch returns ERRO instead.
			result = json.getLong("resultado");
			Logger.logInfo("AutorizadoWS-inserirAutorizado", "retorno: "+response);
		}
		catch(Exception e)
		{
			Logger.logError("AutorizadoWS-inserirAutorizado", "Erro ao chamar WS", e, condominioId, autorizado);
			result = ERRO;
		}
		return result;
	}
	
	/**
	 * Shares the path and reply handling of inserirAutorizado; the body adds usuarioAtualizacao
	 * and dataAtualizacao to the creation fields.
	 */
	public static Long atualizarAutorizado(Long condominioId, Autorizado autorizado)
	{
		Long result = SUCESSO;
		try
		{
			JSONObject params = new JSONObject();
			params.put("nomeCompleto", autorizado.nomeCompleto);
			params.put("docIdentificacao", autorizado.docIdentificacao);
			params.put("origem", autorizado.origem);
			params.put("usuarioAtualizacao", autorizado.usuarioAtualizacao);
			params.put("dataAtualizacao", autorizado.dataAtualizacao);
			params.put("usuarioCriacao", autorizado.usuarioCriacao);
			params.put("dataCriacao", autorizado.dataCriacao);

			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("m?", autorizado.moradiaId.toString()).replace("a?", autorizado.autorizacaoId.toString()).replace("a1?", autorizado.id.toString());
			String response = ws.post(url, params);

			JSONObject json = convertResponseJSON(response);
			result = json.getLong("resultado");
			Logger.logInfo("AutorizadoWS-atualizarAutorizado", "retorno: "+response);
		}
		catch(Exception e)
		{
			Logger.logError("AutorizadoWS-atualizarAutorizado", "Erro ao chamar WS", e, condominioId, autorizado);
			result = ERRO;
		}
		return result;
	}
	
	/**
	 * Takes bare ids instead of an Autorizado and posts with a null body, because the ids in the
	 * path are all the request carries.
	 */
	public static Long deletarAutorizado(Long condominioId, Long moradiaId,  Long autorizacaoId, Long autorizadoId)
	{
		Long result = SUCESSO;
		try
		{
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_DELETAR.replace("c?", condominioId.toString()).replace("m?", moradiaId.toString()).replace("a?", autorizacaoId.toString()).replace("a1?", autorizadoId.toString());
			String response = ws.post(url, null);

			// Logging before the parse keeps the raw reply in the log even when it is not valid
			// JSON.
			Logger.logInfo("AutorizadoWS-deletarAutorizado", "retorno: "+response);
			JSONObject json = convertResponseJSON(response);
			result = json.getLong("resultado");
		}
		catch(Exception e)
		{
			Logger.logError("AutorizadoWS-deletarAutorizado", "Erro ao chamar WS", e, condominioId, moradiaId, autorizacaoId, autorizadoId);
			result = ERRO;
		}
		return result;
	}
	
	/**
	 * Never returns null; a null ultimaSync omits "last". Records parsed before an error are
	 * cleared, so a failure midway returns an empty list.
	 */
	public static List<Autorizado> sync(Long condominioId, Long moradiaId, Long autorizacaoId, Long ultimaSync)
	{
		List<Autorizado> lista = new ArrayList<Autorizado>();

		try
		{
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SYNC.replace("c?", condominioId.toString()).replace("m?", moradiaId.toString()).replace("a?", autorizacaoId.toString());

			List<NameValuePair> params = null;
			// Without ultimaSync, params stays null and no last filter is sent; ultimaSync 1700
			// goes out as last=1700.
			if(ultimaSync != null)
			{
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("last", ultimaSync.toString()));
			}

			String response = ws.get(url, params);
			Logger.logInfo("AutorizadoWS-sync", "retorno: "+response);
			// A null response is not an error here and gives an empty list with only the info line
			// above.
			if(response != null)
			{
				try
				{
					JSONArray jsonArray = new JSONArray(response);
					JSONObject obj = null;
					JSONObject pk = null;
					Autorizado autorizado = null;
					if(jsonArray != null)
					{
						for(int i=0;i<jsonArray.length();++i)
						{
							// A non-object element throws ClassCastException, which bypasses the
							// inner catch and reaches the outer one, with the same cleared result.
							obj = (JSONObject)jsonArray.get(i);
							pk = obj.getJSONObject("pk");

							autorizado = new Autorizado();
							autorizado.id = pk.getLong("id");
							autorizado.moradiaId = pk.getLong("moradia");
							// All three pk keys are required; a missing one throws JSONException
							// and empties the list.
							autorizado.autorizacaoId = pk.getLong("autorizacao");
							// isNull covers both a missing key and a JSON null, mapping them to ""
							// for text and 0 for numbers.
							autorizado.nomeCompleto = obj.isNull("nomeCompleto") ? "" : obj.getString("nomeCompleto");
							autorizado.docIdentificacao = obj.isNull("docIdentificacao") ? "" : obj.getString("docIdentificacao");
							// Unlike the guarded fields, origem must be present and numeric, or
							// the whole array is dropped.
							autorizado.origem = obj.getInt("origem");
							autorizado.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
							autorizado.atualizar = obj.isNull("atualizar") ? 0 : obj.getLong("atualizar");
							autorizado.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
							autorizado.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
							autorizado.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
							autorizado.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
							autorizado.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");

							lista.add(autorizado);
						}
					}
				}
				catch(JSONException e)
				{
					lista.clear();
					Logger.logError("AutorizadoWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, autorizacaoId, ultimaSync);
				}
			}
		}
		catch(Exception e)
		{
			lista.clear();
			Logger.logError("AutorizadoWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, autorizacaoId, ultimaSync);
		}

		return lista;
	}

}
