package br.com.dravarel.condominio.morador.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import br.com.dravarel.condominio.morador.util.MoradorUtils;

/**
 * Sync adapter of the account. A sync runs the same steps as after login, in MoradorSyncIS.
 */
public class MoradorSyncAdapter extends AbstractThreadedSyncAdapter {

    public MoradorSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // MoradorSyncIS ignores an intent without extras, so the same extras as LoginActivity's
        // go along.
        Intent intent = new Intent(getContext(), MoradorSyncIS.class);
        intent.putExtra("usuarioId", MoradorUtils.getUserId(getContext()));
        intent.putExtra("condominioId", MoradorUtils.getCondominioId(getContext()));
        getContext().startService(intent);
    }
}
