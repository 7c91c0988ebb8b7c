/*
 * Shows one visit awaiting the resident's answer and lets them approve or reject it. onCreate
 * reads an id from the intent, loads the visit through VisitaHelper, and then starts
 * ObterVisitanteAT, which fetches the visitor off the main thread and hands it to
 * atualizarInformacoes to fill the read-only fields and the photo on the UI thread. The two image
 * buttons call autorizar, which stamps the answer on the shared visita, saves it through
 * VisitaService, and closes the screen with RESULT_OK. A floating button opens a bottom sheet
 * whose call option dials the phone shown in txtPhone.
 */
package br.com.dravarel.condominio.morador.activity.visitante;

import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.helper.VisitaHelper;
import br.com.dravarel.condominio.lib.helper.VisitanteHelper;
import br.com.dravarel.condominio.lib.model.Visita;
import br.com.dravarel.condominio.lib.model.Visitante;
import br.com.dravarel.condominio.lib.service.VisitaService;
import br.com.dravarel.condominio.lib.util.CircleTransform;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cocosw.bottomsheet.BottomSheet;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;

/**
 * Visita de terceiros com autorização de entrada
 */
public class AutorizarVisitanteActivity extends BaseScrollActivity {
    //Controle
    private Long idVisitante;
    /**
     * Loaded once in onCreate and null when the helper finds nothing to approve. autorizar edits
     * this same object in place before saving it.
     */
    private Visita visita;

    //Informações
    private Visitante visitante;

    //Botões
    private ImageView imgAutorizar, imgNaoAutorizar;
    private TextView txtAutorizar;

    //Progress
    private ProgressWheel wheel;

    //Campos
    private MaterialEditText
            txtName, txtCpf, txtCompany, txtPhone, txtVehicle;

    //Imagem
    private ImageView imgFoto;

    //Construtor
    public AutorizarVisitanteActivity() {
        super();
        // nome is a field of the base class; here it is set to this class's name.
        nome = AutorizarVisitanteActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Seta o layout aqui
        setContentView(R.layout.activity_autorizar_visitante);
        // The content view is set before the base onCreate runs, and mTitleView is used right
        // after it.
        super.onCreate(savedInstanceState);

        //Seta o titulo
        mTitleView.setText("Visitante");
        setTitle(null);

        //Progress
        wheel = (ProgressWheel)findViewById(R.id.progress_wheel);

        //Acertando os campos
        txtName = (MaterialEditText)findViewById(R.id.txtName);
        txtCpf = (MaterialEditText)findViewById(R.id.txtCpf);
        txtCompany = (MaterialEditText)findViewById(R.id.txtCompany);
        txtPhone = (MaterialEditText)findViewById(R.id.txtPhone);
        txtVehicle = (MaterialEditText)findViewById(R.id.txtVehicle);
        imgFoto = (ImageView)findViewById(R.id.imgFoto);

        //Desativamos tudo
        txtName.setInputType(InputType.TYPE_NULL);
        txtCpf.setInputType(InputType.TYPE_NULL);
        txtCompany.setInputType(InputType.TYPE_NULL);
        txtPhone.setInputType(InputType.TYPE_NULL);
        txtVehicle.setInputType(InputType.TYPE_NULL);

        //Botões
        txtAutorizar = (TextView)findViewById(R.id.txtAutorizar);
        imgAutorizar = (ImageView)findViewById(R.id.imgAutorizar);
        imgNaoAutorizar = (ImageView)findViewById(R.id.imgNaoAutorizar);

        //Id a ser autorizado
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // -1 is returned when the key is absent. Without any extras the field keeps its null.
            idVisitante = extras.getLong("idVisitante", -1);
        }

        //Visita para aprovação
        visita = VisitaHelper.obterVisitaParaAprovacao(this, idVisitante);

        //Validações
        if(visita == null) {
            // The helper gave no visit, so the screen reports that it was already answered and
            // closes.
            Toast.makeText(this, "Autorização respondida", Toast.LENGTH_LONG).show();
            finish();
        } else {
            //Esconde os campos aqui
            if(visita.aprovadoPor != 0) {
                // A nonzero aprovadoPor marks a visit that was already approved, so the three
                // answer controls are hidden. INVISIBLE keeps their layout space. After this block
                // idVisitante is replaced by the visit's own idVisitante, and that is the id
                // ObterVisitanteAT fetches.
                txtAutorizar.setVisibility(View.INVISIBLE);
                imgAutorizar.setVisibility(View.INVISIBLE);
                imgNaoAutorizar.setVisibility(View.INVISIBLE);
            }

            //Id do visitante
            idVisitante = visita.idVisitante;
        }

        //Ação autorizar
        imgAutorizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Autoriza a entrada do visitante
                autorizar(true);
            }
        });

        //Ação não autorizar
        imgNaoAutorizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Não autoriza a entrada do visitante
                autorizar(false);
            }
        });

        //Fab
        AddFloatingActionButton fab = (AddFloatingActionButton)findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.primary);
        fab.setColorPressedResId(R.color.accent);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomSheet.Builder(v.getContext(), R.style.BottomSheet_StyleDialog)
                    .title("+ Opções")
                    .sheet(R.menu.visitante)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which holds the id of the tapped menu item. Only R.id.call has an
                            // action; any other item does nothing.
                            switch (which) {
                                //Liga para o visitante
                                case R.id.call:
                                    call();
                                    break;
                            }
                        }
                    }).show();

            }
        });

        //Acerta os campos aqui
        new ObterVisitanteAT().execute();

        //Analytics
        setAnalytics(getClass().getName());
    }

    /*
     * Autoriza
     */
    private void autorizar(boolean autorizado){
        // This guards the case where onCreate found no visit, since the fields below are written
        // into visita.
        if(visita == null)
            toast("Não foi possível realizar a autorização");
        else {
            Long usuario = MoradorUtils.getUserId(this);
            Long now = Calendar.getInstance().getTimeInMillis();

            // Example with user id 42: approving sets aprovadoPor=42 and autorizadoPor=42.
            // Rejecting sets autorizadoPor=-1 and leaves aprovadoPor as it was loaded. In both
            // cases tipoAprovador becomes "M" and the dates are set.
            if(autorizado) {
                //Somente se o visitante for autorizado
                visita.aprovadoPor = usuario;
                visita.autorizadoPor = usuario;
            } else {
                //Caso contrário, ele é informado
                visita.autorizadoPor = -1L; //Não autorizado
            }

            //Morador
            visita.tipoAprovador = "M";

            //Data de aprovação e atualização
            visita.dataAprovacao = now;
            // Both timestamps take the same instant, so approval and update time match.
            visita.dataAtualizacao = now;
            visita.usuarioAtualizacao = usuario;

            // A success toast, RESULT_OK and finish run only if atualizarVisita returns without
            // throwing. On an exception the screen stays open with an error toast, and visita
            // keeps the values already written above.
            try {
                VisitaService.atualizarVisita(this, MoradorUtils.getCondominioId(this), visita, true);

                if (autorizado) {
                    Toast.makeText(this, "Visita autorizada", Toast.LENGTH_SHORT).show();
                } else{
                    Toast.makeText(this, "Visita não autorizada", Toast.LENGTH_SHORT).show();
                }

                // The caller that started this screen for a result gets RESULT_OK only after a
                // successful save.
                setResult(RESULT_OK);
                finish();
            }catch (Exception ex) {
                // visitante is logged as it stands and is still null if ObterVisitanteAT has not
                // filled it.
                Logger.logError("AutorizarVisitanteActivity-salvar", "Erro ao autorizar visita", ex, idVisitante, visitante);
                Toast.makeText(this, "Erro ao autorizar Visita", Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
     * Chama
     */
    private void call(){
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. For
        // example, "11999990000" becomes the URI tel:11999990000.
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
    private class ObterVisitanteAT extends AsyncTask<Void, Void, Void>{
        /**
         * onPreExecute runs on the main thread, so starting the wheel here is allowed.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //Mostra o spin
            mostrarDialog();
        }

        /**
         * The visitor is fetched from the web service off the main thread. The result is stored in
         * the field that autorizar later logs.
         */
        @Override
        protected Void doInBackground(Void... params) {
            //Obtem o visitante
            visitante = VisitanteHelper.obterVisitanteWS(AutorizarVisitanteActivity.this, MoradorUtils.getCondominioId(AutorizarVisitanteActivity.this), idVisitante);

            // This step runs in the background thread, so both branches post their view work
            // through runOnUiThread.
            if(visitante != null)
                //Atualiza os campos
                atualizarInformacoes(visitante);
            else
                //Avisa
                toast("Não foi possível obter informações do Visitante");

            return null;
        }

        /**
         * Runs on the main thread after doInBackground returns, and stops the wheel whether or not
         * a visitor came back.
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
        // Posted to the UI thread because it is called from doInBackground.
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
        // The bar colour is set to the accent colour before spinning begins.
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
        // The Runnable captures the visitor passed in, so it does not depend on the field changing
        // later.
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
                    // Glide loads the stored photo bytes, scales them to 148x148 and crops them to
                    // a circle. The listener adds a second attempt if that load fails.
                    Glide
                            .with(AutorizarVisitanteActivity.this)
                            .load(visitante.foto)
                            .override(148, 148)
                            .transform(new CircleTransform(AutorizarVisitanteActivity.this))
                            .listener(new RequestListener<byte[], GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    //Converte e seta
                                    Bitmap picture = BitmapFactory.decodeByteArray(visitante.foto, 0, visitante.foto.length);
                                    // When Glide fails, the bytes are decoded directly. A null
                                    // bitmap returns false, so Glide shows the erro drawable.
                                    if (picture == null)
                                        return false;
                                    imgFoto.setImageBitmap(new CircleTransform(AutorizarVisitanteActivity.this).transform(null, picture, 0, 0));
                                    picture.recycle();

                                    // The circle-transformed bitmap is set by hand, and the
                                    // decoded source is recycled. Returning true stops Glide from
                                    // putting the error drawable over it.
                                    return true; // important to return true so Glide knows you handled things
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Returning false lets Glide set the loaded drawable into
                                    // imgFoto itself.
                                    return false;
                                }
                            })
                            .error(R.drawable.erro)
                            .into(imgFoto);
                } else {
                    // With no photo bytes, the default resident picture is shown with the same
                    // size and circle crop.
                    Glide
                            .with(AutorizarVisitanteActivity.this)
                            .load(R.drawable.morador_default)
                            .override(148, 148)
                            .transform(new CircleTransform(AutorizarVisitanteActivity.this))
                            .error(R.drawable.erro)
                            .into(imgFoto);
                }
            }
        });
    }
}
