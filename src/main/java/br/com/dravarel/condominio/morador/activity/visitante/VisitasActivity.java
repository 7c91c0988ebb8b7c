package br.com.dravarel.condominio.morador.activity.visitante;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.helper.VisitaHelper;
import br.com.dravarel.condominio.lib.model.Visita;
import br.com.dravarel.condominio.lib.model.VisitaFiltro;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the visits of the idMoradia passed in the intent, or of the day passed as dia.
 */
public class VisitasActivity extends BaseListActivity {

    private VisitaFiltro filtro;
    private List<Visita> visitas;

    public VisitasActivity() {
        nome = VisitasActivity.class.getName();
        visitas = new ArrayList<Visita>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setText("Visitas");

        Bundle extras = getIntent().getExtras();
        filtro = new VisitaFiltro();
        if (extras.containsKey("idMoradia")) {
            filtro.idMoradia = extras.getLong("idMoradia");
        }
        String dia = extras.getString("dia");
        if (dia != null) {
            // The Home summary sends "dd/MM/yyyy HH:mm"; the filter matches the day part.
            filtro.dia = dia.split(" ")[0];
        }

        mImageView.setImageResource(R.drawable.visita);

        // Visits are registered at the gate, not here.
        findViewById(R.id.fab).setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Visita visita = visitas.get(position);
                Intent i;
                // A visit with no approval date is still waiting for an answer.
                if (Long.valueOf(0L).equals(visita.dataAprovacao)) {
                    i = new Intent(view.getContext(), AutorizarVisitanteActivity.class);
                } else {
                    i = new Intent(view.getContext(), VisitanteActivity.class);
                }
                i.putExtra("idVisitante", visita.idVisitante);
                startActivity(i);
            }
        });

        setAnalytics(getClass().getName());
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume, so an answer given in AutorizarVisitanteActivity shows up on
        // return.
        super.onResume();

        obterItems();
    }

    private void obterItems() {
        visitas = VisitaHelper.obterVisitas(this, filtro, true);
        listView.setAdapter(new VisitasAdapter());

        if (visitas != null && !visitas.isEmpty()) {
            txtNenhumItem.setVisibility(View.INVISIBLE);
        } else {
            txtNenhumItem.setText("Nenhuma Visita Registrada");
            txtNenhumItem.setVisibility(View.VISIBLE);
        }
    }

    private class VisitasAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return visitas != null ? visitas.size() : 0;
        }

        @Override
        public Visita getItem(int position) {
            return visitas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            Visita visita = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(visita.nomeVisitante);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(visita.horaEntrada);

            return convertView;
        }
    }
}
