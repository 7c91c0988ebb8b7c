package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Emergencia;
import br.com.dravarel.condominio.lib.service.EmergenciaService;
import br.com.dravarel.lib.util.Logger;

/**
 * Classe com métodos de emergencia
 */
public class EmergenciaHelper extends BaseHelper {
	/**
	 * Consulta dados de emergencia, de acordo com a moradia
	 * 
	 * @param context
	 * @param idMoradia
	 * @return os dados de emergencia, ou null em caso de erro
	 */
	public static Emergencia obterEmergencia(Context context, Long idMoradia) {
		Emergencia emergencia = null;

		// On error this returns null, logs idMoradia and always shows a toast. There is no
		// overload without a toast here.
		try {
			emergencia = EmergenciaService.obterEmergencia(context, idMoradia);
		} catch (Exception e) {
			Logger.logError("EmergenciaHelper-obterEmergencia", "Erro aoobter emergencia", e, idMoradia);
			Toast.makeText(context, "Erro ao obter dados de Emergência", Toast.LENGTH_LONG).show();
		}

		return emergencia;
	}
}
