/*
 * Gives the web service classes shared result codes and a JSON reply parser that logs the raw text
 * before rethrowing any parse failure.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.lib.util.Logger;

import org.json.JSONObject;

public class BaseWS {

	protected static Long SUCESSO = 0L;
	protected static Long ERRO = -1L;
	
	protected static JSONObject convertResponseJSON(String response) throws Exception
	{
		JSONObject json = null;
		try
		{
			json = new JSONObject(response);
		}
		catch(Exception e)
		{
			Logger.logError("BaseWS-convertResponseJSON", "Erro ao converter response: "+response, e);
			throw e;
		}
		return json;
	}
	
}
