package br.com.dravarel.condominio.morador;

import android.content.Context;

import br.com.dravarel.condominio.lib.constants.CLIBConstants;
import br.com.dravarel.condominio.lib.helper.UsuarioHelper;
import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.lib.util.Logger;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Registers the device for push messages and stores the registration id in the logged user.
 */
public class GCM {

	private Context context;

	public GCM(Context context) {
		this.context = context;
	}

	/**
	 * Returns at once: the registration runs on its own thread. Without a stored user the id is
	 * not kept, and the next start registers again.
	 */
	public void ativa() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String regId = GoogleCloudMessaging.getInstance(context).register(CLIBConstants.SENDER_ID);

					Usuario u = UsuarioHelper.obterUsuario(context, false);
					if (u != null) {
						u.gcm = regId;
						UsuarioHelper.atualizarGCM(context, u, false);
					}
				} catch (Exception e) {
					Logger.logError("GCM-ativa", "Erro ao registrar GCM", e);
				}
			}
		}).start();
	}
}
