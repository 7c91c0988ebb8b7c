package br.com.dravarel.condominio.morador.activity.moradia.veiculo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.helper.VeiculoHelper;
import br.com.dravarel.condominio.lib.model.Veiculo;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseListActivity;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the vehicles of the idMoradia passed in the intent.
 */
public class VeiculosActivity extends BaseListActivity {

    private Long idMoradia;
    private List<Veiculo> veiculos;

    public VeiculosActivity() {
        nome = VeiculosActivity.class.getName();
        veiculos = new ArrayList<Veiculo>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setText("Veículos");

        idMoradia = getIntent().getExtras().getLong("idMoradia", -1);

        mImageView.setImageResource(R.drawable.veiculos);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.primary);
        fab.setColorPressedResId(R.color.accent);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), VeiculoActivity.class);
                i.putExtra("idMoradia", idMoradia);
                // -1L opens an empty form for a new vehicle.
                i.putExtra("idVeiculo", -1L);
                startActivity(i);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(view.getContext(), VeiculoActivity.class);
                i.putExtra("idMoradia", idMoradia);
                i.putExtra("idVeiculo", veiculos.get(position).id);
                startActivity(i);
            }
        });

        setAnalytics(getClass().getName());
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume, so what VeiculoActivity saved shows up on return.
        super.onResume();

        obterItems();
    }

    private void obterItems() {
        veiculos = VeiculoHelper.obterVeiculos(this, idMoradia);
        listView.setAdapter(new VeiculosAdapter());

        if (veiculos != null && !veiculos.isEmpty()) {
            txtNenhumItem.setVisibility(View.INVISIBLE);
        } else {
            txtNenhumItem.setText("Nenhum Veículo Cadastrado");
            txtNenhumItem.setVisibility(View.VISIBLE);
        }
    }

    private class VeiculosAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return veiculos != null ? veiculos.size() : 0;
        }

        @Override
        public Veiculo getItem(int position) {
            return veiculos.get(position);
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

            Veiculo veiculo = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(veiculo.placa);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(veiculo.modelo);

            return convertView;
        }
    }
}
