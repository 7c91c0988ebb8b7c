package br.com.dravarel.condominio.morador.activity.servico.ocorrencia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.helper.OcorrenciaHelper;
import br.com.dravarel.condominio.lib.model.Ocorrencia;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseListActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.DateUtils;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the occurrences the user's unit reported to the síndico.
 */
public class OcorrenciasActivity extends BaseListActivity {

    private Long idMoradia;
    private List<Ocorrencia> ocorrencias;

    public OcorrenciasActivity() {
        nome = OcorrenciasActivity.class.getName();
        ocorrencias = new ArrayList<Ocorrencia>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setText("Ocorrências");

        idMoradia = MoradorUtils.getUserId(this);

        mImageView.setImageResource(R.drawable.ocorrencia);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.primary);
        fab.setColorPressedResId(R.color.accent);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), OcorrenciaActivity.class);
                // -1L opens an empty form for a new occurrence. OcorrenciaActivity reads
                // idMoradia only when idOcorrencia is present.
                i.putExtra("idOcorrencia", -1L);
                i.putExtra("idMoradia", idMoradia);
                startActivity(i);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(view.getContext(), OcorrenciaActivity.class);
                i.putExtra("idOcorrencia", ocorrencias.get(position).id);
                i.putExtra("idMoradia", idMoradia);
                startActivity(i);
            }
        });

        setAnalytics(getClass().getName());
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume, so what OcorrenciaActivity saved shows up on return.
        super.onResume();

        obterItems();
    }

    private void obterItems() {
        ocorrencias = OcorrenciaHelper.obterOcorrencias(this, idMoradia);
        listView.setAdapter(new OcorrenciasAdapter());

        if (ocorrencias != null && !ocorrencias.isEmpty()) {
            txtNenhumItem.setVisibility(View.INVISIBLE);
        } else {
            txtNenhumItem.setText("Nenhuma Ocorrência Registrada");
            txtNenhumItem.setVisibility(View.VISIBLE);
        }
    }

    private class OcorrenciasAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ocorrencias != null ? ocorrencias.size() : 0;
        }

        @Override
        public Ocorrencia getItem(int position) {
            return ocorrencias.get(position);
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

            Ocorrencia ocorrencia = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(ocorrencia.titulo);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(DateUtils.getDefaultPatternDateAsStringWritten(ocorrencia.dataCriacao));

            return convertView;
        }
    }
}
