package br.com.dravarel.condominio.morador.activity.moradia.emergencia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.activity.MainActivity;

/** Cadastros → Contatos de Emergência (J15): save the two contacts, reopen, dial them. */
@RunWith(RobolectricTestRunner.class)
public class EmergenciaActivityTest {

    @Test
    public void salvaDoisContatosReabreELigaParaOSegundo() throws Exception {
        String marca = String.valueOf(System.nanoTime() % 1000000);
        Aparelho a = abrirEmergencia();
        a.digitar("txtContato1", "Irmã " + marca);
        a.digitar("txtTelContato1", "(11) 95555-0001");
        a.digitar("txtContato2", "Vizinho " + marca);
        a.digitar("txtTelContato2", "(11) 95555-0002");
        a.digitar("txtTexto", "Alergia a penicilina");
        a.clicar("fabSalvar");
        assertEquals(MainActivity.class, a.topo().getClass());

        a.clicar("frmEmergencia");
        assertEquals("Irmã " + marca, texto(a, "txtContato1"));
        assertEquals("(11) 95555-0002", texto(a, "txtTelContato2"));
        assertEquals("Alergia a penicilina", texto(a, "txtTexto"));
        a.clicar("fab");
        View opcao = (View) a.achar("Ligar para Contato 2").getParent();
        AdapterView<?> opcoes = (AdapterView<?>) opcao.getParent();
        int posicao = opcoes.getPositionForView(opcao);
        opcoes.performItemClick(opcao, posicao, opcoes.getItemIdAtPosition(posicao));
        Intent discar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals("tel:(11) 95555-0002", discar.getDataString());

        Aparelho.esperar();
        JSONObject noServidor = null;
        for (JSONObject e : BackendServer.registros("emergencia")) {
            if (("Irmã " + marca).equals(e.optString("nomeContato1"))) {
                noServidor = e;
            }
        }
        assertEquals(101, noServidor.getJSONObject("pk").getLong("moradia"));
        assertEquals("Vizinho " + marca, noServidor.getString("nomeContato2"));
        assertEquals("(11) 95555-0001", noServidor.getString("telContato1"));
    }

    @Test
    public void contato1ESeuTelefoneSaoObrigatorios() {
        Aparelho a = abrirEmergencia();
        a.digitar("txtContato1", "");
        a.digitar("txtTelContato1", "");
        a.digitar("txtContato2", "Vizinho");
        a.clicar("fabSalvar");

        assertEquals(EmergenciaActivity.class, a.topo().getClass());
        assertEquals("Campo obrigatório", ((TextView) a.achar("txtContato1")).getError().toString());
        assertEquals("Campo obrigatório", ((TextView) a.achar("txtTelContato1")).getError().toString());
    }

    private static Aparelho abrirEmergencia() {
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Cadastros");
        a.clicar("frmEmergencia");
        assertEquals(EmergenciaActivity.class, a.topo().getClass());
        return a;
    }

    private static String texto(Aparelho a, String id) {
        return ((TextView) a.achar(id)).getText().toString();
    }
}
