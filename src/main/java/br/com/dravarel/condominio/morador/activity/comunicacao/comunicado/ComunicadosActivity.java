package br.com.dravarel.condominio.morador.activity.comunicacao.comunicado;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.helper.ComunicadoHelper;
import br.com.dravarel.condominio.lib.model.Comunicado;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseListActivity;
import br.com.dravarel.lib.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the notices of the condominio, newest first.
 */
public class ComunicadosActivity extends BaseListActivity {

    private List<Comunicado> comunicados;

    public ComunicadosActivity() {
        nome = ComunicadosActivity.class.getName();
        comunicados = new ArrayList<Comunicado>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setText("Comunicados");

        mImageView.setImageResource(R.drawable.comunicados);

        // Residents only read notices.
        findViewById(R.id.fab).setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(view.getContext(), ComunicadoActivity.class);
                i.putExtra("idComunicado", comunicados.get(position).id);
                startActivity(i);
            }
        });

        setAnalytics(getClass().getName());
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume, so notices that arrived meanwhile show up.
        super.onResume();

        obterItems();
    }

    private void obterItems() {
        comunicados = ComunicadoHelper.obterComunicados(this);
        listView.setAdapter(new ComunicadosAdapter());

        if (comunicados != null && !comunicados.isEmpty()) {
            txtNenhumItem.setVisibility(View.INVISIBLE);
        } else {
            txtNenhumItem.setText("Nenhum Comunicado Recebido");
            txtNenhumItem.setVisibility(View.VISIBLE);
        }
    }

    private class ComunicadosAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comunicados != null ? comunicados.size() : 0;
        }

        @Override
        public Comunicado getItem(int position) {
            return comunicados.get(position);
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

            Comunicado comunicado = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(comunicado.titulo);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(DateUtils.getDefaultPatternDateAsStringWritten(comunicado.dataCriacao));

            return convertView;
        }
    }
}
