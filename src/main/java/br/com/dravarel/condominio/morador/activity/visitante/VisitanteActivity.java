/*
 * Shows one visitor read-only, with a tap on the photo to enlarge it and a button to call the
 * visitor. onCreate takes idVisitante from the intent, with -1 if the key is absent, and wires the
 * views. It then starts ObterVisitanteAT, which loads the visitor from the web service in the
 * background. atualizarInformacoes posts the field, photo and button updates to the UI thread, and
 * it hides the call button when there is no phone.
 */
package br.com.dravarel.condominio.morador.activity.visitante;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.helper.VisitanteHelper;
import br.com.dravarel.condominio.lib.model.Visitante;
import br.com.dravarel.condominio.lib.util.CircleTransform;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.activity.commom.FotoActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melnykov.fab.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Visualizar o visitante
 */
public class VisitanteActivity extends BaseScrollActivity {
    //Controle
    private Long idVisitante;

    //Campos
    private MaterialEditText
            txtName, txtCpf, txtCompany, txtPhone, txtVehicle;
    private FloatingActionButton fab;

    //Progress
    private ProgressWheel wheel;

    //Imagem
    private ImageView imgFoto;

    //Construtor
    public VisitanteActivity() {
        super();
        // nome is a field of the base class; here it is set to this class's name.
        nome = VisitanteActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Seta o layout aqui
        setContentView(R.layout.activity_visitante);
        // The layout is set before the base onCreate runs, and mTitleView is used right after it.
        super.onCreate(savedInstanceState);

        //Seta o titulo
        mTitleView.setText("Visitante");
        setTitle(null);

        //Obtem o id
        idVisitante = getIntent().getExtras().getLong("idVisitante", -1L);

        //Progress
        wheel = (ProgressWheel)findViewById(R.id.progress_wheel);

        //Acertando os campos
        txtName = (MaterialEditText)findViewById(R.id.txtName);
        txtCpf = (MaterialEditText)findViewById(R.id.txtCpf);
        txtCompany = (MaterialEditText)findViewById(R.id.txtCompany);
        txtPhone = (MaterialEditText)findViewById(R.id.txtPhone);
        txtVehicle = (MaterialEditText)findViewById(R.id.txtVehicle);
        imgFoto = (ImageView)findViewById(R.id.imgFoto);

        //Ao clicar na imagem...
        imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FotoActivity receives the visitor id under "id" and the kind "visitante" under
                // "tipo". It is opened even before the visitor data has loaded.
                Intent i = new Intent(VisitanteActivity.this, FotoActivity.class);

                i.putExtra("id", idVisitante);
                i.putExtra("tipo", "visitante");

                startActivity(i);
            }
        });

        //Desativamos tudo
        txtName.setInputType(InputType.TYPE_NULL);
        txtCpf.setInputType(InputType.TYPE_NULL);
        txtCompany.setInputType(InputType.TYPE_NULL);
        txtPhone.setInputType(InputType.TYPE_NULL);
        txtVehicle.setInputType(InputType.TYPE_NULL);

        // The button dials the visitor. atualizarInformacoes hides it once a visitor with an empty
        // phone is loaded.
        fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.primary);
        fab.setColorPressedResId(R.color.accent);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call();
            }
        });

        //Acerta os campos aqui
        new ObterVisitanteAT().execute();

        //Analytics
        setAnalytics(getClass().getName());
    }

    /*
     * Chama
     */
    private void call(){
        // ACTION_DIAL only prefills the dialer. For example, "11999990000" becomes the URI
        // tel:11999990000. An empty field shows a toast instead.
        if(!TextUtils.isEmpty(txtPhone.getText())) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + txtPhone.getText()));
            startActivity(callIntent);
        } else
            Toast.makeText(this, "Telefone não informado", Toast.LENGTH_SHORT).show();
    }

    /*
     * Obtem o visitante
     */
    private class ObterVisitanteAT extends AsyncTask<Void, Void, Void> {
        /**
         * The wheel starts on the main thread before the background fetch begins.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //Mostra o spin
            mostrarDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //Obtem o visitante
            Visitante visitante = VisitanteHelper.obterVisitanteWS(VisitanteActivity.this, MoradorUtils.getCondominioId(VisitanteActivity.this), idVisitante);

            // This runs off the main thread, so both branches post their work through
            // runOnUiThread rather than touching views here.
            if(visitante != null)
                //Atualiza os campos
                atualizarInformacoes(visitante);
            else
                //Avisa
                toast("Não foi possível obter informações do Visitante");

            return null;
        }

        /**
         * Called on the main thread after the fetch, whether it succeeded or not.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            //Esconde o wheel
            esconderDialog();
        }
    }

    /*
     * Levanta um toast
     */
    private void toast(final String texto) {
        // Posted to the UI thread because doInBackground calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_LONG).show();
            }
        });
    }


    /*
     * Mostra o diálogo
     */
    private void mostrarDialog() {
        //Seta a cor
        wheel.setBarColor(getResources().getColor(R.color.accent));
        wheel.spin();
    }

    /*
     * Esconde o diálogo
     */
    private void esconderDialog() {
        wheel.stopSpinning();
    }

    /*
     * Atualiza as informações...
     */
    private void atualizarInformacoes(final Visitante visitante){
        // Every view change below happens inside this Runnable on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtName.setText(visitante.nome);
                txtCpf.setText(visitante.docIdentificacao);
                txtCompany.setText(visitante.empresa);
                txtPhone.setText(visitante.telefone);
                txtVehicle.setText(visitante.placa);

                //Foto
                if (visitante.foto != null) {
                    // The stored photo bytes are loaded at 148x148 with a circle crop. The
                    // listener adds a manual fallback if Glide fails.
                    Glide
                            .with(VisitanteActivity.this)
                            .load(visitante.foto)
                            .override(148, 148)
                            .transform(new CircleTransform(VisitanteActivity.this))
                            .listener(new RequestListener<byte[], GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    //Converte e seta
                                    Bitmap picture = BitmapFactory.decodeByteArray(visitante.foto, 0, visitante.foto.length);
                                    // The fallback decodes the bytes directly. A null result
                                    // returns false, so Glide shows the erro drawable.
                                    if (picture == null)
                                        return false;
                                    imgFoto.setImageBitmap(new CircleTransform(VisitanteActivity.this).transform(null, picture, 0, 0));
                                    picture.recycle();

                                    // True tells Glide the failure was handled, so the bitmap set
                                    // by hand is not replaced by the error drawable.
                                    return true; // important to return true so Glide knows you handled things
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // False leaves it to Glide to put the loaded drawable into
                                    // imgFoto.
                                    return false;
                                }
                            })
                            .error(R.drawable.erro)
                            .into(imgFoto);
                } else {
                    // With no photo bytes, the default resident picture is shown with the same
                    // size and crop.
                    Glide
                            .with(VisitanteActivity.this)
                            .load(R.drawable.morador_default)
                            .override(148, 148)
                            .transform(new CircleTransform(VisitanteActivity.this))
                            .error(R.drawable.erro)
                            .into(imgFoto);
                }

                //Esconde o fab
                if(TextUtils.isEmpty(visitante.telefone)) {
                    // With no phone there is nothing to dial, so the call button is hidden.
                    // INVISIBLE keeps its layout space.
                    fab.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
