package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Bloco;
import br.com.dravarel.condominio.lib.service.BlocoService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

/**
 * Classe com métodos para manipulação das entidades de bloco
 */
public class BlocoHelper extends BaseHelper {
	/**
	 * Consulta entidade de bloco pelo id
	 * 
	 * @param context
	 * @param idBloco
	 * @return o bloco, ou null em caso de erro
	 */
	public static Bloco obterBloco(Context context, Long idBloco) {
		Bloco bloco = null;

		try {
			bloco = BlocoService.obterBloco(context, idBloco);
		} catch (Exception e) {
			Logger.logError("BlocoHelper-obterBloco", "Erro ao obter bloco", e, idBloco);
			Toast.makeText(context, "Erro ao obter Bloco", Toast.LENGTH_LONG).show();
		}

		return bloco;
	}

	/**
	 * Executa as funções de exclusão de um bloco
	 * 
	 * @param context
	 * @param condominioId
	 * @param bloco
	 */
	public static void deletarBloco(Context context, Long condominioId, Bloco bloco) {
		try {
			// The fixed true is handed to BlocoService.deletarBloco, and its meaning is decided
			// there. A failure is never rethrown; the caller only sees the toast.
			BlocoService.deletarBloco(context, condominioId, bloco, true);
		} catch (Exception e) {
			Logger.logError("BlocoHelper-deletarBloco", "Erro ao deletar bloco", e, condominioId, bloco);
			Toast.makeText(context, "Erro ao excluir bloco", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Retorna a lista de blocos
	 * 
	 * @param context
	 * @return a lista de blocos, ou null em caso de erro
	 */
	public static List<Bloco> obterBlocos(Context context) {

		// Unlike obterBloco, no toast is shown here. A failure appears only in the log and as the
		// null return.
		List<Bloco> blocoList = null;
		try {
			blocoList = BlocoService.obterBlocos(context);
		} catch (Exception e) {
			Logger.logError("BlocoHelper-obterBlocos", "Erro ao obter blocos", e);
		}

		return blocoList;
	}
}
