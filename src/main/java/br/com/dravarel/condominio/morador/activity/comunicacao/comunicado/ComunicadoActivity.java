package br.com.dravarel.condominio.morador.activity.comunicacao.comunicado;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.helper.ComunicadoHelper;
import br.com.dravarel.condominio.lib.model.Bloco;
import br.com.dravarel.condominio.lib.model.Comunicado;
import br.com.dravarel.condominio.lib.service.BlocoService;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.activity.commom.FotoActivity;
import br.com.dravarel.lib.util.Logger;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.hyphen.DefaultHyphenator;
import com.bumptech.glide.Glide;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

public class ComunicadoActivity extends BaseScrollActivity {

    private List<Bloco> blocos;
    /**
     * Kept as a field so the image click listener can read it. It is -1 when no id was passed.
     */
    Long comunicadoId;

    public ComunicadoActivity(){
        this.nome = ComunicadoActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comunicado);
        super.onCreate(savedInstanceState);
        mTitleView.setText("Comunicado");
        setTitle(null);
        DocumentView txtComunicado = (DocumentView) findViewById(R.id.txtComunicado);
        // Portuguese hyphenation patterns let the body break long words across lines.
        DefaultHyphenator defaultHyphenator = DefaultHyphenator.getInstance(DefaultHyphenator.HyphenPattern.PT);
        txtComunicado.getDocumentLayoutParams().setHyphenator(defaultHyphenator);
        txtComunicado.getDocumentLayoutParams().setHyphenated(true);
        MaterialEditText txtTitulo = (MaterialEditText)findViewById(R.id.txtTitulo);
        MaterialEditText txtBloco = (MaterialEditText)findViewById(R.id.txtBloco);
        ImageView imgFoto = (ImageView)findViewById(R.id.imgFoto);
        TextView lblBloco = (TextView)findViewById(R.id.lblBloco);
        lblBloco.setTextColor(0x441976D2);
        comunicadoId = -1L;
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            if(extras.containsKey("idComunicado")) comunicadoId = extras.getLong("idComunicado", -1);
        }
        // Must run before the block lookup below, which searches the list it builds.
        obterBlocos();
        txtBloco.setInputType(0);
        txtTitulo.setInputType(0);
        Comunicado comunicado = ComunicadoHelper.obterComunicado(this, comunicadoId);
        if (comunicado != null){
            txtTitulo.setText(comunicado.titulo);
            txtComunicado.setText(comunicado.texto);
            if (comunicado.anexo != null){
                imgFoto.setVisibility(View.VISIBLE);
                // The attachment is loaded from comunicado.anexo and resized to 148 by 148 pixels.
                // R.drawable.erro is shown if loading fails.
                Glide.with(this)
                        .load(comunicado.anexo)
                        .override(148, 148)
                        .error(R.drawable.erro)
                        .into(imgFoto);
                imgFoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ComunicadoActivity.this, FotoActivity.class);
                        intent.putExtra("id", comunicadoId);
                        intent.putExtra("tipo", "comunicado");
                        startActivity(intent);
                    }
                });
            }
            // A null or 0 block means all blocks. Any other id is looked up, and if it is absent
            // from the list, for example a block dropped by obterBlocos, the field stays empty.
            if (comunicado.bloco != null && !(comunicado.bloco == 0)){
                Bloco blocoSelecionado = obterBloco(comunicado.bloco);
                if(blocoSelecionado != null) {
                    txtBloco.setText(blocoSelecionado.nome);
                    if (comunicado.bloco == 0) txtBloco.setText("Todos os Blocos");
                }
            } else {
                txtBloco.setText("Todos os Blocos");
            }
        } else txtBloco.setText("Todos os Blocos");
        setAnalytics(getClass().getName());
    }

    /**
     * Rebuilds the list from scratch and leaves out blocks whose deletar is not 0. On a service
     * failure the list keeps only the all-blocks entry, and the error is logged and shown in a
     * toast.
     */
    private void obterBlocos(){
        blocos = new ArrayList<>();
        Bloco todos = new Bloco();
        todos.id = 0L;
        todos.nome = "Todos os Blocos";
        blocos.add(todos);
        try {
            List<Bloco> blocoList = BlocoService.obterBlocos(this);
            for (Bloco bloco : blocoList) {
                if(bloco.deletar == 0) blocos.add(bloco);
            }
        }catch(Exception e){
            Logger.logError("ComunicadoActivity-obterBlocos", "Erro ao obter Blocos", e);
            Toast.makeText(this, "Erro ao obter blocos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Linear search by id that returns the first match or null. Long.equals compares values, so
     * boxed ids match where == might not.
     */
    private Bloco obterBloco(Long blocoId){
        Bloco result = null;
        for(Bloco b: blocos){
            if (b.id.equals(blocoId)){
                result = b;
                break;
            }
        }
        return result;
    }

}
