/*
 * List card "Autorizados" that shows the people allowed under one authorization. initChildren
 * wraps each Autorizado in an Item, and setupChildView writes that person's full name and identity
 * document into a row. Tapping a row hands that person to the IAutorizacao callback given to the
 * constructor.
 */
package br.com.dravarel.condominio.lib.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.R;
import br.com.dravarel.condominio.lib.model.Autorizacao;
import br.com.dravarel.condominio.lib.model.Autorizado;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;

import java.util.LinkedList;
import java.util.List;

public class AutorizadosCard extends CardWithList {
    /**
     * Receives the person whose row was tapped.
     */
    IAutorizacao autorizante;
    /**
     * Its autorizados list supplies the rows, one Item per entry in list order.
     */
    Autorizacao autorizacao;

    public AutorizadosCard(Context context, IAutorizacao autorizante, Autorizacao autorizacao) {
        super(context);
        this.autorizante = autorizante;
        this.autorizacao = autorizacao;

    }

    @Override
    protected CardHeader initCardHeader() {
        //Add Header
        CardHeader header = new CardHeader(getContext(), R.layout.autorizacao_card_header) {
            @Override
            public void setupInnerViewElements(ViewGroup parent, View view) {
                super.setupInnerViewElements(parent, view);
            }
        };

        //Set the header title
        header.setTitle("Autorizados");


        return header;
    }

    @Override
    protected void initCard() {

    }

    @Override
    protected List<ListObject> initChildren() {

        //Init the list
        List<ListObject> mObjects = new LinkedList<ListObject>();

        for (Autorizado autorizado : autorizacao.autorizados) {

            Item i = new Item(this);
            i.a = autorizado;
            mObjects.add(i);
        }

        return mObjects;
    }

    @Override
    public View setupChildView(int childPosition, ListObject object, View convertView, ViewGroup parent) {

        // convertView is built from getChildLayoutId's layout, which holds both of these ids.
        TextView txtTitulo = (TextView) convertView.findViewById(R.id.txtTitulo);
        TextView txtDetalhe = (TextView) convertView.findViewById(R.id.txtDetalhe);


        Item i = ((Item) object);

        txtTitulo.setText(i.a.nomeCompleto);
        txtDetalhe.setText(i.a.docIdentificacao);



        return convertView;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.autorizacao_card_row;
    }

    /**
     * Row object that carries one authorized person in the field a, which initChildren sets right
     * after construction.
     */
    public class Item extends DefaultListObject {

        public Autorizado a;

        public Item(Card parentCard) {
            super(parentCard);
            init();
        }

        private void init() {


            //OnClick Listener
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView parent, View view, int position, ListObject object) {
                    // Reads the row's own field a at click time rather than the object argument.
                    autorizante.atualizarAutorizado(a);
                }
            });
        }

        @Override
        public String getObjectId() {
            // The person's id as text serves as the row id.
            return String.valueOf(a.id);
        }
    }

}
