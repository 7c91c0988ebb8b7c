/*
 * Shows and edits the unit record (Moradia) linked to the logged-in user. onCreate loads the
 * record through MoradiaHelper, fills the form and wires the buttons, and closes the screen when
 * no record comes back. The block field cannot be typed into: a tap opens a list built from the
 * blocos loaded in onCreate, a long press clears it, and the chosen id waits in idBloco until
 * salvar copies it into the record. salvar runs validarForm and writes the fields back through
 * MoradiaService. When a responsible person is given and the unit has no residents yet, it also
 * inserts one through MoradorService.
 */
package br.com.dravarel.condominio.morador.activity.moradia.dados;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import br.com.dravarel.condominio.lib.helper.BlocoHelper;
import br.com.dravarel.condominio.lib.helper.MoradiaHelper;
import br.com.dravarel.condominio.lib.helper.MoradorHelper;
import br.com.dravarel.condominio.lib.model.Bloco;
import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.model.Morador;
import br.com.dravarel.condominio.lib.service.MoradiaService;
import br.com.dravarel.condominio.lib.service.MoradorService;
import br.com.dravarel.condominio.lib.service.UsuarioService;
import br.com.dravarel.condominio.lib.util.ToastUtil;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.Logger;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;
import java.util.List;

public class DadosMoradiaActivity extends BaseScrollActivity {
	
	/**
	 * Taken from MoradorUtils.getUserId, so the user id serves as the unit id when loading the
	 * record, creating a resident and resending the password.
	 */
	private Long idMoradia;
	/**
	 * Selected block id, where 0 stands for no block; a long press on the block field also writes
	 * 0 into moradia.blocoId.
	 */
	private Long idBloco = 0l; // Inicializar par padrão
	private MaterialEditText txtNome;
	private MaterialEditText txtEmail;
	private CheckBox swtPossuiPet;
	private MaterialEditText txtResponsavel;
	private MaterialEditText txtTelefone;
	private MaterialEditText txtBloco;
	/**
	 * Loaded once in onCreate and then edited in place by the block field's long press and by
	 * salvar. A null load finishes the activity, and salvar and enviarSenha read this field
	 * directly.
	 */
	private Moradia moradia;
	/**
	 * Blocks in display order. The picker dialog maps the picked row index straight back into this
	 * list, so its order must match the items built from it.
	 */
	private List<Bloco> blocos;
	
    public DadosMoradiaActivity() {
		nome = DadosMoradiaActivity.class.getName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before super.onCreate, and the base class field mTitleView is
		// read only after that call returns.
		setContentView(R.layout.activity_dados_moradia);
		super.onCreate(savedInstanceState);
		mTitleView.setText("Dados");
		setTitle(null);
		idMoradia = MoradorUtils.getUserId(this);
		 
		txtNome = (MaterialEditText) findViewById(R.id.txtNome);
		txtEmail = (MaterialEditText) findViewById(R.id.txtEmail);
		txtResponsavel = (MaterialEditText) findViewById(R.id.txtResponsavel);
		txtTelefone = (MaterialEditText) findViewById(R.id.txtTelefone);
		txtBloco = (MaterialEditText) findViewById(R.id.txtBloco);
		
		swtPossuiPet = (CheckBox) findViewById(R.id.swtPossuiPet);
		
		TextView lblBloco = (TextView) findViewById(R.id.lblBloco);
		TextView lblAnimalEstimacao = (TextView) findViewById(R.id.lblAnimalEstimacao);
		lblBloco.setTextColor(0x441976d2);
		lblAnimalEstimacao.setTextColor(0x441976d2);
		
		AddFloatingActionButton fab = (AddFloatingActionButton) findViewById(R.id.fab);
		 fab.setColorNormalResId(R.color.primary);
	     fab.setColorPressedResId(R.color.accent);
	     
	     CircleButton fabSalvar = (CircleButton) findViewById(R.id.fabSalvar);
	     fabSalvar.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					salvar();
				}
			});
	     
		 fab.setOnClickListener(new View.OnClickListener() {
			 
				@Override
				public void onClick(final View v) {
					new BottomSheet.Builder(v.getContext(), R.style.BottomSheet_StyleDialog).title("+ Opções")
					.sheet(R.menu.moradia).listener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case R.id.senha:
								enviarSenha();
								break;
							}
						}
					}).show();
				}
			});
			
			// The Long unboxes for the comparison with -1; on a match the options button is
			// hidden, so no password resend can be started.
			if (idMoradia == -1){
				fab.setVisibility(View.INVISIBLE);
			}
			
		 blocos = BlocoHelper.obterBlocos(this);
		 // TYPE_NULL keeps the keyboard closed, so the field changes only through the picker
		 // dialog or the long-press clear.
		 txtBloco.setInputType(InputType.TYPE_NULL);
		 txtBloco.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								obterBloco();
							}
						});
		 // Clearing resets idBloco to 0 and, when a record is loaded, writes 0 into it at once, so
		 // a later salvar stores no block.
		 txtBloco.setOnLongClickListener(new View.OnLongClickListener() {
								
								@Override
								public boolean onLongClick(View view) {
									txtBloco.setText(null);
									if (moradia != null){
										idBloco = 0l;
										moradia.blocoId = idBloco;
									}									
									return true;
								}
							});
			 
			moradia = MoradiaHelper.obterMoradia(this, idMoradia);
			if (moradia != null){
				txtNome.setText(moradia.nome);
				txtEmail.setText(moradia.email);
				swtPossuiPet.setChecked(moradia.possuiPet != 0);
				txtResponsavel.setText(moradia.responsavel);
				txtTelefone.setText(moradia.telefone);
				
				// A saved id that matches no loaded block leaves the field blank and idBloco at 0,
				// so the next save drops that block id.
				if (moradia.blocoId != null && moradia.blocoId != 0){
					Bloco b = obterBloco(moradia.blocoId);
					if (b != null){
						txtBloco.setText(b.nome);
						idBloco = moradia.blocoId;
					}
				}

				// Once the unit has an e-mail it can't be edited here; salvar still writes the
				// disabled field's text back unchanged.
				if(!TextUtils.isEmpty(txtEmail.getText())){
					txtEmail.setEnabled(false);
				}
			}else{
				// finish only schedules the close, so the code after this branch, including
				// setAnalytics, still runs.
				ToastUtil.toastError(this, "Os dados da unidade não estão sincronizados, tente novamente mais tarde");
				finish();
			}
			
	        setAnalytics(getClass().getName());
	}
	
	/**
	 * Linear search using Long.equals, so ids match by value rather than by reference. Returns
	 * null when no block matches, including when the list is empty.
	 */
	private Bloco obterBloco(Long blocoId){ 
		Bloco result = null;
		for (Bloco b : blocos){
			if (b.id.equals(blocoId)){
				result = b;
				break;
			}
		}
		return result;
	}

	/**
	 * Each pick sets the visible text and idBloco together by row index: picking the third row
	 * sets idBloco to blocos.get(2).id.
	 */
	private void obterBloco(){
		if (blocos.isEmpty()){
			Toast.makeText(this, "Nenhum Bloco Cadastrado", Toast.LENGTH_LONG).show();
		}else{					
			CharSequence[] blocosChar = convertBlocosToCharSequence(blocos);			
			new MaterialDialog.Builder(this)
					.title("Selecione o Bloco")
					.items(blocosChar)
					.itemsCallback(new MaterialDialog.ListCallback() {
						@Override
						public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
							txtBloco.setText(text);
							idBloco = blocos.get(which).id;
						}
					})
					.titleColorRes(R.color.primary_dark)
					.show();
		}
	}
	
	/**
	 * Keeps the list order, which the dialog callback's index lookup depends on.
	 */
	private CharSequence[] convertBlocosToCharSequence(List<Bloco> blocos){
		CharSequence[] seq = new CharSequence[blocos.size()];		 
		int i = 0;
		for (Bloco b : blocos){
			seq[i++] = b.nome;
		}
		return seq;
	}

	/**
	 * Nothing is written unless validarForm passes. The record is changed in memory before the
	 * service call, so a failed save still leaves the edited values in moradia.
	 */
	private void salvar(){
		boolean formValido = validarForm();
		if (formValido){
			Long condominioId = MoradorUtils.getCondominioId(this);
			moradia.blocoId = idBloco;
			moradia.nome = txtNome.getText().toString();
			moradia.email = txtEmail.getText().toString();
			moradia.responsavel = txtResponsavel.getText().toString();
			moradia.telefone = txtTelefone.getText().toString();
			moradia.possuiPet = swtPossuiPet.isChecked() ? 1 : 0 ;
			moradia.origem = 1;
			
			try{
				// The update time and user are stamped just before the service call, so they
				// describe this save.
				moradia.dataAtualizacao = Calendar.getInstance().getTimeInMillis();
				moradia.usuarioAtualizacao = MoradorUtils.getUserId(this);
				MoradiaService.atualizarMoradia(this, condominioId, moradia, true);
				Toast.makeText(this, "Unidade salva com sucesso", Toast.LENGTH_LONG).show();
				
				/*
				 * 	Quando a moradia não possuir nenhum morador cadastrado,
				 * 	o responsável informado será automaticamente adicionado como morador.
				*/
				if (!TextUtils.isEmpty(txtResponsavel.getText().toString())){
					// The lookup uses moradia.id, while the new resident gets idMoradia as its
					// unit id.
					List<Morador> moradores = MoradorHelper.obterMoradores(this, moradia.id);
					if (moradores == null || moradores.isEmpty()){
						Morador m = new Morador();
						// The current time in milliseconds is used as the new resident's id and as
						// its creation time, so both fields hold the same value.
						m.id = Calendar.getInstance().getTimeInMillis();
						m.moradiaId = idMoradia;
						m.nome = txtResponsavel.getText().toString();
						m.telefone = txtTelefone.getText().toString();
						m.email = txtEmail.getText().toString();
						m.origem = 1;
						m.dataCriacao = m.id;
						m.usuarioCriacao = MoradorUtils.getUserId(this);
						MoradorService.inserirMorador(this, condominioId, m, true);
					}
				}
				// Reached only when both service calls return without throwing; RESULT_OK tells
				// the caller the unit was saved.
				setResult(RESULT_OK);
				finish();
				
			}catch (Exception e){
				Toast.makeText(this, "Erro ao salvar unidade", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void enviarSenha() {
		try{
			// This checks the saved e-mail, not the field, so an e-mail typed but not saved does
			// not count. Failures are logged and the user sees an error message.
			if(TextUtils.isEmpty(moradia.email)){
				Toast.makeText(this, "Favor salvar e-mail da unidade", Toast.LENGTH_SHORT).show();
			}
			else{
				UsuarioService.enviarSenha(getApplicationContext(), MoradorUtils.getCondominioId(this), idMoradia);
			}
		}catch (Exception e){
			Logger.logError("DadosMoradiaFragment-enviarSenha", "Erro ao reenviar senha", e);
			Toast.makeText(this, "Erro ao reenviar senha", Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Checks run in field order, and a later check takes focus only when no earlier one failed.
	 * Every invalid field shows its error, but the first one gets focus: a 31-character name and a
	 * 16-digit phone both show errors, and focus goes to the name. Only txtNome has its error
	 * cleared first, and the e-mail is not checked.
	 */
	private boolean validarForm(){
		boolean result = true;
		
		Boolean cancel = false;
	    View focusView = null;
	    
	    txtNome.setError(null);
    
	    if (TextUtils.isEmpty(txtNome.getText().toString())){
	    	txtNome.setError("Campo obrigatório");
	    	focusView = txtNome;
	    	cancel = true;
	    }else if (txtNome.getText().toString().length() > 30){
	    	txtNome.setError("Máximo 30 posições");
	    	focusView = txtNome;
	    	cancel = true;
	    }
	    
		// The responsible person's name is optional but limited to 30 characters.
		if (!TextUtils.isEmpty(txtResponsavel.getText().toString()) && txtResponsavel.getText().toString().length() > 30){
			txtResponsavel.setError("Máximo 30 posições");
			if (!cancel){
				focusView = txtResponsavel;
				cancel = true;
			}		
		}
    
		if (!TextUtils.isEmpty(txtTelefone.getText().toString()) && txtTelefone.getText().toString().length() > 15){
			txtTelefone.setError("Máximo 15 posições");
			if (!cancel){
				focusView = txtTelefone;
				cancel = true;
			}		    	
		}
	    	    
	    if (cancel){
	    	focusView.requestFocus();
	    	result = false;
	    }
		
		return result;
	}		
}
