/*
 * Edits the unit's emergency data: two contacts with phone numbers and a free text. onCreate loads
 * the stored record through EmergenciaService, fills the fields, and hides the options button when
 * nothing comes back. That button's sheet dials contact 1 or 2 using whatever is currently typed.
 * salvar validates with validarForm, builds a new Emergencia keyed by the unit id, saves it and
 * closes the screen.
 */
package br.com.dravarel.condominio.morador.activity.moradia.emergencia;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import br.com.dravarel.condominio.lib.model.Emergencia;
import br.com.dravarel.condominio.lib.service.EmergenciaService;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;

import com.cocosw.bottomsheet.BottomSheet;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;

public class EmergenciaActivity extends BaseScrollActivity {
	
	/**
	 * Comes from MoradorUtils.getUserId and is used both to load the record and as the saved
	 * record's id, so each unit keeps a single emergency record.
	 */
	private Long idMoradia;
	private MaterialEditText txtContato1;
	private MaterialEditText txtTelContato1;
	private MaterialEditText txtContato2;
	private MaterialEditText txtTelContato2;
	private MaterialEditText txtTexto;
	
    public EmergenciaActivity() {
		nome = EmergenciaActivity.class.getName();
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// The layout is set before super.onCreate, and mTitleView is used only after that call
	// returns.
	setContentView(R.layout.activity_emergencia);
	super.onCreate(savedInstanceState);
	mTitleView.setText("Emergência");
	setTitle(null);
	
	CircleButton fabSalvar = (CircleButton) findViewById(R.id.fabSalvar);
	fabSalvar.setOnClickListener(new View.OnClickListener() {			 
			@Override
			public void onClick(View v) {
				salvar();
			}
		});
	
	AddFloatingActionButton fab = (AddFloatingActionButton) findViewById(R.id.fab);
	fab.setColorNormalResId(R.color.primary);
    fab.setColorPressedResId(R.color.accent);
    fab.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			new BottomSheet.Builder(v.getContext(), R.style.BottomSheet_StyleDialog).title("+ Opções")
			.sheet(R.menu.emergencia).listener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case R.id.call1:
						call1();
						break;
					case R.id.call2:
						call2();
						break;							
					}
				}
			}).show();
		}
	});
			
	
	// Read here, after the listeners are set and before obterEmergencia needs it.
	idMoradia = MoradorUtils.getUserId(this);	
	txtContato1 = (MaterialEditText) findViewById(R.id.txtContato1);
	txtTelContato1 = (MaterialEditText) findViewById(R.id.txtTelContato1);
	txtContato2 = (MaterialEditText) findViewById(R.id.txtContato2);
	txtTelContato2 = (MaterialEditText) findViewById(R.id.txtTelContato2);
	txtTexto = (MaterialEditText) findViewById(R.id.txtTexto);
	
	Emergencia emergencia = obterEmergencia();
	if (emergencia != null){
		txtContato1.setText(emergencia.nomeContato1);
		txtTelContato1.setText(emergencia.telContato1);
		txtContato2.setText(emergencia.nomeContato2);
		txtTelContato2.setText(emergencia.telContato2);
		txtTexto.setText(emergencia.texto);
	}else{
		// A null result, whether from no stored record or a failed load, hides the dial options;
		// the form stays editable and can still be saved.
		fab.setVisibility(View.INVISIBLE);
	}
	

 setAnalytics(getClass().getName());
	}
	
	/**
	 * Exceptions become a toast and a null return, so onCreate treats a failed load the same as an
	 * empty one.
	 */
	private Emergencia obterEmergencia() {
		Emergencia em = null;
		try{
			em = EmergenciaService.obterEmergencia(this, idMoradia);
		}catch (Exception e){
			Toast.makeText(this, "Erro ao obter dados de Emergência", Toast.LENGTH_LONG).show();
		}		
		return em;
	}

	/**
	 * Every save builds a fresh object from the form, so only what the fields show is stored, not
	 * the rest of the loaded record.
	 */
	private void salvar() {
		boolean formValido = validarForm();
		if (formValido){			
			Long condominioId = MoradorUtils.getCondominioId(this);
			
			Emergencia em = new Emergencia();
			em.id = idMoradia;
			em.nomeContato1 = txtContato1.getText().toString();
			em.telContato1 = txtTelContato1.getText().toString();
			em.nomeContato2 = txtContato2.getText().toString();
			em.telContato2 = txtTelContato2.getText().toString();
			em.texto = txtTexto.getText().toString();
			
			em.origem = 1;
			// Creation and update fields are both set to now on every save; the two Calendar calls
			// can differ by a millisecond.
			em.dataCriacao = Calendar.getInstance().getTimeInMillis();
			em.usuarioCriacao = MoradorUtils.getUserId(this);
			em.dataAtualizacao = Calendar.getInstance().getTimeInMillis();
			em.usuarioAtualizacao = MoradorUtils.getUserId(this);
			try{
				EmergenciaService.salvarEmergencia(this, condominioId, em, true);
				Toast.makeText(this, "Dados de Emergência salvos com sucesso", Toast.LENGTH_SHORT).show();
			}catch (Exception e){
				Toast.makeText(this, "Erro ao salvar Dados de Emergência", Toast.LENGTH_LONG).show();
			}
			// Runs after either toast, so the screen also closes when the save throws.
			finish();			
		}
	}
	
	/**
	 * Contact 1's name and phone are required; names allow up to 30 characters, phones 15 and the
	 * free text 200. Every failing field shows its error, but focus goes to the first one in
	 * order. With contact 1's name empty and a 16-digit phone for contact 2, both show errors and
	 * contact 1 takes focus. Error markers from an earlier attempt are not cleared first.
	 */
	private boolean validarForm(){
		boolean result = true;
		
		Boolean cancel = false;
	    View focusView = null;
	    
	    //Contato1
	    if (TextUtils.isEmpty(txtContato1.getText().toString())){
	    	txtContato1.setError("Campo obrigatório");
	    	focusView = txtContato1;
	    	cancel = true;
	    }else if (txtContato1.getText().toString().length() > 30){
	    	txtContato1.setError("Máximo 30 posições");
	    	focusView = txtContato1;
	    	cancel = true;
	    }
	    if (TextUtils.isEmpty(txtTelContato1.getText().toString())){
	    	txtTelContato1.setError("Campo obrigatório");
	    	if (!cancel){
	    		focusView = txtTelContato1;
	    		cancel = true;	    		
	    	}	    	
	    }else if (txtTelContato1.getText().toString().length() > 15){
	    	txtTelContato1.setError("Máximo 15 posições");
	    	if (!cancel){
	    		focusView = txtTelContato1;
	    		cancel = true;
	    	}
	    }
	    
	    //Contato2
	    if (!TextUtils.isEmpty(txtContato2.getText().toString()) && txtContato2.getText().toString().length() > 30){
	    	txtContato2.setError("Máximo 30 posições");
	    	if (!cancel){
	    		focusView = txtContato2;
	    		cancel = true;
	    	}			
	    }
	    if (!TextUtils.isEmpty(txtTelContato2.getText().toString()) && txtTelContato2.getText().toString().length() > 15){
	    	txtTelContato2.setError("Máximo 15 posições");
	    	if (!cancel){
	    		focusView = txtTelContato2;
	    		cancel = true;
	    	}		    	
	    }
	    
	    //Texto livre
	    if (!TextUtils.isEmpty(txtTexto.getText().toString()) && txtTexto.getText().toString().length() > 200){
	    	txtTexto.setError("Máximo 200 posições");
	    	if (!cancel){
	    		focusView = txtTexto;
	    		cancel = true;
	    	}		    	
	    }	    
	    
	    if (cancel){
	    	focusView.requestFocus();
	    	result = false;
	    }	
		
		return result;
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
	 * number is the field's current text, whether or not it has been saved.
	 */
	private void call1(){
		if (!TextUtils.isEmpty(txtTelContato1.getText())) {
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:" + txtTelContato1.getText()));
			startActivity(callIntent);	    
		} else {
			Toast.makeText(this, "Informe o telefone do Contato 1", Toast.LENGTH_SHORT).show();
			txtTelContato1.requestFocus();
		}
	}
	
	/**
	 * Works like call1, using the second contact's phone field.
	 */
	private void call2(){
		if (!TextUtils.isEmpty(txtTelContato2.getText())) {
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:" + txtTelContato2.getText()));
			startActivity(callIntent);	    
		} else {
			Toast.makeText(this, "Informe o telefone do Contato 2", Toast.LENGTH_SHORT).show();
			txtTelContato2.requestFocus();
		}
	}
}
