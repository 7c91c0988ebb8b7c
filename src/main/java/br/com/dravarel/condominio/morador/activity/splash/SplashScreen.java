package br.com.dravarel.condominio.morador.activity.splash;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.lib.service.UsuarioService;
import br.com.dravarel.condominio.lib.ws.UsuarioWS;
import br.com.dravarel.condominio.morador.GCM;
import br.com.dravarel.condominio.morador.activity.MainActivity;
import br.com.dravarel.condominio.morador.activity.auth.LoginActivity;
import br.com.dravarel.condominio.morador.app.CondominioMorador;
import br.com.dravarel.lib.util.Logger;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Splashscreen para validar a senha salva da aplicação.
 */

public class SplashScreen extends Activity {
    AccountManager mAccountManager;

    //Inicial
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAccountManager = AccountManager.get(this);

        // The validation runs in the task's background step, since it asks the server; then
        // onPostExecute opens the screen it chose.
        new PrefetchData().execute();

        setAnalytics(getClass().getName());
    }

    //Retorno da escolher de um email
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //Recupera a app
    private CondominioMorador getApp() {
        return (CondominioMorador) getApplication();
    }

    //Seta o google analytics
    private void setAnalytics(String nome) {
        Tracker t = getApp().getTracker(CondominioMorador.TrackerName.GLOBAL_TRACKER);
        t.setScreenName(nome);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    //Vamos realizar a verificação da senha de acesso
    private class PrefetchData extends AsyncTask<String, String, Intent> {

        @Override
        protected void onPreExecute() {
            //Não faz nada
            super.onPreExecute();
        }

        @Override
        protected Intent doInBackground(String... strings) {
            // Off the main thread, because UsuarioWS.autenticar makes a request. Any exception
            // here returns null: no new screen, only the toast of onPostExecute. This includes a
            // null server reply or a null login field.
            try {
                //Precisamos validar a senha de acesso...
                boolean login = false;
                //Vamos obter aqui o usuário...
                Usuario u = UsuarioService.obterUsuario(getApplicationContext(), null);

                //Precisamos validar o usuário... se o campo gcm está preenchido
                if (u == null) {
                    // With no stored user, login is required. For a stored user, an empty or
                    // "null" gcm first re-enables GCM, and any login value other than "Y" also
                    // requires login.
                    login = true;
                } else {
                    //Verifica se está preenchido ou nao
                    if (TextUtils.isEmpty(u.gcm) || "null".equals(u.gcm)) {
                        //Ativa o GCM novamente
                        new GCM(getApplicationContext()).ativa();
                    }

                    //Verifica o login aqui
                    if (!u.login.equals("Y"))
                        login = true;
                }

                //Verifica o login
                if (!login) {
                    //Precisamos autenticar com as informações salvas
                    Account[] accounts = mAccountManager.getAccountsByType("br.com.dravarel.condominio.morador");

                    // Only the first account of this type is checked. With no account, the saved
                    // password cannot be verified and the user goes to login.
                    if (accounts != null && accounts.length > 0) {
                        //Pega a conta
                        Account account = accounts[0];

                        //Obtem a senha
                        String password = mAccountManager.getPassword(account);

                        //é enviada para o servidor para autenticar
                        if (!UsuarioWS.autenticar(account.type, account.name, password).equals("1")) {
                            // Only the exact reply "1" counts as a valid saved password. Any other
                            // reply sends the user to login.
                            login = true;
                        }
                    } else {
                        login = true;
                    }
                }

                Intent i;

                if (login) {
                    //Senha não encontrada... uso a tela para recuperar.
                    i = new Intent(SplashScreen.this, LoginActivity.class);
                } else {
                    i = new Intent(SplashScreen.this, MainActivity.class);
                }

                return i;
            } catch (Exception e) {
                Logger.logError("SplashScreen-doInBackground", "Erro Splash Screen", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Intent i) {
            super.onPostExecute(i);

            // finish runs after either branch, so the splash closes in every case.
            if (i != null) {
                //Start da nova activity
                startActivity(i);
            } else {
                //Levanta um toast aqui
                Toast.makeText(getApplicationContext(), "Não foi possível acessar a aplicação. Entre em contato com o suporte", Toast.LENGTH_SHORT).show();
            }

            //Finaliza aqui se acabou o processo
            finish();
        }
    }
}
