package br.com.dravarel.condominio.morador.activity.servico.mural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.R;

/**
 * J27 and J28: the notice board shows approved posts and the unit's own; the unit posts (for the
 * síndico's approval) and deletes its own.
 */
@RunWith(RobolectricTestRunner.class)
public class MuralActivityTest {

    @Test
    public void muralMostraAprovadasEAsPropriasEAsDosOutrosSoParaLer() throws Exception {
        long id = System.currentTimeMillis();
        BackendServer.inserir("mural", mensagem(id, 102, 1, "Vendo bicicleta " + id));
        BackendServer.inserir("mural", mensagem(id + 1, 102, -1, "Pendente " + id));
        BackendServer.inserir("mural", mensagem(id + 2, 101, -1, "Minha " + id));

        Aparelho a = mural();
        assertNotNull(a.achar("Minha " + id + " - Detalhes"));
        assertNull(a.achar("Pendente " + id + " - Detalhes"));

        abrir(a, "Vendo bicicleta " + id + " - Detalhes");
        assertEquals("Vendo bicicleta " + id, ((TextView) a.achar("txtTitulo")).getText().toString());
        assertEquals(View.INVISIBLE, a.achar("fabSalvar").getVisibility());
    }

    @Test
    public void novaMensagemPedeTituloEVaiParaAprovacao() throws Exception {
        String titulo = "Aula de yoga " + System.currentTimeMillis() % 100000;
        Aparelho a = mural();
        a.clicar("Nova mensagem");
        a.digitar("txtDescricao", "Sábado às 9h no salão");
        a.clicar("fabSalvar");
        assertEquals("Campo Obrigatório", String.valueOf(((TextView) a.achar("txtTitulo")).getError()));
        assertNull(Aparelho.dialogo());

        a.digitar("txtTitulo", titulo);
        a.clicar("fabSalvar");
        a.clicar("Confirmar");
        assertTrue(a.topo() instanceof MuralActivity);
        assertNotNull(a.achar(titulo + " - Sábado às 9h no salão"));
        JSONObject enviada = noServidor(titulo);
        assertEquals(-1, enviada.getInt("exibir"));
        assertEquals(101, enviada.getLong("moradiaId"));
    }

    @Test
    public void propriaMensagemExcluidaSaiDoMuralEDoServidor() throws Exception {
        String titulo = "Doação " + System.currentTimeMillis();
        BackendServer.inserir("mural", mensagem(System.currentTimeMillis(), 101, 1, titulo));
        Aparelho a = mural();
        abrir(a, titulo + " - Detalhes");
        a.clicar("Opções");
        a.clicar("Excluir");
        a.clicar("Confirmar");
        assertTrue(a.topo() instanceof MuralActivity);
        assertNull(a.achar(titulo + " - Detalhes"));
        assertTrue(noServidor(titulo).getLong("deletar") > 0);
    }

    private static Aparelho mural() {
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Serviços");
        a.clicar("frmMural");
        return a;
    }

    /** A post opens from its card's picture. */
    private static void abrir(Aparelho a, String cartao) {
        ((View) a.achar(cartao).getParent()).findViewById(R.id.imgFoto).performClick();
        a.seguir();
    }

    private static JSONObject mensagem(long id, long moradia, int exibir, String titulo) throws Exception {
        return new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("id", id))
                .put("moradiaId", moradia).put("usuarioCriacao", moradia).put("nomeMoradia", "Apartamento " + moradia)
                .put("titulo", titulo).put("descricao", "Detalhes").put("exibir", exibir)
                .put("validoAte", id + 30L * 24 * 3600 * 1000).put("dataCriacao", id);
    }

    private static JSONObject noServidor(String titulo) throws Exception {
        for (JSONObject registro : BackendServer.registros("mural")) {
            if (titulo.equals(registro.optString("titulo"))) {
                return registro;
            }
        }
        throw new AssertionError("no mural post '" + titulo + "' on the server");
    }
}
