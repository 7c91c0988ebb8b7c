package br.com.dravarel.condominio.morador.activity.servico.reserva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.alamkanak.weekview.WeekViewEvent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.lib.util.MyWeekView;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.lib.util.DateUtils;

/**
 * J31–J33: the week of the seed's common area with the server's reservations, a request inside and
 * outside the area's hours, and a cancellation.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservasActivityTest {

    private static final long HORA = 3600 * 1000L;

    @Test
    public void semanaMostraAsReservasDoServidor() throws Exception {
        long id = System.currentTimeMillis();
        long amanha = amanhaAs10();
        BackendServer.inserir("reserve", reserva(id, 101, amanha, 0));
        BackendServer.inserir("reserve", reserva(id + 1, 102, amanha + 4 * HORA, 0));
        BackendServer.inserir("reserve", reserva(id + 2, 102, amanha + 8 * HORA, 1));

        Map<Long, WeekViewEvent> semana = semana(reservas(), amanha);
        assertEquals("Apartamento 101", semana.get(id).getName());
        assertEquals("Reservado", semana.get(id + 1).getName());
        // A reservation the síndico did not approve leaves the slot free.
        assertFalse(semana.containsKey(id + 2));
    }

    @Test
    public void pedidoForaDoHorarioDaAreaEDentroDele() throws Exception {
        long inicioDoTeste = System.currentTimeMillis();
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, 2);
        Aparelho a = reservas();
        a.clicar("Nova reserva");
        a.digitar("txtDe", DateUtils.obterDataString(dia.getTimeInMillis()));
        a.digitar("txtDeHorario", "07:00");
        a.digitar("txtAteHorario", "11:00");
        a.clicar("fabSalvar");
        assertEquals("Período de Funcionamento das 08:00 às 22:00",
                String.valueOf(((TextView) a.achar("txtDeHorario")).getError()));
        assertNull(Aparelho.dialogo());

        a.digitar("txtDeHorario", "09:00");
        a.clicar("fabSalvar");
        a.clicar("Confirmar");
        assertTrue(a.topo() instanceof ReservasActivity);
        JSONObject pedida = null;
        for (JSONObject registro : BackendServer.registros("reserve")) {
            if (registro.getJSONObject("pk").getLong("id") >= inicioDoTeste && registro.getInt("origem") == 1) {
                pedida = registro;
            }
        }
        assertEquals(-1, pedida.getInt("status"));
        assertEquals(101, pedida.getLong("moradia"));
        Calendar inicio = Calendar.getInstance();
        inicio.setTimeInMillis(pedida.getLong("inicio"));
        assertEquals(dia.get(Calendar.DAY_OF_YEAR), inicio.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, inicio.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void reservaCanceladaAntesDoInicioSaiDaSemana() throws Exception {
        long id = System.currentTimeMillis();
        long amanha = amanhaAs10();
        BackendServer.inserir("reserve", reserva(id, 101, amanha, 0));
        Aparelho a = reservas();
        clicarEvento(a, semana(a, amanha), id);
        assertEquals("Aprovado", ((TextView) a.achar("txtStatus")).getText().toString());

        a.clicar("Opções");
        a.clicar("Cancelar reserva");
        a.clicar("Ok");
        assertTrue(a.topo() instanceof ReservasActivity);
        for (JSONObject registro : BackendServer.registros("reserve")) {
            if (registro.getJSONObject("pk").getLong("id") == id) {
                assertEquals(2, registro.getInt("status"));
                assertTrue(registro.getLong("deletar") > 0);
            }
        }
        assertFalse(semana(a, amanha).containsKey(id));
    }

    @Test
    public void reservaJaIniciadaNaoPodeSerAlteradaNemCancelada() throws Exception {
        long id = System.currentTimeMillis();
        long inicio = id - HORA;
        BackendServer.inserir("reserve", reserva(id, 101, inicio, 0));
        Aparelho a = reservas();
        clicarEvento(a, semana(a, inicio), id);
        assertEquals(View.INVISIBLE, a.achar("fab").getVisibility());
        assertEquals(View.INVISIBLE, a.achar("fabSalvar").getVisibility());
    }

    /** Serviços, Reservas, then the seed's área comum picked in the spinner. */
    private static Aparelho reservas() {
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Serviços");
        a.clicar("frmReservas");
        a.clicarItem("spnLocal", 1);
        return a;
    }

    /** The events the week view gets for the month of that moment, once it has been drawn (drawing is what loads them). */
    private static Map<Long, WeekViewEvent> semana(Aparelho a, long momento) {
        MyWeekView semana = (MyWeekView) a.achar("weekView");
        semana.draw(new Canvas(Bitmap.createBitmap(semana.getWidth(), semana.getHeight(), Bitmap.Config.ARGB_8888)));
        a.seguir();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(momento);
        Map<Long, WeekViewEvent> eventos = new HashMap<>();
        for (WeekViewEvent e : semana.getMonthChangeListener().onMonthChange(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)) {
            eventos.put(e.getId(), e);
        }
        return eventos;
    }

    private static void clicarEvento(Aparelho a, Map<Long, WeekViewEvent> eventos, long id) {
        MyWeekView semana = (MyWeekView) a.achar("weekView");
        semana.getEventClickListener().onEventClick(eventos.get(id), new RectF());
        a.seguir();
    }

    private static long amanhaAs10() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    private static JSONObject reserva(long id, long moradia, long inicio, int status) throws Exception {
        return new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("local", 1).put("id", id))
                .put("moradia", moradia).put("inicio", inicio).put("fim", inicio + 2 * HORA).put("status", status)
                .put("nomeMoradia", "Apartamento " + moradia).put("nomeLocal", "Salão de Festas");
    }
}
