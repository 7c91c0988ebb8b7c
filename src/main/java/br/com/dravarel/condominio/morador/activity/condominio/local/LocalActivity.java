/*
 * Shows one common area of the condominium as read-only. It reads the "idLocal" extra and loads
 * the Local record through LocalHelper. It then copies the record's name, capacity, notes, booking
 * hours and booking cost into input fields whose keyboard input is switched off. If no record
 * comes back, the fields keep whatever the layout gives them.
 */
package br.com.dravarel.condominio.morador.activity.condominio.local;

import android.os.Bundle;
import android.text.InputType;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.helper.LocalHelper;
import br.com.dravarel.condominio.lib.model.Local;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;

import com.rengwuxian.materialedittext.MaterialEditText;

public class LocalActivity extends BaseScrollActivity {

	public LocalActivity() {
		nome = LocalActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before the base onCreate runs, and mTitleView from the base
		// class is touched only after that call.
		setContentView(R.layout.activity_local);

		super.onCreate(savedInstanceState);

		mTitleView.setText("Área Comum");
		setTitle(null);

		// The -1 default covers only a missing key: getExtras() is dereferenced directly, so the
		// intent must carry an extras bundle.
		Long idLocal = getIntent().getExtras().getLong("idLocal", -1);

		MaterialEditText txtNome = (MaterialEditText) findViewById(R.id.txtNome);
		MaterialEditText txtLotacao = (MaterialEditText) findViewById(R.id.txtLotacao);
		MaterialEditText txtCustoReserva = (MaterialEditText) findViewById(R.id.txtCustoReserva);
		MaterialEditText txtObservacoes = (MaterialEditText) findViewById(R.id.txtObservacoes);

		// TYPE_NULL stops the soft keyboard from opening, so these fields show values but cannot
		// be typed into.
		txtNome.setInputType(InputType.TYPE_NULL);
		txtLotacao.setInputType(InputType.TYPE_NULL);
		txtCustoReserva.setInputType(InputType.TYPE_NULL);
		txtObservacoes.setInputType(InputType.TYPE_NULL);

		TextView lblHorarioReserva = (TextView) findViewById(R.id.lblHorarioReserva);
		lblHorarioReserva.setTextColor(1142519506);

		MaterialEditText txtDeHorario = (MaterialEditText) findViewById(R.id.txtDeHorario);
		MaterialEditText txtAteHorario = (MaterialEditText) findViewById(R.id.txtAteHorario);

		txtDeHorario.setInputType(InputType.TYPE_NULL);
		txtAteHorario.setInputType(InputType.TYPE_NULL);

		Local local = LocalHelper.obterLocal(this, idLocal);

		if (local != null) {
			txtNome.setText(local.nome);
			txtLotacao.setText(local.lotacao);
			txtObservacoes.setText(local.observacoes);
			txtDeHorario.setText(local.reservaDe);
			txtAteHorario.setText(local.reservaAte);
			// Only custoReserva goes through String.valueOf; the other fields are passed to
			// setText as they are.
			txtCustoReserva.setText(String.valueOf(local.custoReserva));
		}

		setAnalytics(getClass().getName());
	}
}
