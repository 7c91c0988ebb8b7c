package br.com.dravarel.condominio.lib.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.lib.helper.ErroHelper;
import br.com.dravarel.condominio.morador.Aparelho;

/** The app's error reports: sent to /erros/mensagem when online, dropped when offline. */
@RunWith(RobolectricTestRunner.class)
public class ErroServiceTest {

    @Test
    public void relatorioChegaAoServidorMasSemRedeSePerde() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        String marca = "Relatorio " + System.nanoTime();

        NetworkInfo rede = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ErroHelper.enviarMensagem(app, marca + " sem rede");
        shadowOf(cm).setActiveNetworkInfo(rede);
        ErroHelper.enviarMensagem(app, marca + " com rede");
        Aparelho.esperar();

        int achados = 0;
        for (JSONObject erro : BackendServer.registros("erro")) {
            if (erro.getString("mensagem").startsWith(marca)) {
                assertEquals(marca + " com rede", erro.getString("mensagem"));
                achados++;
            }
        }
        assertEquals(1, achados);
    }
}
