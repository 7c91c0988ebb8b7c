/*
 * Fetches a Moradia (shown to the user as a unit) by id through MoradiaService. Any exception
 * becomes a null result and an error log, plus a long toast when requested. The two-argument
 * overload always asks for the toast.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.service.MoradiaService;
import br.com.dravarel.lib.util.Logger;

public class MoradiaHelper extends BaseHelper {
	
	public static Moradia obterMoradia(Context context, Long idMoradia){
		return obterMoradia(context, idMoradia, true);
	}
	
	/**
	 * The failure is logged whatever toast is; the flag only controls the on-screen message, and
	 * the caller gets null either way.
	 */
	public static Moradia obterMoradia(Context context, Long idMoradia, boolean toast){
		Moradia moradia = null;
		try {
			moradia = MoradiaService.obterMoradia(context, idMoradia);
		} catch (Exception ex){
			Logger.logError("MoradiaHelper-obterMoradia", "Erro ao obter moradia", ex, idMoradia);
			if (toast)
				Toast.makeText(context, "Erro ao obter Unidade", Toast.LENGTH_LONG).show();
		}
		return moradia;
	}
	
}
