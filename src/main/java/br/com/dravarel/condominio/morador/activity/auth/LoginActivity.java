/*
 * Signs a resident in, either by checking the typed credentials against an account already stored
 * in Android's AccountManager or, when no such account exists, by querying the web services,
 * saving the user and condominium locally and creating the account. onCreate loads the stored
 * account's user: if that user is already marked logged in, the logado flag makes onPostCreate
 * jump straight to MainActivity; otherwise the saved e-mail is prefilled. login validates the form
 * and picks the local check or submit, whose AsyncTask does the network work off the UI thread and
 * hands an Intent of extras to finishLogin. Each successful path marks the user logged in, starts
 * MoradorSyncIS with the user and condominium ids, opens MainActivity and finishes.
 */
package br.com.dravarel.condominio.morador.activity.auth;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.auth.AccountUtils;
import br.com.dravarel.condominio.lib.model.Condominio;
import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.lib.service.CondominioService;
import br.com.dravarel.condominio.lib.service.UsuarioService;
import br.com.dravarel.condominio.lib.ws.CondominioWS;
import br.com.dravarel.condominio.lib.ws.UsuarioWS;
import br.com.dravarel.condominio.morador.GCM;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.MainActivity;
import br.com.dravarel.condominio.morador.sync.MoradorSyncIS;
import br.com.dravarel.lib.util.Logger;

import com.bumptech.glide.Glide;
import com.gc.materialdesign.views.ButtonFlat;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.rengwuxian.materialedittext.MaterialEditText;

public class LoginActivity extends AccountAuthenticatorActivity {

    /**
     * Set in onCreate when the stored user already has login "Y"; read by onPostCreate, which runs
     * after onCreate, to skip the form.
     */
    private boolean logado;
	private AccountManager mAccountManager;
	private MaterialEditText txtEmail;
	private MaterialEditText txtSenha;
	private ProgressWheel wheel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        wheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        txtEmail = (MaterialEditText) findViewById(R.id.txtEmail);
        txtSenha = (MaterialEditText) findViewById(R.id.txtSenha);

		ImageView imgFoto = (ImageView) findViewById(R.id.imgFoto);

		ButtonFlat btnSenha = (ButtonFlat) findViewById(R.id.btnSenha);
		btnSenha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, SobreActivity.class);
                startActivity(i);
            }
		});

		Glide.with(this).load(R.drawable.logo).error(R.drawable.erro).into(imgFoto);

		// Kept for login and finishLogin, which look the account up again by the same account type
		// string.
		mAccountManager = AccountManager.get(getBaseContext());

		Usuario u = null;
		// A null account means no one has signed in on this device yet, so u stays null and
		// neither GCM activation nor prefilling happens.
		Account account = AccountUtils.obterConta(mAccountManager, "br.com.dravarel.condominio.morador");
		if (account != null) {
			// USER_ID is kept as string user data and parsed here; Long.valueOf throws
			// NumberFormatException if the value is not numeric.
			Long userId = Long.valueOf(mAccountManager.getUserData(account, "USER_ID"));
			u = obterUsuario(getBaseContext(), userId);
		}

        // ### INICIALIZAÇÃO GCM ###
        if(u != null && (TextUtils.isEmpty(u.gcm) || "null".equals(u.gcm))){
            new GCM(getApplicationContext()).ativa();
        }

		// "Y" marks a live session; any other value leaves the form shown with the e-mail filled
		// in.
		if (u != null && "Y".equals(u.login)) {
            logado = true;
		} else if (u != null) {
            txtEmail.setText(u.email);
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with RESULT_OK fills the e-mail field from the result's authAccount
		// extra, the key AccountManager uses for the account name.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String email = data.getStringExtra("authAccount");

			txtEmail.setText(email);
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// finish removes the login screen from the back stack, so Back from MainActivity does not
		// return here.
		if (logado) {
			Intent i = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(i);
			finish();
		}
	}

	public void login(View view) {
		// When both fields are empty both get an error, but focus goes to the e-mail field because
		// the password branch sets focusView only while cancel is still false.
		boolean cancel = false;
		View focusView = null;
		// Reset errors.
		txtEmail.setError(null);
		txtSenha.setError(null);

		// Store values at the time of the login attempt.
		String email = txtEmail.getText().toString();
		String senha = txtSenha.getText().toString();

		if (TextUtils.isEmpty(email)) {
			txtEmail.setError("Por favor, informe o e-mail");
			focusView = txtEmail;
			cancel = true;
		}
		if (TextUtils.isEmpty(senha)) {
			txtSenha.setError("Por favor, informe a senha");
			if (!cancel) {
				focusView = txtSenha;
				cancel = true;
			}
		}
		if (cancel) {
			focusView.requestFocus();
		} else {
			Account account = AccountUtils.obterConta(mAccountManager, "br.com.dravarel.condominio.morador");
			if (account != null) {
				String accountEmail = account.name;
				String pwd = mAccountManager.getPassword(account);

				if (accountEmail.equalsIgnoreCase(email) && pwd.equals(senha)) {
					Usuario u = obterUsuario(view.getContext(), Long.valueOf(mAccountManager.getUserData(account, "USER_ID")));
					// login is set to "Y" before it is persisted, so the next onCreate sets logado
					// and skips the form.
					if (u != null) u.login = "Y";
                    // Short-circuits: a null user counts as a failed login and atualizarLogin is
                    // not called.
                    boolean loginOk = u != null && atualizarLogin(view.getContext(), u);
                    if(loginOk){
                        Intent msgIntent = new Intent(LoginActivity.this, MoradorSyncIS.class);
                        msgIntent.putExtra("usuarioId", u.id);
                        msgIntent.putExtra("condominioId", u.condominio);

                        LoginActivity.this.startService(msgIntent);

                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(view.getContext(), "Erro ao realizar login", Toast.LENGTH_SHORT).show();
                    }
				} else {
					Toast.makeText(view.getContext(), "Usuário ou senha inválidos", Toast.LENGTH_SHORT).show();
				}
			} else {
				submit(email, senha);
			}
		}
	}

	private void submit(final String email, final String senha) {
        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker;
        // execute() passes no parameters, so the task reads the final email and senha captured
        // from submit.
        new AsyncTask<String, Void, Intent>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                mostrarDialog();
            }

            @Override
            protected Intent doInBackground(String... params) {
                Bundle data = new Bundle();
                try {
                    Usuario uWS = UsuarioWS.obterUsuario(email, senha);

                    // Each rejection throws with a user-facing message: a null user or negative id
                    // means bad credentials, moradia 0 means no access to this module, and a
                    // missing condominium or condominium id is a generic error.
                    if (uWS == null || uWS.id < 0) {
                        throw new Exception("Usuário ou senha inválidos");
                    } else if (uWS.moradia == 0) {
                        throw new Exception("Seu usuário não possui acesso à este módulo");
                    } else {
                        Condominio cWS = CondominioWS.obterCondominio(uWS.condominio);

                        if(cWS == null || cWS.id == null) {
                            throw new Exception("Erro ao realizar login");
                        } else {
							// The condominium is stored first, then the user under cWS.id, then
							// the account is created from the data bundle built just above.
							CondominioService.inserirCondominio(getBaseContext(),cWS);

							GCM gcm = new GCM(getApplicationContext());
							gcm.ativa();

                            data.putString(AccountManager.KEY_ACCOUNT_NAME, email);
                            data.putString(AccountManager.KEY_ACCOUNT_TYPE, "br.com.dravarel.condominio.morador");
                            data.putLong("USER_ID", uWS.id);
                            data.putString("USER_PASS", uWS.pwd);
                            data.putLong("CONDOMINIO", uWS.condominio);
                            UsuarioService.inserirUsuario(getBaseContext(), cWS.id, uWS, false);
                            AccountUtils.criarConta(mAccountManager, data, uWS, "br.com.dravarel.condominio.morador", "br.com.dravarel.condominio.morador.provider");
                        }
                    }

                } catch (Exception e) {
                    // Any exception, network failures included, ends here. Its message goes under
                    // KEY_ERROR_MESSAGE; a null message still creates the key, so onPostExecute
                    // still treats the result as an error.
                    Logger.logError("LoginActivity-submit", "Erro ao criar conta", e);
                    data.putString("KEY_ERROR_MESSAGE", e.getMessage());
                }

                final Intent res = new Intent();
                res.putExtras(data);
                return res;
            }

            @Override
            protected void onPostExecute(final Intent intent) {
                esconderDialog();

                // Only the error key decides the outcome, even if account keys were already put in
                // the bundle before the failure.
                if(intent.hasExtra("KEY_ERROR_MESSAGE")){
                    toast(intent.getStringExtra("KEY_ERROR_MESSAGE"));
                } else {
                    finishLogin(intent);
                }
            }
        }.execute();
	}

	/**
	 * Reads back the account that submit just created, so it depends on criarConta having stored
	 * it under this account type with USER_ID set.
	 */
	private void finishLogin(Intent intent) {
        if(intent.hasExtra("KEY_ERROR_MESSAGE")){
            Toast.makeText(LoginActivity.this, "Não foi possível realizar o login", Toast.LENGTH_SHORT).show();
            this.setAccountAuthenticatorResult(intent.getExtras());
        } else {
            Account account = AccountUtils.obterConta(mAccountManager, "br.com.dravarel.condominio.morador");
            if (account != null) {
                Usuario u = obterUsuario(getBaseContext(), Long.valueOf(mAccountManager.getUserData(account, "USER_ID")));
                // From here this follows the same success path as the local branch of login.
                u.login = "Y";
                boolean loginOk = atualizarLogin(getBaseContext(), u);
                if (loginOk) {
                    Intent msgIntent = new Intent(LoginActivity.this, MoradorSyncIS.class);
                    msgIntent.putExtra("usuarioId", u.id);
                    msgIntent.putExtra("condominioId", u.condominio);

                    LoginActivity.this.startService(msgIntent);

                    Intent i = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), "Erro ao realizar login", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getBaseContext(), "Erro ao realizar login", Toast.LENGTH_SHORT).show();
            }
        }
	}

	/**
	 * Any exception from the service is logged and turned into null, which callers treat as a user
	 * that was not found.
	 */
	private Usuario obterUsuario(Context context, Long id) {
		Usuario result = null;

		try {
			result = UsuarioService.obterUsuario(context, id);
		} catch (Exception e) {
            Logger.logError("LoginActivity-obterUsuario", "Erro ao obter usuario", e);
		}

		return result;
	}

	/**
	 * Returns true unless the service call throws, in which case the error is logged and false is
	 * returned.
	 */
	private boolean atualizarLogin(Context context, Usuario u) {
		boolean result = true;

		try {
            UsuarioService.atualizarLogin(context, u.condominio, u, true);
		} catch (Exception e) {
            result = false;
            Logger.logError("LoginActivity-atualizarLogin", "Erro ao atualizar condominio", e);
		}

		return result;
	}

    private void toast(final String texto) {
        // runOnUiThread runs the Runnable at once when called on the UI thread, as it is from
        // onPostExecute, and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows progress by spinning the ProgressWheel in the accent color; esconderDialog stops it
     * when the task ends.
     */
    private void mostrarDialog() {
        wheel.setBarColor(getResources().getColor(R.color.accent));
        wheel.spin();
	}

	private void esconderDialog() {
		wheel.stopSpinning();
	}
}
