package br.com.dravarel.condominio.morador.activity.comunicacao.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.lib.model.Evento;
import br.com.dravarel.condominio.lib.service.EventoService;
import br.com.dravarel.condominio.lib.util.MyWeekView;
import br.com.dravarel.condominio.morador.Aparelho;

/**
 * J19 and J20: the condominium agenda, from the Comunicação section to an event, and deleting one
 * with a long press.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AgendaActivityTest {

    @Test
    public void calendarioEAgendaMostramOsEventosDoServidorEUmAbre() throws Exception {
        long assembleia = evento(919001, "Assembleia T9", 2, 10);
        long dedetizacao = evento(919002, "Dedetização T9", 3, 14);
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicarItem("liveo_list", 2);
        a.clicar("Agenda");

        CalendarPickerView calendario = (CalendarPickerView) a.achar("calendar_view");
        assertTrue(mesmoDia(calendario.getSelectedDates(), assembleia));
        assertTrue(mesmoDia(calendario.getSelectedDates(), dedetizacao));

        tocarDia(a, assembleia);
        assertEquals(AgendaActivity.class, a.topo().getClass());
        assertNotNull(retangulo(a, 919001));
        assertNotNull(retangulo(a, 919002));

        a.menu("action_day_view");
        assertEquals(1, ((MyWeekView) a.achar("weekView")).getNumberOfVisibleDays());
        // Changing the number of days takes the view back to today (the library resets its origin).
        a.menu("action_three_day_view");
        assertEquals(3, ((MyWeekView) a.achar("weekView")).getNumberOfVisibleDays());

        tocar(a, 919001, false);
        assertEquals(EventoActivity.class, a.topo().getClass());
        assertEquals("Assembleia T9", ((TextView) a.achar("txtTitulo")).getText().toString());
        assertEquals("Descrição de Assembleia T9", ((TextView) a.achar("txtDescricao")).getText().toString());
    }

    @Test
    public void pressionarUmEventoOExcluiAquiENoServidor() throws Exception {
        evento(919003, "Reunião T9", 4, 9);
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicarItem("liveo_list", 2);
        a.clicar("Agenda");
        tocarDia(a, dias(4, 9));

        tocar(a, 919003, true);
        assertEquals("Confirma Exclusão ?", ((TextView) a.achar("content")).getText().toString());
        a.clicar("Ok");

        assertEquals(null, retangulo(a, 919003));
        for (Evento e : EventoService.obterEventos(a.topo())) {
            assertNotEquals(919003L, (long) e.id);
        }
        JSONObject noServidor = null;
        for (JSONObject r : BackendServer.registros("evento")) {
            if (r.getJSONObject("pk").getLong("id") == 919003) {
                noServidor = r;
            }
        }
        assertTrue(noServidor.getLong("deletar") > 0);
    }

    /** An event the síndico puts on the server, on that day from now at that hour, for one hour or two. */
    private static long evento(long id, String titulo, int diasAFrente, int hora) throws Exception {
        long inicio = dias(diasAFrente, hora);
        BackendServer.inserir("evento", new JSONObject()
                .put("pk", new JSONObject().put("condominio", 1).put("id", id))
                .put("titulo", titulo).put("descricao", "Descrição de " + titulo)
                .put("inicio", inicio).put("fim", inicio + 2 * 3600000L));
        return inicio;
    }

    private static long dias(int diasAFrente, int hora) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, diasAFrente);
        c.set(Calendar.HOUR_OF_DAY, hora);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static boolean mesmoDia(List<java.util.Date> datas, long instante) {
        Calendar alvo = Calendar.getInstance();
        alvo.setTimeInMillis(instante);
        for (java.util.Date d : datas) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            if (c.get(Calendar.YEAR) == alvo.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == alvo.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls the calendar to that day and taps its cell. */
    private static void tocarDia(Aparelho a, long instante) throws Exception {
        ((CalendarPickerView) a.achar("calendar_view")).scrollToDate(new java.util.Date(instante));
        a.seguir();
        celula(a.achar("calendar_view"), instante).performClick();
        a.seguir();
    }

    private static CalendarCellView celula(View v, long instante) throws Exception {
        if (v instanceof CalendarCellView) {
            java.lang.reflect.Method data = v.getTag().getClass().getMethod("getDate");
            data.setAccessible(true);
            boolean dia = mesmoDia(java.util.Collections.singletonList((java.util.Date) data.invoke(v.getTag())), instante);
            return dia && ((CalendarCellView) v).isCurrentMonth() ? (CalendarCellView) v : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CalendarCellView achada = celula(((ViewGroup) v).getChildAt(i), instante);
                if (achada != null) {
                    return achada;
                }
            }
        }
        return null;
    }

    /** Where the week view drew that event after one frame, or null if it is not shown. */
    private static RectF retangulo(Aparelho a, long id) throws Exception {
        MyWeekView semana = (MyWeekView) a.achar("weekView");
        semana.draw(new Canvas(Bitmap.createBitmap(semana.getWidth(), semana.getHeight(), Bitmap.Config.ARGB_8888)));
        Field campo = WeekView.class.getDeclaredField("mEventRects");
        campo.setAccessible(true);
        for (Object r : (List<?>) campo.get(semana)) {
            Field evento = r.getClass().getField("event");
            Field rect = r.getClass().getField("rectF");
            evento.setAccessible(true);
            rect.setAccessible(true);
            if (((WeekViewEvent) evento.get(r)).getId() == id && rect.get(r) != null) {
                return (RectF) rect.get(r);
            }
        }
        return null;
    }

    /** A finger tap (or a long press) on the event in the week view. */
    private static void tocar(Aparelho a, long id, boolean longo) throws Exception {
        RectF r = retangulo(a, id);
        a.toque("weekView", r.centerX(), r.centerY(), longo);
    }
}
