/*
 * Creates, shows, edits and deletes a bulletin-board message, which must be approved before it
 * appears. With no muralId extra (-1), the user's unit is loaded by user id to show its name.
 * Otherwise the stored message fills the form, and the form becomes read-only when the message's
 * moradiaId is not the current user id. The options sheet lets the user pick a gallery image,
 * which onActivityResult turns into PNG bytes in foto, or delete the message after confirming.
 * Saving validates the form, asks for confirmation, then inserts or updates the message with
 * exibir set back to -1. On success the activity finishes with RESULT_OK.
 */
package br.com.dravarel.condominio.morador.activity.servico.mural;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import br.com.dravarel.condominio.lib.helper.MoradiaHelper;
import br.com.dravarel.condominio.lib.helper.MuralHelper;
import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.model.Mural;
import br.com.dravarel.condominio.lib.service.MuralService;
import br.com.dravarel.condominio.lib.util.ToastUtil;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.activity.commom.FotoActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.BitmapUtil;
import br.com.dravarel.lib.util.DateUtils;
import br.com.dravarel.lib.util.Logger;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.cocosw.bottomsheet.BottomSheet;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public class MensagemMuralActivity
        extends BaseScrollActivity {

    /**
     * Request code that onActivityResult uses to match the gallery pick it started.
     */
    private final int FOTO = 1;

    private MaterialEditText txtMoradia;
    private MaterialEditText txtTitulo;
    private MaterialEditText txtDescricao;
    private ImageView imgFoto;
    private MaterialEditText txtValidoAte;
    private MaterialEditText txtStatus;

    /**
     * Photo bytes to save, taken from the stored message or from a picked image; salvarMural
     * writes them to mural.foto as they are, null included.
     */
    private byte[] foto;
    private Long muralId;
    /**
     * Loaded only for new messages; salvarMural takes nomeMoradia from it, and when it is null an
     * edit keeps the message's existing name.
     */
    private Moradia moradia;
    private Mural mural;

    public MensagemMuralActivity() {
        nome = MensagemMuralActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mensagem_mural);
        super.onCreate(savedInstanceState);

        mTitleView.setText("Mensagem no Mural");
        setTitle(null);

        AddFloatingActionButton fab = (AddFloatingActionButton) findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.primary);
        fab.setColorPressedResId(R.color.accent);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomSheet.Builder(v.getContext(), R.style.BottomSheet_StyleDialog)
                        .title("+ Opções")
                        .sheet(R.menu.mural)
                        .listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case R.id.foto:

                                        // The gallery result comes back to onActivityResult under
                                        // the FOTO request code.
                                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(i, FOTO);
                                        break;
                                    case R.id.excluir:
                                        remover();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
            }
        });

        txtMoradia = (MaterialEditText) findViewById(R.id.txtMoradia);
        txtMoradia.setInputType(InputType.TYPE_NULL);

        txtDescricao = (MaterialEditText) findViewById(R.id.txtDescricao);

        txtTitulo = (MaterialEditText) findViewById(R.id.txtTitulo);

        imgFoto = (ImageView) findViewById(R.id.imgFoto);

        txtStatus = (MaterialEditText) findViewById(R.id.txtStatus);
        txtValidoAte = (MaterialEditText) findViewById(R.id.txtValidoAte);

        // The default validity is one month ahead. Calendar clamps the day, so a message created
        // on the 31st of a month followed by a 30-day month defaults to the 30th.
        Calendar dataValidade = Calendar.getInstance();
        dataValidade.add(Calendar.MONTH, 1);
        txtValidoAte.setText(DateUtils.obterDataString(dataValidade.getTimeInMillis()));

        txtValidoAte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.obterDataDialog(getView().getContext(), txtValidoAte);
            }
        });

        // A long press clears the date, which validarForm then rejects until a date is picked
        // again. Returning true consumes the long press so the tap listener does not also open the
        // date dialog.
        txtValidoAte.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                txtValidoAte.setText(null);
                return true;
            }
        });

        CircleButton fabSalvar = (CircleButton) findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salvar();
            }
        });

        Bundle parametros = getIntent().getExtras();
        muralId = parametros.getLong("muralId", -1);

        // -1 means a new message; any other id loads the stored message instead of the user's
        // unit.
        if (!muralId.equals(-1L)) {
            mural = MuralHelper.obterMural(this, muralId);
        } else {
            // The unit is looked up by the current user id, and its name is read at once.
            moradia = MoradiaHelper.obterMoradia(this, MoradorUtils.getUserId(this));
            txtMoradia.setText(moradia.nome);
        }

        if (mural != null) {
            txtMoradia.setText(mural.nomeMoradia);
            txtTitulo.setText(mural.titulo);
            txtDescricao.setText(mural.descricao);
            // A stored message's own validity date replaces the one-month default set above.
            txtValidoAte.setText(DateUtils.obterDataString(mural.validoAte));

            if (mural.foto != null) {
                foto = mural.foto;
                imgFoto.setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(mural.foto)
                        .override(148, 148)
                        .error(R.drawable.erro)
                        .into(imgFoto);

                imgFoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(MensagemMuralActivity.this, FotoActivity.class);
                        // FotoActivity gets the message id and the type "mural" rather than the
                        // bytes.
                        i.putExtra("id", muralId);
                        i.putExtra("tipo", "mural");
                        startActivity(i);
                    }
                });
            }

            // Ownership is decided by comparing moradiaId with the current user id, the same value
            // salvarMural writes there. For someone else's message, the status is hidden, the text
            // and date inputs are disabled, and both buttons become INVISIBLE, so they keep their
            // space in the layout.
            if (!mural.moradiaId.equals(MoradorUtils.getUserId(this))) {
                txtStatus.setVisibility(View.GONE);
                txtTitulo.setInputType(InputType.TYPE_NULL);
                txtDescricao.setInputType(InputType.TYPE_NULL);
                txtValidoAte.setOnClickListener(null);
                fabSalvar.setVisibility(View.INVISIBLE);
                fab.setVisibility(View.INVISIBLE);
            } else {
                // exibir -1, 0 and 1 map to pending, not approved and approved; any other value
                // leaves the status text as the layout sets it.
                if (mural.exibir.equals(-1)) {
                    txtStatus.setText("Aguardando aprovação");
                }
                if (mural.exibir.equals(0)) {
                    txtStatus.setText("Não aprovado");
                }
                if (mural.exibir.equals(1)) {
                    txtStatus.setText("Aprovado");
                }
            }
        } else {
            // A new message has no approval state yet, so the status field is hidden.
            txtStatus.setVisibility(View.GONE);
        }

        setAnalytics(this.getClass().getName());
    }

    private void remover() {
        // Deletion is refused while the message has no id; muralId unboxes for the comparison with
        // -1.
        if (muralId == -1) {
            Toast.makeText(this, "Mensagem não pode ser excluída", Toast.LENGTH_SHORT).show();
        } else {
            new MaterialDialog.Builder(this)
                    .content("Confirma exclusão ?")
                    .positiveText("Confirmar")
                    .positiveColorRes(R.color.primary_dark)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            excluirMensagem();
                        }
                    }).show();
        }
    }

    /**
     * Records the user from obterUsuario and stamps deletar with the current time in milliseconds,
     * then passes the message to MuralService.deletarMural. On failure it logs the id and message
     * and shows an error, and the screen stays open.
     */
    private void excluirMensagem() {
        Long condominioId = MoradorUtils.getCondominioId(this);

        try {
            mural.usuarioAtualizacao = obterUsuario().id;
            mural.deletar = Calendar.getInstance().getTimeInMillis();

            MuralService.deletarMural(this, condominioId, mural, true);

            Toast.makeText(this, "Mensagem excluída com sucesso.", Toast.LENGTH_LONG).show();

            setResult(Activity.RESULT_OK);
            finish();
        } catch (Exception e) {
            Logger.logError("MensagemMuralActivity-excluirMensagem", "Erro ao excluir mensagem", e, muralId, mural);
            ToastUtil.toastError(this, "Erro ao excluir mensagem de mural");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful gallery pick that returns data is handled; super is called in every
        // case.
        if (requestCode == FOTO && resultCode == RESULT_OK && null != data) {
            try {
                // Get the Image from data
                final Uri selectedImage = data.getData();
                Bitmap bitmap = BitmapUtil.decodeFile(this, selectedImage);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                // foto changes only after decoding and compressing succeed, so a failure leaves
                // the earlier photo in place.
                foto = stream.toByteArray();

                if (foto != null) {
                    Toast.makeText(this, "Foto anexada com sucesso", Toast.LENGTH_SHORT).show();
                    // The old thumbnail is cleared so it cannot pass for the new pick, and an
                    // attachment icon on the title shows that a photo is ready to save.
                    imgFoto.setImageDrawable(null);
                    txtTitulo.setIconRight(R.drawable.ic_anexo);
                } else {
                    txtTitulo.setIconRight((Drawable) null);
                }
            } catch (Exception e) {
                Logger.logError("MensagemMuralActivity-onActivityResult", "Erro ao salvar foto", e, moradia, muralId);
                ToastUtil.toastError(this, "Não foi possível carregar a imagem");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Nothing is saved until the user confirms the dialog; salvarMural runs only from its positive
     * button.
     */
    private void salvar() {
        boolean formValido = validarForm();

        if (formValido) {
            new MaterialDialog.Builder(this)
                    .content("Enviar para aprovação do Síndico ?")
                    .positiveText("Confirmar")
                    .positiveColorRes(R.color.primary_dark)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            salvarMural();
                        }
                    }).show();
        }
    }

    /**
     * A single timestamp, now, serves as both the id and the creation or update time. For example,
     * a new message saved at time T gets id T and dataCriacao T.
     */
    private void salvarMural() {
        Long condominioId = MoradorUtils.getCondominioId(this);
        Long usuario = MoradorUtils.getUserId(this);
        Long now = Calendar.getInstance().getTimeInMillis();

        try {
            // For an existing id, the message loaded in onCreate is reused and overwritten.
            if (muralId == -1) {
                mural = new Mural();
            }

            mural.titulo = txtTitulo.getText().toString();
            mural.descricao = txtDescricao.getText().toString();
            mural.validoAte = DateUtils.obterDataLong(txtValidoAte.getText().toString(), null);
            mural.foto = foto;
            // Every save, edits of approved messages included, sets exibir back to -1, so the
            // message returns to "Aguardando aprovação".
            mural.exibir = -1;
            // The owner is set to the current user id, which onCreate compares to decide whether
            // the form can be edited.
            mural.moradiaId = usuario;
            // moradia is loaded only for new messages, so an edit keeps the stored unit name.
            mural.nomeMoradia = moradia != null ? moradia.nome : mural.nomeMoradia;
            mural.origem = 1;

            if (muralId.equals(-1L)) {
                mural.id = now;
                mural.dataCriacao = now;
                mural.usuarioCriacao = usuario;

                MuralService.inserirMural(this, condominioId, mural, true);
            } else {
                mural.dataAtualizacao = now;
                mural.usuarioAtualizacao = usuario;

                MuralService.atualizarMural(this, condominioId, mural, true);
            }

            Toast.makeText(this, "Mensagem enviada para aprovação do Síndico.", Toast.LENGTH_SHORT).show();

            setResult(Activity.RESULT_OK);
            finish();
        } catch (Exception e) {
            // On failure the activity stays open. For a new message muralId is still -1, so a
            // retry builds a fresh Mural and inserts it.
            Logger.logError("MensagemMuralActivity-salvar", "Erro ao enviar mensagem", e, muralId, mural);
            ToastUtil.toastError(this, "Erro ao enviar mensagem de mural");
        }
    }

    /**
     * The title is required and may have at most 30 characters, the validity date is required, and
     * the description is required and may have at most 200 characters. Every failing field gets
     * its error, but focus goes to the first failure in the order title, date, description. For
     * example, an empty title and a 250-character description both show errors, and focus lands on
     * the title.
     */
    private boolean validarForm() {
        Boolean cancel = false;
        View focusView = null;

        // Reseta erros
        txtTitulo.setError(null);
        txtValidoAte.setError(null);
        txtDescricao.setError(null);

        // Preenchimento
        if (TextUtils.isEmpty(txtTitulo.getText().toString())) {
            txtTitulo.setError("Campo Obrigatório");
            focusView = txtTitulo;
            cancel = true;
        }

        // The length check runs only on a non-empty title, so an empty title shows only the
        // required-field message.
        if (!TextUtils.isEmpty(txtTitulo.getText().toString())) {
            if (txtTitulo.getText().toString().length() > 30) {
                txtTitulo.setError("Digite no máximo 30 caracteres");
                if (!cancel) {
                    focusView = txtTitulo;
                    cancel = true;
                }
            }
        }

        if (TextUtils.isEmpty(txtValidoAte.getText().toString())) {
            txtValidoAte.setError("Campo Obrigatório");
            if (!cancel) {
                focusView = txtValidoAte;
                cancel = true;
            }
        }

        if (TextUtils.isEmpty(txtDescricao.getText().toString())) {
            txtDescricao.setError("Campo Obrigatório");
            if (!cancel) {
                focusView = txtDescricao;
                cancel = true;
            }
        }

        if (!TextUtils.isEmpty(txtDescricao.getText().toString())) {
            if (txtDescricao.getText().toString().length() > 200) {
                txtDescricao.setError("Máximo 200 posições");
                if (!cancel) {
                    focusView = txtDescricao;
                    cancel = true;
                }
            }
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }
}
