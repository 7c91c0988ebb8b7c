package br.com.dravarel.condominio.morador.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.activity.auth.LoginActivity;

/** B4: the system finds the account's authenticator, and adding an account opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MoradorAuthenticatorTest {

    @Test
    public void adicionarContaAbreOLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Aparelho a = new Aparelho();
        Intent filtro = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        assertEquals(MoradorAuthenticatorService.class.getName(), app.getPackageManager().resolveService(filtro, 0).serviceInfo.name);
        assertNotNull(Robolectric.buildService(MoradorAuthenticatorService.class).create().get().onBind(filtro));

        Bundle resposta = new MoradorAuthenticator(app).addAccount(null, AuthConstants.ACCOUNT_TYPE, null, null, null);
        a.abrir((Intent) resposta.getParcelable(AccountManager.KEY_INTENT));

        assertTrue(a.topo() instanceof LoginActivity);
        assertNotNull(a.achar("btnEntrar"));
    }
}
