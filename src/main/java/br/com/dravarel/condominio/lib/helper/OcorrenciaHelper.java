/*
 * Looks up Ocorrencia records through OcorrenciaService: one by unit and id, all for a unit, all
 * with no unit given, or those of the day. Each method catches any exception and returns null.
 * Where a toast flag exists, it decides whether the user sees a long toast.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Ocorrencia;
import br.com.dravarel.condominio.lib.service.OcorrenciaService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class OcorrenciaHelper extends BaseHelper {
	
	public static Ocorrencia obterOcorrencia(Context context, Long idMoradia, Long idOcorrencia){
		return obterOcorrencia(context, idMoradia, idOcorrencia, true);
	}
	
	/**
	 * Both the log entry and the toast sit inside the toast check. With toast false, a failure
	 * returns null without being logged; the three-argument overload passes true.
	 */
	public static Ocorrencia obterOcorrencia(Context context, Long idMoradia, Long idOcorrencia, boolean toast){
		Ocorrencia o = null;
		try {
			o = OcorrenciaService.obterOcorrencia(context, idMoradia, idOcorrencia);
		} catch (Exception ex){
			if (toast){
				Logger.logError("OcorrenciaHelper-obterOcorrencia", "Erro ao obter ocorrência", ex, idMoradia, idOcorrencia);
				Toast.makeText(context, "Erro ao obter Ocorrencia", Toast.LENGTH_LONG).show();
			}
		}
		return o;
	}
	
	public static List<Ocorrencia> obterOcorrencias(Context context, Long idMoradia){
		List<Ocorrencia> result = null;
		try {
			result = OcorrenciaService.obterOcorrencias(context, idMoradia);
		} catch (Exception ex){
			Logger.logError("OcorrenciaHelper-obterOcorrencias", "Erro ao obter ocorrências", ex, idMoradia);
			Toast.makeText(context, "Erro ao obter ocorrências", Toast.LENGTH_LONG).show();
		}
		return result;
	}
	
	/**
	 * Passes null as the unit id to the same service method the per-unit overload uses.
	 */
	public static List<Ocorrencia> obterOcorrencias(Context context){
		List<Ocorrencia> result = null;
		try {
			result = OcorrenciaService.obterOcorrencias(context, null);
		} catch (Exception ex){
			Logger.logError("OcorrenciaHelper-obterOcorrencias", "Erro ao obter ocorrências", ex);
			Toast.makeText(context, "Erro ao obter ocorrências", Toast.LENGTH_LONG).show();
		}
		return result;
	}
	
	/**
	 * Unlike obterOcorrencia, this logs the error whatever toast is; only the on-screen message
	 * depends on the flag.
	 */
	public static List<Ocorrencia> obterOcorrenciasDoDia(Context context, boolean toast){
		List<Ocorrencia> result = null;
		try {
			result = OcorrenciaService.obterOcorrenciasDoDia(context);
		} catch (Exception ex){
			Logger.logError("OcorrenciaHelper-obterOcorrencias", "Erro ao obter ocorrências", ex);
			if (toast)
				Toast.makeText(context, "Erro ao obter ocorrências", Toast.LENGTH_LONG).show();
		}
		return result;
	}
	
}
