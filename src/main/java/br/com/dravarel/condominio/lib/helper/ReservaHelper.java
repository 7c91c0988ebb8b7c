/*
 * Retrieves Reserve objects through ReservaService. It returns either the list for the current day
 * or one reservation identified by condominium, local and reservation ids. Failures are logged and
 * turned into null.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Reserve;
import br.com.dravarel.condominio.lib.service.ReservaService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class ReservaHelper extends BaseHelper {
	
	/**
	 * On failure this only logs and returns null, with no toast, so the caller is responsible for
	 * telling the user.
	 */
	public static List<Reserve> obterReservasDoDia(Context context){
		List<Reserve> result = null;
		try {
			result = ReservaService.obterReservasDoDia(context);
		} catch (Exception ex){
			Logger.logError("ReservaHelper-obterReservasDoDia", "Erro ao obter reservas", ex);
		}
		return result;
	}
	
	/**
	 * Calls obterReserveWS with all three ids. On failure it shows a long toast in addition to
	 * logging every id.
	 */
	public static Reserve obterReserve(Context context, Long condominioId, Long idLocal, Long idReserve){
		Reserve reserve = null;
		try {
			reserve = ReservaService.obterReserveWS(context, condominioId, idLocal, idReserve);
		} catch (Exception ex){
			Logger.logError("ReservaHelper-obterReserve", "Erro ao obter reservas", ex, condominioId, idLocal, idReserve);
			Toast.makeText(context, "Erro ao obter reserva", Toast.LENGTH_LONG).show();
		}
		return reserve;
	}
	
}
