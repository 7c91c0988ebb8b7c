package br.com.dravarel.condominio.morador.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.lib.service.UsuarioService;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.activity.MainActivity;
import br.com.dravarel.condominio.morador.auth.AuthConstants;

/** J2 log in (a new account, or the one on the device), J3 the about screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void entrarCriaAContaEAbreOInicio() throws Exception {
        Aparelho a = new Aparelho();

        a.entrar();

        assertTrue(a.topo() instanceof MainActivity);
        AccountManager am = AccountManager.get(app);
        Account[] contas = am.getAccountsByType(AuthConstants.ACCOUNT_TYPE);
        assertEquals(1, contas.length);
        assertEquals(Aparelho.EMAIL, contas[0].name);
        assertEquals("101", am.getUserData(contas[0], "USER_ID"));
        assertEquals("1", am.getUserData(contas[0], "CONDOMINIO"));
        assertTrue(ContentResolver.getSyncAutomatically(contas[0], AuthConstants.ACCOUNT_PROVIDER));
        assertEquals("Y", UsuarioService.obterUsuario(app, null).login);
        assertEquals("Y", usuarioNoServidor().getString("login"));
    }

    @Test
    public void senhaErradaOuCampoVazioMostramOErroEFicam() {
        Aparelho a = new Aparelho();
        a.abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        a.clicar("btnEntrar");
        assertEquals("Por favor, informe o e-mail", ((TextView) a.achar("txtEmail")).getError().toString());

        a.digitar("txtEmail", Aparelho.EMAIL);
        a.digitar("txtSenha", "errada");
        a.clicar("btnEntrar");

        assertTrue(a.topo() instanceof LoginActivity);
        assertEquals("Usuário ou senha inválidos", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AccountManager.get(app).getAccountsByType(AuthConstants.ACCOUNT_TYPE).length);
    }

    @Test
    public void comAContaNoAparelhoConfereASenhaGuardada() throws Exception {
        Aparelho a = new Aparelho();
        a.entrar();
        Usuario u = UsuarioService.obterUsuario(app, null);
        u.login = "N";
        UsuarioService.atualizarLogin(app, u.condominio, u, false);

        a.abrir(new Intent(app, LoginActivity.class));
        assertEquals(Aparelho.EMAIL, ((TextView) a.achar("txtEmail")).getText().toString());
        a.digitar("txtSenha", "errada");
        a.clicar("btnEntrar");
        assertTrue(a.topo() instanceof LoginActivity);
        assertEquals("Usuário ou senha inválidos", ShadowToast.getTextOfLatestToast());

        a.digitar("txtSenha", Aparelho.SENHA);
        a.clicar("btnEntrar");
        assertTrue(a.topo() instanceof MainActivity);
        assertEquals("Y", UsuarioService.obterUsuario(app, null).login);
    }

    @Test
    public void esqueceuASenhaAbreOSobreEVoltar() {
        Aparelho a = new Aparelho();
        a.abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        a.clicar("Esqueceu a senha?");

        assertTrue(a.topo() instanceof SobreActivity);
        assertEquals("Sobre", a.topo().getTitle());
        assertTrue(a.tela().contains("Esqueceu a senha? Peça à administração"));
        a.voltar();
        assertTrue(a.topo() instanceof LoginActivity);
    }

    private static JSONObject usuarioNoServidor() throws Exception {
        Aparelho.esperar();
        for (JSONObject r : BackendServer.registros("usuario")) {
            if (r.getJSONObject("pk").getLong("id") == 101) {
                return r;
            }
        }
        throw new AssertionError("no user 101 on the server");
    }
}
