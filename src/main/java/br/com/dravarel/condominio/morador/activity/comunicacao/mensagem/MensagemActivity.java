/*
 * Lets a resident compose a message, choose its subject and recipient from list dialogs, attach an
 * optional gallery image, and send it after a confirmation dialog. The picked subject index and
 * the image bytes are kept in fields and copied into each Mensagem built at send time. Sending
 * follows the path salvar, validarForm, confirmation dialog, salvarMensagem, and then
 * enviarParaSindico or enviarParaPortarias depending on the first letter of the recipient field.
 * On success the activity returns RESULT_OK and finishes, so the caller can reload its list.
 */
package br.com.dravarel.condominio.morador.activity.comunicacao.mensagem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import br.com.dravarel.condominio.lib.constants.TipoMensagem;
import br.com.dravarel.condominio.lib.model.Mensagem;
import br.com.dravarel.condominio.lib.model.Portaria;
import br.com.dravarel.condominio.lib.service.MensagemService;
import br.com.dravarel.condominio.lib.service.PortariaService;
import br.com.dravarel.condominio.lib.util.ToastUtil;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.BitmapUtil;
import br.com.dravarel.lib.util.Logger;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melnykov.fab.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;

public class MensagemActivity extends BaseScrollActivity implements AdapterView.OnItemSelectedListener {
	
    /**
     * Request code passed to startActivityForResult for the gallery pick and matched again in
     * onActivityResult.
     */
    private final int GALERIA = 1;
    
	private MaterialEditText txtMensagem;
	private MaterialEditText txtTipoMensagem;
	private MaterialEditText txtTipoDestinatario;
	    
	/**
	 * Holds the zero-based index of the chosen subject as text, for example "2" for the third
	 * entry of R.array.tipo_mensagem, and is sent as the message title.
	 */
	private String tipoMensagem;
	/**
	 * PNG bytes of the last picked image, null until one is chosen; the same array is attached to
	 * every message built by the send methods.
	 */
	private byte[] foto;
	
	public MensagemActivity() {
		super();
        this.nome = MensagemActivity.class.getName();
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mensagem);	
		super.onCreate(savedInstanceState);
        
        mTitleView.setText("Mensagem");
        setTitle(null);
		
		txtMensagem = (MaterialEditText) findViewById(R.id.txtMensagem);
		
		txtTipoMensagem = (MaterialEditText) findViewById(R.id.txtTipoMensagem);
		// TYPE_NULL keeps the keyboard from opening, so this field is filled only by the subject
		// dialog opened on click.
		txtTipoMensagem.setInputType(InputType.TYPE_NULL);
		txtTipoMensagem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				obterTipoMensagem();
			}
		});
		
		txtTipoDestinatario = (MaterialEditText) findViewById(R.id.txtTipoDestinatario);
		// As with the subject field, the recipient text comes only from the dialog or from the
		// intent extra below.
		txtTipoDestinatario.setInputType(InputType.TYPE_NULL);
		txtTipoDestinatario.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				obterTipoDestinatario();
			}
		});
		
		TextView lblDestinatario = (TextView) findViewById(R.id.lblDestinatario);
		TextView lblTipo = (TextView) findViewById(R.id.lblTipo);
		// ARGB value with alpha 0x44, so the blue labels are drawn at about 27% opacity (68 of
		// 255).
		lblDestinatario.setTextColor(0x441976D2);
		lblTipo.setTextColor(0x441976D2);
		
		CircleButton fabSalvar = (CircleButton)findViewById(R.id.fabSalvar);
		fabSalvar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				salvar();
			}
		});
		
		FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
		fab.setColorNormalResId(R.color.primary);
		fab.setColorPressedResId(R.color.accent);
		fab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		      // Opens the system picker on external images; the chosen image comes back through
		      // onActivityResult with the GALERIA code.
		      Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		      startActivityForResult(i, GALERIA);
			}
		});
		
		Bundle extras = getIntent().getExtras();
		// Only "S" maps to "Síndico"; any other value, including a missing key (the null default),
		// shows "Portaria".
		if (extras != null) {
			String tipoDestinatario = extras.getString("tipoDestinatario", null);
			txtTipoDestinatario.setText("S".equals(tipoDestinatario)?"Síndico" :"Portaria");
			txtTipoMensagem.requestFocus();
		}

        setAnalytics(getClass().getName());
	}

	/**
	 * Sending starts only if validation passes, and then only after the user confirms in the
	 * dialog.
	 */
	private void salvar() {
		boolean formValido = validarForm();
		if (formValido) {
			new MaterialDialog.Builder(this)
			    .content("Confirma envio da mensagem ?")
			    .positiveText("Confirmar")
			    .positiveColorRes(R.color.primary_dark)
			    .callback(new MaterialDialog.ButtonCallback() {
			    	@Override
			    	public void onPositive(MaterialDialog dialog) {
						salvarMensagem();
			    	}
			    })
			    .show();			
		}
	}
    
    private void salvarMensagem() {
        try {
            // Only the first character of the recipient text picks the path, for example "Síndico"
            // gives "S"; an empty field makes substring throw, which the catch below turns into
            // the error toast.
            String paraTipo = txtTipoDestinatario.getText().toString().substring(0, 1);
            // Stays false when the letter matches neither constant, so the failure toast is shown
            // and the activity stays open.
            Boolean result = false;
            if (TipoMensagem.SINDICO.equals(paraTipo)) {
           		result = enviarParaSindico();
            }
            if (TipoMensagem.PORTARIA.equals(paraTipo)) {
           		result = enviarParaPortarias();
            }
            if (result) {
                Toast.makeText(this, "Mensagem enviada com sucesso", Toast.LENGTH_LONG).show();
        		setResult(RESULT_OK);
        		finish();
            } else {
                Toast.makeText(this, "Não foi possível enviar a mensagem", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Logger.logError("MensagemActivity-enviarMensagem", "Erro ao enviarMensagem", e);
            Toast.makeText(this, "Erro ao enviar mensagem", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Builds one message addressed to the condominium id with the SINDICO recipient type; the
     * current time in milliseconds serves as both its id and creation date. Any exception is
     * caught here, shows its own toast and yields false.
     */
    private boolean enviarParaSindico() {
		boolean result = true;
		Long condominioId = MoradorUtils.getCondominioId(this);

        try {
            Mensagem mensagem = new Mensagem();
            mensagem.id = Calendar.getInstance().getTimeInMillis();
            mensagem.titulo = String.valueOf(tipoMensagem);                    
            mensagem.texto = txtMensagem.getText().toString();
            mensagem.para = condominioId;
            mensagem.de = MoradorUtils.getUserId(this);
            mensagem.deTipo = TipoMensagem.MORADOR;
            mensagem.paraTipo = TipoMensagem.SINDICO;
            mensagem.foto = foto;
            mensagem.origem = 1;
            mensagem.dataCriacao = mensagem.id;
            mensagem.usuarioCriacao = MoradorUtils.getUserId(this);

            MensagemService.inserirMensagem(this, condominioId, mensagem, true);
		} catch (Exception e) {
			Toast.makeText(this, "Erro ao enviar mensagem", Toast.LENGTH_LONG).show();
			result = false;
		}
 
    	return result;
    }

    /**
     * Sends one copy of the message to each gatehouse returned by PortariaService, with the
     * gatehouse id as recipient. With three gatehouses and a start time of 1000, the ids are 1000,
     * 1001 and 1002. An empty list returns false without sending, and exceptions go up to
     * salvarMensagem.
     */
    private boolean enviarParaPortarias() throws Exception {
		boolean resultado = true;
        Long now = Calendar.getInstance().getTimeInMillis();
		Long condominioId = MoradorUtils.getCondominioId(this);
		List <Portaria> portarias = PortariaService.obterPortarias(MensagemActivity.this);
		
    	if (portarias.isEmpty()) {
    		resultado = false;
    	} else {
        	for (Portaria portaria : portarias) {
                Mensagem mensagem = new Mensagem();
                mensagem.id = now;
                mensagem.titulo = String.valueOf(tipoMensagem);
                mensagem.texto = txtMensagem.getText().toString();
                mensagem.para = portaria.id;
                mensagem.de = MoradorUtils.getUserId(this);
                mensagem.deTipo = TipoMensagem.MORADOR;
                mensagem.paraTipo = TipoMensagem.PORTARIA;
                mensagem.foto = foto;
                mensagem.origem = 1;
                mensagem.dataCriacao = mensagem.id;
                mensagem.usuarioCriacao = MoradorUtils.getUserId(this);
                
                MensagemService.inserirMensagem(this, condominioId, mensagem, true);
                // cada portaria recebe um id distinto
                now = now + 1;
        	}	    		
    	}
 
    	return resultado;
    }
    
    /**
     * Both the subject and the text are required; when both are empty, both fields show the error
     * and focus goes to the subject field, because it is checked first.
     */
    private boolean validarForm() {
		boolean result = true;
		Boolean cancel = false;
        View focusView = null;
		txtMensagem.setError(null);
		
		if (TextUtils.isEmpty(txtTipoMensagem.getText().toString())) {
			txtTipoMensagem.setError("Campo obrigatório");
			focusView = txtTipoMensagem;
			cancel = true;
		}
		
		if (TextUtils.isEmpty(txtMensagem.getText().toString())) {
			txtMensagem.setError("Campo obrigatório");
			if (!cancel) {
				focusView = txtMensagem;
				cancel = true;
			}
		}

        // focusView is non-null here, because each check that sets cancel also sets it.
        if (cancel) {
            focusView.requestFocus();
            result = false;
        } 
        
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or missing data leaves foto and the attachment icon unchanged.
        if (requestCode == GALERIA && resultCode == RESULT_OK) {
        	if (data != null) {
	            try {
	              //seleciona a foto
	              Uri selectedImage = data.getData();
                  Bitmap bitmap = BitmapUtil.decodeFile(MensagemActivity.this, selectedImage);

	              //transforma a imagem em byte
	              ByteArrayOutputStream stream = new ByteArrayOutputStream();
	              // The decoded bitmap is re-encoded as PNG, and that byte array replaces any
	              // earlier attachment.
	              bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
	              foto = stream.toByteArray();
	              
	              // The right-side icon on the message field shows the user that an attachment is
	              // present.
	              if (foto != null) {
	            	  ToastUtil.toastInfo(this, "Anexo atualizado com sucesso");
	            	  txtMensagem.setIconRight(R.drawable.ic_anexo);
	              } else {
	            	  txtMensagem.setIconRight((Drawable) null);
	              }
	            } catch (Exception e) {
	                // A decoding or compression failure is logged and reported, and foto keeps its
	                // previous value.
	                Logger.logError("MensagemActivity-onActivityResult", "Erro ao salvar foto", e);
	                ToastUtil.toastError(this, "Não foi possível carregar a imagem");
	            }
        	}
      }
      super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
    public void onNothingSelected(AdapterView<?> parent) {
	}
	
	private void obterTipoMensagem() {
		String[] tipos = getResources().getStringArray(R.array.tipo_mensagem);
		// The string array is copied into a CharSequence array, which is the type passed to
		// items().
		CharSequence[] seq = new CharSequence[tipos.length];
		int i = 0;
		for (String tipo : tipos) {
			seq[i++]=tipo;
		}
		new MaterialDialog.Builder(MensagemActivity.this)
	    	.title("Selecione o Assunto")
	    	.items(seq)
	    	.itemsCallback(new MaterialDialog.ListCallback() {
		    	@Override
		    	public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
		    		if (text != null) {
		    			txtTipoMensagem.setText(text);
		    			// Stores the position rather than the label, so the list order in
		    			// R.array.tipo_mensagem decides the title that is sent.
		    			tipoMensagem = String.valueOf(which);
		    		}
		    	}
		    })
		    .titleColorRes(R.color.primary_dark)
		    .show();
	}
	
	private void obterTipoDestinatario() {
		String[] destinatarios = getResources().getStringArray(R.array.tipo_destinatario);
		CharSequence[] seq = new CharSequence[destinatarios.length];
		int i = 0;
		for (String destinatario : destinatarios) {
			seq[i++]=destinatario;
		}
		new MaterialDialog.Builder(MensagemActivity.this)
	    	.title("Selecione o Destinatário")
	    	.items(seq)
	    	.itemsCallback(new MaterialDialog.ListCallback() {
		    	@Override
		    	public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
		    		if (text != null) {
		    			// Only the label is stored; salvarMensagem later reads its first letter to
		    			// choose the recipient path.
		    			txtTipoDestinatario.setText(text);
		    		}
		    	}
		    })
		    .titleColorRes(R.color.primary_dark)
		    .show();
	}
	
}
