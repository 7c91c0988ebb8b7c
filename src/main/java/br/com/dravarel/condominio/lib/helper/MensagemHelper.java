package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Mensagem;
import br.com.dravarel.condominio.lib.service.MensagemService;
import br.com.dravarel.lib.util.Logger;

/**
 * Classe com métodos para manipulação das entidades de mensagem
 */
public class MensagemHelper extends BaseHelper {
	/**
	 * Consulta mensagem pelo id informado
	 * 
	 * @param context
	 * @param id
	 * @return a mensagem, ou null em caso de erro
	 */
	public static Mensagem obterMensagem(Context context, Long id) {

		Mensagem mensagem = null;
		try {
			mensagem = MensagemService.obterMensagem(context, id);
		} catch (Exception e) {
			Logger.logError("MensagemHelper-obterMensagem", "Erro ao obter mensagem", e, id);
			Toast.makeText(context, "Erro ao obter mensagem", Toast.LENGTH_LONG).show();
		}

		return mensagem;
	}

	/**
	 * Retorna o total de mensagens recebidas no dia
	 * 
	 * @param context
	 * @param idPara
	 * @param toast exibe mensagem em caso de erro
	 * @return o total, ou null em caso de erro
	 */
	public static Integer obterMensagensDoDia(Context context, Long idPara, boolean toast) {
		// Boxed so that null marks an error, while 0 is a real count.
		Integer total = null;

		try {
			// With toast false, a failure shows only in the log and as the null return.
			total = MensagemService.obterTotalMensagensRecebidasNoDia(context, idPara);
		} catch (Exception e) {
			Logger.logError("MensagemHelper-obterMensagensDoDia", "Erro ao obter Mensagens", e, idPara);
			if (toast) {
				Toast.makeText(context, "Erro ao obter mensagem", Toast.LENGTH_LONG).show();
			}
		}

		return total;
	}
}
