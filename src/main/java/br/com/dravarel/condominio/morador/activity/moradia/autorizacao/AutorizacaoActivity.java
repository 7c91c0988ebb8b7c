/*
 * Edits one visitor authorization and its list of authorized people. onCreate wires date and time
 * pickers to the four period fields, then loads the authorization for the "idAutorizacao" extra
 * and the current user. It fills the form and an AutorizadosCard; when nothing is found, it hides
 * the list area and the add button. salvar checks the form with validarForm, then inserts (id -1)
 * or updates the record; after the first insert, idAutorizacao holds the new id and the add button
 * appears. Adding, editing or removing a person goes through AutorizadoDialog, whose submit calls
 * setOnSubmitListener, which writes through AutorizadoService and rebuilds the card.
 */
package br.com.dravarel.condominio.morador.activity.moradia.autorizacao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import br.com.dravarel.condominio.lib.card.AutorizadosCard;
import br.com.dravarel.condominio.lib.card.IAutorizacao;
import br.com.dravarel.condominio.lib.helper.AutorizacaoHelper;
import br.com.dravarel.condominio.lib.helper.AutorizadoHelper;
import br.com.dravarel.condominio.lib.model.Autorizacao;
import br.com.dravarel.condominio.lib.model.Autorizado;
import br.com.dravarel.condominio.lib.service.AutorizacaoService;
import br.com.dravarel.condominio.lib.service.AutorizadoService;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.adapter.AutorizadoDialog;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.DateUtils;
import br.com.dravarel.lib.util.Logger;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import it.gmariotti.cardslib.library.view.CardView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AutorizacaoActivity extends BaseScrollActivity implements IAutorizacao, AutorizadoDialog.OnSubmitListener {

	MaterialEditText txtDe;
	MaterialEditText txtDeHorario;
	MaterialEditText txtAte;
	MaterialEditText txtAteHorario;
	MaterialEditText txtMotivoAutorizacao;
	MaterialEditText txtObservacoes;
	private CardView cardAutorizacao;
	LinearLayout body2;
	AddFloatingActionButton fab;
	/**
	 * Starts as the intent extra, with -1 meaning a new authorization. After the first insert it
	 * is replaced by the generated id, so later saves and dialogs refer to the stored record.
	 */
	Long idAutorizacao;
	/**
	 * Holds the last loaded or saved authorization. salvar replaces it with a fresh object whose
	 * autorizados list is empty, and setOnSubmitListener refills that list from AutorizadoHelper.
	 */
	Autorizacao autorizacao;

	public AutorizacaoActivity() {
		nome = AutorizacaoActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_autorizacao);

		super.onCreate(savedInstanceState);

		// A missing extra yields -1, the same marker salvar tests with equals(-1L) to choose
		// between insert and update.
		idAutorizacao = getIntent().getExtras().getLong("idAutorizacao", -1);

		mTitleView.setText("Autorização");
		setTitle(null);

		body2 = (LinearLayout) findViewById(R.id.body2);

		TextView lblDe = (TextView) findViewById(R.id.lblDe);
		TextView lblAte = (TextView) findViewById(R.id.lblAte);

		lblDe.setTextColor(1142519506);
		lblAte.setTextColor(1142519506);

		txtDe = (MaterialEditText) findViewById(R.id.txtDe);
		// Each date or time field opens a picker on click, and DateUtils receives the field itself
		// as its target.
		txtDe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateUtils.obterDataDialog(v.getContext(), txtDe);
			}
		});

		txtDeHorario = (MaterialEditText) findViewById(R.id.txtDeHorario);
		txtDeHorario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateUtils.obterTimeDialog(v.getContext(), txtDeHorario);
			}
		});

		txtAte = (MaterialEditText) findViewById(R.id.txtAte);
		txtAte.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateUtils.obterDataDialog(v.getContext(), txtAte);
			}
		});

		txtAteHorario = (MaterialEditText) findViewById(R.id.txtAteHorario);
		txtAteHorario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateUtils.obterTimeDialog(v.getContext(), txtAteHorario);
			}
		});

		txtMotivoAutorizacao = (MaterialEditText) findViewById(R.id.txtMotivoAutorizacao);
		txtObservacoes = (MaterialEditText) findViewById(R.id.txtObservacoes);

		cardAutorizacao = (CardView) findViewById(R.id.cardAutorizacao);

		CircleButton fabSalvar = (CircleButton) findViewById(R.id.fabSalvar);
		fabSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				salvar();
			}
		});

		fab = (AddFloatingActionButton) findViewById(R.id.fab);
		fab.setColorNormalResId(R.color.primary);
		fab.setColorPressedResId(R.color.accent);
		// Opens an empty AutorizadoDialog: name and document come from a new Autorizado, and
		// autorizadoId -1 tells setOnSubmitListener to insert rather than update.
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Autorizado autorizado = new Autorizado();
				AutorizadoDialog d = new AutorizadoDialog();
				d.mListener = AutorizacaoActivity.this;
				d.nome = autorizado.nomeCompleto;
				d.documento = autorizado.docIdentificacao;
				d.autorizacaoId = idAutorizacao;
				d.autorizadoId = -1L;
				d.show(getFragmentManager(), "");
			}
		});

		// A null result leads to the else branch, which hides the list area and the add button, so
		// people can be added only once the authorization has been saved.
		autorizacao = AutorizacaoHelper.obterAutorizacao(this, MoradorUtils.getUserId(this), idAutorizacao);

		if (autorizacao != null) {

			txtDe.setText(DateUtils.obterDataString(autorizacao.de));
			txtDeHorario.setText(DateUtils.obterHoraString(autorizacao.de));

			txtAte.setText(DateUtils.obterDataString(autorizacao.ate));
			txtAteHorario.setText(DateUtils.obterHoraString(autorizacao.ate));

			txtMotivoAutorizacao.setText(autorizacao.motivo);
			txtObservacoes.setText(autorizacao.observacoes);

			List<Autorizado> autorizados = autorizacao.autorizados;

			// autorizados is used without a null check, so a loaded authorization must carry a
			// list, even if it is empty.
			if (!autorizados.isEmpty()) {
				AutorizadosCard card2 = new AutorizadosCard(this, this, autorizacao);
				card2.init();

				if (cardAutorizacao.getCard() == null)
					cardAutorizacao.setCard(card2);
				else
					cardAutorizacao.replaceCard(card2);
			} else {
				body2.setVisibility(View.INVISIBLE);
			}

		} else {
			body2.setVisibility(View.INVISIBLE);
			fab.setVisibility(View.INVISIBLE);
		}

		setAnalytics(getClass().getName());
	}

	/**
	 * Dialog callback for add, edit and remove. A name is required unless removing. It builds an
	 * Autorizado and picks the action: autorizadoId -1 inserts with a time-based id and creation
	 * stamps, any other id updates with update stamps, and remover deletes. The list is then read
	 * back and the card rebuilt or the area hidden. Any exception is logged and shown as a long
	 * toast.
	 */
	@Override
	public void setOnSubmitListener(Long autorizacaoId, Long autorizadoId, String nome, String documento, boolean remover) {
		try {
			if (!remover && TextUtils.isEmpty(nome)) {
				Toast.makeText(getView().getContext(), "Nome inválido", Toast.LENGTH_SHORT).show();
				return;
			}

			Context context = getView().getContext();
			Long condominioId = MoradorUtils.getCondominioId(context);
			Long userId = MoradorUtils.getUserId(context);

			Autorizado autorizado = new Autorizado();
			autorizado.autorizacaoId = autorizacaoId;
			// moradiaId is filled with the user id, the same value salvar stores as idMoradia. It
			// is also the key used below to reload the list.
			autorizado.moradiaId = MoradorUtils.getUserId(context);
			autorizado.nomeCompleto = nome;
			autorizado.docIdentificacao = documento;
			autorizado.origem = 1;

			if (!remover) {
				if (autorizadoId == -1) {
					// id and dataCriacao come from two separate Calendar calls, so they can differ
					// by a few milliseconds.
					autorizado.id = Calendar.getInstance().getTimeInMillis();
					autorizado.dataCriacao = Calendar.getInstance().getTimeInMillis();
					autorizado.usuarioCriacao = userId;
					AutorizadoService.inserirAutorizado(context, condominioId, autorizado, true);
				} else {
					autorizado.id = autorizadoId;
					autorizado.dataAtualizacao = Calendar.getInstance().getTimeInMillis();
					autorizado.usuarioAtualizacao = userId;
					AutorizadoService.atualizarAutorizado(context, condominioId, autorizado, true);
				}
				Toast.makeText(context, "Autorizado registrado com sucesso", Toast.LENGTH_SHORT).show();
			} else {
				autorizado.id = autorizadoId;
				autorizado.dataAtualizacao = Calendar.getInstance().getTimeInMillis();
				autorizado.usuarioAtualizacao = userId;
				// Deletion takes the condominium, home and authorization ids besides the object,
				// and the update stamps set just above travel with it.
				AutorizadoService.deletarAutorizado(AutorizacaoActivity.this, MoradorUtils.getCondominioId(AutorizacaoActivity.this), autorizado.moradiaId, autorizacaoId,
						autorizado, true);
				Toast.makeText(context, "Autorizado removido com sucesso", Toast.LENGTH_SHORT).show();
			}

			// The list is re-read through AutorizadoHelper instead of being edited in memory, so
			// the card shows what the service actually stored.
			autorizacao.autorizados = AutorizadoHelper.obterAutorizados(this, autorizado.moradiaId, idAutorizacao);

			if (autorizacao.autorizados.isEmpty()) {
				body2.setVisibility(View.INVISIBLE);
			} else {
				// The area is made visible again because the empty-list or not-found paths may
				// have hidden it earlier.
				body2.setVisibility(View.VISIBLE);
				AutorizadosCard card2 = new AutorizadosCard(this, this, autorizacao);
				card2.init();

				if (cardAutorizacao.getCard() == null)
					cardAutorizacao.setCard(card2);
				else
					cardAutorizacao.replaceCard(card2);
			}
		} catch (Exception e) {
			Logger.logError("AutorizacoesFragment-setOnSubmitListener", "Erro ao salvar Autorizado", e);
			Toast.makeText(getView().getContext(), "Erro ao executar ação", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true only when all of these hold: every required field is filled, observations have
	 * at most 200 characters, the start is not in the past, and the end is at least one minute
	 * after the start. Errors are cleared first, and each empty required field gets its own
	 * message, but focus goes to the first failure. The two period checks run only when nothing
	 * before them failed.
	 */
	private boolean validarForm() {

		boolean result = true;

		Boolean cancel = false;
		View focusView = null;

		txtDe.setError(null);
		txtDeHorario.setError(null);
		txtAte.setError(null);
		txtAteHorario.setError(null);
		txtMotivoAutorizacao.setError(null);
		txtObservacoes.setError(null);

		if (TextUtils.isEmpty(txtDe.getText().toString())) {
			txtDe.setError("Campo obrigatório");
			focusView = txtDe;
			cancel = true;
		}

		if (TextUtils.isEmpty(txtDeHorario.getText().toString())) {
			txtDeHorario.setError("Campo obrigatório");
			if (!cancel) {
				focusView = txtDeHorario;
				cancel = true;
			}
		}

		if (TextUtils.isEmpty(txtAte.getText().toString())) {
			txtAte.setError("Campo obrigatório");
			if (!cancel) {
				focusView = txtAte;
				cancel = true;
			}
		}

		if (TextUtils.isEmpty(txtAteHorario.getText().toString())) {
			txtAteHorario.setError("Campo obrigatório");
			if (!cancel) {
				focusView = txtAteHorario;
				cancel = true;
			}
		}

		if (TextUtils.isEmpty(txtMotivoAutorizacao.getText().toString())) {
			txtMotivoAutorizacao.setError("Campo obrigatório");
			if (!cancel) {
				focusView = txtMotivoAutorizacao;
				cancel = true;
			}
		}

		// 201 characters fail and 200 pass; empty text passes because the field is optional.
		if (!TextUtils.isEmpty(txtObservacoes.getText().toString()) && txtObservacoes.getText().toString().length() > 200) {
			txtObservacoes.setError("Máximo 200 posições");
			if (!cancel) {
				focusView = txtObservacoes;
				cancel = true;
			}
		}

		// Start date and time are combined into milliseconds by DateUtils. A start strictly
		// earlier than the current moment is flagged on the start-time field.
		if (!cancel) {
			Long inicio = DateUtils.obterDataLong(txtDe.getText().toString(), txtDeHorario.getText().toString());

			Calendar cInicio = Calendar.getInstance();
			cInicio.setTimeInMillis(inicio);

			Calendar atual = Calendar.getInstance();

			if (cInicio.before(atual)) {
				txtDeHorario.setError("Período inválido");
				focusView = txtDeHorario;
				cancel = true;
			}
		}

		if (!cancel) {
			Long inicio = DateUtils.obterDataLong(txtDe.getText().toString(), txtDeHorario.getText().toString());
			Long fim = DateUtils.obterDataLong(txtAte.getText().toString(), txtAteHorario.getText().toString());

			Calendar cInicio = Calendar.getInstance();
			cInicio.setTimeInMillis(inicio);

			Calendar cFim = Calendar.getInstance();
			cFim.setTimeInMillis(fim);

			// Adding one minute to the start makes the end need a one-minute gap. Start 10:00 with
			// end 10:00 fails, since 10:01 is after 10:00, while end 10:01 passes.
			cInicio.add(Calendar.MINUTE, 1);

			if (cInicio.after(cFim)) {
				txtAteHorario.setError("Período inválido");
				focusView = txtAteHorario;
				cancel = true;
			}
		}

		// focusView is non-null here, because every branch that sets cancel also sets focusView.
		if (cancel) {
			focusView.requestFocus();
			result = false;
		}

		return result;
	}

	private void salvar() {
		boolean formValido = validarForm();

		if (formValido) {

			Long condominioId = MoradorUtils.getCondominioId(this);

			// A new object is built from the form instead of editing the loaded one, so its
			// autorizados list is empty until the next dialog submit reloads it.
			autorizacao = new Autorizacao();
			autorizacao.id = idAutorizacao;
			autorizacao.idMoradia = MoradorUtils.getUserId(this);
			autorizacao.motivo = txtMotivoAutorizacao.getText().toString();
			autorizacao.observacoes = txtObservacoes.getText().toString();
			autorizacao.de = DateUtils.obterDataLong(txtDe.getText().toString(), txtDeHorario.getText().toString());
			autorizacao.ate = DateUtils.obterDataLong(txtAte.getText().toString(), txtAteHorario.getText().toString());
			autorizacao.origem = 1;
			autorizacao.autorizados = new ArrayList<Autorizado>();

			try {
				// -1 means not yet saved: the current time in milliseconds becomes both the id and
				// the creation date.
				if (autorizacao.id.equals(-1L)) {
					autorizacao.id = Calendar.getInstance().getTimeInMillis();
					autorizacao.dataCriacao = autorizacao.id;
					// The creation and update user fields are filled with the user id.
					autorizacao.usuarioCriacao = MoradorUtils.getUserId(this);
					AutorizacaoService.inserirAutorizacao(this, condominioId, autorizacao, true);
					// Keeping the new id in idAutorizacao makes later saves take the update branch
					// and lets the add dialog link people to this record; showing fab then enables
					// adding them.
					idAutorizacao = autorizacao.id;
					fab.setVisibility(View.VISIBLE);
				} else {
					autorizacao.dataAtualizacao = Calendar.getInstance().getTimeInMillis();
					autorizacao.usuarioAtualizacao = MoradorUtils.getUserId(this);
					AutorizacaoService.atualizarAutorizacao(this, condominioId, autorizacao, true);
				}

				Toast.makeText(this, "Autorização salva com sucesso", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(this, "Erro ao salvar Autorização", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * IAutorizacao callback for an existing person. It opens the dialog prefilled with that
	 * person's name, document and real id, so a submit updates or removes that entry instead of
	 * inserting a new one.
	 */
	@Override
	public void atualizarAutorizado(Autorizado autorizado) {
		AutorizadoDialog dialog = new AutorizadoDialog();
		dialog.mListener = this;
		dialog.nome = autorizado.nomeCompleto;
		dialog.documento = autorizado.docIdentificacao;
		dialog.autorizacaoId = autorizacao.id;
		dialog.autorizadoId = autorizado.id;
		dialog.show(getFragmentManager(), "");
	}
}
