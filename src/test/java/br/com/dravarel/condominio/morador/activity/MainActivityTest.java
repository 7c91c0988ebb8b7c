package br.com.dravarel.condominio.morador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.service.MoradiaService;
import br.com.dravarel.condominio.morador.Aparelho;

/** J4 main navigation with its access records, J5 leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void cadaItemDoMenuAbreSuaSecaoERegistraAEntrada() throws Exception {
        long inicio = System.currentTimeMillis();
        Aparelho a = new Aparelho();
        a.entrar();

        assertEquals("Início", a.topo().getTitle());
        assertNotNull(a.achar("cardResumo"));
        assertEquals("Condomínio Residencial Jardim das Flores", ((TextView) a.achar("liveo_user_name")).getText().toString());
        assertEquals("Apartamento 101", ((TextView) a.achar("liveo_user_email")).getText().toString());
        String[][] secoes = {{"Cadastros", "frmDados"}, {"Comunicação", "frmAgenda"}, {"Serviços", "frmReservas"}, {"Início", "cardResumo"}};
        for (String[] secao : secoes) {
            a.clicar("Abrir menu");
            a.clicar(secao[0]);
            assertEquals(secao[0], a.topo().getTitle());
            assertNotNull(secao[1], a.achar(secao[1]));
        }
        assertTrue(acessos("Morador Entrando", inicio) > 0);
    }

    @Test
    public void umVoltarSaiDeServicos() {
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Serviços");

        a.voltar();

        assertEquals("Início", a.topo().getTitle());
        assertNull(a.achar("frmReservas"));
    }

    @Test
    public void sairRegistraASaidaEFechaOApp() throws Exception {
        long inicio = System.currentTimeMillis();
        Aparelho a = new Aparelho();
        a.entrar();

        a.clicar("Abrir menu");
        a.clicar("Sair");

        assertNull(a.topo());
        Aparelho.esperar();
        assertEquals("one exit record", 1, acessos("Morador Saindo", inicio));
    }

    @Test
    public void doisVoltarNoInicioPerguntamAntesDeFechar() {
        Aparelho a = new Aparelho();
        a.entrar();

        a.voltar();
        assertNull(Aparelho.dialogo());
        a.voltar();
        assertNotNull(a.achar("Deseja fechar o aplicativo ?"));
        a.clicar("Não");
        assertEquals("Início", a.topo().getTitle());

        a.voltar();
        a.voltar();
        a.clicar("Sim");
        assertNull(a.topo());
    }

    @Test
    public void moradiaInativaFechaComAviso() throws Exception {
        Aparelho a = new Aparelho();
        a.entrar();
        Context ctx = RuntimeEnvironment.getApplication();
        Moradia m = MoradiaService.obterMoradia(ctx, 101L);
        m.deletar = 1L;
        MoradiaService.atualizarMoradia(ctx, 1L, m, false);
        a.voltar();
        a.voltar();
        a.clicar("Sim");

        a.abrir(new Intent(ctx, MainActivity.class));

        assertNull(a.topo());
        assertEquals("Sua conta está inativa, entre em contato com o síndico.", ShadowToast.getTextOfLatestToast());
    }

    /** Whether the server holds an access record of that kind for moradia 101 made since then. */
    private static int acessos(String tipo, long desde) throws Exception {
        int total = 0;
        for (JSONObject r : BackendServer.registros("acesso")) {
            if (tipo.equals(r.optString("tipo")) && r.optLong("usuario") == 101 && r.optLong("id") >= desde) {
                total++;
            }
        }
        return total;
    }
}
