/*
 * Shows the message thread between the current user and a dwelling, whose id comes from the
 * "idMoradia" extra, and lets the user add to it through MensagemActivity. The list loaded at
 * start decides whether a new message defaults to the síndico or the gatehouse. When
 * MensagemActivity returns RESULT_OK, the same filter is queried again and the adapter's data is
 * replaced.
 */
package br.com.dravarel.condominio.morador.activity.comunicacao.mensagem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.filter.FiltroMensagem;
import br.com.dravarel.condominio.lib.model.Mensagem;
import br.com.dravarel.condominio.lib.service.MensagemService;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseActionBarActivity;
import br.com.dravarel.condominio.morador.activity.commom.FotoActivity;
import br.com.dravarel.condominio.morador.adapter.MoradiaMensagensAdapter;
import br.com.dravarel.condominio.morador.util.MoradorUtils;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class MensagensMoradiaActivity extends BaseActionBarActivity {

	/**
	 * Request code for MensagemActivity, checked in onActivityResult to trigger a reload.
	 */
	private final int MENSAGEM = 1;

	private String tipoDestinatario;

	MoradiaMensagensAdapter adapter;
	/**
	 * Filter built once in onCreate and reused for the reload in onActivityResult.
	 */
	FiltroMensagem fm;
	private List<Mensagem> mensagens = new ArrayList<Mensagem>();

	public MensagensMoradiaActivity() {
		super();
		this.nome = MensagensMoradiaActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mensagens);

		final ListView lstMensagens = (ListView)findViewById(R.id.lstMensagensMoradia);

		FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
		fab.setColorNormalResId(R.color.primary);
		fab.setColorPressedResId(R.color.accent);
		fab.attachToListView(lstMensagens);
		fab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), MensagemActivity.class);
				i.putExtra("tipoDestinatario", tipoDestinatario);
				i.putExtra("idMensagem", -1L);
				startActivityForResult(i, MENSAGEM);
			}
		});

		// Default recipient type, used when no messages exist or none could be loaded.
		tipoDestinatario = "S";
		Bundle extras = getIntent().getExtras();
		fm = new FiltroMensagem();
		fm.de = (MoradorUtils.getUserId(this));
		// getExtras is read without a null check, so this activity must be started with extras; a
		// missing "idMoradia" gives -1.
		fm.para = (extras.getLong("idMoradia", -1));

		mensagens = obterMensagens(this, fm);
		if (mensagens != null && !mensagens.isEmpty()) {
			// Uses the other party's type from the first message. If the user sent it, paraTipo is
			// taken; otherwise deTipo is. Any value other than "S" becomes "P".
			String tipo = mensagens.get(0).de.equals(fm.de) ? mensagens.get(0).paraTipo : mensagens.get(0).deTipo;
			tipoDestinatario = tipo.equals("S")? "S":"P";
		}
		// A null list, from a failed query, leaves the ListView without an adapter or click
		// handler.
		if (mensagens != null) {
			adapter = new MoradiaMensagensAdapter(this, mensagens, fm.de);
			
			lstMensagens.setAdapter(adapter);
			lstMensagens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads the mensagens field, not a captured list, so after a reload the clicks
					// index the new list.
					Mensagem m = mensagens.get(position);
					// Only messages with an image open FotoActivity, which receives the message
					// id.
					if (m.foto != null) {
						Intent i = new Intent(MensagensMoradiaActivity.this, FotoActivity.class);
						i.putExtra("tipo", "mensagem");
						i.putExtra("id", m.id);
						startActivity(i);
					}
				}
			});		
		}

        setAnalytics(getClass().getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MENSAGEM && resultCode == RESULT_OK) {
			// caso tenha enviado uma nova mensagem, repopula lista            
			List<Mensagem> novas = obterMensagens(this, fm);
			// The adapter exists only if the first load succeeded. Otherwise no list is
			// refreshed here.
			if (novas != null && adapter != null) {
				mensagens = novas;
				adapter.setMensagens(mensagens);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns the service result, or null after showing a toast if the query throws; callers treat
	 * null as nothing loaded.
	 */
	private List<Mensagem> obterMensagens(final Context context, FiltroMensagem fm) {		
		List<Mensagem> result = null;
		try {
			result = MensagemService.obterTodasMensagens(this, fm);
		} catch (Exception e) {
			Toast.makeText(context, "Erro ao pesquisar mensagens", Toast.LENGTH_LONG).show();
		}
		return result;
	}	
}
