package br.com.dravarel.condominio.morador.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.lib.dao.DBManager;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.comunicacao.agenda.AgendaActivity;
import br.com.dravarel.condominio.morador.activity.comunicacao.comunicado.ComunicadoActivity;
import br.com.dravarel.condominio.morador.activity.comunicacao.comunicado.ComunicadosActivity;
import br.com.dravarel.condominio.morador.activity.comunicacao.mensagem.MensagensActivity;
import br.com.dravarel.condominio.morador.activity.servico.encomenda.EncomendaActivity;
import br.com.dravarel.condominio.morador.activity.servico.encomenda.EncomendasActivity;
import br.com.dravarel.condominio.morador.activity.servico.reserva.ReservasActivity;
import br.com.dravarel.condominio.morador.activity.visitante.VisitasActivity;
import br.com.dravarel.condominio.morador.sync.MoradorSyncAdapter;

/** Início: the day's summary (J6), the last notifications (J7) and marking one read (J8). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void resumoContaOsDoDiaEAbreCadaLista() throws Exception {
        long agora = System.currentTimeMillis();
        BackendServer.inserir("comunicado", new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("id", agora))
                .put("bloco", 0).put("titulo", "Resumo " + agora).put("texto", "Hoje").put("dataCriacao", agora));
        BackendServer.inserir("comunicado", new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("id", agora + 1))
                .put("bloco", 0).put("titulo", "Antigo " + agora).put("texto", "Ontem").put("dataCriacao", agora - 3 * 86400000L));
        BackendServer.inserir("encomenda", new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("moradia", 101).put("id", agora))
                .put("descricao", "Caixa " + agora).put("dataCriacao", agora));
        BackendServer.inserir("encomenda", new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("moradia", 101).put("id", agora + 1))
                .put("descricao", "Meia-noite " + agora).put("dataCriacao", hojeAs(-1)));
        // Today's reservations of the unit: approved, refused (1) and cancelled (2); only the first counts.
        for (int status = 0; status <= 2; status++) {
            BackendServer.inserir("reserve", new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("local", 1).put("id", agora + status))
                    .put("moradia", 101).put("inicio", hojeAs(status)).put("fim", hojeAs(status) + 1800000L).put("status", status)
                    .put("nomeMoradia", "Apartamento 101").put("nomeLocal", "Salão de Festas"));
        }

        Aparelho a = new Aparelho();
        a.entrar();

        assertEquals(String.valueOf(doDia("comunicado")), quantidade(a, "Comunicados"));
        assertEquals(String.valueOf(doDia("encomenda")), quantidade(a, "Encomendas"));
        assertEquals(String.valueOf(reservasDoDia()), quantidade(a, "Reservas"));

        Object[][] linhas = { { "Comunicados", ComunicadosActivity.class }, { "Encomendas", EncomendasActivity.class },
                { "Eventos", AgendaActivity.class }, { "Mensagens", MensagensActivity.class },
                { "Reservas", ReservasActivity.class }, { "Visitantes", VisitasActivity.class } };
        for (Object[] linha : linhas) {
            a.clicar((String) linha[0]);
            assertEquals(linha[0] + "\n" + a.tela(), linha[1], a.topo().getClass());
            a.voltar();
        }
    }

    @Test
    public void notificacaoNovaAbreSeuItemEDeslizadaFicaLida() throws Exception {
        Aparelho a = new Aparelho();
        a.entrar();

        // Comes to the unit after login: the next sync (the account's periodic one) notifies it.
        long id = System.currentTimeMillis();
        BackendServer.inserir("comunicado", new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("id", id))
                .put("bloco", 0).put("titulo", "Aviso " + id).put("texto", "Água cortada").put("dataCriacao", id));
        BackendServer.inserir("encomenda", new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("moradia", 101).put("id", id))
                .put("identificador", "E" + id).put("descricao", "Pacote").put("dataCriacao", id));
        new MoradorSyncAdapter(RuntimeEnvironment.getApplication(), true).onPerformSync(null, null, null, null, null);
        a.seguir();
        a.clicar("Abrir menu");
        a.clicar("Cadastros");
        a.clicar("Abrir menu");
        a.clicar("Início");

        a.clicar("Novo Comunicado - Aviso " + id);
        assertEquals(ComunicadoActivity.class, a.topo().getClass());
        assertEquals(id, a.topo().getIntent().getLongExtra("idComunicado", -1));
        a.voltar();
        a.clicar("Nova Entrega - E" + id);
        assertEquals(EncomendaActivity.class, a.topo().getClass());
        assertEquals(id, a.topo().getIntent().getLongExtra("idEncomenda", -1));
        assertEquals(101, a.topo().getIntent().getLongExtra("idMoradia", -1));
        a.voltar();

        long notificacao = idDaNotificacao("Novo Comunicado - Aviso " + id);
        deslizar(a.achar("Novo Comunicado - Aviso " + id));
        Aparelho.esperar();

        assertNull("gone from the card", a.achar("Novo Comunicado - Aviso " + id));
        assertEquals(1, lido(notificacao));
        JSONObject noServidor = null;
        for (JSONObject n : BackendServer.registros("notificacao")) {
            if (n.getJSONObject("pk").getLong("id") == notificacao) {
                noServidor = n;
            }
        }
        assertNotNull(noServidor);
        assertEquals(1, noServidor.getInt("lido"));
        assertEquals(101, noServidor.getJSONObject("pk").getLong("usuario"));
    }

    /**
     * The records of that collection the server holds for the unit (its moradia, or its bloco or every bloco),
     * created today.
     */
    private static int doDia(String colecao) throws Exception {
        long bloco = 0;
        for (JSONObject m : BackendServer.registros("moradia")) {
            if (m.getJSONObject("pk").getLong("id") == 101) {
                bloco = m.optLong("bloco");
            }
        }
        Calendar inicio = Calendar.getInstance();
        inicio.set(Calendar.HOUR_OF_DAY, 0);
        inicio.set(Calendar.MINUTE, 0);
        inicio.set(Calendar.SECOND, 0);
        inicio.set(Calendar.MILLISECOND, 0);
        int total = 0;
        for (JSONObject r : BackendServer.registros(colecao)) {
            JSONObject pk = r.getJSONObject("pk");
            long data = r.optLong("dataCriacao");
            boolean daUnidade = pk.has("moradia") ? pk.getLong("moradia") == 101 : r.optLong("bloco") == 0 || r.optLong("bloco") == bloco;
            if (pk.getLong("condominio") == 1 && daUnidade && r.optLong("deletar") == 0
                    && data >= inicio.getTimeInMillis() && data < inicio.getTimeInMillis() + 86400000L) {
                total++;
            }
        }
        return total;
    }

    /** The server's reservations lying wholly within today, neither refused (1) nor cancelled (2). */
    private static int reservasDoDia() throws Exception {
        long inicio = hojeAs(0) - 3600000L;
        int total = 0;
        for (JSONObject r : BackendServer.registros("reserve")) {
            int status = r.optInt("status", -1);
            if (r.optLong("deletar") == 0 && status != 1 && status != 2
                    && r.getLong("inicio") >= inicio && r.getLong("fim") < inicio + 86400000L) {
                total++;
            }
        }
        return total;
    }

    /** Today at 01:00, plus that many hours. */
    private static long hojeAs(int horas) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 1 + horas);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String quantidade(Aparelho a, String titulo) {
        View linha = (View) a.achar(titulo).getParent();
        return ((TextView) linha.findViewById(R.id.txtQuantidade)).getText().toString();
    }

    /** The row scrolled into view, then a finger dragged across it from a third of its width to its right end. */
    private static void deslizar(View texto) {
        View linha = (View) texto.getParent().getParent();
        linha.requestRectangleOnScreen(new Rect(0, 0, linha.getWidth(), linha.getHeight()), true);
        int[] onde = new int[2];
        linha.getLocationInWindow(onde);
        float x = onde[0] + linha.getWidth() / 3f;
        float y = onde[1] + linha.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View raiz = linha.getRootView();
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * linha.getWidth() / 10f, y, 0));
        }
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x + 6 * linha.getWidth() / 10f, y, 0));
    }

    private static long idDaNotificacao(String titulo) {
        return consultar("SELECT ID FROM TB_NOTIFICACAO WHERE TITULO = ?", titulo);
    }

    private static long lido(long id) {
        return consultar("SELECT LIDO FROM TB_NOTIFICACAO WHERE ID = ?", String.valueOf(id));
    }

    private static long consultar(String sql, String valor) {
        SQLiteDatabase db = new DBManager(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, new String[] { valor })) {
            assertTrue(sql + " " + valor, c.moveToFirst());
            return c.getLong(0);
        }
    }
}
