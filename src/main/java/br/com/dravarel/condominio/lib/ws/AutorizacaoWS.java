/*
 * Sends a dwelling's authorization records to a remote REST service and pulls changed ones back.
 * Each call fills a path template by literal text replacement of the c?, m? and a? markers, then
 * makes one request through a new GTEORestClientSync. Write calls parse the reply with
 * BaseWS.convertResponseJSON and return the server's "resultado" number, or ERRO (-1) on any
 * exception. sync turns a JSON array into Autorizacao objects. Calls share no state beyond the
 * constant templates.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Autorizacao;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutorizacaoWS extends BaseWS {

	private static final String URL = "/condominio";
	private static final String URL_SYNC = URL + "/c?/moradias/m?/autorizacoes/sync";
	private static final String URL_SALVAR = URL + "/c?/moradias/m?/autorizacoes/a?/salvar";
	private static final String URL_DELETAR = URL + "/c?/moradias/m?/autorizacoes/a?/deletar";

	/**
	 * Sends only the creation audit pair, on the same salvar path that atualizarAutorizacao uses.
	 * A null idMoradia or id makes toString throw, which lands in the catch and gives ERRO.
	 */
	public static Long inserirAutorizacao(Long condominioId, Autorizacao autorizacao)
	{
		Long result = SUCESSO;
		try
		{
			JSONObject params = new JSONObject();
			params.put("de", autorizacao.de);
			params.put("ate", autorizacao.ate);
			params.put("motivo", autorizacao.motivo);
			params.put("observacoes", autorizacao.observacoes);
			params.put("origem", autorizacao.origem);
			params.put("usuarioCriacao", autorizacao.usuarioCriacao);
			params.put("dataCriacao", autorizacao.dataCriacao);

			GTEORestClientSync ws = new GTEORestClientSync();
			// String.replace is literal, not a regex, so each ? is matched as plain text. With
			// condominioId 5, idMoradia 12 and id 7 the path becomes
			// /condominio/5/moradias/12/autorizacoes/7/salvar.
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("m?", autorizacao.idMoradia.toString()).replace("a?", autorizacao.id.toString());
			String response = ws.post(url, params);

			JSONObject json = convertResponseJSON(response);
			// SUCESSO only seeds the variable, because this line or the catch always overwrites
			// it. A reply without resultado throws and becomes ERRO, and a server value of -1
			// looks the same as ERRO.
			result = json.getLong("resultado");
			Logger.logInfo("AutorizacaoWS-inserirAutorizacao", "retorno: "+response);
		}
		catch(Exception e)
		{
			Logger.logError("AutorizacaoWS-inserirAutorizacao", "Erro ao chamar WS", e, condominioId, autorizacao);
			result = ERRO;
		}
		return result;
	}
	
	/**
	 * Same path and reply handling as inserirAutorizacao; the body also carries usuarioAtualizacao
	 * and dataAtualizacao.
	 */
	public static Long atualizarAutorizacao(Long condominioId, Autorizacao autorizacao)
	{
		Long result = SUCESSO;
		try
		{
			JSONObject params = new JSONObject();
			params.put("de", autorizacao.de);
			params.put("ate", autorizacao.ate);
			params.put("motivo", autorizacao.motivo);
			params.put("observacoes", autorizacao.observacoes);
			params.put("origem", autorizacao.origem);
			params.put("usuarioAtualizacao", autorizacao.usuarioAtualizacao);
			params.put("dataAtualizacao", autorizacao.dataAtualizacao);
			params.put("usuarioCriacao", autorizacao.usuarioCriacao);
			params.put("dataCriacao", autorizacao.dataCriacao);

			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("m?", autorizacao.idMoradia.toString()).replace("a?", autorizacao.id.toString());
			String response = ws.post(url, params);

			JSONObject json = convertResponseJSON(response);
			result = json.getLong("resultado");
			Logger.logInfo("AutorizacaoWS-atualizarAutorizacao", "retorno: "+response);
		}
		catch(Exception e)
		{
			Logger.logError("AutorizacaoWS-atualizarAutorizacao", "Erro ao chamar WS", e, condominioId, autorizacao);
			result = ERRO;
		}
		return result;
	}
	
	/**
	 * Never returns null. A null ultimaSync leaves out "last". On any error the records parsed so
	 * far are cleared, so a failure midway returns an empty list.
	 */
	public static List<Autorizacao> sync(Long condominioId, Long moradiaId, Long ultimaSync)
	{
		List<Autorizacao> lista = new ArrayList<Autorizacao>();

		try
		{
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SYNC.replace("c?", condominioId.toString()).replace("m?", moradiaId.toString());

			List<NameValuePair> params = null;
			// The value travels as decimal text, so ultimaSync 1700 becomes last=1700.
			if(ultimaSync != null)
			{
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("last", ultimaSync.toString()));
			}

			String response = ws.get(url, params);
			Logger.logInfo("AutorizacaoWS-sync", "retorno: "+response);
			// A null response skips parsing and returns the empty list without an error log.
			if(response != null)
			{
				try
				{
					JSONArray jsonArray = new JSONArray(response);
					JSONObject obj = null;
					JSONObject pk = null;
					Autorizacao autorizacao = null;
					if(jsonArray != null)
					{
						for(int i=0;i<jsonArray.length();++i)
						{
							// A non-object element throws ClassCastException, which the inner
							// JSONException catch misses, so the outer catch clears the list.
							obj = (JSONObject)jsonArray.get(i);
							// pk is required: a missing pk, id or moradia throws JSONException and
							// drops the whole batch.
							pk = obj.getJSONObject("pk");

							autorizacao = new Autorizacao();
							autorizacao.id = pk.getLong("id");
							autorizacao.idMoradia = pk.getLong("moradia");
							// isNull is true for an absent key or a JSON null, so optional text
							// falls back to "" and optional numbers to 0.
							autorizacao.motivo = obj.isNull("motivo") ? "" : obj.getString("motivo");
							autorizacao.de = obj.isNull("de") ? 0 : obj.getLong("de");
							autorizacao.ate = obj.isNull("ate") ? 0 : obj.getLong("ate");
							autorizacao.observacoes = obj.isNull("observacoes") ? "" : obj.getString("observacoes");
							// origem has no isNull guard, so a record lacking it fails the whole
							// array.
							autorizacao.origem = obj.getInt("origem");
							autorizacao.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
							autorizacao.atualizar = obj.isNull("atualizar") ? 0 : obj.getLong("atualizar");
							autorizacao.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
							autorizacao.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
							autorizacao.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
							autorizacao.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
							autorizacao.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");

							lista.add(autorizacao);
						}
					}
				}
				catch(JSONException e)
				{
					lista.clear();
					Logger.logError("AutorizacaoWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
				}
			}
		}
		catch(Exception e)
		{
			lista.clear();
			Logger.logError("AutorizacaoWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
		}

		return lista;
	}

}
