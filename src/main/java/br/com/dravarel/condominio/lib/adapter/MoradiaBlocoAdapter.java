/*
 * Feeds a list widget with housing units, each row showing the unit name, its block name when
 * there is one, a coloured square keyed by block name, and the responsible person and phone. Rows
 * are read from the field moradias, which starts as the same list as moradiasOriginais. The filter
 * builds a new list of matches from moradiasOriginais, and publishResults swaps that list into
 * moradias. getCount, getItem and getItemId therefore read the filtered rows, while the unfiltered
 * list stays available for the next search.
 */
package br.com.dravarel.condominio.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.R;
import br.com.dravarel.condominio.lib.model.MoradiaBloco;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;
import java.util.List;

public class MoradiaBlocoAdapter extends ArrayAdapter<MoradiaBloco> {
    /**
     * The default palette maps a key to a colour, so units that share a block name get the same
     * colour.
     */
    private final ColorGenerator mGenerator = ColorGenerator.DEFAULT;
    /**
     * Rows currently displayed; publishResults replaces this list as a whole rather than editing
     * it.
     */
    public List<MoradiaBloco> moradias;
    /**
     * Unfiltered list that every search starts from; the filter only reads it.
     */
    private final List<MoradiaBloco> moradiasOriginais;

    /**
     * The superclass also receives the list, but the overrides below take counts and items from
     * moradias, so the filtered list is what the widget sees.
     */
    public MoradiaBlocoAdapter(Context context, List<MoradiaBloco> moradias) {
        super(context, android.R.layout.simple_list_item_1, moradias);
        this.moradias = moradias;
        this.moradiasOriginais = moradias;
    }

    /**
     * Inflates a row only when no recycled view is offered; otherwise it reuses the ViewHolder
     * stored in the view's tag, so the child lookups run once per row view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            convertView = View.inflate(getContext(), R.layout.list_item_3_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            //Recycle ViewHolder's items

            holder = (ViewHolder) convertView.getTag();
        }

        String nome;
        MoradiaBloco m = getItem(position);
        // The block name is appended only when a block id is set, for example nome "101" with
        // blocoNome "A" gives "101 - A".
        if (m.blocoId != null) {
            nome = m.nome + " - " + m.blocoNome;
        } else {
            nome = m.nome;
        }
        // Draws an empty-text rectangle with a 2-pixel border. Units without a block name fall
        // back to the empty string as the key, so they all share one colour.
        holder.imageView.setImageDrawable(TextDrawable.builder()
                .beginConfig()
                .withBorder(2)
                .endConfig()
                .buildRect("", mGenerator.getColor(m.blocoNome != null ? m.blocoNome : "")));

        holder.textView.setText(nome);
        // A null or empty value shows the placeholder "Não informado" instead of a blank label.
        holder.textView2.setText("Responsável: " + (!TextUtils.isEmpty(m.responsavel) ? m.responsavel : "Não informado"));
        holder.textView3.setText("Telefone: " + (!TextUtils.isEmpty(m.telefone) ? m.telefone : "Não informado"));

        // Clears any compound drawables on the title, so a reused row shows no icon beside it.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        return convertView;
    }

    @Override
    public int getCount() {
        return moradias.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the model rather than the position, so it stays tied to the unit while
        // the filtered list changes.
        return moradias.get(position).id;
    }

    @Override
    public MoradiaBloco getItem(int position) {
        return moradias.get(position);
    }

    /**
     * Caches the four child views of one row layout.
     */
    private class ViewHolder {
        private final ImageView imageView;
        private final TextView textView;
        private final TextView textView2;
        private final TextView textView3;

        private ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            textView = (TextView) view.findViewById(R.id.textView);
            textView2 = (TextView) view.findViewById(R.id.textView2);
            textView3 = (TextView) view.findViewById(R.id.textView3);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Matching is case-insensitive substring search on each item's toString text, for
            // example "bl" keeps any unit whose text contains "Bl" or "BL".
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String s = constraint.toString().toLowerCase();
                FilterResults result = new FilterResults();
                // An empty query returns the unfiltered list itself, which restores every row.
                if (!TextUtils.isEmpty(s)) {
                    List<MoradiaBloco> founded = new ArrayList<MoradiaBloco>();
                    for (MoradiaBloco item : moradiasOriginais) {
                        if (item.toString().toLowerCase().contains(s)) {
                            founded.add(item);
                        }
                    }
                    result.values = founded;
                    result.count = founded.size();
                } else {
                    result.values = moradiasOriginais;
                    result.count = moradiasOriginais.size();
                }

                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores a List of MoradiaBloco in
                // values.
                moradias = (List<MoradiaBloco>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}
