/*
 * Wraps MoradorService lookups so callers get null instead of an exception. One method reads a
 * single Morador of a unit, the other all Morador records of a unit. Every failure is logged with
 * the ids and reported on screen.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Morador;
import br.com.dravarel.condominio.lib.service.MoradorService;
import br.com.dravarel.condominio.lib.util.ToastUtil;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class MoradorHelper extends BaseHelper {

	/**
	 * The service is queried with both the unit id and the Morador id; on failure the caller
	 * receives null and a long toast is shown.
	 */
	public static Morador obterMorador(Context context, Long idMoradia, Long id){
		Morador result = null;
		try {
			result = MoradorService.obterMorador(context, idMoradia, id);
		} catch (Exception ex){
			Logger.logError("MoradorHelper-obterMorador", "Erro ao obter Morador", ex, idMoradia, id);
			Toast.makeText(context, "Erro ao obter morador", Toast.LENGTH_LONG).show();
		}
		return result;
	}
	/**
	 * Reports the error through ToastUtil.toastError rather than a direct Toast, and returns null,
	 * not an empty list, on failure.
	 */
	public static List<Morador> obterMoradores(Context context, Long idMoradia){
		List<Morador> result = null;
		try {
			result = MoradorService.obterMoradores(context, idMoradia);
		} catch (Exception ex){
			Logger.logError("MoradoresActivity-obterMoradores", "Erro ao obter moradores", ex, idMoradia);
			ToastUtil.toastError(context, "Erro ao obter moradores");
		}
		return result;
	}
	
}
