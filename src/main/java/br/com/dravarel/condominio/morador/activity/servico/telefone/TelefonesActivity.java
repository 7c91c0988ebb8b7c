package br.com.dravarel.condominio.morador.activity.servico.telefone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.helper.TelefoneHelper;
import br.com.dravarel.condominio.lib.model.Telefone;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the useful phone numbers of the condominio. A tap opens the dialler with the number.
 */
public class TelefonesActivity extends BaseListActivity {

    private List<Telefone> telefones;

    public TelefonesActivity() {
        nome = TelefonesActivity.class.getName();
        telefones = new ArrayList<Telefone>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setText("Telefones Úteis");

        mImageView.setImageResource(R.drawable.telefones_uteis);

        // The numbers come from the condominio, not from the resident.
        findViewById(R.id.fab).setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL only fills in the number; the user places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + telefones.get(position).telefone));
                startActivity(callIntent);
            }
        });

        setAnalytics(getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        obterItems();
    }

    private void obterItems() {
        telefones = TelefoneHelper.obterTelefones(this);
        listView.setAdapter(new TelefonesAdapter());

        if (telefones != null && !telefones.isEmpty()) {
            txtNenhumItem.setVisibility(View.INVISIBLE);
        } else {
            txtNenhumItem.setText("Nenhum Telefone Cadastrado");
            txtNenhumItem.setVisibility(View.VISIBLE);
        }
    }

    private class TelefonesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return telefones != null ? telefones.size() : 0;
        }

        @Override
        public Telefone getItem(int position) {
            return telefones.get(position);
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

            Telefone telefone = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(telefone.nome);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(telefone.telefone);

            return convertView;
        }
    }
}
