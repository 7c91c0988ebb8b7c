/*
 * Wraps the server's reservation endpoints under "/condominio/{c}/locais/{l}" in static calls that
 * each fill a path template, send it through a new GTEORestClientSync, and turn the reply into a
 * status code, one Reserve or a list of Reserve. Placeholders such as "c?" and "l?" are filled
 * with String.replace, which matches literally, so the "?" needs no escaping. The saving and
 * deleting calls return the server's "resultado", or ERRO on any exception. The reading calls log
 * failures and return null or a list. The list calls and obterReserva share convertReserve to map
 * each JSON object.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.constants.ReservaStatus;
import br.com.dravarel.condominio.lib.model.Reserve;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveWS extends BaseWS
{
	/**
	 * Every template below starts with this prefix and gets its ids per call. For example,
	 * condominioId 3, localId 4 and id 10 turn URL_SALVAR into
	 * "/condominio/3/locais/4/reserves/10/salvar".
	 */
	private final static String URL =
		"/condominio";
	private final static String URL_SALVAR =
		URL + "/c?/locais/l?/reserves/r?/salvar";
	private final static String URL_DELETAR =
		URL + "/c?/locais/l?/reserves/r?/deletar";
	private final static String URL_SYNC =
		URL + "/c?/locais/l?/reserves/sync";
	private final static String URL_SYNC_MORADIA =
		URL + "/c?/locais/l?/moradias/m?/reserves/sync";
	private final static String URL_RESERVAS =
		URL + "/c?/locais/l?/reserves";
	private final static String URL_RESERVE =
		URL + "/c?/locais/l?/reserves/r?";
	
	
	/**
	 * Posts the reservation's fields as a JSON body, while id and localId go only into the path. A
	 * null condominioId, localId or id makes toString throw, and the catch turns that into ERRO,
	 * as it does any failure to send, parse or read "resultado".
	 */
	public static Long salvarReserva(Long condominioId, Reserve reserve)
	{
		Long result = SUCESSO;
		
		try
		{
			JSONObject params = new JSONObject();
			
			params.put("moradia", reserve.moradiaId);
			params.put("inicio", reserve.inicio);
			params.put("fim", reserve.fim);
			params.put("status", reserve.status);
			params.put("nomeMoradia", reserve.nomeMoradia);
			params.put("nomeLocal", reserve.nomeLocal);
			params.put("origem", reserve.origem);
			params.put("usuarioCriacao", reserve.usuarioCriacao);
			params.put("dataCriacao", reserve.dataCriacao);
			params.put("usuarioAtualizacao", reserve.usuarioAtualizacao);
			params.put("dataAtualizacao", reserve.dataAtualizacao);
			
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominioId.toString())
					.replace("l?", reserve.localId.toString())
					.replace("r?", reserve.id.toString());
			String response = ws.post(url, params);
			
			JSONObject retorno = BaseWS.convertResponseJSON(response);
			result = retorno.getLong("resultado");
			
			// The reply is logged here only after it parses and holds "resultado". When that step
			// throws, the catch logs the arguments instead of the raw reply.
			Logger.logInfo("ReserveWS-salvarReserva", "retorno: " + response);
		}
		catch (Exception ex)
		{
			Logger.logError("ReserveWS-salvarReserva", "Erro ao chamar WS", ex, condominioId, reserve);
			result = ERRO;
		}
		
		return result;
	}
	
	/**
	 * Returns the location's reservations in server order, except those whose status is
	 * NAO_APROVADO or CANCELADO. On a failure it returns what was collected so far, which is an
	 * empty list when the call itself or the array parse fails.
	 */
	public static List<Reserve> obterReservas(Long condominioId, Long localId)
	{
		List<Reserve> result = new ArrayList<Reserve>();
		
		try
		{
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_RESERVAS.replace("c?", condominioId.toString())
					.replace("l?", localId.toString());
			String response = ws.get(url, null);
			
			Logger.logInfo("ReservaWS-obterReservas", "retorno: " + response);
			
			if (response != null)
			{
				try
				{
					// A reply that is not a JSON array throws JSONException here, so the list
					// stays empty.
					JSONArray jsonArray = new JSONArray(response);
					if (jsonArray != null)
					{
						for (int i = 0; i < jsonArray.length(); i++)
						{
							// An element that is not an object throws ClassCastException, which
							// passes the inner catch and reaches the outer one, leaving earlier
							// entries in the result.
							JSONObject obj = (JSONObject) jsonArray.get(i);
							
							Reserve reserva = convertReserve(obj);
							
							// reservations with status 1 or 2 are left out
							if (!(reserva.status.equals(ReservaStatus.NAO_APROVADO) || reserva.status.equals(ReservaStatus.CANCELADO)))
							{
								result.add(reserva);
							}
						}
					}
				}
				catch (JSONException e)
				{
					Logger.logError("ReserveWS-obterReservas", "Erro ao chamar WS", e, condominioId, localId);
				}
			}
		}
		catch (Exception ex)
		{
			Logger.logError("ReserveWS-obterReservas", "Erro ao chamar WS", ex, condominioId, localId);
		}
		
		return result;
	}
	
	/**
	 * Returns null when the reply is null, is not a JSON object, or lacks a field that
	 * convertReserve requires, and also when the call fails.
	 */
	public static Reserve obterReserva(Long condominioId, Long localId, Long reserveId)
	{
		Reserve result = null;
		
		try
		{
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_RESERVE.replace("c?", condominioId.toString())
					.replace("l?", localId.toString())
					.replace("r?", reserveId.toString());
			String response = ws.get(url, null);
			
			Logger.logInfo("ReservaWS-obterReserva", "retorno: " + response);
			
			if (response != null)
			{
				try
				{
					JSONObject obj = new JSONObject(response);
					if (obj != null)
					{
						Reserve reserva = convertReserve(obj);
						
						result = reserva;
					}
				}
				catch (JSONException e)
				{
					Logger.logError("ReserveWS-obterReserva", "Erro ao chamar WS", e, condominioId, localId, reserveId);
				}
			}
		}
		catch (Exception ex)
		{
			Logger.logError("ReserveWS-obterReserva", "Erro ao chamar WS", ex, condominioId, localId, reserveId);
		}
		
		return result;
	}
	
	/**
	 * Deletion POSTs only status, usuarioAtualizacao and dataAtualizacao. The ids come from the
	 * parameters, not from reserve, and a null reserve ends in ERRO through the
	 * NullPointerException on its first field.
	 */
	public static Long deletarReserve(Long condominioId, Long localId, Long reserveId, Reserve reserve)
	{
		Long result = SUCESSO;
		
		try
		{
			JSONObject params = new JSONObject();
			
			params.put("status", reserve.status);
			params.put("usuarioAtualizacao", reserve.usuarioAtualizacao);
			params.put("dataAtualizacao", reserve.dataAtualizacao);
			
			GTEORestClientSync ws = new GTEORestClientSync();
			
			String url = URL_DELETAR.replace("c?", condominioId.toString())
					.replace("l?", localId.toString())
					.replace("r?", reserveId.toString());
			String response = ws.post(url, params);
			
			// Unlike salvarReserva, this logs the raw reply before parsing, so it appears in the
			// log even when reading "resultado" fails.
			Logger.logInfo("ReserveWS-deletarReserve", "retorno: " + response);
			
			JSONObject retorno = BaseWS.convertResponseJSON(response);
			result = retorno.getLong("resultado");
		}
		catch (Exception ex)
		{
			Logger.logError("ReserveWS-deletarReserve", "Erro ao chamar WS", ex, condominioId, localId, reserveId, reserve);
			result = ERRO;
		}
		
		return result;
	}
	
	/**
	 * Adds "last" only when ultimaSync is non-null; for example, 1500 becomes the pair last=1500.
	 * Unlike obterReservas, it keeps every status and drops an object that convertReserve cannot
	 * map, while the other objects are kept.
	 */
	public static List<Reserve> sync(Long condominioId, Long localId, Long ultimaSync)
	{
		List<Reserve> result = new ArrayList<Reserve>();
		
		try
		{
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SYNC.replace("c?", condominioId.toString()).replace("l?", localId.toString());
			
			List<NameValuePair> params = null;
			
			if (ultimaSync != null)
			{
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("last", ultimaSync.toString()));
			}
			
			String response = ws.get(url, params);
			
			Logger.logInfo("ReserveWS-sync", "retorno: " + response);
			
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
							
							Reserve reserve = convertReserve(obj);
							
							if (reserve != null)
							{
								result.add(reserve);
							}
						}
					}
				}
				catch (JSONException e)
				{
					Logger.logError("ReserveWS-sync", "Erro ao chamar WS", e, condominioId, localId, ultimaSync);
				}
			}
		}
		catch (Exception ex)
		{
			Logger.logError("ReserveWS-sync", "Erro ao chamar WS", ex, condominioId, localId, ultimaSync);
		}
		
		return result;
	}
	
	/**
	 * Works like the three-argument sync, but the path also carries moradiaId in the "m?" segment.
	 * A null moradiaId throws in toString and yields an empty list.
	 */
	public static List<Reserve> sync(Long condominioId, Long localId, Long moradiaId, Long ultimaSync)
	{
		List<Reserve> result = new ArrayList<Reserve>();
		
		try
		{
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SYNC_MORADIA.replace("c?", condominioId.toString())
												.replace("l?", localId.toString())
												.replace("m?", moradiaId.toString());
			
			List<NameValuePair> params = null;
			
			if (ultimaSync != null)
			{
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("last", ultimaSync.toString()));
			}
			
			String response = ws.get(url, params);
			
			Logger.logInfo("ReserveWS-sync", "retorno: " + response);
			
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
							
							Reserve reserve = convertReserve(obj);
							
							if (reserve != null)
							{
								result.add(reserve);
							}
						}
					}
				}
				catch (JSONException e)
				{
					Logger.logError("ReserveWS-sync", "Erro ao chamar WS", e, condominioId, localId, moradiaId, ultimaSync);
				}
			}
		}
		catch (Exception ex)
		{
			Logger.logError("ReserveWS-sync", "Erro ao chamar WS", ex, condominioId, localId, moradiaId, ultimaSync);
		}
		
		return result;
	}
	
	/**
	 * Maps one reservation object. pk, moradia, inicio, fim and origem are required. Nullable
	 * fields default to -1 for status, "" for the names and 0 for the rest. A missing "pk" or any
	 * other failure while reading the fields returns null.
	 */
	private static Reserve convertReserve(JSONObject obj)
	{
		Reserve reserva = null;
		
		try
		{
			// id and localId come from the nested "pk" object, so the mapped localId is the one
			// the server reports, not the caller's argument.
			JSONObject pk = obj.getJSONObject("pk");
			
			reserva = new Reserve();
			
			reserva.id = pk.getLong("id");
			reserva.localId = pk.getLong("local");
			reserva.moradiaId = obj.getLong("moradia");
			reserva.inicio = obj.getLong("inicio");
			reserva.fim = obj.getLong("fim");
			reserva.status = obj.isNull("status") ? -1 : obj.getInt("status");
			reserva.nomeLocal = obj.isNull("nomeLocal") ? "" : obj.getString("nomeLocal");
			reserva.nomeMoradia = obj.isNull("nomeMoradia") ? "" : obj.getString("nomeMoradia");
			reserva.origem = obj.getInt("origem");
			reserva.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
			reserva.atualizar = obj.isNull("atualizar") ? 0 :obj.getLong("atualizar");
			reserva.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
			reserva.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
			reserva.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
			reserva.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
			reserva.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");
		}
		catch (JSONException e)
		{
			Logger.logError("ReserveWS-obterReserva", "Erro ao chamar WS", e);
			reserva = null;
		}
		
		return reserva;
	}
}
