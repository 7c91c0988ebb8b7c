/*
 * Creates a new occurrence report or shows an existing one read-only, choosing the mode from the
 * "idOcorrencia" and "idMoradia" extras. In new mode the floating button picks a gallery image,
 * which onActivityResult encodes as PNG bytes into anexo. salvar validates the form and asks for
 * confirmation, then salvarOcorrencia fills an Ocorrencia from the fields and anexo. It inserts or
 * updates it through OcorrenciaService, returning RESULT_OK on success. The fields idOcorrencia,
 * idMoradia, ocorrencia and anexo carry state between onCreate, the image result and the save.
 */
package br.com.dravarel.condominio.morador.activity.servico.ocorrencia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import at.markushi.ui.CircleButton;

import br.com.dravarel.condominio.lib.helper.MoradiaHelper;
import br.com.dravarel.condominio.lib.helper.OcorrenciaHelper;
import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.model.Ocorrencia;
import br.com.dravarel.condominio.lib.service.OcorrenciaService;
import br.com.dravarel.condominio.lib.util.ToastUtil;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.activity.commom.FotoActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.BitmapUtil;
import br.com.dravarel.lib.util.Logger;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.melnykov.fab.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public class OcorrenciaActivity extends BaseScrollActivity {

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private final int FOTO = 1;
    private final int AUDIO = 2;

    /**
     * Attachment bytes, taken from a loaded occurrence or from a picked image; salvarOcorrencia
     * copies them into the occurrence as they are, null included.
     */
    private byte[] anexo;
    private Long idOcorrencia;
    private Long idMoradia;
    private Ocorrencia ocorrencia;

    private ImageView imgFoto;
    private MaterialEditText txtTitulo;
    private MaterialEditText txtTexto;
    private MaterialEditText txtResposta;

    public OcorrenciaActivity() {
        super();
        nome = OcorrenciaActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. mTitleView, used below, is an inherited field
        // that this class never assigns.
        setContentView(R.layout.activity_ocorrencia);

        super.onCreate(savedInstanceState);

        mTitleView.setText("Ocorrência");
        this.setTitle(null);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.primary);
        fab.setColorPressedResId(R.color.accent);

        txtTitulo = (MaterialEditText) findViewById(R.id.txtTitulo);
        txtTexto = (MaterialEditText) findViewById(R.id.txtTexto);
        txtResposta = (MaterialEditText) findViewById(R.id.txtResposta);
        imgFoto = (ImageView) findViewById(R.id.imgFoto);
        CircleButton fabSalvar = (CircleButton) findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvar();
            }
        });

        // -1 means a new occurrence. Without the "idOcorrencia" or "idMoradia" extra, idMoradia stays null.
        idOcorrencia = -1L;

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("idOcorrencia")) {
            // When an occurrence id is given, idMoradia is read too and becomes -1L if that extra
            // is missing.
            idOcorrencia = extras.getLong("idOcorrencia", -1L);
            idMoradia = extras.getLong("idMoradia", -1L);
        } else if (extras != null && extras.containsKey("idMoradia")) {
            idMoradia = extras.getLong("idMoradia", -1L);
        }
        // The Long is unboxed here, so this compares values rather than references. New mode
        // enables image picking and hides the answer field. Otherwise every text field gets
        // TYPE_NULL input and both buttons are hidden, making the screen read-only.
        if (idOcorrencia == -1L) {
            fab.setColorNormalResId(R.color.primary);
            fab.setColorPressedResId(R.color.accent);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked image comes back through onActivityResult with request code FOTO.
                    Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    OcorrenciaActivity.this.startActivityForResult(i, FOTO);
                }
            });

            txtResposta.setVisibility(View.INVISIBLE);
        } else {
            fab.setVisibility(View.INVISIBLE);
            fabSalvar.setVisibility(View.INVISIBLE);
            txtTitulo.setInputType(InputType.TYPE_NULL);
            txtTexto.setInputType(InputType.TYPE_NULL);
            txtResposta.setInputType(InputType.TYPE_NULL);
        }

        // The lookup may get a null idMoradia and an id of -1L. When it returns null, the fields
        // stay empty and salvarOcorrencia builds a new Ocorrencia.
        ocorrencia = OcorrenciaHelper.obterOcorrencia(this, idMoradia, idOcorrencia);
        if (ocorrencia != null) {
            txtTitulo.setText(ocorrencia.titulo);
            txtTexto.setText(ocorrencia.texto);

            anexo = ocorrencia.anexo;
            if (anexo != null) {
                imgFoto.setVisibility(View.VISIBLE);
                // Glide decodes the stored byte array, scales it to 148x148 and shows
                // R.drawable.erro if loading fails.
                Glide.with(this).load(ocorrencia.anexo).override(148, 148).error(R.drawable.erro).into(imgFoto);
                imgFoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(OcorrenciaActivity.this, FotoActivity.class);
                        // FotoActivity receives the occurrence id, the type "ocorrencia" and the
                        // dwelling id so it can show the full image.
                        i.putExtra("id", idOcorrencia);
                        i.putExtra("tipo", "ocorrencia");
                        i.putExtra("idMoradia", idMoradia);
                        OcorrenciaActivity.this.startActivity(i);
                    }
                });
            } else {
                imgFoto.setVisibility(View.GONE);
            }
            // Covers both null and empty answers, showing a waiting message until the manager
            // replies.
            if (TextUtils.isEmpty(ocorrencia.resposta)) {
                txtResposta.setText("Aguardando análise do Síndico");
            } else {
                txtResposta.setText(ocorrencia.resposta);
            }
        }

        setAnalytics(this.getClass().getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful FOTO pick with data is handled; every result still reaches super
        // below.
        if (requestCode == FOTO && resultCode == RESULT_OK && null != data) {

            try {
                Uri selectedImage = data.getData();
                // Any failure decoding or compressing, including a null bitmap, lands in the
                // catch. There it is logged with both ids and shown as a toast, and anexo keeps
                // its previous value.
                Bitmap bitmap = BitmapUtil.decodeFile(this, selectedImage);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 100 does not change the output; the
                // byte array replaces any earlier attachment.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                anexo = stream.toByteArray();

                if (anexo != null) {
                    // The icon on the title field is the only sign on screen that a new image was
                    // attached.
                    txtTitulo.setIconRight(R.drawable.ic_anexo);
                } else {
                    txtTitulo.setIconRight((Drawable) null);
                }

            } catch (Exception e) {
                Logger.logError("OcorrenciaActivity-onActivityResult", "Erro ao salvar foto", e, idMoradia, idOcorrencia);
                ToastUtil.toastError(this, "Não foi possível carregar a imagem");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void salvar() {
        boolean formValido = validarForm();

        if (formValido) {
            // The dialog appears only after validation passes, and only its positive button
            // triggers the save; dismissing it leaves the form unchanged.
            new MaterialDialog.Builder(OcorrenciaActivity.this)
                .content("Confirma envio ?")
                .positiveText("Confirmar")
                .positiveColorRes(R.color.primary_dark)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        salvarOcorrencia();
                    }
                }).show();
        }
    }

    private void salvarOcorrencia() {
        Long condominioId = MoradorUtils.getCondominioId(this);
        Long usuario = MoradorUtils.getUserId(this);
        // For a new occurrence the same millisecond value becomes both its id and its creation
        // time.
        Long now = Calendar.getInstance().getTimeInMillis();

        try {

            if (ocorrencia == null) {
                ocorrencia = new Ocorrencia();
                ocorrencia.id = now;
                ocorrencia.dataCriacao = now;
                ocorrencia.usuarioCriacao = usuario;

                // If this lookup returns null, reading moradia.nome throws inside the try and ends
                // in the error toast without saving.
                Moradia moradia = MoradiaHelper.obterMoradia(this, idMoradia);

                ocorrencia.moradiaId = idMoradia;
                ocorrencia.nomeMoradia = moradia.nome;
            } else {
                ocorrencia.dataAtualizacao = now;
                ocorrencia.usuarioAtualizacao = usuario;
            }
            // Title, text and attachment are overwritten in both branches, so an update sends the
            // current form contents.
            ocorrencia.titulo = txtTitulo.getText().toString();
            ocorrencia.texto = txtTexto.getText().toString();
            ocorrencia.anexo = anexo;
            ocorrencia.origem = 1;

            // Insert or update is chosen by the id from the extras, not by whether ocorrencia was
            // loaded.
            if (idOcorrencia == -1L) {
                OcorrenciaService.inserirOcorrencia(this, condominioId, ocorrencia, true);
                ToastUtil.toastInfo(this, "Ocorrência enviada com sucesso");
            } else {
                OcorrenciaService.atualizarOcorrencia(this, condominioId, ocorrencia, true);
                ToastUtil.toastInfo(this, "Comunicado atualizada com sucesso");
            }

            // The result is set and the screen closed only when no exception occurred; on failure
            // the screen stays open so the user can try again.
            this.setResult(RESULT_OK);
            finish();

        } catch (Exception e) {
            Logger.logError("OcorrenciaActivity-salvarOcorrencia", "Erro ao salvar ocorrencia", e, idMoradia, idOcorrencia);
            ToastUtil.toastError(this, "Erro ao enviar ocorrência");
        }
    }

    /**
     * Clears old errors, then checks that the title is filled and at most 30 characters and that
     * the text is filled and at most 200. Every failing field shows an error, but focus goes to
     * the first one, title before text. Example: a 35-character title with empty text marks both
     * fields, focuses the title and returns false.
     */
    private boolean validarForm() {
        boolean result = true;
        Boolean cancel = false;
        View focusView = null;

        txtTitulo.setError(null);
        txtTexto.setError(null);

        if (TextUtils.isEmpty(txtTitulo.getText().toString())) {
            txtTitulo.setError("Campo Obrigatório");
            focusView = txtTitulo;
            cancel = true;
        }

        // Length counts UTF-16 chars from String.length, so a 31-char title fails here while 30
        // passes.
        if (!TextUtils.isEmpty(txtTitulo.getText().toString()) &&
            txtTitulo.getText().toString().length() > 30) {
            txtTitulo.setError("Máximo 30 posições");
            if (!cancel) {
                focusView = txtTitulo;
                cancel = true;
            }
        }
        if (TextUtils.isEmpty(txtTexto.getText().toString())) {
            txtTexto.setError("Campo Obrigatório");
            if (!cancel) {
                focusView = txtTexto;
                cancel = true;
            }
        }

        if (!TextUtils.isEmpty(txtTexto.getText().toString()) &&
            txtTexto.getText().toString().length() > 200) {
            txtTexto.setError("Máximo 200 posições");
            if (!cancel) {
                focusView = txtTexto;
                cancel = true;
            }
        }

        if (cancel) {
            // focusView is set every time cancel becomes true, so it is never null here.
            focusView.requestFocus();
            result = false;
        }
        return result;
    }


}
