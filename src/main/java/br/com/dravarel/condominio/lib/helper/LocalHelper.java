package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Local;
import br.com.dravarel.condominio.lib.service.LocalService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

/**
 * Classe com métodos de local (áreas comuns)
 */
public class LocalHelper extends BaseHelper {
	/**
	 * Consulta local, baseado no id informado
	 * 
	 * @param context
	 * @param idLocal
	 * @return o local, ou null em caso de erro
	 */
	public static Local obterLocal(Context context, Long idLocal) {
		// This overload always shows a toast on failure.
		return obterLocal(context, idLocal, true);
	}

	/**
	 * Consulta local, baseado no id informado
	 * 
	 * @param context
	 * @param idLocal
	 * @param toast exibe mensagem em caso de erro
	 * @return o local, ou null em caso de erro
	 */
	public static Local obterLocal(Context context, Long idLocal, boolean toast) {
		Local local = null;

		try {
			local = LocalService.obterLocal(context, idLocal);
		} catch (Exception e) {
			Logger.logError("LocalHelper-obterLocal", "Erro ao obter local", e, idLocal);
			if (toast) {
				Toast.makeText(context, "Erro ao obter Área Comum", Toast.LENGTH_LONG).show();
			}
		}

		return local;
	}

	/**
	 * Retorna a lista de locais para reserva
	 * 
	 * @param context
	 * @return a lista de locais, ou null em caso de erro
	 */
	public static List<Local> obterLocais(Context context) {
		// No toast here. A failure leaves only the null return and a log line.
		List<Local> localList = null;
		try {
			localList = LocalService.obterLocais(context);
		} catch (Exception e) {
			// Entries from this method are logged under the tag LocaisActivity-obterLocais.
			Logger.logError("LocaisActivity-obterLocais", "Erro ao obter locais", e);
		}

		return localList;
	}

	/**
	 * Executa as funções de deleção de um Local
	 * 
	 * @param context
	 * @param condominioId
	 * @param local
	 */
	public static void deletarLocal(Context context, Long condominioId, Local local) {
		try {
			// The fixed true is passed to LocalService.deletarLocal. A failure is not rethrown to
			// the caller.
			LocalService.deletarLocal(context, condominioId, local, true);
		} catch (Exception e) {
			Logger.logError("LocalHelper-deletarLocal", "Erro ao deletar local", e, condominioId, local);
			Toast.makeText(context, "Erro ao excluir Local", Toast.LENGTH_LONG).show();
		}
	}
}
