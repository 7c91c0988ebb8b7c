/*
 * Fetches a Portaria record by id through PortariaService, logging any exception and returning
 * null. The one-argument overload shows a long toast on failure; the other lets the caller
 * suppress it.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Portaria;
import br.com.dravarel.condominio.lib.service.PortariaService;
import br.com.dravarel.lib.util.Logger;

public class PortariaHelper extends BaseHelper {
	
	public static Portaria obterPortaria(Context context, Long idPortaria){
		return obterPortaria(context, idPortaria, true);
	}
	
	/**
	 * Logging happens regardless of toast; only the message on screen is optional.
	 */
	public static Portaria obterPortaria(Context context, Long idPortaria, boolean toast){
		Portaria p = null;
		try {
			p = PortariaService.obterPortaria(context, idPortaria);
		} catch (Exception ex){
			Logger.logError("PortariaHelper-obterPortaria", "Erro ao obter ocorrências", ex, idPortaria);
			if (toast)
				Toast.makeText(context, "Erro ao obter Portaria", Toast.LENGTH_LONG).show();
		}
		return p;
	}
	
}
