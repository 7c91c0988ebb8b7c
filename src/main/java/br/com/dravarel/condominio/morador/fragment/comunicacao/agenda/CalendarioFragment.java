/*
 * Shows a month calendar in which days with events are marked. Tapping a date opens AgendaActivity
 * with that date's milliseconds in the "date" extra. onCreateView fixes the selectable range once,
 * from one week back to one year ahead. onResume reloads events and re-initialises the calendar
 * with them each time, so the marks are refreshed whenever the screen returns.
 */
package br.com.dravarel.condominio.morador.fragment.comunicacao.agenda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Evento;
import br.com.dravarel.condominio.lib.service.EventoService;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.comunicacao.agenda.AgendaActivity;
import br.com.dravarel.condominio.morador.fragment.BaseFragment;

import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarioFragment extends BaseFragment {
	
	private CalendarPickerView calendar;
	/**
	 * End of the range: one year after the view was created.
	 */
	Calendar nextYear;
	/**
	 * Start of the range, one week before view creation despite its name.
	 */
	Calendar lastYear;
	/**
	 * Days to mark, rebuilt by obterEventos on every resume before the calendar is re-initialised.
	 */
	List<java.util.Date> dias;

	public CalendarioFragment(){
		this.nome = CalendarioFragment.class.getName();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

    	final View rootView = inflater.inflate(R.layout.frag_calendario, container, false);
    	
    	getActivity().setTitle("Agenda");
    	
    	nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        
        lastYear = Calendar.getInstance();
        lastYear.add(Calendar.WEEK_OF_MONTH, -1);
        
        calendar = (CalendarPickerView) rootView.findViewById(R.id.calendar_view);

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                Intent i = new Intent(getActivity(), AgendaActivity.class);
                i.putExtra("date", date.getTime());
                getActivity().startActivity(i);
            }

            // In MULTIPLE mode, tapping an already marked day reports an unselect, so this
            // callback opens the agenda for that date too.
            @Override
            public void onDateUnselected(Date date) {
            	Intent i = new Intent(getActivity(), AgendaActivity.class);
                i.putExtra("date", date.getTime());
                getActivity().startActivity(i);
            }
        });

        setAnalytics(getClass().getName());
        
        return rootView;

    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	Context context = getView().getContext();
    	// obterEventos must run before init so that dias holds this resume's dates; the range
    	// itself stays the one set in onCreateView.
    	obterEventos(context);
    	
    	calendar.init(lastYear.getTime(), nextYear.getTime())
        .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
        .withSelectedDates(dias);
    	
    }
    
    private void obterEventos(Context context){

    	try {
    		
			dias = new ArrayList<Date>();
			List<Evento> eventos = EventoService.obterEventos(context);
			
			for(Evento evento : eventos){
				// Only events that start after the range start and end before the range end are
				// marked, and only on their start day; an event ending more than a year ahead is
				// left out.
				if(lastYear.getTimeInMillis() < evento.inicio && nextYear.getTimeInMillis() > evento.fim){
					dias.add(new Date(evento.inicio));
				}
			}
			
			// After a successful load the list is never empty, since today is marked when no event
			// falls in range.
			if(dias.isEmpty())
				dias.add(new Date());
				
		} catch (Exception e) {
			
			// On failure, dias keeps whatever was added before the error, possibly nothing, and
			// the calendar is still initialised with it.
			Toast.makeText(context, "Erro ao obter eventos", Toast.LENGTH_LONG).show();
		}
    	
    }

}
