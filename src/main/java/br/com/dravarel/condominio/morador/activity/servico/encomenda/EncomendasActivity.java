package br.com.dravarel.condominio.morador.activity.servico.encomenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.helper.EncomendaHelper;
import br.com.dravarel.condominio.lib.model.Encomenda;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseListActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the deliveries left at the gate for the user's unit, newest first.
 */
public class EncomendasActivity extends BaseListActivity {

    private List<Encomenda> encomendas;

    public EncomendasActivity() {
        nome = EncomendasActivity.class.getName();
        encomendas = new ArrayList<Encomenda>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setText("Encomendas");

        mImageView.setImageResource(R.drawable.encomenda);

        // Deliveries are registered at the gate, not here.
        findViewById(R.id.fab).setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Encomenda encomenda = encomendas.get(position);
                Intent i = new Intent(view.getContext(), EncomendaActivity.class);
                i.putExtra("idEncomenda", encomenda.id);
                i.putExtra("idMoradia", encomenda.moradiaId);
                startActivity(i);
            }
        });

        setAnalytics(getClass().getName());
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume, so deliveries that arrived meanwhile show up.
        super.onResume();

        obterItems();
    }

    private void obterItems() {
        encomendas = EncomendaHelper.obterEncomendas(this, MoradorUtils.getUserId(this));
        listView.setAdapter(new EncomendasAdapter());

        if (encomendas != null && !encomendas.isEmpty()) {
            txtNenhumItem.setVisibility(View.INVISIBLE);
        } else {
            txtNenhumItem.setText("Nenhuma Encomenda Recebida");
            txtNenhumItem.setVisibility(View.VISIBLE);
        }
    }

    private class EncomendasAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return encomendas != null ? encomendas.size() : 0;
        }

        @Override
        public Encomenda getItem(int position) {
            return encomendas.get(position);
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

            Encomenda encomenda = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(encomenda.descricao);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(DateUtils.getDefaultPatternDateAsStringWritten(encomenda.dataCriacao));

            return convertView;
        }
    }
}
