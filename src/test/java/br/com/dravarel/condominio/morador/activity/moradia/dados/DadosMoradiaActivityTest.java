package br.com.dravarel.condominio.morador.activity.moradia.dados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.lib.helper.MoradiaHelper;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.activity.MainActivity;

/** Cadastros → Dados: editing the unit (J9) and asking for the password by e-mail (J10). */
@RunWith(RobolectricTestRunner.class)
public class DadosMoradiaActivityTest {

    @Test
    public void telefoneAlteradoChegaAoServidor() throws Exception {
        Aparelho a = abrirDados();
        String telefone = "(11) 9" + String.format("%08d", System.nanoTime() % 100000000L);

        a.digitar("txtTelefone", telefone);
        a.clicar("fabSalvar");

        assertEquals(MainActivity.class, a.topo().getClass());
        assertEquals("Unidade salva com sucesso", ShadowToast.getTextOfLatestToast());
        assertEquals(telefone, MoradiaHelper.obterMoradia(a.topo(), 101L).telefone);
        Aparelho.esperar();
        JSONObject moradia = null;
        for (JSONObject m : BackendServer.registros("moradia")) {
            if (m.getJSONObject("pk").getLong("id") == 101) {
                moradia = m;
            }
        }
        assertEquals(telefone, moradia.getString("telefone"));
        assertEquals("Apartamento 101", moradia.getString("nome"));
        assertEquals(0, MoradiaHelper.obterMoradia(a.topo(), 101L).atualizar.longValue());
    }

    @Test
    public void camposInvalidosMostramOErroDaTelaENaoSalvam() {
        Aparelho a = abrirDados();

        a.digitar("txtNome", "");
        a.clicar("fabSalvar");
        assertEquals(DadosMoradiaActivity.class, a.topo().getClass());
        assertEquals("Campo obrigatório", ((TextView) a.achar("txtNome")).getError().toString());

        a.digitar("txtNome", "Apartamento 101");
        a.digitar("txtTelefone", "(11) 98888-77770");
        a.clicar("fabSalvar");
        assertEquals(DadosMoradiaActivity.class, a.topo().getClass());
        assertNull(((TextView) a.achar("txtNome")).getError());
        assertEquals("Máximo 15 posições", ((TextView) a.achar("txtTelefone")).getError().toString());
        assertEquals("Apartamento 101", MoradiaHelper.obterMoradia(a.topo(), 101L).nome);
    }

    @Test
    public void opcoesEnviarSenhaPedeAoServidor() throws Exception {
        Aparelho a = abrirDados();
        long antes = System.currentTimeMillis();

        a.clicar("fab");
        a.clicar("Enviar senha");
        Aparelho.esperar();

        boolean pedido = false;
        for (JSONObject s : BackendServer.registros("senha")) {
            JSONObject pk = s.getJSONObject("pk");
            pedido |= pk.getLong("id") == 101 && pk.getLong("condominio") == 1 && s.getLong("inserir") >= antes;
        }
        assertTrue(pedido);
        assertEquals("Senha enviada com sucesso", ShadowToast.getTextOfLatestToast());
    }

    private static Aparelho abrirDados() {
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Cadastros");
        a.clicar("frmDados");
        assertEquals(DadosMoradiaActivity.class, a.topo().getClass());
        return a;
    }
}
