/*
 * Displays one stored image. The caller passes a "tipo" extra naming the kind of record and an
 * "id", plus "idMoradia" for morador, ocorrencia and encomenda. The matching helper loads the
 * record, and its foto or anexo bytes are decoded into a bitmap for the ImageView. If no bytes
 * come back, the activity closes at once. On destroy, the RootView is handed to the inherited
 * unbindDrawables and a garbage collection is requested.
 */
package br.com.dravarel.condominio.morador.activity.commom;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import br.com.dravarel.condominio.lib.helper.ComunicadoHelper;
import br.com.dravarel.condominio.lib.helper.EncomendaHelper;
import br.com.dravarel.condominio.lib.helper.MensagemHelper;
import br.com.dravarel.condominio.lib.helper.MoradorHelper;
import br.com.dravarel.condominio.lib.helper.MuralHelper;
import br.com.dravarel.condominio.lib.helper.OcorrenciaHelper;
import br.com.dravarel.condominio.lib.helper.VisitanteHelper;
import br.com.dravarel.condominio.lib.model.Comunicado;
import br.com.dravarel.condominio.lib.model.Encomenda;
import br.com.dravarel.condominio.lib.model.Mensagem;
import br.com.dravarel.condominio.lib.model.Morador;
import br.com.dravarel.condominio.lib.model.Mural;
import br.com.dravarel.condominio.lib.model.Ocorrencia;
import br.com.dravarel.condominio.lib.model.Visitante;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseActionBarActivity;

public class FotoActivity extends BaseActionBarActivity {

    public FotoActivity() {
        nome = FotoActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        // Obtém o Extras passado para esta Activity
        Bundle extras = getIntent().getExtras();

        // Without extras nothing is loaded, the layout stays empty and no analytics are recorded.
        if (extras != null) {
            // The tipo values are all different, so at most one branch runs; an unrecognised tipo
            // leaves foto null, and the activity then finishes.
            String tipo = extras.getString("tipo");
            byte[] foto = null;

            if(tipo.equals("mensagem")){
                // getLong returns 0 when the key is missing, so an absent id queries record 0.
                Long idMensagem = extras.getLong("id");
                Mensagem mensagem = MensagemHelper.obterMensagem(this, idMensagem);
                foto = mensagem.foto;
            }

            if(tipo.equals("morador")){
                Long idMorador = extras.getLong("id");
                // Moradores, ocorrências and encomendas are looked up by the moradia id together
                // with the record id.
                Long idMoradia = extras.getLong("idMoradia");
                Morador morador = MoradorHelper.obterMorador(this, idMoradia, idMorador);
                foto = morador.foto;
            }

            if(tipo.equals("comunicado")){
                Long idComunicado = extras.getLong("id");
                Comunicado comunicado = ComunicadoHelper.obterComunicado(this, idComunicado);
                // Comunicados and ocorrências keep their image in anexo rather than foto.
                foto = comunicado.anexo;
            }

            if(tipo.equals("mural")){
                Long muralId = extras.getLong("id");
                Mural mural = MuralHelper.obterMural(this, muralId);
                foto = mural.foto;
            }

            if(tipo.equals("ocorrencia")){
                Long idOcorrencia = extras.getLong("id");
                Long idMoradia = extras.getLong("idMoradia");
                Ocorrencia ocorrencia = OcorrenciaHelper.obterOcorrencia(this, idMoradia, idOcorrencia);
                foto = ocorrencia.anexo;
            }

            if(tipo.equals("encomenda")){
                Long idEncomenda = extras.getLong("id");
                Long idMoradia = extras.getLong("idMoradia");
                Encomenda encomenda = EncomendaHelper.obterEncomenda(this, idMoradia, idEncomenda);
                foto = encomenda.foto;
            }

            if(tipo.equals("visitante")){
                Long idVisitante = extras.getLong("id");
                Visitante visitante = VisitanteHelper.obterVisitante(this, idVisitante);
                foto = visitante.foto;
            }

            ImageView imgPhoto = (ImageView) findViewById(R.id.imgFoto);

            // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, in which case
            // the ImageView shows nothing rather than the activity closing.
            if(foto != null){
                imgPhoto.setImageBitmap(BitmapFactory.decodeByteArray(foto, 0, foto.length));
            } else {
                finish();
            }

            setAnalytics(this.getClass().getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; System.gc only requests a collection, it does not force one.
        unbindDrawables(findViewById(R.id.RootView));
        System.gc();
    }
}
