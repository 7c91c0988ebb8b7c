/*
 * Shows one event read-only. The id arrives in the "idEvento" extra and EventoHelper loads the
 * event. Its start and end dates and times, title and description then fill six text fields whose
 * editing is turned off.
 */
package br.com.dravarel.condominio.morador.activity.comunicacao.agenda;

import android.os.Bundle;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.helper.EventoHelper;
import br.com.dravarel.condominio.lib.model.Evento;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.lib.util.DateUtils;

import com.rengwuxian.materialedittext.MaterialEditText;

public class EventoActivity extends BaseScrollActivity {

    private MaterialEditText txtDe;
    private MaterialEditText txtDeHorario;
    private MaterialEditText txtAte;
    private MaterialEditText txtAteHorario;
    private MaterialEditText txtTitulo;
    private MaterialEditText txtDescricao;

    public EventoActivity(){
        this.nome = EventoActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evento);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A missing id becomes -1 and is passed to EventoHelper as is. When no event comes back,
        // every field stays empty.
        Long idEvento = extras.getLong("idEvento", -1);
        TextView lblDe = (TextView)findViewById(R.id.lblDe);
        TextView lblAte = (TextView)findViewById(R.id.lblAte);
        lblDe.setTextColor(0x441976D2);
        lblAte.setTextColor(0x441976D2);
        txtDe = (MaterialEditText)findViewById(R.id.txtDe);
        txtDeHorario = (MaterialEditText)findViewById(R.id.txtDeHorario);
        txtAte = (MaterialEditText)findViewById(R.id.txtAte);
        txtAteHorario = (MaterialEditText)findViewById(R.id.txtAteHorario);
        txtTitulo = (MaterialEditText)findViewById(R.id.txtTitulo);
        txtDescricao = (MaterialEditText)findViewById(R.id.txtDescricao);
        // Must run after the six fields are looked up above, since it dereferences each of them.
        desativarControles();
        mTitleView.setText("Evento");
        setTitle(null);
        Evento evento = EventoHelper.obterEvento(this, idEvento);
        if (evento != null){
            // Start and end are epoch milliseconds, which DateUtils splits into separate date and
            // time strings.
            txtDe.setText(DateUtils.obterDataString(evento.inicio));
            txtDeHorario.setText(DateUtils.obterHoraString(evento.inicio));
            txtAte.setText(DateUtils.obterDataString(evento.fim));
            txtAteHorario.setText(DateUtils.obterHoraString(evento.fim));
            txtTitulo.setText(evento.titulo);
            txtDescricao.setText(evento.descricao);
        }
        setAnalytics(getClass().getName());
    }

    /**
     * Input type 0 is InputType.TYPE_NULL, so the fields show their text without opening a
     * keyboard for editing.
     */
    private void desativarControles(){
        txtDe.setInputType(0);
        txtDeHorario.setInputType(0);
        txtAte.setInputType(0);
        txtAteHorario.setInputType(0);
        txtTitulo.setInputType(0);
        txtDescricao.setInputType(0);
    }

}
