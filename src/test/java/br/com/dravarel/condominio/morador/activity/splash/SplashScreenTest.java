package br.com.dravarel.condominio.morador.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.lib.service.UsuarioService;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.activity.MainActivity;
import br.com.dravarel.condominio.morador.activity.auth.LoginActivity;
import br.com.dravarel.condominio.morador.auth.AuthConstants;

/** J1: the launcher opens Login on the first run, Main once logged in, Login when the saved login fails. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void primeiroInicioAbreOLoginEOSeguinteOInicio() {
        Aparelho a = new Aparelho();
        assertEquals(LoginActivity.class.getName(), proximaTela());

        a.entrar();

        assertEquals(MainActivity.class.getName(), proximaTela());
    }

    @Test
    public void senhaGuardadaRecusadaPeloServidorOuLoginDesfeitoLevamAoLogin() throws Exception {
        Aparelho a = new Aparelho();
        a.entrar();
        AccountManager am = AccountManager.get(app);
        Account conta = am.getAccountsByType(AuthConstants.ACCOUNT_TYPE)[0];

        am.setPassword(conta, "outra-senha");
        assertEquals(LoginActivity.class.getName(), proximaTela());

        am.setPassword(conta, Aparelho.SENHA);
        Usuario u = UsuarioService.obterUsuario(app, null);
        u.login = "N";
        UsuarioService.atualizarLogin(app, u.condominio, u, false);
        assertEquals(LoginActivity.class.getName(), proximaTela());
    }

    /** Starts the launcher and returns the class of the screen it opens; it closes itself. */
    private String proximaTela() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Aparelho.esperar();
        assertTrue(splash.get().isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }
}
