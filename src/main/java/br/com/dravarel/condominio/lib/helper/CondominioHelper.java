package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Condominio;
import br.com.dravarel.condominio.lib.service.CondominioService;
import br.com.dravarel.lib.util.Logger;

/**
 * Classe com métodos de condomínio
 */
public class CondominioHelper extends BaseHelper {

	/**
	 * Consulta o condomínio, exibindo mensagem em caso de erro
	 * 
	 * @param context
	 * @return o condomínio, ou null em caso de erro
	 */
	public static Condominio obterCondominio(Context context) {
		// This overload always shows a toast on failure.
		return obterCondominio(context, true);
	}
	
	
	/**
	 * Consulta o condomínio
	 * 
	 * @param context
	 * @param toast exibe mensagem em caso de erro
	 * @return o condomínio, ou null em caso de erro
	 */
	public static Condominio obterCondominio(Context context, boolean toast) {
		Condominio condominio = null;

		try {
			condominio = CondominioService.obterCondominio(context);
		} catch (Exception e) {
			Logger.logError("CondominioHelper-obterCondominio", "Erro ao obter condominio", e);
			if (toast) {
				Toast.makeText(context, "Erro ao obter Condomínio", Toast.LENGTH_LONG).show();
			}
		}

		return condominio;
	}
	
	
	/**
	 * Returns whatever atualizarCondominio returns, or null on error. The error is always logged;
	 * the toast flag only decides whether the message is shown.
	 */
	public static Integer salvarCondominio(Context context, Condominio condominio, boolean toast) {
		Integer ret = null;
		try {
			// This true is fixed and does not follow the toast argument.
			ret = CondominioService.atualizarCondominio(context, condominio, true);
		} catch (Exception e) {
			Logger.logError("CondominioHelper-salvarCondominio", "Erro ao salvar condominio", e, condominio);
			if (toast) {
				Toast.makeText(context, "Erro ao salvar Condomínio", Toast.LENGTH_LONG).show();
			}
		}
		
		return ret;
	}	
}
