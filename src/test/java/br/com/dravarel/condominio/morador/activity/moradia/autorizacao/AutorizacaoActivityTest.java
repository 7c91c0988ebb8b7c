package br.com.dravarel.condominio.morador.activity.moradia.autorizacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.lib.helper.AutorizacaoHelper;
import br.com.dravarel.condominio.lib.helper.AutorizadoHelper;
import br.com.dravarel.condominio.lib.model.Autorizacao;
import br.com.dravarel.condominio.lib.model.Autorizado;
import br.com.dravarel.condominio.morador.Aparelho;

/** J13 and J14: entry authorizations and their people, from Cadastros, as a resident would. */
@RunWith(RobolectricTestRunner.class)
public class AutorizacaoActivityTest {

    private static final long MORADIA = 101L;

    @Test
    public void criaEEditaAutorizacaoDaProximaSemana() throws Exception {
        Aparelho a = abrirNovaAutorizacao();
        String motivo = "Pintura " + System.nanoTime();
        preencher(a, 7, "10:00", 8, "18:00", motivo);
        a.clicar("fabSalvar");
        assertEquals("Autorização salva com sucesso", ShadowToast.getTextOfLatestToast());

        Autorizacao local = local(motivo);
        assertNotNull("stored locally", local);
        JSONObject remota = remota("autorizacao", "motivo", motivo);
        assertEquals(local.id.longValue(), remota.getJSONObject("pk").getLong("id"));
        assertEquals(MORADIA, remota.getJSONObject("pk").getLong("moradia"));
        assertEquals(local.de.longValue(), remota.getLong("de"));
        assertEquals(local.ate.longValue(), remota.getLong("ate"));
        assertEquals("the resident creates it", MORADIA, remota.getLong("usuarioCriacao"));

        a.voltar();
        rolarAte(a, motivo);
        a.clicar(motivo);
        String novo = motivo + " e reboco";
        a.digitar("txtMotivoAutorizacao", novo);
        a.digitar("txtObservacoes", "Entrada pela garagem");
        a.clicar("fabSalvar");
        a.voltar();

        rolarAte(a, novo);
        assertTrue("the list shows the new reason", a.tela().contains(novo));
        assertEquals("the same authorization is updated", local.id, local(novo).id);
        assertNull(local(motivo));
        JSONObject atualizada = remota("autorizacao", "motivo", novo);
        assertEquals(local.id.longValue(), atualizada.getJSONObject("pk").getLong("id"));
        assertEquals("Entrada pela garagem", atualizada.getString("observacoes"));
        assertEquals("the resident updates it", MORADIA, atualizada.getLong("usuarioAtualizacao"));
    }

    @Test
    public void adicionaEditaERemoveAutorizados() throws Exception {
        Aparelho a = abrirNovaAutorizacao();
        String motivo = "Mudança " + System.nanoTime();
        preencher(a, 7, "08:00", 7, "17:00", motivo);
        a.clicar("fabSalvar");
        long idAutorizacao = local(motivo).id;

        String joao = "João " + idAutorizacao;
        String maria = "Maria " + idAutorizacao;
        adicionar(a, joao, "11.111.111-1");
        adicionar(a, maria, "22.222.222-2");
        a.clicar(joao);
        a.digitar("txtNome", joao + " Silva");
        a.clicar("btnSalvar");
        a.clicar(maria);
        a.clicar("btnRemover");
        assertEquals("Autorizado removido com sucesso", ShadowToast.getTextOfLatestToast());

        assertTrue(a.tela().contains(joao + " Silva"));
        assertFalse(a.tela().contains(maria));
        List<Autorizado> locais = AutorizadoHelper.obterAutorizados(RuntimeEnvironment.getApplication(), MORADIA, idAutorizacao);
        assertEquals(1, locais.size());
        assertEquals(joao + " Silva", locais.get(0).nomeCompleto);

        JSONObject editado = remota("autorizado", "nomeCompleto", joao + " Silva");
        assertEquals(idAutorizacao, editado.getJSONObject("pk").getLong("autorizacao"));
        assertEquals(0, editado.getLong("deletar"));
        JSONObject removido = remota("autorizado", "nomeCompleto", maria);
        assertEquals(idAutorizacao, removido.getJSONObject("pk").getLong("autorizacao"));
        assertTrue("the delete names the authorization of the person", removido.getLong("deletar") > 0);

        a.voltar();
        rolarAte(a, motivo);
        a.clicar(motivo);
        assertTrue("the card lists the person left", a.tela().contains(joao + " Silva"));
        assertFalse(a.tela().contains(maria));
    }

    @Test
    public void recusaPeriodoInvalidoMotivoVazioENomeVazio() throws Exception {
        Aparelho a = abrirNovaAutorizacao();
        String motivo = "Recusada " + System.nanoTime();
        preencher(a, 7, "18:00", 7, "10:00", motivo);
        a.clicar("fabSalvar");
        assertEquals("an end before the start", "Período inválido", erro(a, "txtAteHorario"));

        preencher(a, -1, "10:00", 7, "10:00", motivo);
        a.clicar("fabSalvar");
        assertEquals("a start in the past", "Período inválido", erro(a, "txtDeHorario"));

        preencher(a, 7, "10:00", 8, "10:00", "");
        a.clicar("fabSalvar");
        assertEquals("Campo obrigatório", erro(a, "txtMotivoAutorizacao"));
        assertNull("nothing saved", local(motivo));
        assertNull(remotaOuNulo("autorizacao", "motivo", motivo));

        a.digitar("txtMotivoAutorizacao", motivo);
        a.clicar("fabSalvar");
        long idAutorizacao = local(motivo).id;
        adicionar(a, "", "33.333.333-3");
        assertEquals("Nome inválido", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AutorizadoHelper.obterAutorizados(RuntimeEnvironment.getApplication(), MORADIA, idAutorizacao).size());
    }

    private static Aparelho abrirNovaAutorizacao() {
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Cadastros");
        a.clicar("frmAutorizacoes");
        a.clicar("fab");
        return a;
    }

    /** Fills the period as days from today and times, and the reason. */
    private static void preencher(Aparelho a, int deDias, String deHora, int ateDias, String ateHora, String motivo) {
        a.digitar("txtDe", dia(deDias));
        a.digitar("txtDeHorario", deHora);
        a.digitar("txtAte", dia(ateDias));
        a.digitar("txtAteHorario", ateHora);
        a.digitar("txtMotivoAutorizacao", motivo);
    }

    private static void adicionar(Aparelho a, String nome, String documento) {
        a.clicar("fab");
        a.digitar("txtNome", nome);
        a.digitar("txtDocumento", documento);
        a.clicar("btnSalvar");
    }

    /** Scrolls the list of authorizations to the one with that reason, as a person would. */
    private static void rolarAte(Aparelho a, String motivo) {
        ListView lista = (ListView) a.achar("listView");
        for (int i = 0; i < lista.getCount(); i++) {
            if (motivo.equals(((Autorizacao) lista.getItemAtPosition(i)).motivo)) {
                lista.setSelection(i);
            }
        }
        a.seguir();
    }

    private static String dia(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(c.getTime());
    }

    private static String erro(Aparelho a, String campo) {
        CharSequence erro = ((TextView) a.achar(campo)).getError();
        return erro == null ? null : erro.toString();
    }

    private static Autorizacao local(String motivo) {
        for (Autorizacao au : AutorizacaoHelper.obterAutorizacoes(RuntimeEnvironment.getApplication(), MORADIA)) {
            if (motivo.equals(au.motivo)) {
                return au;
            }
        }
        return null;
    }

    private static JSONObject remota(String colecao, String campo, String valor) throws Exception {
        JSONObject r = remotaOuNulo(colecao, campo, valor);
        assertNotNull("the backend holds the " + colecao + " " + valor, r);
        return r;
    }

    private static JSONObject remotaOuNulo(String colecao, String campo, String valor) throws Exception {
        List<JSONObject> achados = new ArrayList<>();
        for (JSONObject r : BackendServer.registros(colecao)) {
            if (valor.equals(r.optString(campo))) {
                achados.add(r);
            }
        }
        assertTrue("one " + colecao + " " + valor, achados.size() <= 1);
        return achados.isEmpty() ? null : achados.get(0);
    }
}
