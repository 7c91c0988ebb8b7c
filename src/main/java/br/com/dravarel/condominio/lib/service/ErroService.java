/*
 * Sends an error message or a byte array to the server through ErroWS, each on a new thread. This
 * happens only when NetworkUtils reports the network on; otherwise nothing is sent or kept. A
 * failure inside the thread is reported with another ErroWS.enviarMensagem carrying the exception
 * message, then logged.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.ws.ErroWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

public class ErroService extends BaseService
{

	public static void enviarMensagem(Context context, final String mensagem)
	{
		try
		{
			if (NetworkUtils.isNetworkOn(context))
			{
				Thread t = new Thread()
				{
					public void run()
					{
						try
						{
							ErroWS.enviarMensagem(mensagem);
						}
						catch (Exception e)
						{
							// The report repeats the original message with the exception text
							// appended.
							ErroWS.enviarMensagem(mensagem + " Excecao " + e.getMessage());
							Logger.logError("ErroService-enviarMensagem", "Erro ao enviar mensagem de erro WS", e, mensagem);
						}
					}
				};
				t.start();
			}
		}
		catch (Exception e)
		{
			Logger.logError("ErroService-enviarMensagem", "Erro ao enviar mensagem de erro WS", e);
		}
	}

	public static void enviarDB(Context context, final byte[] file)
	{
		try
		{
			if (NetworkUtils.isNetworkOn(context))
			{
				Thread t = new Thread()
				{
					public void run()
					{
						try
						{
							ErroWS.enviarDB(file);
						}
						catch (Exception e)
						{
							// The report carries only the exception message, not the file
							// contents.
							ErroWS.enviarMensagem(" Excecao " + e.getMessage());
							Logger.logError("ErroService-enviarDB", "Erro ao enviar db", e);
						}
					}
				};
				t.start();
			}
		}
		catch (Exception e)
		{
			Logger.logError("ErroService-enviarDB", "Erro ao enviar mensagem de erro WS", e);
		}
	}
}
