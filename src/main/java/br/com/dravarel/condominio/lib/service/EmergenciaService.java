/*
 * Saves and reads Emergencia records in the local store through EmergenciaDS. Each method opens
 * the store, does its work and closes it in finally. When a save asks for a server update,
 * salvarEmergenciaWS stamps atualizar with the current time. If the network is up, it also posts
 * the record through EmergenciaWS on a new thread. On SUCESSO that thread zeroes the stamp and
 * saves again with updateWS false, so no further thread is started. The caller's save and the
 * thread's follow-up both lock the same Emergencia object.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.EmergenciaDS;
import br.com.dravarel.condominio.lib.model.Emergencia;
import br.com.dravarel.condominio.lib.ws.EmergenciaWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class EmergenciaService extends BaseService
{
	/**
	 * Salvar emergência
	 * 
	 * @param context
	 * @param condominioId
	 * @param emergencia
	 * @param updateWS
	 * @return
	 * @throws Exception
	 */
	public static int salvarEmergencia(Context context, final Long condominioId, final Emergencia emergencia, final boolean updateWS) throws Exception
	{
		int ret = 0;
		EmergenciaDS emergenciaDS = new EmergenciaDS(context);

		try
		{
			synchronized (emergencia)
			{
				if (updateWS)
				{
					// Runs before the local write, so the atualizar stamp it sets is part of what
					// salvarEmergencia stores below. The thread it may start cannot enter its own
					// locked block on this record until this block ends.
					salvarEmergenciaWS(context, condominioId, emergencia);
				}

				emergenciaDS.open();
				ret = emergenciaDS.salvarEmergencia(emergencia);
			}

			Logger.logInfo("EmergenciaService-salvarEmergencia", "Dados de emergência atualizados com sucesso");
		}
		catch (Exception e)
		{
			Logger.logError("EmergenciaService-salvarEmergencia", "Erro ao atualizar dados de emergência.", e, condominioId, emergencia, updateWS);
			// Rethrown after logging; the finally block still closes the store.
			throw e;
		}
		finally
		{
			if (emergenciaDS != null)
			{
				emergenciaDS.close();
			}
		}

		return ret;
	}

	private static void salvarEmergenciaWS(final Context context, final Long condominioId, final Emergencia emergencia)
	{
		try
		{
			// Set even when the network is off, so the caller's local save still stores the
			// pending stamp.
			emergencia.atualizar = Calendar.getInstance().getTimeInMillis();
			if (NetworkUtils.isNetworkOn(context))
			{
				Thread t = new Thread()
				{
					public void run()
					{
						try
						{
							Long result = EmergenciaWS.salvarEmergencia(condominioId, emergencia);
							// Any other result leaves the stored stamp set.
							if (result.equals(SUCESSO))
							{
								// Same lock as salvarEmergencia holds. Java locks are reentrant,
								// so the nested call below does not block on it.
								synchronized (emergencia)
								{
									emergencia.atualizar = 0L;
									salvarEmergencia(context, condominioId, emergencia, false);
								}
							}
						}
						catch (Exception e)
						{
							Logger.logError("EmergenciaService-salvarEmergenciaWS", "Erro ao atualizar emergencia WS", e, condominioId, emergencia);
						}
					}
				};
				t.start();
			}
		}
		catch (Exception e)
		{
			Logger.logError("EmergenciaService-salvarEmergenciaWS", "Erro ao atualizar emergencia WS", e);
		}
	}

	public static Emergencia obterEmergencia(Context context, Long id) throws Exception
	{
		EmergenciaDS emergenciaDS = new EmergenciaDS(context);
		Emergencia emergencia = null;

		try
		{
			emergenciaDS.open();
			emergencia = emergenciaDS.obterEmergencia(id);
		}
		catch (Exception e)
		{
			Logger.logError("EmergenciaService-obterEmergencia", "Erro ao obter dados de emergência", e, id);
			throw e;
		}
		finally
		{
			if (emergenciaDS != null)
			{
				emergenciaDS.close();
			}
		}

		return emergencia;
	}

	public static List<Emergencia> obterEmergenciasToSync(Context context) throws Exception
	{
		List<Emergencia> ret = null;
		EmergenciaDS emergenciaDS = new EmergenciaDS(context);

		try
		{
			try
			{
				emergenciaDS.open();
				ret = emergenciaDS.obterEmergenciasToSync();
			}
			catch (Exception e)
			{
				Logger.logError("EmergenciaService-obterEmergenciasToSync", "Erro ao obter emergencias no banco local.", e);
				throw e;
			}
		}
		finally
		{
			if (emergenciaDS != null)
			{
				emergenciaDS.close();
			}
		}

		return ret;
	}
}
