/*
 * Shows a form for one resident of the signed-in user's residence and saves it as a new or updated
 * record. onCreate reads the resident id from the intent extras and fills the fields from the
 * stored record, if one exists. The photo can come from the camera or the gallery. Either way it
 * is turned into PNG bytes kept in foto, and salvar later copies those bytes into the record it
 * saves. A context menu on the photo and a bottom sheet on the add button start the photo, dial
 * and email actions. validarForm must pass before anything is saved.
 */
package br.com.dravarel.condominio.morador.activity.moradia.morador;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import br.com.dravarel.condominio.lib.helper.MoradorHelper;
import br.com.dravarel.condominio.lib.model.Morador;
import br.com.dravarel.condominio.lib.service.MoradorService;
import br.com.dravarel.condominio.lib.util.CircleTransform;
import br.com.dravarel.condominio.lib.util.ToastUtil;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.activity.commom.FotoActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.BitmapUtil;
import br.com.dravarel.lib.util.EmailUtils;
import br.com.dravarel.lib.util.FileUtils;
import br.com.dravarel.lib.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cocosw.bottomsheet.BottomSheet;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class MoradorActivity extends BaseScrollActivity {

    // Constants
    private final int CAMERA = 1;
    private final int GALERIA = 2;
    private final int EXCLUIR = 3;
    private final int VISUALIZAR = 4;

    // Atributos Locais
    private Morador morador;
    /**
     * Filled from MoradorUtils.getUserId, so the user id doubles as the residence id in every
     * lookup and save.
     */
    private Long idMoradia;
    /**
     * A value of -1 marks a resident not yet stored. salvar replaces it with a new id after
     * inserting.
     */
    private Long idMorador;

    // Views
    private MaterialEditText txtNome;
    private MaterialEditText txtDocIdentificacao;
    private MaterialEditText txtTelefone;
    private MaterialEditText txtEmail;
    private ImageView imgFoto;

    // Outras variaveis
    private File fotoArquivo;
    /**
     * The current photo bytes, or null when there is no photo. salvar stores exactly this value,
     * and onCreateContextMenu uses it to decide whether to offer delete and view.
     */
    private byte[] foto;

    public MoradorActivity() {
        // Stores the fully qualified class name in the inherited field nome.
        nome = MoradorActivity.class.getName();
    }

    // ############# LIFE CYCLE ###############

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs. The inherited mTitleView is only used
        // after that call returns.
        setContentView(R.layout.activity_morador);
        super.onCreate(savedInstanceState);
        mTitleView.setText("Morador");
        setTitle(null);

        final Bundle extras = getIntent().getExtras();
        idMoradia = MoradorUtils.getUserId(this);
        // Falls back to -1 when the caller passes no resident id, which opens the screen in create
        // mode.
        idMorador = extras.getLong("idMorador", -1);

        txtNome = (MaterialEditText) findViewById(R.id.txtNome);
        txtDocIdentificacao = (MaterialEditText) findViewById(R.id.txtDocIdentificacao);
        txtTelefone = (MaterialEditText) findViewById(R.id.txtTelefone);
        txtEmail = (MaterialEditText) findViewById(R.id.txtEmail);
        imgFoto = (ImageView) findViewById(R.id.imgFoto);

        CircleButton fabSalvar = (CircleButton) findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                salvar();
            }

        });

        // Opens a bottom sheet built from the morador menu. Its call and email entries dial the
        // typed phone number or open a mail app for the typed address.
        final AddFloatingActionButton fab = (AddFloatingActionButton) findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.primary);
        fab.setColorPressedResId(R.color.accent);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new BottomSheet.Builder(v.getContext(), R.style.BottomSheet_StyleDialog)
                    .title("+ Opções")
                    .sheet(R.menu.morador)
                    .listener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case R.id.call:
                                    call();
                                    break;
                                case R.id.email:
                                    email();
                                    break;

                            }
                        }

                    }).show();
            }

        });

        // A resident that has never been saved has no contact actions, so the add button is
        // hidden. INVISIBLE still keeps its space in the layout.
        if (idMorador.equals(-1L)) {
            fab.setVisibility(View.INVISIBLE);
        }

        // Returns null when no record matches. That case, like a record without a photo, shows the
        // default 148x148 circular placeholder.
        morador = MoradorHelper.obterMorador(this, idMoradia, idMorador);

        if (morador != null) {
            txtNome.setText(morador.nome);
            txtDocIdentificacao.setText(morador.docIdentificacao);
            txtTelefone.setText(morador.telefone);
            txtEmail.setText(morador.email);

            if (morador.foto != null) {
                foto = morador.foto;

				Glide.with(this).load(foto).override(148,148).transform(new CircleTransform(this)). 
					listener(new RequestListener<byte[], GlideDrawable>() {
						// If Glide cannot decode the stored bytes, this decodes them directly. It
						// crops the result into a circle, sets it on the view and recycles the
						// source bitmap. Returning true stops Glide from applying the erro
						// drawable, while returning false when decoding fails lets that drawable
						// show.
						@Override
						public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target,
								boolean isFirstResource) {
							Bitmap picture = BitmapFactory.decodeByteArray(morador.foto, 0, morador.foto.length);
							if (picture == null) {
								return false;
							}
							imgFoto.setImageBitmap(new CircleTransform(MoradorActivity.this).transform(null, picture, 0, 0)); 
							picture.recycle();
							return true;
						}

						// Returning false lets Glide put the loaded drawable into imgFoto as
						// usual.
						@Override
						public boolean onResourceReady(GlideDrawable resource, byte[] model,
								Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								return false;
						}
					}).
					error(R.drawable.erro).into(imgFoto);
            } else {
                Glide.with(this).load(R.drawable.morador_default).override(148,148).
                transform(new CircleTransform(this)).error(R.drawable.erro).into(imgFoto);
            }

        } else {
            Glide.with(this).load(R.drawable.morador_default).override(148,148).
            transform(new CircleTransform(this)).error(R.drawable.erro).into(imgFoto);
            ColorDrawable green = new ColorDrawable(R.color.Green);
        }

        // A plain tap on the photo also opens the context menu registered here, not only a long
        // press.
        registerForContextMenu(imgFoto);

        // Adiciona click listener
        imgFoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openContextMenu(imgFoto);
            }

        });

        setAnalytics(this.getClass().getName());
    }

    /** (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("Opções");
        menu.add(0, CAMERA, 0, "Camera");
        menu.add(0, GALERIA, 0, "Galeria");
        // Delete and view are offered only while a photo is held, including one picked in this
        // session but not yet saved.
        if (foto != null) {
            menu.add(0, EXCLUIR, 0, "Excluir");
            menu.add(0, VISUALIZAR, 0, "Visualizar");
        }
    }

    /** (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        Intent i;
        switch (item.getItemId()) {

            case CAMERA:
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Nothing happens when no app can handle image capture.
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    try {
                        fotoArquivo = FileUtils.createImageFile();
                    } catch (final IOException e) {
                        Toast.makeText(this, "Erro ao iniciar câmera", Toast.LENGTH_LONG).show();
                    }
                    if (fotoArquivo != null) {
                        // EXTRA_OUTPUT makes the camera write the full-size image to fotoArquivo
                        // instead of returning a thumbnail in the result.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fotoArquivo));
                        startActivityForResult(cameraIntent, CAMERA);
                    }
                }

                break;

            case GALERIA:
                i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, GALERIA);

                break;
            case EXCLUIR:
                // Only clears the in-memory photo and shows the placeholder. The stored record
                // loses its photo only when salvar runs next.
                fotoArquivo = null;
                foto = null;
                Glide.with(this).load(R.drawable.morador_default).override(148,148)
                .transform(new CircleTransform(this)).error(R.drawable.erro).into(imgFoto);
                break;
            case VISUALIZAR:
                // Viewing needs a stored record. FotoActivity receives the type, residence id and
                // resident id rather than the photo bytes.
                if (morador == null) {
                    break;
                }
                i = new Intent(this, FotoActivity.class);
                i.putExtra("tipo", "morador");
                i.putExtra("idMoradia", idMoradia);
                i.putExtra("id", morador.id);
                startActivity(i);
                break;

            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    /** (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == CAMERA && resultCode == RESULT_OK) {
            if (fotoArquivo != null) {
                // Reads the image back from the file the camera wrote. It is re-encoded as PNG,
                // where the quality value of 100 has no effect because PNG is lossless. The
                // uncompressed bitmap is shown in a circle at once.
                final Bitmap picture = BitmapUtil.decodeFile(fotoArquivo);
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
                foto = stream.toByteArray();
                imgFoto.setImageBitmap(new CircleTransform(this).transform(null, picture, 0, 0));
            } else {
                Toast.makeText(this, "Erro ao carregar foto", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == GALERIA && resultCode == RESULT_OK && null != data) {

            try {

                // The preview is loaded by Glide from the Uri. The stored bytes come from
                // BitmapUtil's decode of the same Uri.
                final Uri selectedImage = data.getData();

                final Bitmap bitmap = BitmapUtil.decodeFile(this, selectedImage);
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                foto = stream.toByteArray();

                Glide.with(this).load(selectedImage).override(148,148)
                .transform(new CircleTransform(this)).error(R.drawable.erro).into(imgFoto);

            } catch (final Exception e) {
                // Any failure while reading the image is logged with both ids and shown as a
                // toast. An exception raised before the assignment leaves foto unchanged.
                Logger.logError("MoradorActivity-onActivityResult", "Erro ao salvar foto", e, idMoradia, idMorador);
                ToastUtil.toastError(this, "Não foi possível carregar esta imagem");
            }

        }
    }

    // ######################## METODOS ##########################

    private void salvar() {
        if (!validarForm()) {
            return;
        }
        // A new record is built from the current field values and the held photo, rather than
        // edited in place on the loaded morador.
        final Long condominioId = MoradorUtils.getCondominioId(this);

        final Morador m = new Morador();
        m.id = idMorador;
        m.moradiaId = idMoradia;
        m.nome = txtNome.getText().toString();
        m.docIdentificacao = txtDocIdentificacao.getText().toString();
        m.telefone = txtTelefone.getText().toString();
        m.email = txtEmail.getText().toString();
        m.foto = foto;
        // Every save from this screen sets origem to 1.
        m.origem = 1;

        try {
            if (m.id.equals(-1L)) {
                // A new resident gets the current time in milliseconds as its id, and the same
                // value as its creation time. For example, a save at millis 1000 gives id 1000 and
                // dataCriacao 1000.
                m.id = Calendar.getInstance().getTimeInMillis();
                m.dataCriacao = m.id;
                m.usuarioCriacao = MoradorUtils.getUserId(this);
                MoradorService.inserirMorador(this, condominioId, m, true);
                idMorador = m.id;
            } else {
                m.dataAtualizacao = Calendar.getInstance().getTimeInMillis();
                m.usuarioAtualizacao = MoradorUtils.getUserId(this);
                // The final argument to inserirMorador and atualizarMorador is passed as true on
                // both paths.
                MoradorService.atualizarMorador(this, condominioId, m, true);
            }
            Toast.makeText(this, "Morador salvo com sucesso", Toast.LENGTH_SHORT).show();

            // The caller is told RESULT_OK only after a successful insert or update. On an
            // exception the screen stays open with its data.
            setResult(RESULT_OK);
            finish();
        } catch (final Exception e) {
            Toast.makeText(this, "Erro ao salvar Morador", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks all fields in one pass and sets an error on each one that fails. Only the first
     * failing field, in the order name, document, phone, email, gets focus. Limits: name is
     * required with at most 30 characters, document at most 20, phone at most 15, email a valid
     * address with at most 45. Empty optional fields are not checked.
     */
    private boolean validarForm() {
        Boolean cancel = false;
        View focusView = null;
        txtNome.setError(null);
        if (TextUtils.isEmpty(txtNome.getText().toString())) {
            txtNome.setError("Campo obrigatório");
            focusView = txtNome;
            cancel = true;
        } else {
            if (txtNome.getText().toString().length() > 30) {
                txtNome.setError("Máximo 30 posições");
                focusView = txtNome;
                cancel = true;
            }
        }

        if (!TextUtils.isEmpty(txtDocIdentificacao.getText().toString())) {
            if (txtDocIdentificacao.getText().toString().length() > 20) {
                txtDocIdentificacao.setError("Máximo 20 posições");
                if (!cancel) {
                    focusView = txtDocIdentificacao;
                    cancel = true;
                }
            }
        }

        if (!TextUtils.isEmpty(txtTelefone.getText().toString())) {
            if (txtTelefone.getText().toString().length() > 15) {
                txtTelefone.setError("Máximo 15 posições");
                if (!cancel) {
                    focusView = txtTelefone;
                    cancel = true;
                }
            }
        }

        if (!TextUtils.isEmpty(txtEmail.getText().toString())) {
            if (!EmailUtils.validate(txtEmail.getText().toString())) {
                txtEmail.setError("E-mail inválido");
                if (!cancel) {
                    focusView = txtEmail;
                    cancel = true;
                }
            }
            // This runs after the format check, so a 46-character invalid address shows the length
            // message, which replaces the format message.
            if (txtEmail.getText().toString().length() > 45) {
                txtEmail.setError("Máximo 45 posições");
                if (!cancel) {
                    focusView = txtEmail;
                    cancel = true;
                }
            }

        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Opens a mail app addressed to the typed text through a mailto URI. The new-task flag starts
     * it in its own task.
     */
    private void email() {
        if (!TextUtils.isEmpty(txtEmail.getText())) {
            final Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            intent.setData(Uri.parse("mailto:" + txtEmail.getText()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(this, "E-mail não informado", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * ACTION_DIAL only fills in the number in the dialer and does not place the call.
     */
    private void call() {
        if (!TextUtils.isEmpty(txtTelefone.getText())) {
            final Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + txtTelefone.getText()));
            startActivity(callIntent);
        } else {
            Toast.makeText(this, "Telefone não informado", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, the root view is passed to the inherited unbindDrawables, and
        // System.gc asks the VM to collect garbage.
        unbindDrawables(findViewById(R.id.RootView));
        System.gc();
    }
}
