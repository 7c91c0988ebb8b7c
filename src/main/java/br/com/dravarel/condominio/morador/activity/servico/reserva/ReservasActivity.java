/*
 * Shows the reservations of one common area in a scrollable week view and lets the user open,
 * create or edit them in ReservaActivity. A spinner picks the area, and every change of area, or a
 * successful return from ReservaActivity, clears the shared reserves list. The week view asks for
 * events month by month through onMonthChange. When the list is empty, obterReserves starts the
 * ObterReservas background download, and its onPostExecute fills the list, notifies the week view
 * and scrolls to a sensible hour through atualizarSelecao. An idLocal of 0 means no area is
 * chosen; it matches the blank first spinner row built by obterLocais.
 */
package br.com.dravarel.condominio.morador.activity.servico.reserva;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.helper.MoradiaHelper;
import br.com.dravarel.condominio.lib.model.Local;
import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.model.Reserve;
import br.com.dravarel.condominio.lib.service.LocalService;
import br.com.dravarel.condominio.lib.util.MyWeekView;
import br.com.dravarel.condominio.lib.ws.ReserveWS;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseActionBarActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.Logger;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.WeekViewEvent;
import com.melnykov.fab.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReservasActivity extends BaseActionBarActivity implements MyWeekView.MonthChangeListener, MyWeekView.EventClickListener, DateTimeInterpreter {
    private final int TYPE_DAY_VIEW = 1;
    private final int TYPE_THREE_DAY_VIEW = 2;
    /**
     * The field starts as three-day, so the first menu choice of three days is ignored until day
     * view has been picked.
     */
    private int mWeekViewType = TYPE_THREE_DAY_VIEW;
    private MyWeekView mWeekView;

    /**
     * Request code shared by all three ways of opening ReservaActivity, so onActivityResult can
     * recognise their results.
     */
    public final int RESERVA = 1;
    /**
     * Counts spinner selections that came with a view, so the first one, delivered for the initial
     * selection, can be told apart from real user changes.
     */
    private int requestsCount = 0;

    private ProgressWheel wheel;

    Spinner spnLocal;
    Long idLocal,
            idMoradia;
    List<Local> locais;

    /**
     * Empty means not downloaded yet, which triggers a download on the next onMonthChange. A lone
     * entry with deletar set marks a download in flight or one that came back empty.
     */
    List<Reserve> reserves;

    public ReservasActivity() {
        nome = ReservaActivity.class.getName();
        reserves = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservas);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView mTitleView = (TextView) findViewById(R.id.title);
        wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        mTitleView.setText("Reservas");
        setTitle(null);

        // Without extras, or without the key, the screen starts with no area chosen (0).
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idLocal = extras.getLong("idLocal", 0);
        } else {
            idLocal = 0L;
        }

        idMoradia = MoradorUtils.getUserId(this);
        reserves = new ArrayList<>();

        spnLocal = (Spinner) findViewById(R.id.spnLocal);

        // Index 0 is always the blank placeholder, so spinner positions index straight into
        // locais, which the listener and ObterReservas both rely on.
        locais = obterLocais(ReservasActivity.this);

        ArrayAdapter<Local> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, locais);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnLocal.setAdapter(adapter);

        spnLocal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(view != null) {
                    // a primeira seleção (inicial) é ignorada
                    if(requestsCount > 0){
                        // Clearing reserves makes the next onMonthChange download the new area's
                        // reservations.
                        idLocal = locais.get(position).id;

                        reserves = new ArrayList<>();
                        mWeekView.notifyDatasetChanged();

                        // The list is empty at this point, so this scrolls to hour 8;
                        // onPostExecute scrolls again once the data arrives.
                        atualizarSelecao();
                    }
                    requestsCount++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Selects the row whose id equals idLocal. If no row matches, the spinner stays at its
        // default row.
        atualizarSelecaoLocal();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.primary);
        fab.setColorPressedResId(R.color.accent);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (idLocal == 0){
                    Toast.makeText(v.getContext(), "Selecione uma área comum", Toast.LENGTH_LONG).show();
                } else{
                    Intent i = new Intent(v.getContext(), ReservaActivity.class);
                    i.putExtra("idReserve", -1L);
                    i.putExtra("idLocal", idLocal);
                    // A new reservation from the button defaults to the current moment, while a
                    // tap on an empty slot passes the tapped time instead.
                    i.putExtra("dia", Calendar.getInstance().getTimeInMillis());
                    startActivityForResult(i, RESERVA);
                }
            }
        });

        // Get a reference for the week view in the layout.
        mWeekView = (MyWeekView) findViewById(R.id.weekView);
        mWeekView.setOnEventClickListener(this);

        // Set up a date time interpreter to interpret how the date and time will be formatted in
        // the week view.
        mWeekView.setMonthChangeListener(this);
        mWeekView.setDateTimeInterpreter(this);

        mWeekView.setEmptyViewClickListener(new MyWeekView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClicked(Calendar calendar) {
                if (idLocal != 0) {
                    Intent i = new Intent(getApplicationContext(), ReservaActivity.class);
                    i.putExtra("idReserve", -1L);
                    i.putExtra("idLocal", idLocal);
                    i.putExtra("dia", calendar.getTimeInMillis());
                    startActivityForResult(i, RESERVA);
                } else {
                    Toast.makeText(getApplicationContext(), "Selecione uma área comum", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Sem local selecionado, mostra o dia de hoje
        if (idLocal == 0) {
            Calendar c = Calendar.getInstance();
            mWeekView.goToDate(c);
            mWeekView.notifyDatasetChanged();
        }

        setAnalytics(getClass().getName());
    }

    /**
     * Linear search that stops at the first match. For example, locais [placeholder 0, area 5,
     * area 9] and idLocal 9 select position 2. Long.equals makes 0L select the placeholder.
     */
    private void atualizarSelecaoLocal() {
        int i = 0;
        for (Local local : locais) {
            if (local.id.equals(idLocal)) {
                spnLocal.setSelection(i);
                break;
            }

            i++;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESERVA && resultCode == RESULT_OK) {
            // Same reset as a spinner change, so reserves created, edited or cancelled in
            // ReservaActivity are downloaded again.
            reserves = new ArrayList<>();
            mWeekView.notifyDatasetChanged();

            atualizarSelecao();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reservas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_day_view:
                // Acts only when the mode really changes, so repeated taps don't toggle the check
                // mark back.
                if (mWeekViewType != TYPE_DAY_VIEW) {
                    item.setChecked(!item.isChecked());
                    mWeekViewType = TYPE_DAY_VIEW;

                    mWeekView.setNumberOfVisibleDays(1);
                    // Lets change some dimensions to best fit the view.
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
                    // Lets change some dimensions to best fit the view.
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // newMonth is 1-based: obterReserves compares it with Calendar.MONTH + 1, so 3 matches
        // reservations starting in March.
        return obterReserves(newYear, newMonth);
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // The event id is the reserve id set in obterReserves. No "dia" extra is sent, unlike the
        // create paths that pass -1 as idReserve.
        Intent i = new Intent(this, ReservaActivity.class);
        i.putExtra("idReserve", event.getId());
        i.putExtra("idLocal", idLocal);
        startActivityForResult(i, RESERVA);
    }

    /**
     * Scrolls the view to the hour of the first reservation on the first visible day, clamped to
     * at most noon. For example, a reservation at 19:30 gives 12 and one at 09:15 gives 9. If that
     * day has no reservation, it uses 8. Nothing happens if the view has no first date yet.
     */
    private void atualizarSelecao() {
        Calendar diaVisivel = mWeekView.obterPrimeiraData();
        if(diaVisivel != null) {
            Reserve e = obterPrimeiraReserva(diaVisivel);

            if (e != null) {
                Calendar hora = Calendar.getInstance();
                hora.setTimeInMillis(e.inicio);

                int h = hora.get(Calendar.HOUR_OF_DAY);

                if (h >= 0 && h <= 24) {
                    if (h > 12) {
                        h = 12;
                    }

                    mWeekView.goToHour(h);
                }
            } else {
                mWeekView.goToHour(8);
            }
        }
    }

    /**
     * Returns the first match in list order, not the earliest start. The match is by year and day
     * of year in the default time zone. Placeholder and deleted entries are skipped because
     * deletar is non-zero.
     */
    private Reserve obterPrimeiraReserva(Calendar diaVisivel) {
        Reserve result = null;

        try {
            for (Reserve reserve : reserves) {
                if (reserve.deletar != 0)
                    continue;

                Calendar inicio = Calendar.getInstance();
                inicio.setTimeInMillis(reserve.inicio);

                if (inicio.get(Calendar.YEAR) == diaVisivel.get(Calendar.YEAR)
                        && inicio.get(Calendar.DAY_OF_YEAR) == diaVisivel.get(Calendar.DAY_OF_YEAR)) {
                    result = reserve;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.logError("ReservasActivity-obterPrimeiraReserva", "Erro ao obter primeira reserva.", e, diaVisivel);
            Toast.makeText(ReservasActivity.this, "Erro ao obter reservas", Toast.LENGTH_LONG).show();
        }

        return result;
    }

    /**
     * Synchronized because the week view may ask for several months in a row while the shared list
     * is being checked and filled.
     */
    private synchronized List<WeekViewEvent> obterReserves(int newYear, int newMonth) {
        List<WeekViewEvent> events = new ArrayList<>();

        if (idLocal != 0) {
            try {
                //Não foi baixado os dados ainda
                if (reserves.isEmpty()) {
                    // The placeholder is added before starting the task so the list is no longer
                    // empty, and further month requests during the download don't start extra
                    // downloads.
                    Reserve reserve = new Reserve();
                    reserve.deletar = 1L;
                    reserves.add(reserve);

                    // onPostExecute replaces the list only when the download returns something.
                    // After an empty download the placeholder stays, and no new request is made
                    // until the list is reset to empty. A failed download empties the list.
                    new ObterReservas(ReservasActivity.this).execute();
                }

                //Já foi baixado os dados e atualizado as cores
                if (reserves != null && !reserves.isEmpty()) {
                    // The colour index cycles 1, 2, 3, 4, 1 over every non-deleted reserve in the
                    // list, whatever its month. A reserve therefore keeps the same colour in any
                    // month; for example, the fifth active reserve gets colour 1 again.
                    int i = 0; //quatro cores de reserva
                    for (Reserve reserve : reserves) {
                        if (reserve.deletar == 0) {
                            i = i % 4 + 1;

                            Calendar inicio = Calendar.getInstance();
                            inicio.setTimeInMillis(reserve.inicio);
                            Calendar fim = Calendar.getInstance();
                            fim.setTimeInMillis(reserve.fim);

                            if (inicio.get(Calendar.YEAR) == newYear && inicio.get(Calendar.MONTH) == newMonth - 1) {

                                Moradia m = null;
                                // Only reservations of the user's own moradia are titled with its
                                // name; all others, or a lookup that returns null, show
                                // "Reservado".
                                if (idMoradia.equals(reserve.moradiaId))
                                    m = MoradiaHelper.obterMoradia(ReservasActivity.this, reserve.moradiaId);

                                String s = m != null ? m.nome : "Reservado";

                                WeekViewEvent event = new WeekViewEvent(reserve.id, s, inicio, fim);
                                setColor(event, i);

                                events.add(event);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logError("ReservasActivity-obterReserves", "Erro ao obter reservas.", e, newYear, newMonth);
                Toast.makeText(ReservasActivity.this, "Erro ao obter reservas", Toast.LENGTH_LONG).show();
            }
        }

        return events;
    }

    /**
     * Scans the whole list without stopping, so the last entry with that id wins; it returns null
     * when none matches.
     */
    private Reserve obterReserve(Long idEvento) {
        Reserve result = null;

        for (Reserve reserve : reserves) {
            if (reserve.id.equals(idEvento)) {
                result = reserve;
            }
        }

        return result;
    }

    /**
     * The placeholder with id 0 and an empty name is always first. If the service throws, the
     * spinner holds only that row and a toast explains why. ArrayAdapter shows each row's
     * toString().
     */
    private List<Local> obterLocais(Context context) {
        List<Local> locais = new ArrayList<>();
        Local l = new Local();
        l.id = 0L;
        l.nome = "";
        locais.add(l);

        try {
            List<Local> localList = LocalService.obterLocaisParaReserva(context);

            locais.addAll(localList);
        }catch (Exception e) {
            Logger.logError("ReservasActivity-obterLocais", "Erro ao obter locais para reserva.", e, idMoradia, idLocal);
            Toast.makeText(context, "Erro ao obter áreas comuns para reserva", Toast.LENGTH_SHORT).show();
        }

        return locais;
    }

    /**
     * For 5 March this gives the weekday abbreviation of the default locale in upper case, then
     * "05/3"; the month is shifted from 0-based to 1-based. It returns an empty label if
     * formatting fails.
     */
    @Override
    public String interpretDate(Calendar date) {
        String s = "";

        SimpleDateFormat sdf = new SimpleDateFormat("EEE");

        try {
            String dayName = sdf.format(date.getTime()).toUpperCase();

            s = String.format("%s %02d/%d", dayName, date.get(Calendar.DAY_OF_MONTH), (date.get(Calendar.MONTH) + 1));
        }catch (Exception e){
            Logger.logError("ReservasActivity-interpretDate", "Erro ao interpretar data", e, idMoradia, date);
        }

        return s;
    }

    @Override
    public String interpretTime(int hour) {
        // Hour 7 gives "07:00" and 14 gives "14:00".
        return String.format("%02d%s", hour, ":00");
    }

    /**
     * obterReserves only passes 1 to 4, and any other value leaves the event's default colour.
     */
    private void setColor(WeekViewEvent event, int i){
        if (i == 1) { event.setColor(getResources().getColor(R.color.event_color_01)); }
        if (i == 2) { event.setColor(getResources().getColor(R.color.event_color_02)); }
        if (i == 3) { event.setColor(getResources().getColor(R.color.event_color_03)); }
        if (i == 4) { event.setColor(getResources().getColor(R.color.event_color_04)); }
    }

    /**
     * Started in onPreExecute and stopped in onPostExecute, so the wheel spins exactly while a
     * download runs.
     */
    private void mostrarDialog() {
        wheel.setBarColor(getResources().getColor(R.color.accent));
        wheel.spin();
    }

    private void esconderDialog() {
        wheel.stopSpinning();
    }

    /**
     * Downloads the reservations of the selected area. It is started only by obterReserves when
     * the list is empty, and it publishes its result back into reserves on the UI thread.
     */
    private class ObterReservas extends AsyncTask<Void, Void, List<Reserve>> {
        /**
         * Used only for the error toast in onPostExecute.
         */
        Context context;

        ObterReservas(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mostrarDialog();
        }

        @Override
        protected List<Reserve> doInBackground(Void... params) {
            List<Reserve> result = new ArrayList<>();

            try {
                // Reads the local from the spinner's current position rather than from idLocal.
                // Errors give null, so onPostExecute reports the failure.
                result = ReserveWS.obterReservas(MoradorUtils.getCondominioId(ReservasActivity.this), locais.get(spnLocal.getSelectedItemPosition()).id);
            } catch (Exception ex) {
                Logger.logError("ReservaFragment-obterReservas", "Erro ao obter reservas WS", ex);
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<Reserve> result) {
            super.onPostExecute(result);

            esconderDialog();

            // A failed download empties the list, so the next month request retries. A download
            // that comes back empty changes nothing and refreshes nothing.
            if (result == null) {
                Toast.makeText(context, "Erro ao obter reservas", Toast.LENGTH_LONG).show();
                reserves = new ArrayList<>();
            } else if (!result.isEmpty()) {
                reserves = result;

                // The week view is notified only after the list is replaced, so it can show the
                // new events; atualizarSelecao then scrolls to the hour of that day's first
                // reservation.
                mWeekView.notifyDatasetChanged();

                atualizarSelecao();
            }
        }
    }
}
