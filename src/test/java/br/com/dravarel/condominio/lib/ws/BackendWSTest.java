package br.com.dravarel.condominio.lib.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.lib.model.Comunicado;
import br.com.dravarel.condominio.lib.model.Evento;
import br.com.dravarel.condominio.lib.model.Usuario;

/**
 * The app's WS classes, through GTEORestClientSync and Retrofit, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendWSTest {

    /** Not the seed's condominio 1, so the app's tests never pull these records. */
    private static final Long CONDOMINIO = 2L;

    @Before
    public void iniciar() {
        BackendServer.start();
    }

    /** Save, pull (pk and stamps), pull after "last", update, delete by a POST with no body. */
    @Test
    public void eventoSalvoPuxadoAtualizadoEApagado() throws Exception {
        Evento evento = new Evento();
        evento.id = System.nanoTime();
        evento.titulo = "Assembleia " + evento.id;
        evento.descricao = "Pauta: obras";
        evento.inicio = 1_900_000_000_000L;
        evento.fim = 1_900_000_360_000L;
        evento.origem = 1;
        assertEquals(Long.valueOf(0), EventoWS.inserirEvento(CONDOMINIO, evento));

        JSONObject guardado = null;
        for (JSONObject r : BackendServer.registros("evento")) {
            if (r.getJSONObject("pk").getLong("id") == evento.id) {
                guardado = r;
            }
        }
        assertNotNull("the server keeps it under its path ids", guardado);
        assertEquals(2, guardado.getJSONObject("pk").getLong("condominio"));

        Evento puxado = meu(EventoWS.sync(CONDOMINIO, null), evento.id);
        assertNotNull("a pull without last brings everything", puxado);
        assertEquals(evento.titulo, puxado.titulo);
        assertEquals(evento.inicio, puxado.inicio);
        assertTrue(puxado.inserir > 0);
        assertEquals(0L, (long) puxado.atualizar);
        assertEquals(0L, (long) puxado.deletar);

        Long marca = puxado.inserir;
        assertNull("nothing changed after the mark", meu(EventoWS.sync(CONDOMINIO, marca), evento.id));

        evento.descricao = "Pauta: obras e orçamento";
        assertEquals(Long.valueOf(0), EventoWS.atualizarEvento(CONDOMINIO, evento));
        Evento atualizado = meu(EventoWS.sync(CONDOMINIO, marca), evento.id);
        assertEquals("Pauta: obras e orçamento", atualizado.descricao);
        assertTrue(atualizado.atualizar > marca);
        assertEquals(puxado.inserir, atualizado.inserir);

        assertEquals(Long.valueOf(0), EventoWS.deletarEvento(CONDOMINIO, evento.id));
        Evento apagado = meu(EventoWS.sync(CONDOMINIO, atualizado.atualizar), evento.id);
        assertTrue("the pull shows the delete", apagado.deletar > atualizado.atualizar);
    }

    /** A pull for bloco 1 gets the notices of bloco 1 and of every bloco (0); bloco 0 asks for all. */
    @Test
    public void comunicadosPorBloco() throws Exception {
        long base = System.nanoTime();
        for (long bloco = 0; bloco <= 2; bloco++) {
            Comunicado c = new Comunicado();
            c.id = base + bloco;
            c.bloco = bloco;
            c.titulo = "Aviso " + c.id;
            c.texto = "Limpeza da caixa d'água";
            assertEquals(Long.valueOf(0), ComunicadoWS.inserirComunicado(CONDOMINIO, c));
        }

        assertEquals("[0, 1]", blocos(ComunicadoWS.sync(CONDOMINIO, 1L, null), base));
        assertEquals("[0, 1, 2]", blocos(ComunicadoWS.sync(CONDOMINIO, 0L, null), base));
    }

    @Test
    public void loginPorEmailESenha() throws Exception {
        assertEquals(Long.valueOf(-1), UsuarioWS.obterUsuario("morador@jardimdasflores.example", "errada").id);
        assertEquals(Long.valueOf(-1), UsuarioWS.obterUsuario("ninguem@example.com", "morador123").id);

        Usuario u = UsuarioWS.obterUsuario("morador@jardimdasflores.example", "morador123");
        assertEquals(Long.valueOf(101), u.id);
        assertEquals(Long.valueOf(101), u.moradia);
        assertEquals(Long.valueOf(1), u.condominio);
        assertEquals("morador123", u.pwd);

        assertEquals("1", UsuarioWS.autenticar("morador", "morador@jardimdasflores.example", "morador123"));
        assertEquals("0", UsuarioWS.autenticar("morador", "morador@jardimdasflores.example", "errada"));
    }

    private static String blocos(List<Comunicado> comunicados, long base) {
        List<Long> blocos = new ArrayList<Long>();
        for (Comunicado c : comunicados) {
            if (c.id >= base && c.id <= base + 2) {
                blocos.add(c.bloco);
            }
        }
        Collections.sort(blocos);
        return blocos.toString();
    }

    private static Evento meu(List<Evento> eventos, Long id) {
        Evento achado = null;
        for (Evento e : eventos) {
            if (e.id.equals(id)) {
                achado = e;
            }
        }
        return achado;
    }
}
