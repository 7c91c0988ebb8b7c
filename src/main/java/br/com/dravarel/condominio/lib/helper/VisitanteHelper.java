/*
 * Reads Visitante records through VisitanteService: a filtered list, one visitor by id, or one
 * visitor by condominium and id through a separate service overload. Every failure is logged and
 * shown as a toast, long for the list and short for single visitors.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Visitante;
import br.com.dravarel.condominio.lib.model.VisitanteFiltro;
import br.com.dravarel.condominio.lib.service.VisitanteService;
import br.com.dravarel.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class VisitanteHelper extends BaseHelper {
	
	/**
	 * result starts as an empty ArrayList, so when the service throws, the caller receives an
	 * empty list instead of null. A null returned by the service still replaces it.
	 */
	public static List<Visitante> obterVisitantes(Context context, VisitanteFiltro filtro){
		List<Visitante> result = new ArrayList<Visitante>();
		try {
			result = VisitanteService.obterVisitantes(context, filtro);
		} catch (Exception ex){
			Logger.logError("VisitanteHelper-obterVisitantes", "Erro ao obter visitantes", ex, filtro);
			Toast.makeText(context, "Erro ao obter visitantes", Toast.LENGTH_LONG).show();
		}
		return result;
	}
	
	public static Visitante obterVisitante(Context context, Long idVisitante){
		Visitante visitante = null;
		try {
			visitante = VisitanteService.obterVisitante(context, idVisitante);
		} catch (Exception ex){
			Logger.logError("VisitanteHelper-obterVisitante", "Erro ao obter visitante", ex, idVisitante);
			Toast.makeText(context, "Erro ao obter visitante", Toast.LENGTH_SHORT).show();
		}
		return visitante;
	}
	
	/**
	 * Uses the VisitanteService.obterVisitante overload that also takes condominioId, and logs
	 * both ids on failure.
	 */
	public static Visitante obterVisitanteWS(Context context, Long condominioId, Long idVisitante){
		
		Visitante visitante = null;
		try {
			visitante = VisitanteService.obterVisitante(context, condominioId, idVisitante);
		} catch (Exception ex){
			Logger.logError("VisitanteHelper-obterVisitante", "Erro ao obter visitante", ex, condominioId, idVisitante);
			Toast.makeText(context, "Erro ao obter visitante", Toast.LENGTH_SHORT).show();
		}
		return visitante;
	}
	
}
