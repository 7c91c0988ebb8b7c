/*
 * Fills a grid of notice-board posts, each row showing the post's photo, its title with a
 * shortened description, and the dwelling's name over one of six background colors picked by
 * position. The superclass is built with no items, so count, item and id all read muralList, and a
 * null list counts as empty. Tapping a photo opens MensagemMuralActivity for that post. A random
 * height ratio is cached per position in a static map that every instance shares.
 */
package br.com.dravarel.condominio.morador.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.dravarel.condominio.lib.model.Mural;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.servico.mural.MensagemMuralActivity;

import com.bumptech.glide.Glide;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.etsy.android.grid.util.DynamicHeightTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MuralAdapter extends ArrayAdapter<Mural> {
    private static final String TAG = "SampleAdapter";

    private final Random mRandom;

    /**
     * Static, so a position keeps its ratio across adapter instances for the life of the process.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

    public List<Mural> muralList;

    private final ArrayList<Integer> mBackgroundColors;

    static class ViewHolder {
        DynamicHeightImageView imgFoto;
        DynamicHeightTextView txtTitulo;
        DynamicHeightTextView txtMoradia;
    }

    public MuralAdapter(Context context, List<Mural> muralList) {
        super(context, android.R.layout.simple_list_item_1);
        this.muralList = muralList;

        mRandom = new Random();
        mBackgroundColors = new ArrayList<Integer>();
        mBackgroundColors.add(R.color.blue_transparent);
        mBackgroundColors.add(R.color.green_transparent);
        mBackgroundColors.add(R.color.pink_transparent);
        mBackgroundColors.add(R.color.purple_transparent);
        mBackgroundColors.add(R.color.red_transparent);
        mBackgroundColors.add(R.color.salmon_transparent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        //will be first use. so init all
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.mensagem_mural_row, parent, false);

            vh = new ViewHolder();
            vh.imgFoto = (DynamicHeightImageView) convertView.findViewById(R.id.imgFoto);
            vh.txtTitulo = (DynamicHeightTextView) convertView.findViewById(R.id.txtTitulo);
            vh.txtMoradia = (DynamicHeightTextView) convertView.findViewById(R.id.txtMoradia);

            convertView.setTag(vh);
        } else {
            //will be recycled
            vh = (ViewHolder) convertView.getTag();
        }

        final Mural mural = muralList.get(position);

        getPositionRatio(position);

        // Same as position % 6: position 8 gets index 2, the pink color.
        int backgroundIndex = position >= mBackgroundColors.size() ?
                position % mBackgroundColors.size() : position;

        convertView.setBackgroundResource(mBackgroundColors.get(backgroundIndex));

        // Descriptions up to 50 characters stay whole; longer ones keep their first 49 and gain
        // "...", so 60 characters become 52.
        String s = mural.descricao.length() <= 50 ? mural.descricao : mural.descricao.substring(0, 49) + "...";

        vh.txtTitulo.setText(mural.titulo + " - " + s);
        vh.txtMoradia.setText(mural.nomeMoradia);

        if (mural.foto != null) {
            Glide.with(getContext()).load(mural.foto).
                    error(R.drawable.erro).
                    into(vh.imgFoto);
        } else {
            // Clearing the pending load and the drawable keeps a recycled view from showing the
            // previous post's photo.
            Glide.clear(vh.imgFoto);
            vh.imgFoto.setImageDrawable(null);
        }

        // The listener is replaced on each bind, so a recycled view opens the post it now shows.
        vh.imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), MensagemMuralActivity.class);
                i.putExtra("muralId", mural.id);
                getContext().startActivity(i);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return muralList == null ? 0 : muralList.size();
    }

    @Override
    public long getItemId(int position) {
        return muralList == null ? 0 : muralList.get(position).id;
    }

    @Override
    public Mural getItem(int position) {
        return muralList == null ? null : muralList.get(position);
    }

    private double getPositionRatio(final int position) {
        // 0.0 serves both as the default for a missing key and as the marker for a ratio not yet
        // generated; generated ratios are at least 1.0, so they never collide with it.
        double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the columns height
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
            Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        // nextDouble lies in [0, 1), so the ratio lies in [1.0, 1.5); a draw of 0.6 gives 1.3.
        return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5
        // the width
    }
}
