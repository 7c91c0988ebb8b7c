/*
 * Reads Evento records from the local store through EventoDS and writes inserts, updates and
 * deletes there. On request it mirrors those writes to the server through EventoWS on background
 * threads. Each public method opens its own EventoDS and closes it in finally, logging and
 * rethrowing failures. For updates and deletes, the WS helper runs before the local save, so the
 * stamp it sets on the shared Evento is what that save stores. For inserts, the helper runs after
 * the save and stores the inserir stamp itself through atualizarEvento. On SUCESSO the thread
 * resets the stamp and saves again with updateWS false.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.EventoDS;
import br.com.dravarel.condominio.lib.model.Evento;
import br.com.dravarel.condominio.lib.ws.EventoWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

public class EventoService extends BaseService
{
	public static Evento obterEvento(Context context, Long id) throws Exception
	{
		Evento ret = null;
		EventoDS eventoDS = new EventoDS(context);

		try
		{
			eventoDS.open();
			ret = eventoDS.obterEvento(id);
		}
		catch (Exception e)
		{
			Logger.logError("EventoService-obterEvento", "Erro ao obter evento no banco local.", e, id);
			throw e;
		}
		finally
		{
			if (eventoDS != null)
			{
				eventoDS.close();
			}
		}

		return ret;
	}

	public static List<Evento> obterEventos(Context context) throws Exception
	{
		List<Evento> ret = null;
		EventoDS eventoDS = new EventoDS(context);

		try
		{
			try
			{
				eventoDS.open();
				// Returns the store's full list, unfiltered by date; obterEventosDoDia passes
				// bounds to the overload instead.
				ret = eventoDS.obterEventos();
			}
			catch (Exception e)
			{
				Logger.logError("EventoService-obterEventos", "Erro ao obter eventos no banco local.", e);
				throw e;
			}
		}
		finally
		{
			if (eventoDS != null)
			{
				eventoDS.close();
			}
		}

		return ret;
	}

	public static List<Evento> obterEventosDoDia(Context context) throws Exception
	{
		List<Evento> ret = null;
		EventoDS eventoDS = new EventoDS(context);

		try
		{
			try
			{
				Calendar cal1 = Calendar.getInstance();
				cal1.set(Calendar.HOUR_OF_DAY, 0);
				cal1.set(Calendar.MINUTE, 0);
				cal1.set(Calendar.SECOND, 0);
				cal1.set(Calendar.MILLISECOND, 0);
				Calendar cal2 = Calendar.getInstance();
				cal2.set(Calendar.HOUR_OF_DAY, 23);
				cal2.set(Calendar.MINUTE, 59);
				cal2.set(Calendar.SECOND, 59);
				cal2.set(Calendar.MILLISECOND, 999);

				eventoDS.open();
				// Milliseconds are set as well, so both bounds cover the whole day. A call
				// at 09:12:44.250 spans 00:00:00.000 to 23:59:59.999 of today.
				ret = eventoDS.obterEventos(cal1.getTimeInMillis(), cal2.getTimeInMillis());
			}
			catch (Exception e)
			{
				Logger.logError("EventoService-obterEventos", "Erro ao obter eventos no banco local.", e);
				throw e;
			}
		}
		finally
		{
			if (eventoDS != null)
			{
				eventoDS.close();
			}
		}

		return ret;
	}

	public static List<Evento> obterEventosToSync(Context context) throws Exception
	{
		List<Evento> ret = null;
		EventoDS eventoDS = new EventoDS(context);

		try
		{
			try
			{
				eventoDS.open();
				// Returns what EventoDS selects for syncing. The inserir, atualizar and deletar
				// stamps set below are stored on the same records.
				ret = eventoDS.obterEventosToSync();
			}
			catch (Exception e)
			{
				Logger.logError("EventoService-obterEventosToSync", "Erro ao obter eventos no banco local.", e);
				throw e;
			}
		}
		finally
		{
			if (eventoDS != null)
			{
				eventoDS.close();
			}
		}

		return ret;
	}

	public static int inserirEvento(Context context, final Long condominioId, Evento evento, boolean insertWS) throws Exception
	{
		int ret = 0;
		EventoDS eventoDS = new EventoDS(context);

		try
		{
			eventoDS.open();
			ret = eventoDS.salvarEvento(evento);
			Logger.logInfo("EventoService-inserirEvento", "Evento criado: " + evento.id);

			if (insertWS)
			{
				// Runs after the local save, while this method's EventoDS is still open; the
				// helper writes again through its own EventoDS.
				inserirEventoWS(context, condominioId, evento);
			}
		}
		catch (Exception e)
		{
			Logger.logError("EventoService-inserirEvento", "Erro ao inserir evento no banco local.", e, condominioId, evento, insertWS);
			throw e;
		}
		finally
		{
			if (eventoDS != null)
			{
				eventoDS.close();
			}
		}

		return ret;
	}

	private static void inserirEventoWS(final Context context, final Long condominioId, final Evento evento)
	{
		try
		{
			evento.inserir = Calendar.getInstance().getTimeInMillis();
			// updateWS false stores the inserir stamp without starting atualizarEventoWS, so the
			// stamp persists even if the network is off or the call fails.
			atualizarEvento(context, condominioId, evento, false);

			if (NetworkUtils.isNetworkOn(context))
			{
				Thread t = new Thread()
				{
					public void run()
					{
						try
						{
							Long result = EventoWS.inserirEvento(condominioId, evento);
							// Any other result leaves the stored inserir stamp set.
							if (result.equals(SUCESSO))
							{
								evento.inserir = 0L;
								atualizarEvento(context, condominioId, evento, false);
							}
						}
						catch (Exception e)
						{
							Logger.logError("EventoService-inserirEventoWS", "Erro ao inserir evento WS", e, condominioId, evento);
						}
					}
				};
				t.start();
			}
		}
		catch (Exception e)
		{
			Logger.logError("EventoService-inserirEventoWS", "Erro ao inserir evento WS", e, condominioId, evento);
		}
	}

	public static int atualizarEvento(Context context, final Long condominioId, Evento evento, boolean updateWS) throws Exception
	{
		int ret = 0;
		EventoDS eventoDS = new EventoDS(context);

		try
		{
			// The helper only sets atualizar and may start a thread. The save below stores that
			// stamp, and the thread waits on the lock below before clearing it.
			if (updateWS)
			{
				atualizarEventoWS(context, condominioId, evento);
			}

			eventoDS.open();
			// Same lock the thread in atualizarEventoWS holds while zeroing atualizar and
			// re-entering this method. Java locks are reentrant, so that nested call does not
			// block.
			synchronized (evento)
			{
				ret = eventoDS.salvarEvento(evento);
			}
			Logger.logInfo("EventoService-atualizarEvento", "Evento atualizado: " + evento.id);
		}
		catch (Exception e)
		{
			Logger.logError("EventoService-atualizarEvento", "Erro ao atualizar evento no banco local.", e, condominioId, evento, updateWS);
			throw e;
		}
		finally
		{
			if (eventoDS != null)
			{
				eventoDS.close();
			}
		}

		return ret;
	}

	private static void atualizarEventoWS(final Context context, final Long condominioId, final Evento evento)
	{
		try
		{
			evento.atualizar = Calendar.getInstance().getTimeInMillis();
			// With the network off, only the stamp is set, and atualizarEvento's save stores it.
			if (NetworkUtils.isNetworkOn(context))
			{
				Thread t = new Thread()
				{
					public void run()
					{
						try
						{
							Long result = EventoWS.atualizarEvento(condominioId, evento);
							if (result.equals(SUCESSO))
							{
								synchronized (evento)
								{
									evento.atualizar = 0L;
									atualizarEvento(context, condominioId, evento, false);
								}
							}
						}
						catch (Exception e)
						{
							Logger.logError("EventoService-atualizarEventoWS", "Erro ao atualizar evento WS", e, condominioId, evento);
						}
					}
				};
				t.start();
			}
		}
		catch (Exception e)
		{
			Logger.logError("EventoService-atualizarEventoWS", "Erro ao atualizar evento WS", e, condominioId, evento);
		}
	}

	public static int deletarEvento(Context context, final Long condominioId, Evento evento, boolean deleteWS) throws Exception
	{
		int ret = 0;
		EventoDS eventoDS = new EventoDS(context);

		try
		{
			// Runs before the save, so the deletar stamp is part of the stored record.
			if (deleteWS)
			{
				deletarEventoWS(context, condominioId, evento);
			}

			eventoDS.open();
			// The deletion is stored by saving the record, not by removing a row.
			ret = eventoDS.salvarEvento(evento);
			Logger.logInfo("EventoService-deletarEvento", "Evento deletado: " + evento.id);
		}
		catch (Exception e)
		{
			Logger.logError("EventoService-deletarEvento", "Erro ao deletar evento no banco local.", e, condominioId, evento, deleteWS);
			throw e;
		}
		finally
		{
			if (eventoDS != null)
			{
				eventoDS.close();
			}
		}

		return ret;
	}

	private static void deletarEventoWS(final Context context, final Long condominioId, final Evento evento)
	{
		try
		{
			evento.deletar = Calendar.getInstance().getTimeInMillis();
			if (NetworkUtils.isNetworkOn(context))
			{
				Thread t = new Thread()
				{
					public void run()
					{
						try
						{
							Long result = EventoWS.deletarEvento(condominioId, evento.id);
							if (result.equals(SUCESSO))
							{
								// After SUCESSO the deletar field is set to -1 rather than 0,
								// which sets it apart from a pending time stamp.
								evento.deletar = -1L;
								atualizarEvento(context, condominioId, evento, false);
							}
						}
						catch (Exception e)
						{
							Logger.logError("EventoService-deletarEventoWS", "Erro ao deletar evento WS", e, condominioId, evento);
						}
					}
				};
				t.start();
			}
		}
		catch (Exception e)
		{
			// Only logged; deletarEvento still goes on to save the record locally.
			Logger.logError("EventoService-deletarEventoWS", "Erro ao deletar evento WS", e, condominioId, evento);
		}
	}
}
