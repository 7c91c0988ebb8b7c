/*
 * Reads Visita records through VisitaService: one visit of a visitor, a filtered list, the
 * visitor's latest visit, or the visit awaiting approval. Every method returns null on failure.
 * The first always shows a short toast, the list method toasts only when asked, and the last two
 * only log.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Visita;
import br.com.dravarel.condominio.lib.model.VisitaFiltro;
import br.com.dravarel.condominio.lib.service.VisitaService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class VisitaHelper extends BaseHelper {
	
	public static Visita obterVisita(Context context, Long idVisitante, Long idVisita){
		Visita visita = null;
		try {
			visita = VisitaService.obterVisita(context, idVisitante, idVisita);
		} catch (Exception ex){
			Logger.logError("VisitaHelper-obterVisita", "Erro ao obter visita", ex, idVisitante, idVisita);
			Toast.makeText(context, "Erro ao obter visita", Toast.LENGTH_SHORT).show();
		}
		return visita;
	}
	
	/**
	 * The VisitaFiltro is passed through unchanged and also written into the log entry.
	 */
	public static List<Visita> obterVisitas(Context context, VisitaFiltro filtro, boolean toast){
		List<Visita> result = null;
		try {
			result = VisitaService.obterVisitas(context, filtro);
		} catch (Exception ex){
			Logger.logError("VisitaHelper-obterVisitas", "Erro ao obter visitas", ex, filtro);
			if (toast)
				Toast.makeText(context, "Erro ao obter visitas", Toast.LENGTH_LONG).show();
		}
		return result;
	}
	
	/**
	 * Logs only, with no toast. A null result on failure looks the same to the caller as a null
	 * returned by the service.
	 */
	public static Visita obterUltimaVisita(Context context, Long idVisitante){
		Visita result = null;
		try {
			result = VisitaService.obterUltimaVisita(context, idVisitante);
		} catch (Exception ex){
			Logger.logError("VisitaHelper-obterUltimaVisita", "Erro ao obter ultima visita", ex, idVisitante);
		}
		return result;
	}
	
	/**
	 * Follows the same pattern as obterUltimaVisita: null on failure, a log entry, and no toast.
	 */
	public static Visita obterVisitaParaAprovacao(Context context, Long idVisitante){
		Visita result = null;
		try {
			result = VisitaService.obterVisitaParaAprovacao(context, idVisitante);
		} catch (Exception ex){
			Logger.logError("VisitaHelper-obterUltimaVisita", "Erro ao obter ultima visita", ex, idVisitante);
		}
		return result;
	}
	
	
}
