/*
 * Lists the authorizations of one home. onCreate reads "idMoradia" and wires the floating button
 * to open AutorizacaoActivity with idAutorizacao -1 for a new entry. onResume reloads the list
 * through AutorizacaoHelper every time the screen comes back, so changes made in the editor show
 * up on return. The inner adapter draws each authorization as an AutorizacoesCard, and clicking a
 * card opens the editor for that authorization's id.
 */
package br.com.dravarel.condominio.morador.activity.moradia.autorizacao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.card.AutorizacoesCard;
import br.com.dravarel.condominio.lib.helper.AutorizacaoHelper;
import br.com.dravarel.condominio.lib.model.Autorizacao;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseListActivity;

import com.melnykov.fab.FloatingActionButton;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public class AutorizacoesActivity extends BaseListActivity {

	/**
	 * Request code passed when opening the editor for a new authorization.
	 */
	private final int AUTORIZACAO = 1;

	private Long idMoradia;
	private List<Autorizacao> autorizacoes;

	public AutorizacoesActivity() {
		nome = AutorizacoesActivity.class.getName();
		autorizacoes = new ArrayList<Autorizacao>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unlike the editor screens, super.onCreate runs first here, and the title view is then
		// looked up directly by R.id.title.
		super.onCreate(savedInstanceState);

		mTitleView = (TextView) findViewById(R.id.title);
		mTitleView.setText("Autorizações");

		idMoradia = getIntent().getExtras().getLong("idMoradia", -1);

		mImageView.setImageResource(R.drawable.autorizaoes);

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

		fab.setColorNormalResId(R.color.primary);
		fab.setColorPressedResId(R.color.accent);

		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), AutorizacaoActivity.class);
				i.putExtra("idAutorizacao", -1L);
				startActivityForResult(i, AUTORIZACAO);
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

		// A fresh adapter is set on every reload. A null result is tolerated: getCount then
		// returns 0 and the empty message is shown.
		autorizacoes = AutorizacaoHelper.obterAutorizacoes(this, idMoradia);
		listView.setAdapter(new AutorizacoesAdapter());

		if (autorizacoes != null && !autorizacoes.isEmpty()) {
			txtNenhumItem.setVisibility(View.INVISIBLE);
		} else {
			txtNenhumItem.setText("Nenhuma Autorização Cadastrada");
			txtNenhumItem.setVisibility(View.VISIBLE);
		}
	}

	private class AutorizacoesAdapter extends BaseAdapter {

		private class ViewHolder {
			private final CardViewNative cardAutorizacao;

			private ViewHolder(View view) {
				cardAutorizacao = (CardViewNative) view.findViewById(R.id.cardAutorizacao);
			}
		}

		public AutorizacoesAdapter() {
		}

		@Override
		public int getCount() {
			return autorizacoes != null ? autorizacoes.size() : 0;
		}

		@Override
		public Autorizacao getItem(int position) {
			return autorizacoes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A row view is inflated only when none is recycled, and its ViewHolder is kept in the
			// tag so the card view is not looked up again.
			if (convertView == null) {
				convertView = View.inflate(AutorizacoesActivity.this, R.layout.activity_autorizacoes, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Autorizacao autorizacao = getItem(position);
			// A new card is built for every call, even for a recycled row, so each row always
			// shows the authorization at its current position.
			AutorizacoesCard card = new AutorizacoesCard(AutorizacoesActivity.this, autorizacao);

			card.setOnClickListener(new Card.OnCardClickListener() {

				@Override
				public void onClick(Card card, View view) {
					Intent i = new Intent(view.getContext(), AutorizacaoActivity.class);
					// card.getId() is parsed with Long.valueOf, so the card's id must hold numeric
					// text or the click throws NumberFormatException.
					i.putExtra("idAutorizacao", Long.valueOf(card.getId()));
					// Opened without a result; the onResume reload refreshes the list when the
					// editor closes.
					startActivity(i);
				}
			});

			holder.cardAutorizacao.setCard(card);

			return convertView;
		}
	}
}
