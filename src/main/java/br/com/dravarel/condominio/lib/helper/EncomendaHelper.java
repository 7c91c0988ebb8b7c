package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Encomenda;
import br.com.dravarel.condominio.lib.service.EncomendaService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

/**
 * Classe com métodos de encomendas
 */
public class EncomendaHelper extends BaseHelper {
	/**
	 * Consulta encomenda pelo Id informado
	 * 
	 * @param context
	 * @param idMoradia
	 * @param idEncomenda
	 * @return a encomenda, ou null em caso de erro
	 */
	public static Encomenda obterEncomenda(Context context, Long idMoradia, Long idEncomenda) {
		// This overload always shows a toast on failure.
		return obterEncomenda(context, idMoradia, idEncomenda, true);
	}
	
	/**
	 * Consulta encomenda pelo Id informado
	 * 
	 * @param context
	 * @param idMoradia
	 * @param idEncomenda
	 * @param toast exibe mensagem em caso de erro
	 * @return a encomenda, ou null em caso de erro
	 */
	public static Encomenda obterEncomenda(Context context, Long idMoradia, Long idEncomenda, boolean toast) {
		Encomenda encomenda = null;

		try {
			encomenda = EncomendaService.obterEncomenda(context, idMoradia, idEncomenda);
		} catch (Exception e) {
			// Both ids are logged, so the failing record can be found from the log alone.
			Logger.logError("EncomendaHelper-obterEncomenda", "Erro ao obter encomenda", e, idMoradia, idEncomenda);
			if (toast) {
				Toast.makeText(context, "Erro ao obter Encomenda", Toast.LENGTH_LONG).show();
			}
		}

		return encomenda;
	}

	/**
	 * Retorna a lista de encomendas
	 * 
	 * @param context
	 * @param idMoradia
	 * @return a lista de encomendas, ou null em caso de erro
	 */
	public static List<Encomenda> obterEncomendas(Context context, Long idMoradia) {
		List<Encomenda> encomendaList = null;

		try {
			encomendaList = EncomendaService.obterEncomendas(context, idMoradia);
		} catch (Exception e) {
			Logger.logError("EncomendaHelper-obterEncomendas", "Erro ao obter encomendas", e, idMoradia);
			Toast.makeText(context, "Erro ao obter ocorrências", Toast.LENGTH_LONG).show();
		}

		return encomendaList;
	}
	
	/**
	 * Retorna a lista de encomendas do dia
	 * 
	 * @param context
	 * @return a lista de encomendas, ou null em caso de erro
	 */
	public static List<Encomenda> obterEncomendasDoDia(Context context) {
		List<Encomenda> encomendaList = null;

		try {
			// This shares its log tag with obterEncomendas. Entries from this method carry no
			// idMoradia argument.
			encomendaList = EncomendaService.obterEncomendasDoDia(context);
		} catch (Exception e) {
			Logger.logError("EncomendaHelper-obterEncomendas", "Erro ao obter encomendas", e);
			Toast.makeText(context, "Erro ao obter ocorrências", Toast.LENGTH_LONG).show();
		}

		return encomendaList;
	}
}
