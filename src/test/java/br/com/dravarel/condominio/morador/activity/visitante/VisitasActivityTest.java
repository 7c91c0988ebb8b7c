package br.com.dravarel.condominio.morador.activity.visitante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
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
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.activity.commom.FotoActivity;

/** J16-J18: the unit's visits, a visitor's card, and the answer to a visitor waiting at the gate. */
@RunWith(RobolectricTestRunner.class)
public class VisitasActivityTest {

    /** A 1x1 PNG, as the gatehouse's camera would send it (base64). */
    private static final String FOTO =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void listaAsVisitasDaUnidadeDepoisDaSincronizacao() throws Exception {
        String nossa = visita(101, 0, true);
        String outra = visita(102, 0, true);
        Aparelho a = abrirVisitas();

        assertTrue(a.tela().contains(nossa));
        assertFalse("another unit's visit", a.tela().contains(outra));
    }

    @Test
    public void resumoDoDiaAbreSoAsVisitasDeHoje() throws Exception {
        String hoje = visita(101, 0, true);
        String ontem = visita(101, -1, true);
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Visitantes");

        assertTrue(a.topo() instanceof VisitasActivity);
        assertTrue(a.tela().contains(hoje));
        assertFalse(a.tela().contains(ontem));
    }

    @Test
    public void cartaoDoVisitanteMostraDadosFotoELiga() throws Exception {
        String nome = visita(101, 0, true);
        Aparelho a = abrirVisitas();
        a.clicar(nome);

        assertTrue(a.topo() instanceof VisitanteActivity);
        assertEquals(nome, texto(a, "txtName"));
        assertEquals("Entregas Rápidas", texto(a, "txtCompany"));
        assertEquals("ABC1D23", texto(a, "txtVehicle"));

        a.achar("fab").performClick();
        Intent ligar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, ligar.getAction());
        assertEquals("tel:(11) 97777-6666", ligar.getData().toString());

        a.clicar("imgFoto");
        assertTrue("the photo opens enlarged", a.topo() instanceof FotoActivity);
        assertNotNull(((ImageView) a.achar("imgFoto")).getDrawable());
    }

    @Test
    public void autorizaVisitaQueAguardaNaPortaria() throws Exception {
        String nome = visita(101, 0, false);
        Aparelho a = abrirVisitas();
        a.clicar(nome);
        assertTrue(a.topo() instanceof AutorizarVisitanteActivity);
        assertEquals(nome, texto(a, "txtName"));

        a.clicar("imgAutorizar");
        assertEquals("Visita autorizada", ShadowToast.getTextOfLatestToast());
        JSONObject resposta = remota(nome);
        assertEquals(101, resposta.getLong("autorizadoPor"));
        assertEquals(101, resposta.getLong("aprovadoPor"));
        assertEquals("M", resposta.getString("tipoAprovador"));
        assertTrue(resposta.getLong("dataAprovacao") > 0);

        assertTrue(a.topo() instanceof VisitasActivity);
        a.clicar(nome);
        assertTrue("an answered visit opens the card", a.topo() instanceof VisitanteActivity);
    }

    @Test
    public void notificacaoNovaVisitaAbreARecusa() throws Exception {
        Aparelho a = new Aparelho();
        a.entrar();
        String nome = visita(101, 0, false);
        Application app = RuntimeEnvironment.getApplication();
        a.push("tipo", "visita");

        List<Notification> avisos = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, avisos.size());
        assertEquals("Nova Visita - " + nome, shadowOf(avisos.get(0)).getContentText().toString());
        a.notificacao();
        assertTrue(a.topo() instanceof AutorizarVisitanteActivity);
        assertEquals(nome, texto(a, "txtName"));

        a.clicar("imgNaoAutorizar");
        assertEquals("Visita não autorizada", ShadowToast.getTextOfLatestToast());
        JSONObject resposta = remota(nome);
        assertEquals(-1, resposta.getLong("autorizadoPor"));
        assertEquals(0, resposta.getLong("aprovadoPor"));
        assertTrue(resposta.getLong("dataAprovacao") > 0);

        a.clicar("Abrir menu");
        a.clicar("Cadastros");
        a.clicar("frmVisitas");
        assertFalse("a refused visit leaves the list", a.tela().contains(nome));
    }

    private static Aparelho abrirVisitas() {
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Cadastros");
        a.clicar("frmVisitas");
        return a;
    }

    /**
     * Puts a visitor and his visit to the unit on the server, as the gatehouse would: entering at 00:01,
     * days from today, answered or still waiting. Returns the visitor's unique name.
     */
    private static String visita(long moradia, int dias, boolean respondida) throws Exception {
        long id = System.nanoTime();
        String nome = "Visitante " + id;
        BackendServer.inserir("visitante", new JSONObject()
                .put("pk", new JSONObject().put("condominio", 1).put("id", id))
                .put("nome", nome).put("docIdentificacao", "12.345.678-9").put("empresa", "Entregas Rápidas")
                .put("telefone", "(11) 97777-6666").put("placa", "ABC1D23").put("foto", FOTO));
        Calendar entrada = Calendar.getInstance();
        entrada.add(Calendar.DAY_OF_MONTH, dias);
        entrada.set(Calendar.HOUR_OF_DAY, 0);
        entrada.set(Calendar.MINUTE, 1);
        BackendServer.inserir("visita", new JSONObject()
                .put("pk", new JSONObject().put("condominio", 1).put("visitante", id).put("id", id))
                .put("moradia", moradia).put("nomeVisitante", nome).put("nomeMoradia", "Apartamento " + moradia)
                .put("horaEntrada", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT).format(entrada.getTime()))
                .put("motivo", 1).put("acompanhantes", 0).put("tipoAprovador", respondida ? "M" : "")
                .put("aprovadoPor", respondida ? moradia : 0).put("autorizadoPor", respondida ? moradia : 0)
                .put("dataAprovacao", respondida ? System.currentTimeMillis() : 0)
                .put("dataCriacao", System.currentTimeMillis()));
        return nome;
    }

    private static JSONObject remota(String nome) throws Exception {
        for (JSONObject r : BackendServer.registros("visita")) {
            if (nome.equals(r.optString("nomeVisitante"))) {
                return r;
            }
        }
        throw new AssertionError("no visita " + nome);
    }

    private static String texto(Aparelho a, String campo) {
        return ((TextView) a.achar(campo)).getText().toString();
    }
}
