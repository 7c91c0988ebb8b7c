/*
 * Hands the sync framework the binder of one MoradorSyncAdapter, shared by every instance of this
 * service and created lazily in onCreate.
 */
package br.com.dravarel.condominio.morador.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MoradorSyncService extends Service {

    private static final Object sSyncAdapterLock = new Object();
    private static MoradorSyncAdapter sSyncAdapter = null;

    @Override
    public void onCreate() {
        // The lock keeps concurrent onCreate calls from building two adapters; onBind relies on
        // onCreate having run first.
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new MoradorSyncAdapter(
                        getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
