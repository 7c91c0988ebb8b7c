package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Comunicado;
import br.com.dravarel.condominio.lib.service.ComunicadoService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

/**
 * Wraps ComunicadoService calls so an exception becomes a log entry, a long toast and a null
 * return. Toast.makeText needs a thread with a Looper.
 */
public class ComunicadoHelper extends BaseHelper {
	/**
	 * Consulta comunicado pelo Id informado
	 * 
	 * @param context
	 * @param comunicadoId
	 * @return o comunicado, ou null em caso de erro
	 */
	public static Comunicado obterComunicado(Context context, Long comunicadoId) {
		Comunicado comunicado = null;

		try {
			comunicado = ComunicadoService.obterComunicado(context, comunicadoId);
		} catch (Exception e) {
			Logger.logError("ComunicadoHelper-obterComunicado", "Erro ao obter comunicados", e, comunicadoId);
			Toast.makeText(context, "Erro ao obter Comunicado", Toast.LENGTH_LONG).show();
		}

		return comunicado;
	}

	/**
	 * Retorna a lista de comunicados
	 * 
	 * @param context
	 * @return a lista de comunicados, ou null em caso de erro
	 */
	public static List<Comunicado> obterComunicados(Context context) {
		List<Comunicado> comunicadoList = null;

		try {
			comunicadoList = ComunicadoService.obterComunicados(context);
		} catch (Exception e) {
			Logger.logError("ComunicadoHelper-obterComunicados", "Erro ao obter comunicados", e);
			Toast.makeText(context, "Erro ao obter comunicados", Toast.LENGTH_LONG).show();
		}

		return comunicadoList;
	}	

	/**
	 * Retorna o total de comunicados recebidos no dia
	 * 
	 * @param context
	 * @return o total, ou null em caso de erro
	 */
	public static Integer obterTotalComunicadosRecebidosNoDia(Context context) {
		// A boxed Integer lets null signal an error, separate from a real count of zero.
		Integer total = null;

		try {
			total = ComunicadoService.obterTotalComunicadosRecebidosNoDia(context);
		} catch (Exception e) {
			Logger.logError("ComunicadoHelper-obterTotalComunicadosRecebidosNoDia", "Erro ao obter total de comunicados", e);
			Toast.makeText(context, "Erro ao obter comunicados", Toast.LENGTH_LONG).show();
		}

		return total;
	}
}
