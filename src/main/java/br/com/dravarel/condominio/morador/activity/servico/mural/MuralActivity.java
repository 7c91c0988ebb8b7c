/*
 * Shows the condominium message board as a staggered grid and rebuilds the list from MuralHelper
 * each time the screen resumes. The floating button opens MensagemMuralActivity with muralId -1L.
 * onActivityResult only delegates to super, so the refresh after returning from that screen comes
 * from onResume. obterItems keeps only visible entries and the current user's own entries, and
 * switches between the grid and an empty-list message.
 */
package br.com.dravarel.condominio.morador.activity.servico.mural;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.helper.MuralHelper;
import br.com.dravarel.condominio.lib.model.Mural;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseActionBarActivity;
import br.com.dravarel.condominio.morador.adapter.MuralAdapter;

import com.etsy.android.grid.StaggeredGridView;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class MuralActivity extends BaseActionBarActivity {

    /**
     * Request code for the detail screen; onActivityResult does not branch on it.
     */
    private final int MURAL = 1;

    private TextView txtNenhumItem;
    private List<Mural> muralList;
    private MuralAdapter adapter;
    private StaggeredGridView gridView;

    public MuralActivity() {
        super();
        nome = MuralActivity.class.getName();
        // Starts empty; obterItems replaces it with a new list on each call instead of clearing
        // it.
        muralList = new ArrayList<Mural>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mural);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView mTitleView = (TextView) findViewById(R.id.title);
        txtNenhumItem = (TextView) findViewById(R.id.txtNenhumItem);
        gridView = (StaggeredGridView) findViewById(R.id.gridMural);

        mTitleView.setText("Mural");
        this.setTitle(null);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.primary);
        fab.setColorPressedResId(R.color.accent);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirDetalhe();
            }
        });

        setAnalytics(this.getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here runs the filter on first display and again after any return to this
        // screen, including from MensagemMuralActivity.
        obterItems();
    }

    private void abrirDetalhe() {
        Intent i = new Intent(this, MensagemMuralActivity.class);
        i.putExtra("muralId", -1L);
        this.startActivityForResult(i, MURAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void obterItems() {
        List<Mural> mural = MuralHelper.obterMural(this);

        // A fresh list per load means entries from an earlier load never pile up or repeat.
        muralList = new ArrayList<Mural>();

        // Shows messages marked as visible, plus the current user's own messages
        for (Mural m : mural) {
            // The null checks let entries missing either field be tested without a
            // NullPointerException. Example: an entry with exibir 0 whose usuarioCriacao equals
            // the current user's id is kept. One with exibir null and another user's id is
            // dropped. obterUsuario() is called once per entry.
            if ((m.exibir != null && m.exibir.equals(1)) || (m.usuarioCriacao != null && m.usuarioCriacao.equals(obterUsuario().id))) {
                muralList.add(m);
            }
        }

        if (muralList.isEmpty()) {
            // INVISIBLE hides the grid but keeps its layout space. Any adapter set by an earlier
            // load stays attached to the hidden grid.
            gridView.setVisibility(View.INVISIBLE);
            txtNenhumItem.setText("Nenhuma mensagem postada no mural");
            txtNenhumItem.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            txtNenhumItem.setVisibility(View.INVISIBLE);
            // A new adapter is built on every non-empty load, so the grid shows exactly the
            // filtered list.
            adapter = new MuralAdapter(this, muralList);
            gridView.setAdapter(adapter);
        }
    }

}
