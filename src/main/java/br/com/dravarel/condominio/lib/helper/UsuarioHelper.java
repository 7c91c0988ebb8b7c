/*
 * Loads the Usuario record and sends its GCM data through UsuarioService, catching exceptions so
 * callers see null or nothing instead of an error. Both methods always log failures and leave the
 * toast to the caller's flag.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.lib.service.UsuarioService;
import br.com.dravarel.lib.util.Logger;

public class UsuarioHelper extends BaseHelper {
	
	/**
	 * Passes null as the service's second argument and returns null on failure.
	 */
	public static Usuario obterUsuario(Context context, boolean toast){
		Usuario u = null;
		try {
			u = UsuarioService.obterUsuario(context, null);
		} catch (Exception ex){
			Logger.logError("UsuarioHelper-obterUsuario", "Erro ao obter usuario", ex);
			if (toast)
				Toast.makeText(context, "Erro ao obter Usuário", Toast.LENGTH_LONG).show();
		}
		return u;
	}
	
	/**
	 * u.condominio is read inside the try, so a null u is caught and logged rather than thrown to
	 * the caller.
	 */
	public static void atualizarGCM(Context context, Usuario u, boolean toast){
		try {
			UsuarioService.atualizarGCM(context, u.condominio, u, true);
		} catch (Exception ex){
			Logger.logError("UsuarioHelper-atualizarGCM", "Erro ao atualizar GCM", ex, u);
			if (toast)
				Toast.makeText(context, "Erro ao obter Usuário", Toast.LENGTH_LONG).show();
		}
	}
	
}
