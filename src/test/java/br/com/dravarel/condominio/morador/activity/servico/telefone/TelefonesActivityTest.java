package br.com.dravarel.condominio.morador.activity.servico.telefone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.activity.MainActivity;

/**
 * J30: the condominio's useful numbers; a tap opens the dialler with the number.
 */
@RunWith(RobolectricTestRunner.class)
public class TelefonesActivityTest {

    @Test
    public void telefonesDoCondominioSaoListadosEUmToqueDisca() {
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Serviços");
        a.clicar("frmTelefonesUteis");
        assertNotNull(a.achar("(11) 3333-4445"));
        assertNotNull(a.achar("SAMU"));

        // Tapped here rather than through the driver, which drops intents no activity of the app takes.
        ListView lista = (ListView) a.achar("listView");
        View linha = (View) a.achar("Bombeiros").getParent();
        lista.performItemClick(linha, lista.getPositionForView(linha), 0);
        Intent discar = shadowOf(a.topo()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals("tel:193", discar.getDataString());

        a.clicar("Navigate up");
        assertEquals("the toolbar's Up arrow closes the list", MainActivity.class, a.topo().getClass());
    }
}
