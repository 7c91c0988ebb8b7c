/*
 * Lists dwellings, with their block names where present, and tracks selected rows in a
 * SparseBooleanArray keyed by row position, drawing selected rows with a translucent highlight.
 * The constructor preselects rows that match a given list, and the selection methods add or remove
 * keys and redraw. The filter swaps the displayed list and moves selected keys to their new
 * positions. moradias is the list shown, and moradiasOriginais keeps the full list that the filter
 * searches.
 */
package br.com.dravarel.condominio.morador.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.model.MoradiaBloco;
import br.com.dravarel.condominio.lib.model.ParceableDadosMoradia;

import java.util.ArrayList;
import java.util.List;

public class MoradiaSelectableAdapter extends ArrayAdapter<MoradiaBloco>  {

	public List<MoradiaBloco> moradias;
	private final List<MoradiaBloco> moradiasOriginais;

	public SparseBooleanArray mSelectedItemsIds;

	public MoradiaSelectableAdapter(Context context, List<MoradiaBloco> moradias, List<ParceableDadosMoradia> pMoradias) {
		super(context, android.R.layout.simple_list_item_1, moradias);
		mSelectedItemsIds = new SparseBooleanArray();
		this.moradias = moradias;
		// Both fields start as the same list object; only the filter later points moradias at a
		// different list.
		this.moradiasOriginais = moradias;
		
		if (pMoradias != null) {
			int i = 0;
			for (MoradiaBloco dm : this.moradias) {
				ParceableDadosMoradia pdm = new ParceableDadosMoradia(dm);
				
				// contains relies on ParceableDadosMoradia.equals, so a dwelling is preselected
				// when its wrapper equals any entry; i is its position and becomes the selection
				// key.
				if (pMoradias.contains(pdm)) { 
					mSelectedItemsIds.put(i, Boolean.TRUE);
				}
				
				i++;
			}
		}
	}

	public void toggleSelection(int position) {
		// A missing key reads as false, so an unselected row becomes selected and a selected one
		// is removed.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A new array replaces the old one, so a reference taken earlier from getSelectedIds keeps
		// the old selection.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		if (value) {
			mSelectedItemsIds.put(position, value);
		} else {
			// Deleting rather than storing false keeps size() equal to the number of selected
			// rows.
			mSelectedItemsIds.delete(position);
		}
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
		}

		MoradiaBloco m = getItem(position);
		String nome = "";
		// With a block the row reads "name - block name", otherwise just the name.
		if (m.blocoId != null) {
			nome = m.nome + " - " + m.blocoNome;
		} else {
			nome = m.nome;
		}

		TextView view = ((TextView) convertView);
		view.setText(nome);

		// Each bind sets the background, so a recycled row does not carry over another row's
		// highlight.
		convertView.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4 : Color.TRANSPARENT);

		return convertView;
	}

	@Override
	public Filter getFilter() {	
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {     
				// From here on, count, items and ids come from the filtered list. The next filter
				// runs over the full list again. Selected rows move to their dwellings' new
				// positions; a selected dwelling that the filter hides is no longer selected.
				List<MoradiaBloco> filtradas = (List<MoradiaBloco>) results.values;
				// The copy is needed because the loop reads the old keys while the live array is
				// refilled, and moradias must still hold the pre-filter list when each old key is
				// looked up. A dwelling selected at row 3 that the filter places first becomes key
				// 0.
				SparseBooleanArray anteriores = mSelectedItemsIds.clone();
				mSelectedItemsIds.clear();
				for (int i = 0; i < anteriores.size(); i++) {
					int posicao = filtradas.indexOf(moradias.get(anteriores.keyAt(i)));
					if (posicao >= 0)
						mSelectedItemsIds.put(posicao, Boolean.TRUE);
				}
				moradias = filtradas;
				MoradiaSelectableAdapter.this.notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Case-insensitive substring match on MoradiaBloco.toString(). An empty constraint
				// returns the full list.
				String s = constraint.toString().toLowerCase();
				FilterResults result = new FilterResults();
				if(!TextUtils.isEmpty(s)) {     
					List<MoradiaBloco> founded = new ArrayList<MoradiaBloco>();
					for(MoradiaBloco item : moradiasOriginais) {
						if(item.toString().toLowerCase().contains(s))
							founded.add(item);
					}
					result.values = founded; 
					result.count  = founded.size();
				}else {
					// The original list object itself is returned, so after publishing, moradias
					// and moradiasOriginais are again the same object.
					result.values = moradiasOriginais;
					result.count  = moradiasOriginais.size();
				}
				return result;
			}
		};
		return filter;
	}

	@Override
	public int getCount() {
		return moradias.size();
	}

	@Override
	public long getItemId(int position) {
		// The item id is the dwelling's own id, not its position.
		return moradias.get(position).id;
	}

	@Override
	public MoradiaBloco getItem(int position) {
		return moradias.get(position);
	}

}
