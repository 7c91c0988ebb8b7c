package br.com.dravarel.condominio.morador.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Gives the system the account authenticator of the app.
 */
public class MoradorAuthenticatorService extends Service {

    private MoradorAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        mAuthenticator = new MoradorAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
