package br.com.dravarel.condominio.morador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.text.TextUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.lib.service.UsuarioService;

/** B3: a start without a push id registers one, keeps it in the user and sends it to the server. */
@RunWith(RobolectricTestRunner.class)
public class GCMTest {

    @Test
    public void inicioSemIdDePushRegistraGuardaEEnviaAoServidor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Aparelho a = new Aparelho();
        a.entrar();
        Usuario u = UsuarioService.obterUsuario(app, null);
        u.gcm = "";
        UsuarioService.atualizarGCM(app, u.condominio, u, false);
        BackendServer.inserir("usuario", new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("id", 101)).put("gcm", ""));

        a.abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Aparelho.esperar();

        String gcm = UsuarioService.obterUsuario(app, null).gcm;
        assertFalse(TextUtils.isEmpty(gcm));
        for (JSONObject r : BackendServer.registros("usuario")) {
            if (r.getJSONObject("pk").getLong("id") == 101) {
                assertEquals(gcm, r.getString("gcm"));
            }
        }
    }
}
