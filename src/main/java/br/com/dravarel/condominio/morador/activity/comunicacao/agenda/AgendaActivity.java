/*
 * Shows stored events in a scrollable time grid, one or three days at a time, and lets the user
 * open or delete them. The activity is the week view's listener for month loading, taps, long
 * presses and labels. Month loading filters the full EventoService list by start month. onCreate
 * places the view on the "date" extra or on today. onResume reloads the events and scrolls to the
 * first event of the first visible day.
 */
package br.com.dravarel.condominio.morador.activity.comunicacao.agenda;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Evento;
import br.com.dravarel.condominio.lib.service.EventoService;
import br.com.dravarel.condominio.lib.util.MyWeekView;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseActionBarActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.Logger;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.WeekViewEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AgendaActivity extends BaseActionBarActivity implements
        MyWeekView.MonthChangeListener, MyWeekView.EventClickListener,
        MyWeekView.EventLongPressListener, DateTimeInterpreter {

    /**
     * View mode codes. mWeekViewType holds the mode currently shown, so choosing the mode that is
     * already shown from the menu does nothing.
     */
    private final int TYPE_DAY_VIEW = 1;
    private final int TYPE_THREE_DAY_VIEW = 2;
    private int mWeekViewType = TYPE_THREE_DAY_VIEW;
    private MyWeekView mWeekView;

    public AgendaActivity() {
        this.nome = AgendaActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mWeekView = (MyWeekView) findViewById(R.id.weekView);
        mWeekView.setOnEventClickListener(this);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setDateTimeInterpreter(this);
        Bundle extras = getIntent().getExtras();
        // The "date" extra is in epoch milliseconds. -1, either as the default or because there
        // are no extras, means no date was passed, so the calendar keeps the current time.
        Long dataSelecionada = -1L;
        if (extras != null) dataSelecionada = extras.getLong("date", -1);
        Calendar calendario = Calendar.getInstance();
        if (dataSelecionada != -1L) calendario.setTimeInMillis(dataSelecionada);
        mWeekView.goToDate(calendario);
        mWeekView.notifyDatasetChanged();
        setAnalytics(getClass().getName());
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refreshes the view's events each time the screen returns, then realigns the vertical
        // scroll.
        mWeekView.notifyDatasetChanged();
        atualizarSelecao();
    }

    /**
     * Scrolls to the start hour of the first event found on the first visible day, capped at 12.
     * An event starting at 15:30 scrolls to hour 12, and one at 8:10 scrolls to hour 8. Nothing
     * moves when there is no visible day or no event on it.
     */
    private void atualizarSelecao(){
        Calendar diaVisivel = mWeekView.obterPrimeiraData();
        if (diaVisivel != null){
            Evento e = obterPrimeiroEvento(diaVisivel);
            if (e != null){
                Calendar horaInicio = Calendar.getInstance();
                horaInicio.setTimeInMillis(e.inicio);
                int hour = horaInicio.get(Calendar.HOUR_OF_DAY);
                if (hour >= 0 && hour <= 24){
                    if (hour>12) hour=12;
                    mWeekView.goToHour(hour);
                }
            }
        }
    }

    /**
     * Returns the first event, in EventoService order, whose start has the same day-of-year as the
     * given day. Returns null when nothing matches or loading fails; a failure is logged and shown
     * in a toast.
     */
    private Evento obterPrimeiroEvento(Calendar diaVisivel){
        Evento result = null;
        try{
            List<Evento> eventos = EventoService.obterEventos(this);
            for (Evento e: eventos){
                Calendar inicio = Calendar.getInstance();
                inicio.setTimeInMillis(e.inicio);
                if (inicio.get(Calendar.DAY_OF_YEAR) == diaVisivel.get(Calendar.DAY_OF_YEAR)){
                    result = e;
                    break;
                }
            }
        }catch(Exception ex){
            Logger.logError("AgendaActivity-obterPrimeiroEvento", "Erro ao obter primeiro evento.", ex, diaVisivel);
            Toast.makeText(this, "Erro ao obter eventos", Toast.LENGTH_LONG).show();
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.agenda, menu);
        return true;
    }

    /**
     * Each view item acts only when its mode differs from the current one. It flips the check
     * mark, sets the visible day count, and applies an 8 dp gap and 12 sp text converted to
     * pixels. Other items go to the base class, and its answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resultado = true;
        int id = item.getItemId();
        switch(id){
            case R.id.action_day_view:
                if (mWeekViewType != TYPE_DAY_VIEW) {
                    item.setChecked(!item.isChecked());
                    mWeekViewType = TYPE_DAY_VIEW;
                    mWeekView.setNumberOfVisibleDays(1);
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                }
                break;
            case R.id.action_three_day_view:
                if (mWeekViewType != TYPE_THREE_DAY_VIEW) {
                    item.setChecked(!item.isChecked());
                    mWeekViewType = TYPE_THREE_DAY_VIEW;
                    mWeekView.setNumberOfVisibleDays(3);
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                }
                break;

            default: resultado = super.onOptionsItemSelected(item);
        }
        return resultado;
    }

    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        return obterEventos(newYear, newMonth);
    }

    /**
     * The id goes in the "idEvento" extra that EventoActivity reads.
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        Intent intent = new Intent(this, EventoActivity.class);
        intent.putExtra("idEvento", event.getId());
        startActivity(intent);
    }

    /**
     * The event is deleted only when the dialog's positive button is pressed, and the view then
     * refreshes so it disappears.
     */
    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        new MaterialDialog.Builder(this)
                .content("Confirma Exclusão ?")
                .positiveText("Ok")
                .positiveColorRes(R.color.primary_dark)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        deletarEvento(event.getId());
                        mWeekView.notifyDatasetChanged();
                    }
                })
                .show();
    }

    /**
     * newMonth is 1-based while Calendar.MONTH is 0-based, so March arrives as 3 and is matched
     * against 2. Each match keeps the event's id, title, start and end. On failure the error is
     * logged, a toast is shown, and the events gathered so far are returned.
     */
    private List<WeekViewEvent> obterEventos(int newYear, int newMonth){
        List<WeekViewEvent> events = new ArrayList<>();
        try{
            List<Evento> eventos = EventoService.obterEventos(this);
            if(!eventos.isEmpty()){
                int indice = 0;
                for (Evento evento: eventos){
                    // The counter advances for every event in the list, including those in other
                    // months, so color depends on position in the full list. The first four events
                    // get colors 01 to 04, and the counter resets once it passes 4.
                    indice++;
                    Calendar inicio = Calendar.getInstance();
                    inicio.setTimeInMillis(evento.inicio);
                    Calendar fim = Calendar.getInstance();
                    fim.setTimeInMillis(evento.fim);
                    if (inicio.get(Calendar.YEAR) == newYear && inicio.get(Calendar.MONTH) == newMonth - 1) {
                        WeekViewEvent event = new WeekViewEvent(evento.id, evento.titulo, inicio, fim);
                        if (indice == 1) event.setColor(getResources().getColor(R.color.event_color_01));
                        if (indice == 2) event.setColor(getResources().getColor(R.color.event_color_02));
                        if (indice == 3) event.setColor(getResources().getColor(R.color.event_color_03));
                        if (indice == 4) event.setColor(getResources().getColor(R.color.event_color_04));
                        events.add(event);
                    }
                    if (indice>4) indice = 0;
                }
            }
        }catch(Exception e){
            Logger.logError("AgendaActivity-obterEventos", "Erro ao obter primeiro evento.", e, newYear, newMonth);
            Toast.makeText(this, "Erro ao obter eventos", Toast.LENGTH_LONG).show();
        }
        return events;
    }

    /**
     * Loads the stored event by id and hands it to EventoService with
     * MoradorUtils.getCondominioId. Any failure only shows a toast and is not logged.
     */
    private void deletarEvento(Long idEvento){
        try{
            Evento evento = EventoService.obterEvento(this, idEvento);
            EventoService.deletarEvento(this, MoradorUtils.getCondominioId(this), evento, true);
        }catch(Exception e){
            Toast.makeText(this, "Erro ao excluir evento", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the upper-cased short day name in the default locale, then the day as two digits and
     * the month unpadded. For example, 5 March gives the day name followed by " 05/3". On failure
     * it logs and returns an empty string.
     */
    @Override
    public String interpretDate(Calendar date) {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("EEE");
        try{
            String dayName = sdf.format(date.getTime()).toUpperCase();
            result = String.format("%s %02d/%d", dayName, date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH) + 1);
        }catch(Exception e){
            Logger.logError("AgendaActivity-interpretDate", "Erro ao interpretar data", e, date);
        }
        return result;
    }

    /**
     * Zero-padded hour label: 9 gives "09:00" and 14 gives "14:00".
     */
    @Override
    public String interpretTime(int hour) {
        String hora = "";
        hora = String.format("%02d%s", hour, ":00");
        return hora;
    }
}
