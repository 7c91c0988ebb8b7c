/*
 * Shows one stored delivery record as a read-only form. It reads the idEncomenda and idMoradia
 * extras, with -1 when absent, loads the record through EncomendaHelper, fills the text fields and
 * turns off their input. When the record carries photo bytes, a 148x148 thumbnail is shown, and
 * tapping it opens FotoActivity with the record's id so the full photo can be viewed. When no
 * record is found, the form is left as the layout defines it.
 */
package br.com.dravarel.condominio.morador.activity.servico.encomenda;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import br.com.dravarel.condominio.lib.helper.EncomendaHelper;
import br.com.dravarel.condominio.lib.model.Encomenda;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.activity.commom.FotoActivity;

import com.bumptech.glide.Glide;
import com.rengwuxian.materialedittext.MaterialEditText;

public class EncomendaActivity
        extends BaseScrollActivity {

    private Encomenda encomenda;
    private Long idEncomenda;
    private Long idMoradia;

    private MaterialEditText txtIdentificador;
    private MaterialEditText txtRetiradoPor;
    private MaterialEditText txtDescricao;
    private ImageView imgFoto;
    /**
     * Photo bytes of the loaded record; null when there is no record or it has no photo.
     */
    private byte[] foto;

    public EncomendaActivity() {
        nome = EncomendaActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_encomenda);
        super.onCreate(savedInstanceState);

        mTitleView.setText("Entrega");
        setTitle(null);

        txtIdentificador = (MaterialEditText) findViewById(R.id.txtIdentificador);
        txtRetiradoPor = (MaterialEditText) findViewById(R.id.txtRetiradoPor);
        txtDescricao = (MaterialEditText) findViewById(R.id.txtDescricao);
        imgFoto = (ImageView) findViewById(R.id.imgFoto);

        Bundle extras = getIntent().getExtras();
        idEncomenda = extras.getLong("idEncomenda", -1);
        idMoradia = extras.getLong("idMoradia", -1);

        encomenda = EncomendaHelper.obterEncomenda(this, idMoradia, idEncomenda);
        if (encomenda != null) {
            txtDescricao.setText(encomenda.descricao);
            txtIdentificador.setText(encomenda.identificador);
            txtRetiradoPor.setText(encomenda.retiradoPor);

            foto = encomenda.foto;
            if (foto != null) {
                imgFoto.setVisibility(View.VISIBLE);

                // Glide decodes the bytes at 148x148 and shows R.drawable.erro if decoding fails.
                Glide.with(this)
                        .load(foto)
                        .override(148, 148)
                        .error(R.drawable.erro)
                        .into(imgFoto);

                imgFoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // FotoActivity gets the id, the type "encomenda" and the unit id rather
                        // than the bytes.
                        Intent i = new Intent(EncomendaActivity.this, FotoActivity.class);
                        i.putExtra("id", idEncomenda);
                        i.putExtra("tipo", "encomenda");
                        i.putExtra("idMoradia", idMoradia);
                        startActivity(i);
                    }
                });
            } else {
                imgFoto.setVisibility(View.GONE);
            }

            // Input is turned off only when a record was loaded, so a missing record leaves the
            // fields editable.
            txtIdentificador.setInputType(InputType.TYPE_NULL);
            txtRetiradoPor.setInputType(InputType.TYPE_NULL);
            txtDescricao.setInputType(InputType.TYPE_NULL);
        }

        setAnalytics(this.getClass().getName());
    }
}
