/*
 * Stores Encomenda records locally through EncomendaDS and, on request, mirrors inserts, updates
 * and deletes to the server through EncomendaWS. Each public method opens a new EncomendaDS,
 * works, and closes it in finally, logging and rethrowing failures. A WS helper sets its pending
 * stamp (inserir, atualizar or deletar) to the current time and saves it at once via
 * atualizarEncomenda with updateWS false. If the network is on, it then calls the server on a new
 * thread. On SUCESSO the thread resets the stamp and saves again. The caller and that thread share
 * the same Encomenda object.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.EncomendaDS;
import br.com.dravarel.condominio.lib.model.Encomenda;
import br.com.dravarel.condominio.lib.ws.EncomendaWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class EncomendaService extends BaseService
{
	public static int inserirEncomenda(Context context, Long condominioId, Encomenda encomenda, boolean insertWS) throws Exception
	{
		int ret = 0;
		EncomendaDS encomendaDS = new EncomendaDS(context);
		try
		{
			encomendaDS.open();
			ret = encomendaDS.salvarEncomenda(encomenda);
			Logger.logInfo("EncomendaService-inserirEncomenda", "Encomenda incluida com sucesso");

			// Called only after the local save succeeded, while this method's EncomendaDS is still
			// open. The helper saves again through its own EncomendaDS.
			if (insertWS)
			{
				inserirEncomendaWS(context, condominioId, encomenda);
			}
		}
		catch (Exception e)
		{
			Logger.logError("EncomendaService-inserirEncomenda", "Erro ao salvar encomenda.", e, condominioId, encomenda, insertWS);
			throw e;
		}
		finally
		{
			if (encomendaDS != null)
			{
				encomendaDS.close();
			}
		}

		return ret;
	}

	private static void inserirEncomendaWS(final Context context, final Long condominioId, final Encomenda encomenda)
	{
		try
		{
			// Saved locally before any server call, so the stamp stays stored if the network is
			// off or the call fails. Only SUCESSO resets it to 0.
			encomenda.inserir = Calendar.getInstance().getTimeInMillis();
			// updateWS false keeps this save from starting atualizarEncomendaWS as well.
			atualizarEncomenda(context, condominioId, encomenda, false);

			if (NetworkUtils.isNetworkOn(context))
			{
				Thread t = new Thread()
				{
					public void run()
					{
						try
						{
							Long result = EncomendaWS.inserirEncomenda(condominioId, encomenda);
							// Any other result leaves the stored inserir stamp in place.
							if (result.equals(SUCESSO))
							{
								encomenda.inserir = 0L;
								atualizarEncomenda(context, condominioId, encomenda, false);
							}
						}
						catch (Exception e)
						{
							Logger.logError("EncomendaService-inserirEncomendaWS", "Erro ao inserir encomenda WS", e, condominioId, encomenda);
						}
					}
				};
				// start returns at once, so the caller's finally closes its EncomendaDS without
				// waiting for the server call.
				t.start();
			}
		}
		catch (Exception e)
		{
			Logger.logError("EncomendaService-inserirEncomendaWS", "Erro ao inserir encomenda WS", e, condominioId, encomenda);
		}
	}

	public static int atualizarEncomenda(Context context, final Long condominioId, final Encomenda encomenda, boolean updateWS) throws Exception
	{
		int ret = 0;
		EncomendaDS encomendaDS = new EncomendaDS(context);
		try
		{
			encomendaDS.open();
			ret = encomendaDS.salvarEncomenda(encomenda);
			Logger.logInfo("EncomendaService-atualizarEncomenda", "Encomenda atualizado com sucesso");

			// With updateWS true, the record is saved twice before the thread starts: once here
			// and once inside atualizarEncomendaWS after it stamps atualizar.
			if (updateWS)
			{
				atualizarEncomendaWS(context, condominioId, encomenda);
			}
		}
		catch (Exception e)
		{
			Logger.logError("EncomendaService-atualizarEncomenda", "Erro ao atualizar encomenda.", e, condominioId, encomenda, updateWS);
			throw e;
		}
		finally
		{
			if (encomendaDS != null)
			{
				encomendaDS.close();
			}
		}

		return ret;
	}

	private static void atualizarEncomendaWS(final Context context, final Long condominioId, final Encomenda encomenda)
	{
		// This stamp is stored by a local save here, before the thread starts.
		// The thread later clears it only on SUCESSO.
		encomenda.atualizar = Calendar.getInstance().getTimeInMillis();
		try
		{
			atualizarEncomenda(context, condominioId, encomenda, false);
			if (NetworkUtils.isNetworkOn(context))
			{
				Thread t = new Thread()
				{
					public void run()
					{
						try
						{
							Long result = EncomendaWS.atualizarEncomenda(condominioId, encomenda);
							if (result.equals(SUCESSO))
							{
								encomenda.atualizar = 0L;
								atualizarEncomenda(context, condominioId, encomenda, false);
							}
						}
						catch (Exception e)
						{
							Logger.logError("EncomendaService-atualizarEncomendaWS", "Erro ao inserir encomenda WS", e, condominioId, encomenda);
						}
					}
				};
				t.start();
			}
		}
		catch (Exception e)
		{
			// Failures here, including the local save, are only logged, so the caller of
			// atualizarEncomenda does not see them.
			Logger.logError("EncomendaService-atualizarEncomendaWS", "Erro ao inserir encomenda WS", e);
		}
	}

	public static List<Encomenda> obterEncomendas(Context context, Long moradiaId) throws Exception
	{
		List<Encomenda> ret = null;
		EncomendaDS encomendaDS = new EncomendaDS(context);
		try
		{
			encomendaDS.open();
			ret = encomendaDS.obterEncomendas(moradiaId);
		}
		catch (Exception e)
		{
			Logger.logError("EncomendaService-obterEncomendas", "Erro ao obter encomendas", e, moradiaId);
			throw e;
		}
		finally
		{
			if (encomendaDS != null)
			{
				encomendaDS.close();
			}
		}

		return ret;
	}

	public static List<Encomenda> obterEncomendasDoDia(Context context) throws Exception
	{
		List<Encomenda> ret = null;
		EncomendaDS encomendaDS = new EncomendaDS(context);

		try
		{
			// Periodo de hoje
			Calendar c1 = Calendar.getInstance();
			// Hour, minute, second and milliseconds are reset. The query covers
			// 00:00:00.000 to 23:59:59.999 of today, in the default time zone.
			c1.set(Calendar.HOUR_OF_DAY, 0);
			c1.set(Calendar.MINUTE, 0);
			c1.set(Calendar.SECOND, 0);
			c1.set(Calendar.MILLISECOND, 0);
			Calendar c2 = Calendar.getInstance();
			c2.set(Calendar.HOUR_OF_DAY, 23);
			c2.set(Calendar.MINUTE, 59);
			c2.set(Calendar.SECOND, 59);
			c2.set(Calendar.MILLISECOND, 999);

			encomendaDS.open();
			// Both bounds are inclusive milliseconds of the current day. For example, a call at
			// 14:30 passes midnight and 23:59:59.999 of that date.
			ret = encomendaDS.obterEncomendasPorPeriodo(c1.getTimeInMillis(), c2.getTimeInMillis());
		}
		catch (Exception e)
		{
			Logger.logError("EncomendaService-obterEncomendasDoDia", "Erro ao obter encomendas", e);
			throw e;
		}
		finally
		{
			if (encomendaDS != null)
			{
				encomendaDS.close();
			}
		}

		return ret;
	}

	public static Encomenda obterEncomenda(Context context, Long moradiaId, Long encomendaId) throws Exception
	{
		Encomenda encomenda = null;
		EncomendaDS encomendaDS = new EncomendaDS(context);
		try
		{
			encomendaDS.open();
			encomenda = encomendaDS.obterEncomenda(moradiaId, encomendaId);
		}
		catch (Exception e)
		{
			Logger.logError("EncomendaService-obterEncomenda", "Erro ao obter encomenda", e, moradiaId, encomendaId);
			throw e;
		}
		finally
		{
			if (encomendaDS != null)
			{
				encomendaDS.close();
			}
		}

		return encomenda;
	}

	/**
	 * Returns whatever EncomendaDS selects for syncing. The pending stamps set by the WS helpers
	 * are stored on the same records.
	 */
	public static List<Encomenda> obterEncomendasToSync(Context context) throws Exception
	{
		List<Encomenda> ret = null;
		EncomendaDS encomendaDS = new EncomendaDS(context);
		try
		{
			try
			{
				encomendaDS.open();
				ret = encomendaDS.obterEncomendasToSync();
			}
			catch (Exception e)
			{
				Logger.logError("EncomendaService-obterEncomendasToSync", "Erro ao obter encomendas to sync", e);
				throw e;
			}
		}
		finally
		{
			if (encomendaDS != null)
			{
				encomendaDS.close();
			}
		}

		return ret;
	}

	public static int deletarEncomenda(Context context, final Long condominioId, final Long moradiaId, final Encomenda encomenda,
			boolean deleteWS) throws Exception
	{
		int ret = 0;
		EncomendaDS encomendaDS = new EncomendaDS(context);
		try
		{
			encomendaDS.open();
			// The deletion is recorded by saving the record, not by removing a row.
			// deletarEncomendaWS then marks it through the deletar field.
			ret = encomendaDS.salvarEncomenda(encomenda);
			Logger.logInfo("EncomendaService-deletarEncomenda", "Encomenda deletado: " + encomenda);

			if (deleteWS)
			{
				deletarEncomendaWS(context, condominioId, moradiaId, encomenda);
			}
		}
		catch (Exception e)
		{
			Logger.logError("EncomendaService-deletarEncomenda", "Erro ao deletar encomenda no banco local.", e, condominioId, moradiaId, encomenda, deleteWS);
			throw e;
		}
		finally
		{
			if (encomendaDS != null)
			{
				encomendaDS.close();
			}
		}

		return ret;
	}

	private static void deletarEncomendaWS(final Context context, final Long condominioId, final Long moradiaId, final Encomenda encomenda)
	{
		try
		{
			// Saved right away with updateWS false, so the deletar stamp persists even when no
			// thread is started.
			encomenda.deletar = Calendar.getInstance().getTimeInMillis();
			atualizarEncomenda(context, condominioId, encomenda, false);
			if (NetworkUtils.isNetworkOn(context))
			{
				Thread t = new Thread()
				{
					public void run()
					{
						try
						{
							// Only the record's id is sent, together with condominioId and
							// moradiaId.
							Long result = EncomendaWS.deletarEncomenda(condominioId, moradiaId, encomenda.id);
							if (result.equals(SUCESSO))
							{
								// After SUCESSO the deletar field is set to -1 rather than 0,
								// which sets it apart from both a pending time stamp and the 0
								// used by inserir and atualizar.
								encomenda.deletar = -1L;
								atualizarEncomenda(context, condominioId, encomenda, false);
							}
						}
						catch (Exception e)
						{
							Logger.logError("EncomendaService-deletarEncomendaWS", "Erro ao deletar encomenda WS", e, condominioId, moradiaId, encomenda);
						}
					}
				};
				t.start();
			}
		}
		catch (Exception e)
		{
			Logger.logError("EncomendaService-deletarEncomendaWS", "Erro ao deletar encomenda WS", e);
		}
	}
}
