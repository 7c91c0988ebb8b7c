/*
 * Swipeable summary card with a header showing the given title and one row per map entry, with the
 * key as label and the value as a count. Row order follows the map's iteration order. Tapping a
 * row passes its key, which is also the row's object id, to IResumo.abrir.
 */
package br.com.dravarel.condominio.lib.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResumoCard extends CardWithList {
    String titulo;
    /**
     * Key is the row label and id, and value is the shown count, for example "Moradias" to "12"
     * gives a row "Moradias 12".
     */
    Map<String, String> items;
    IResumo resumo;

    public ResumoCard(Context context, IResumo resumo, String titulo, Map<String, String> items) {
        super(context);
        this.titulo = titulo;
        this.items = items;
        this.resumo = resumo;
    }

    @Override
    protected CardHeader initCardHeader() {
        // Add Header
        CardHeader header = new CardHeader(getContext(), R.layout.card_home_cadastro) {
            @Override
            public void setupInnerViewElements(ViewGroup parent, View view) {
                super.setupInnerViewElements(parent, view);
            }
        };

        header.setTitle(titulo);


        return header;
    }

    @Override
    protected void initCard() {

        //Provide a swipeable card
        setSwipeable(true);

    }

    @Override
    protected List<ListObject> initChildren() {

        //Init the list
        List<ListObject> mObjects = new ArrayList<ListObject>();
        // Rows follow the map's entrySet order, so a LinkedHashMap keeps insertion order and a
        // HashMap gives no set order.
        for (Map.Entry<String, String> item : items.entrySet()) {

            //Add object
            ItemObject itemObject = new ItemObject(this);
            itemObject.titulo = item.getKey();
            itemObject.quantidade = item.getValue();

            mObjects.add(itemObject);
        }

        return mObjects;
    }

    @Override
    public View setupChildView(int childPosition, ListObject object, View convertView, ViewGroup parent) {

        TextView txtTitulo = (TextView) convertView.findViewById(R.id.txtTitulo);
        TextView txtQuantidade = (TextView) convertView.findViewById(R.id.txtQuantidade);


        ItemObject itemObject = ((ItemObject) object);

        txtTitulo.setText(itemObject.titulo);
        txtQuantidade.setText(itemObject.quantidade);

        // The click listener is set again each time a row is bound, so the row keeps a listener
        // that calls abrir with its own id.
        itemObject.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView linearListView, View view, int i, ListObject listObject) {
                resumo.abrir(listObject.getObjectId());
            }
        });

        return convertView;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.card_home_items;
    }

    public class ItemObject extends DefaultListObject {

        public String titulo;
        public String quantidade;

        public ItemObject(Card parentCard) {
            super(parentCard);
            init();
        }

        private void init() {


        }

        @Override
        public String getObjectId() {
            // The map key doubles as the id; keys in a map are distinct, so row ids are unique.
            return titulo;
        }

    }
}
