/*
 * Feeds a list view with one row per Mensagem, each showing a typed title, the text with its send
 * date, a colored letter tile and an optional photo. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag, then rebinds every view for the current message. Rows sent
 * by the user whose id was given to the constructor sit on the right, and all others sit on the
 * left.
 */
package br.com.dravarel.condominio.morador.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.model.Mensagem;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.lib.util.DateUtils;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;

import java.util.List;

public class MoradiaMensagensAdapter extends BaseAdapter {
	
	private Context context;
	private List<Mensagem> mensagens;
	private ColorGenerator mGenerator;
	private String[] titulos;
	private Long idUsuario;
	
	public MoradiaMensagensAdapter(Context context, 
			List<Mensagem> mensagens, Long idUsuario) {
		this.idUsuario = idUsuario;
		this.context = context;
		this.mensagens = mensagens;
		// Title names come from the tipo_mensagem array, indexed by the numeric string in
		// Mensagem.titulo.
		this.titulos = context.getResources().getStringArray(R.array.tipo_mensagem);
		this.mGenerator = ColorGenerator.DEFAULT;
	}
	
	@Override
	public int getCount() {
		return mensagens.size();
	}

	@Override
	public Object getItem(int position) {
		return mensagens.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater) 
				context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		Mensagem msg = mensagens.get(position);
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.frag_mensagens_moradia_row, null);
			holder = new ViewHolder();
			holder.wrapper = (RelativeLayout) convertView.findViewById(R.id.wrapper);
			holder.layoutImg = (LinearLayout) convertView.findViewById(R.id.layoutImg);
			holder.layoutTxt = (LinearLayout) convertView.findViewById(R.id.layoutTxt);
			holder.txtMoradiaMensagem = (TextView) convertView.findViewById(R.id.txtMoradiaMensagem);
			holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
			holder.imgFoto = (ImageView) convertView.findViewById(R.id.imgFoto);
			convertView.setTag(holder);

		} else {
			// Recupera o objeto que guarda as referencias.
			holder = (ViewHolder) convertView.getTag();
		}

		String titulo = "";
		// Both null and the literal text "null" mean no type. Otherwise titulo must parse as an
		// int within the array's bounds: "2" picks titulos[2], and the row reads "[that name]
		// text" with the send date on a second line.
		if (msg.titulo != null && !"null".equals(msg.titulo)) {
			titulo = titulos[Integer.parseInt(msg.titulo)];
		}

		holder.txtMoradiaMensagem.setText("[" + titulo + "] " + msg.texto + "\n" +
				"Enviado: " + DateUtils.getDateAsStringWritten(msg.dataCriacao));

		String primeiraLetra;
		// The tile letter is the first character of the sender's type when there is a sender, else
		// of the recipient's type; the chosen type must be non-empty.
		if (msg.de != null) {
			primeiraLetra = msg.deTipo.substring(0, 1);
		} else {
			primeiraLetra = msg.paraTipo.substring(0, 1);
		}
		// ColorGenerator maps the same letter to the same color, so messages with the same letter
		// share a tile color.
		int color = mGenerator.getColor(primeiraLetra); 

		TextDrawable drawable = TextDrawable.builder()
				.buildRect(primeiraLetra, color);
		
		holder.imgView.setImageDrawable(drawable);
		
		if (msg.foto != null) {
			holder.imgFoto.setVisibility(View.VISIBLE);
			// Glide loads the photo scaled to 148 by 148 pixels and shows the erro drawable if
			// loading fails.
			Glide.with(context).load(msg.foto).
				override(148, 148).
				error(R.drawable.erro).
				into(holder.imgFoto);
		} else {
			// GONE rather than INVISIBLE, so a recycled row without a photo takes no space.
			holder.imgFoto.setVisibility(View.GONE);
		}
		
		// A message without a sender maps to 0, which matches idUsuario only if that id is 0.
		Long de = msg.de != null ? msg.de.longValue() : 0;
		// Both branches set fresh layout params and text gravity, because a recycled row keeps
		// whatever alignment its previous message gave it.
		if ( idUsuario.equals(de) ) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			holder.layoutImg.setLayoutParams(lp);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.LEFT_OF, holder.layoutImg.getId() );
			holder.layoutTxt.setLayoutParams(lp2);

			holder.txtMoradiaMensagem.setGravity(Gravity.RIGHT);
			
		} else {
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.RIGHT_OF, holder.layoutImg.getId() );
			holder.layoutTxt.setLayoutParams(lp2);

			holder.txtMoradiaMensagem.setGravity(Gravity.LEFT);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			holder.layoutImg.setLayoutParams(lp);

		}

		return convertView;
	}

	private class ViewHolder {
		RelativeLayout wrapper;
		LinearLayout layoutImg;
		LinearLayout layoutTxt;
		TextView txtMoradiaMensagem;
		ImageView imgView;
		ImageView imgFoto;
	}

	/**
	 * Only swaps the list reference; rows change once notifyDataSetChanged is called.
	 */
	public void setMensagens(List<Mensagem> mensagens) {
		this.mensagens = mensagens;
	}

}
