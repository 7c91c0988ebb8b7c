/*
 * Shows a full-screen dialog for entering or editing an authorized person's name and document, and
 * hands the result back through OnSubmitListener. The caller fills the public fields and mListener
 * before the fragment creates its dialog. onCreateDialog uses those fields to prefill the form,
 * and either button reports the current text to the listener and then dismisses the dialog.
 */
package br.com.dravarel.condominio.morador.adapter;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import br.com.dravarel.condominio.morador.R;

import com.gc.materialdesign.views.ButtonFlat;
import com.rengwuxian.materialedittext.MaterialEditText;

public class AutorizadoDialog extends DialogFragment {

	public OnSubmitListener mListener;
	ButtonFlat btnRemover;
	ButtonFlat btnSalvar;
	MaterialEditText txtNome;
	MaterialEditText txtDocumento;

	public Long autorizacaoId;
	public Long autorizadoId;
	public String nome;
	public String documento;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_autorizado);
		dialog.setCancelable(true);
		dialog.setTitle("Dados do Autorizado");
		dialog.show();

		btnSalvar = (ButtonFlat) dialog.findViewById(R.id.btnSalvar);
		btnRemover = (ButtonFlat) dialog.findViewById(R.id.btnRemover);
		txtNome = (MaterialEditText) dialog.findViewById(R.id.txtNome);
		txtDocumento = (MaterialEditText) dialog.findViewById(R.id.txtDocumento);

		// autorizadoId is unboxed here, so it must be set; -1 marks a new entry, which gets empty
		// fields and no remove button.
		if (autorizadoId != -1) {
			txtNome.setText(nome);
			txtDocumento.setText(documento);
		} else {
			btnRemover.setVisibility(View.INVISIBLE);
		}

		btnSalvar.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.setOnSubmitListener(autorizacaoId, autorizadoId,
						txtNome.getText().toString(), txtDocumento.getText().toString(), false);
				dismiss();
			}
		});
		
		btnRemover.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same call as save except excluir is true, so the listener can tell a removal
				// from a save.
				mListener.setOnSubmitListener(autorizacaoId, autorizadoId,
						txtNome.getText().toString(), txtDocumento.getText().toString(), true);
				dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Receives the ids the caller set plus the typed text; excluir is false for save and true for
	 * remove.
	 */
	public interface OnSubmitListener {
		void setOnSubmitListener(Long autorizacaoId, Long autorizadoId, 
				String nome, String documento, boolean excluir);
	}
}
