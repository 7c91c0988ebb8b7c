package br.com.dravarel.condominio.morador.activity.condominio.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.dravarel.condominio.morador.Aparelho;

/**
 * J34: the details of the common area, opened from a reservation's options.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalActivityTest {

    @Test
    public void detalhesDaAreaComumAbremDaReserva() {
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Serviços");
        a.clicar("frmReservas");
        a.clicarItem("spnLocal", 1);
        a.clicar("Nova reserva");
        a.clicar("Opções");
        a.clicar("Área comum");

        assertTrue(a.topo() instanceof LocalActivity);
        assertEquals("Salão de Festas", texto(a, "txtNome"));
        assertEquals("80 pessoas", texto(a, "txtLotacao"));
        assertEquals("Devolver as chaves na portaria.", texto(a, "txtObservacoes"));
        assertEquals("08:00", texto(a, "txtDeHorario"));
        assertEquals("22:00", texto(a, "txtAteHorario"));
    }

    private static String texto(Aparelho a, String id) {
        return ((TextView) a.achar(id)).getText().toString();
    }
}
