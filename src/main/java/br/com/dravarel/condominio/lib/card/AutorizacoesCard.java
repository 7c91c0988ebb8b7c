/*
 * Card that shows one authorization: its motivo as the header title and its start (de) and end
 * (ate) dates formatted by DateUtils. The constructor taking an Autorizacao chains to the layout
 * constructor, then stores the authorization and uses its id as the card id.
 */
package br.com.dravarel.condominio.lib.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.R;
import br.com.dravarel.condominio.lib.model.Autorizacao;
import br.com.dravarel.lib.util.DateUtils;

import it.gmariotti.cardslib.library.internal.Card;

public class AutorizacoesCard extends Card {

    private TextView mTitle;
    private TextView txtDe;
    private TextView txtAte;
    private Autorizacao autorizacao;

    public AutorizacoesCard(Context context, Autorizacao autorizacao) {
        this(context, R.layout.card_autorizacao);
        this.autorizacao = autorizacao;
        // Uses the authorization id as the card id, so the card list can tell cards apart.
        setId(String.valueOf(autorizacao.id));
    }

    public AutorizacoesCard(Context context) {
        this(context, R.layout.card_autorizacao);
    }

    public AutorizacoesCard(Context context, int innerLayout) {
        super(context, innerLayout);
        init();
    }

    private void init() {
    }


    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        mTitle = (TextView) parent.findViewById(R.id.card_header_inner_simple_title);
        txtDe = (TextView) parent.findViewById(R.id.txtDe);
        txtAte = (TextView) parent.findViewById(R.id.txtAte);

        // Each view is filled only if the layout contains that id, so layouts that lack some of
        // these views still bind.
        if (mTitle != null)
            mTitle.setText(autorizacao.motivo);

        if(txtDe != null)
            txtDe.setText(DateUtils.getDefaultPatternDateAsStringWritten(autorizacao.de));

        if(txtAte != null)
            txtAte.setText(DateUtils.getDefaultPatternDateAsStringWritten(autorizacao.ate));
    }


}
