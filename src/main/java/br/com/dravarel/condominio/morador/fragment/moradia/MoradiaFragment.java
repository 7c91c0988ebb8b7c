/*
 * Registration menu for the resident's moradia: six image tiles, each with its picture loaded by
 * Glide and a click handler that opens one activity. Every handler passes the idMoradia field as
 * the "idMoradia" extra. That field is filled from MoradorUtils.getUserId once the view is built.
 * onResume only hides the keyboard, and the fragment keeps no state beyond that field.
 */
package br.com.dravarel.condominio.morador.fragment.moradia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.moradia.autorizacao.AutorizacoesActivity;
import br.com.dravarel.condominio.morador.activity.moradia.dados.DadosMoradiaActivity;
import br.com.dravarel.condominio.morador.activity.moradia.emergencia.EmergenciaActivity;
import br.com.dravarel.condominio.morador.activity.moradia.morador.MoradoresActivity;
import br.com.dravarel.condominio.morador.activity.moradia.veiculo.VeiculosActivity;
import br.com.dravarel.condominio.morador.activity.visitante.VisitasActivity;
import br.com.dravarel.condominio.morador.fragment.BaseFragment;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.AndroidUtils;

import com.bumptech.glide.Glide;

public class MoradiaFragment extends BaseFragment {

    /**
     * Each click listener reads this field when the click happens, not when the listener is
     * created, so assigning it after the listeners are set still reaches them.
     */
    Long idMoradia;

    public MoradiaFragment() {
        // nome is inherited from BaseFragment and holds this class's fully qualified name.
        this.nome = MoradiaFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_moradia, container, false);
        getActivity().setTitle("Cadastros");

        ImageView imgDados = rootView.findViewById(R.id.imgDados);
        ImageView imgEmergencia = rootView.findViewById(R.id.imgEmergencia);
        ImageView imgMoradores = rootView.findViewById(R.id.imgMoradores);
        ImageView imgVeiculos = rootView.findViewById(R.id.imgVeiculos);
        ImageView imgAutorizacoes = rootView.findViewById(R.id.imgAutorizacoes);
        ImageView imgVisitas = rootView.findViewById(R.id.imgVisitas);

        // Glide.with(this) ties each image load to this fragment's lifecycle, so pending loads are
        // cleared when the fragment is destroyed.
        Glide.with(this).load(R.drawable.unidades).into(imgDados);
        Glide.with(this).load(R.drawable.contatosemergencia).into(imgEmergencia);
        Glide.with(this).load(R.drawable.moradores).into(imgMoradores);
        Glide.with(this).load(R.drawable.veiculos).into(imgVeiculos);
        Glide.with(this).load(R.drawable.autorizaoes).into(imgAutorizacoes);
        Glide.with(this).load(R.drawable.visita).into(imgVisitas);

        FrameLayout frmDados = rootView.findViewById(R.id.frmDados);
        // Clicks are taken by each tile's FrameLayout, not its ImageView; the six handlers differ
        // only in the activity they open.
        frmDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),DadosMoradiaActivity.class);
                i.putExtra("idMoradia", idMoradia);
                getActivity().startActivity(i);
            }
        });

        FrameLayout frmMoradores = rootView.findViewById(R.id.frmMoradores);
        frmMoradores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),MoradoresActivity.class);
                i.putExtra("idMoradia", idMoradia);
                getActivity().startActivity(i);
            }
        });

        FrameLayout frmVeiculos = rootView.findViewById(R.id.frmVeiculos);
        frmVeiculos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),VeiculosActivity.class);
                i.putExtra("idMoradia", idMoradia);
                getActivity().startActivity(i);
            }
        });

        FrameLayout frmAutorizacoes = rootView.findViewById(R.id.frmAutorizacoes);
        frmAutorizacoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),AutorizacoesActivity.class);
                i.putExtra("idMoradia", idMoradia);
                getActivity().startActivity(i);
            }
        });

        FrameLayout frmEmergencia = rootView.findViewById(R.id.frmEmergencia);
        frmEmergencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),EmergenciaActivity.class);
                i.putExtra("idMoradia", idMoradia);
                getActivity().startActivity(i);
            }
        });

        FrameLayout frmVisitas = rootView.findViewById(R.id.frmVisitas);
        frmVisitas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visits opened from here are scoped by idMoradia, while HomeFragment opens the
                // same activity with a moradia from a notification or a "dia" extra.
                Intent i = new Intent(getActivity(),VisitasActivity.class);
                i.putExtra("idMoradia", idMoradia);
                getActivity().startActivity(i);
            }
        });

        // Assigned here because it needs the inflated view's context; clicks can only arrive after
        // onCreateView returns, so every listener sees this value.
        idMoradia = MoradorUtils.getUserId(rootView.getContext());

        setAnalytics(getClass().getName());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard each time the fragment returns to the foreground, as HomeFragment
        // also does.
        AndroidUtils.esconderTeclado(getActivity(), getView());
    }
}
