package br.com.dravarel.condominio.morador.activity.moradia.morador;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.helper.MoradorHelper;
import br.com.dravarel.condominio.lib.model.Morador;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseListActivity;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the residents of the idMoradia passed in the intent.
 */
public class MoradoresActivity extends BaseListActivity {

    private Long idMoradia;
    private List<Morador> moradores;

    public MoradoresActivity() {
        nome = MoradoresActivity.class.getName();
        moradores = new ArrayList<Morador>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setText("Moradores");

        idMoradia = getIntent().getExtras().getLong("idMoradia", -1);

        mImageView.setImageResource(R.drawable.moradores);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.primary);
        fab.setColorPressedResId(R.color.accent);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), MoradorActivity.class);
                // -1L opens an empty form for a new resident.
                i.putExtra("idMorador", -1L);
                startActivity(i);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(view.getContext(), MoradorActivity.class);
                i.putExtra("idMorador", moradores.get(position).id);
                startActivity(i);
            }
        });

        setAnalytics(getClass().getName());
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume, so what MoradorActivity saved shows up on return.
        super.onResume();

        obterItems();
    }

    private void obterItems() {
        moradores = MoradorHelper.obterMoradores(this, idMoradia);
        listView.setAdapter(new MoradoresAdapter());

        if (moradores != null && !moradores.isEmpty()) {
            txtNenhumItem.setVisibility(View.INVISIBLE);
        } else {
            txtNenhumItem.setText("Nenhum Morador Cadastrado");
            txtNenhumItem.setVisibility(View.VISIBLE);
        }
    }

    private class MoradoresAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return moradores != null ? moradores.size() : 0;
        }

        @Override
        public Morador getItem(int position) {
            return moradores.get(position);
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

            Morador morador = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(morador.nome);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(morador.telefone);

            return convertView;
        }
    }
}
