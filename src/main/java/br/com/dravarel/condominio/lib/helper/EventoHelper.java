/*
 * Wraps EventoService calls for listing, reading and deleting events. Each method catches any
 * exception, logs it with its arguments and returns null or nothing. Only the list method skips
 * the toast.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Evento;
import br.com.dravarel.condominio.lib.service.EventoService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

/**
 * Classe com métodos de evento
 */
public class EventoHelper extends BaseHelper {

	/**
	 * Retorna a lista de eventos para o dia
	 * 
	 * @param context
	 * @return a lista de eventos, ou null em caso de erro
	 */
	public static List<Evento> obterEventosDoDia(Context context) {

		// Left null if the service throws, and no toast is shown on that path.
		List<Evento> eventoList = null;
		try {
			eventoList = EventoService.obterEventosDoDia(context);
		} catch (Exception e) {
			Logger.logError("EventoHelper-obterEventosDoDia", "Erro ao obter eventos", e);
		}

		return eventoList;
	}

	/**
	 * Loads the event by id first and passes the loaded object to deletarEvento with the flag
	 * true. If the load throws, the delete is never attempted and the same error toast is shown.
	 */
	public static void deletarEvento(Context context, Long condominioId, Long idEvento) {
		try {
			Evento evento = EventoService.obterEvento(context, idEvento);
			EventoService.deletarEvento(context, condominioId, evento, true);
		} catch (Exception e) {
			Logger.logError("EventoHelper-deletarEvento", "Erro ao deletar evento", e, condominioId, idEvento);
			Toast.makeText(context, "Erro ao excluir evento", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same lookup as the one inside deletarEvento, but a failure here returns null after the log
	 * and toast.
	 */
	public static Evento obterEvento(Context context, Long idEvento) {
		Evento evento = null;

		try {
			evento = EventoService.obterEvento(context, idEvento);
		} catch (Exception e) {
			Logger.logError("EventoHelper-obterEvento", "Erro ao obter evento", e, idEvento);
			Toast.makeText(context, "Erro ao obter evento", Toast.LENGTH_LONG).show();
		}

		return evento;
	}
}
