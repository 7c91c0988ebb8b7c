/*
 * Reads Telefone records through TelefoneService, one by id or the full list. Any exception
 * becomes a null result, an error log and a long toast, and both methods show the same toast text.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Telefone;
import br.com.dravarel.condominio.lib.service.TelefoneService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class TelefoneHelper extends BaseHelper {

	public static Telefone obterTelefone(Context context, Long idTelefone){
		Telefone t = null;
		try {
			t = TelefoneService.obterTelefone(context, idTelefone);
		} catch (Exception ex){
			Logger.logError("TelefoneHelper-obterTelefone", "Erro ao obter telefone", ex, idTelefone);
			Toast.makeText(context, "Erro ao obter telefone", Toast.LENGTH_LONG).show();
		}
		return t;
	}
	/**
	 * Returns null rather than an empty list when the service throws, so callers must check before
	 * iterating.
	 */
	public static List<Telefone> obterTelefones(Context context){
		List<Telefone> result = null;
		try {
			result = TelefoneService.obterTelefones(context);
		} catch (Exception ex){
			Logger.logError("TelefoneHelper-obterTelefones", "Erro ao obter telefones", ex);
			Toast.makeText(context, "Erro ao obter telefone", Toast.LENGTH_LONG).show();
		}
		return result;
	}
	
}
