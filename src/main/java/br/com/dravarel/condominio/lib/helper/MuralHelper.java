/*
 * Reads Mural entries through MuralService, either one by id or the whole list. Any exception is
 * logged and shown as a long toast, and null is returned, so callers must handle null in both
 * cases.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Mural;
import br.com.dravarel.condominio.lib.service.MuralService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class MuralHelper extends BaseHelper {

	/**
	 * muralId is passed to the service and written into the log entry, so the failed lookup can be
	 * traced.
	 */
	public static Mural obterMural(Context context, Long muralId){
		Mural mural = null;
		try {
			mural = MuralService.obterMural(context, muralId);
		} catch (Exception ex){
			Logger.logError("MuralHelper-obterMural", "Erro ao obter mural", ex, muralId);
			Toast.makeText(context, "Erro ao obter mural", Toast.LENGTH_LONG).show();
		}
		return mural;
	}
	
	/**
	 * Shares the name with the single lookup but takes no id, so it returns the full list from the
	 * service.
	 */
	public static List<Mural> obterMural(Context context){
		List<Mural> murais = null;
		try {
			murais = MuralService.obterMural(context);
		} catch (Exception ex){
			Logger.logError("MuralHelper-obterMural", "Erro ao obter mural", ex);
			Toast.makeText(context, "Erro ao obter mural", Toast.LENGTH_LONG).show();
		}
		return murais;
	}
	
}
