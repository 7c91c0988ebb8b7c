package br.com.dravarel.condominio.morador.activity.comunicacao.mensagem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.constants.TipoMensagem;
import br.com.dravarel.condominio.lib.model.Mensagem;
import br.com.dravarel.condominio.lib.service.MensagemService;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseListActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.DateUtils;
import br.com.dravarel.lib.util.Logger;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the conversations of the user, one entry per counterpart (síndico or portaria).
 */
public class MensagensActivity extends BaseListActivity {

    private List<Mensagem> mensagens;

    public MensagensActivity() {
        nome = MensagensActivity.class.getName();
        mensagens = new ArrayList<Mensagem>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setText("Mensagens");

        mImageView.setImageResource(R.drawable.mensagem);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.primary);
        fab.setColorPressedResId(R.color.accent);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without extras, MensagemActivity lets the user pick the recipient.
                Intent i = new Intent(v.getContext(), MensagemActivity.class);
                startActivity(i);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(view.getContext(), MensagensMoradiaActivity.class);
                i.putExtra("idMoradia", contraparte(mensagens.get(position)));
                startActivity(i);
            }
        });

        setAnalytics(getClass().getName());
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume, so a message sent meanwhile shows up.
        super.onResume();

        obterItems();
    }

    private void obterItems() {
        try {
            mensagens = MensagemService.obterMensagens(this, MoradorUtils.getUserId(this));
        } catch (Exception e) {
            Logger.logError("MensagensActivity-obterItems", "Erro ao obter mensagens", e);
            Toast.makeText(this, "Erro ao obter mensagens", Toast.LENGTH_LONG).show();
            mensagens = null;
        }
        listView.setAdapter(new MensagensAdapter());

        if (mensagens != null && !mensagens.isEmpty()) {
            txtNenhumItem.setVisibility(View.INVISIBLE);
        } else {
            txtNenhumItem.setText("Nenhuma Mensagem");
            txtNenhumItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An entry built from sent messages has no de; one built from received messages has no para.
     */
    private Long contraparte(Mensagem m) {
        return m.de != null ? m.de : m.para;
    }

    private class MensagensAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mensagens != null ? mensagens.size() : 0;
        }

        @Override
        public Mensagem getItem(int position) {
            return mensagens.get(position);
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

            Mensagem mensagem = getItem(position);
            String tipo = mensagem.de != null ? mensagem.deTipo : mensagem.paraTipo;
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(TipoMensagem.SINDICO.equals(tipo) ? "Síndico" : "Portaria");
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(DateUtils.getDefaultPatternDateAsStringWritten(mensagem.dataCriacao));

            return convertView;
        }
    }
}
