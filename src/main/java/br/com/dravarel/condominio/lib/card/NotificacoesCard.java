/*
 * List card "Últimas Notificações" that shows the given notifications, one row each with title,
 * text and an icon chosen by type. Each row's Item keeps its Notificacao. A tap sends it to
 * notificar and a swipe sends it to marcarComoLido, both on the INotificacao callback given to the
 * constructor. Row ids are the notification ids.
 */
package br.com.dravarel.condominio.lib.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.R;
import br.com.dravarel.condominio.lib.model.Notificacao;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;

import java.util.LinkedList;
import java.util.List;

public class NotificacoesCard extends CardWithList {
    /**
     * Receives tap and swipe events for the rows.
     */
    INotificacao notificador;
    /**
     * Source of the rows, read when initChildren builds them.
     */
    List<Notificacao> notiticacoes;

    public NotificacoesCard(Context context, INotificacao notificador, List<Notificacao> notiticacoes) {
        super(context);
        this.notificador = notificador;
        this.notiticacoes = notiticacoes;

    }

    @Override
    protected CardHeader initCardHeader() {
// Add Header
        CardHeader header = new CardHeader(getContext(), R.layout.notificacoes_card_header) {
            @Override
            public void setupInnerViewElements(ViewGroup parent, View view) {
                super.setupInnerViewElements(parent, view);
            }
        };

        //Set the header title
        header.setTitle("Últimas Notificações");


        return header;
    }

    @Override
    protected void initCard() {

    }

    @Override
    protected List<ListObject> initChildren() {

        //Init the list
        List<ListObject> mObjects = new LinkedList<ListObject>();
        // Builds one Item per notification in list order, setting n right after construction,
        // before any tap or swipe can reach its listeners.
        for (Notificacao notif : notiticacoes) {

            Item i = new Item(this);
            i.n = notif;

            mObjects.add(i);
        }

        return mObjects;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.notificacoes_card_row;
    }

    @Override
    public View setupChildView(int childPosition, ListObject object, View convertView, ViewGroup parent) {

        TextView txtTitulo = (TextView) convertView.findViewById(R.id.txtTitulo);
        TextView txtDetalhe = (TextView) convertView.findViewById(R.id.txtDetalhe);
        ImageView imgNotificacao = (ImageView) convertView.findViewById(R.id.imgNotificacao);


        Item i = ((Item) object);

        txtTitulo.setText(i.n.titulo);
        txtDetalhe.setText(i.n.texto);

        // "socorro" gets the red icon, while "chegada", "ocorrencia", "mural" and "encomenda" get
        // the yellow one. Any other type leaves whatever image the row view already holds.
        if (i.n.tipo.equals("socorro")) {
            imgNotificacao.setImageResource(R.drawable.ic_notificacao_vermelho);
        }

        if (i.n.tipo.equals("chegada")) {
            imgNotificacao.setImageResource(R.drawable.ic_notificacao_amarelo);
        }

        if (i.n.tipo.equals("ocorrencia")) {
            imgNotificacao.setImageResource(R.drawable.ic_notificacao_amarelo);
        }

        if (i.n.tipo.equals("mural")) {
            imgNotificacao.setImageResource(R.drawable.ic_notificacao_amarelo);
        }

        if (i.n.tipo.equals("encomenda")) {
            imgNotificacao.setImageResource(R.drawable.ic_notificacao_amarelo);
        }

        return convertView;
    }

    /**
     * Row object holding one notification in n, which its listeners read when an event fires.
     */
    public class Item extends DefaultListObject {

        public Notificacao n;

        public Item(Card parentCard) {
            super(parentCard);
            init();
        }

        private void init() {


            //OnClick Listener
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView parent, View view, int position, ListObject object) {
                    notificador.notificar(n);
                }
            });

            //Swipe listener
            setOnItemSwipeListener(new OnItemSwipeListener() {
                @Override
                public void onItemSwipe(ListObject object, boolean dismissRight) {
                    // The swipe direction is ignored; a swipe either way marks the notification as
                    // read.
                    notificador.marcarComoLido(n);
                }
            });
        }

        @Override
        public String getObjectId() {
            // The notification id as text serves as the row id.
            return String.valueOf(n.id);
        }

    }

}
