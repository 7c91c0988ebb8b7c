/*
 * Builds the services menu screen: it inflates the layout, sets the host activity's title, loads
 * five drawable icons into their image views with Glide, and wires five tappable frames so each
 * one starts its own activity from the host activity. Only the mural launch passes an extra. After
 * wiring, it reports the screen through setAnalytics and returns the inflated view to the fragment
 * manager.
 */
package br.com.dravarel.condominio.morador.fragment.servico;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.servico.encomenda.EncomendasActivity;
import br.com.dravarel.condominio.morador.activity.servico.mural.MuralActivity;
import br.com.dravarel.condominio.morador.activity.servico.ocorrencia.OcorrenciasActivity;
import br.com.dravarel.condominio.morador.activity.servico.reserva.ReservasActivity;
import br.com.dravarel.condominio.morador.activity.servico.telefone.TelefonesActivity;
import br.com.dravarel.condominio.morador.fragment.BaseFragment;

import com.bumptech.glide.Glide;

public class ServicoFragment extends BaseFragment {

    /**
     * Stores the fully qualified class name in the inherited nome field, so every instance carries
     * the same identifier.
     */
    public ServicoFragment() {
        super();
        this.nome = ServicoFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it here and return the container instead of
        // the fragment's own view.
        View rootView = inflater.inflate(R.layout.frag_servico, container,
                false);

        // getActivity() is usable here because onCreateView runs only while the fragment is
        // attached, and the title is set again each time the view is recreated.
        getActivity().setTitle("Serviços");

        ImageView imgEncomendas = (ImageView) rootView.findViewById(R.id.imgEncomendas);
        ImageView imgOcorrencias = (ImageView) rootView.findViewById(R.id.imgOcorrencias);
        ImageView imgMural = (ImageView) rootView.findViewById(R.id.imgMural);
        ImageView imgReservas = (ImageView) rootView.findViewById(R.id.imgReservas);
        ImageView imgTelefonesUteis = (ImageView) rootView.findViewById(R.id.imgTelefonesUteis);

        // Glide.with(this) ties these loads to the fragment's lifecycle, so pending loads are
        // cancelled when the fragment stops or is destroyed.
        Glide.with(this).load(R.drawable.encomenda).into(imgEncomendas);
        Glide.with(this).load(R.drawable.ocorrencia).into(imgOcorrencias);
        Glide.with(this).load(R.drawable.mural).into(imgMural);
        Glide.with(this).load(R.drawable.reservas).into(imgReservas);
        Glide.with(this).load(R.drawable.telefones_uteis).into(imgTelefonesUteis);

        FrameLayout frmEncomendas = (FrameLayout) rootView.findViewById(R.id.frmEncomendas);
        // Each click builds an explicit Intent against the host activity and starts it from that
        // activity.
        frmEncomendas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ServicoFragment.this.getActivity(), EncomendasActivity.class);
                ServicoFragment.this.getActivity().startActivity(i);
            }
        });

        FrameLayout frmMural = (FrameLayout) rootView.findViewById(R.id.frmMural);
        frmMural.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ServicoFragment.this.getActivity(), MuralActivity.class);
                // The cast selects the long overload of putExtra, so muralId is stored as a long
                // with value -1 rather than as an int, which matters to a reader that looks it up
                // as a long.
                i.putExtra("muralId", (long)-1);
                ServicoFragment.this.getActivity().startActivity(i);
            }
        });

        FrameLayout frmOcorrencias = (FrameLayout) rootView.findViewById(R.id.frmOcorrencias);
        frmOcorrencias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ServicoFragment.this.getActivity(), OcorrenciasActivity.class);
                ServicoFragment.this.getActivity().startActivity(i);
            }
        });

        FrameLayout frmTelefonesUteis = (FrameLayout) rootView.findViewById(R.id.frmTelefonesUteis);
        frmTelefonesUteis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ServicoFragment.this.getActivity(), TelefonesActivity.class);
                ServicoFragment.this.getActivity().startActivity(i);
            }
        });

        FrameLayout frmReservas = (FrameLayout) rootView.findViewById(R.id.frmReservas);
        frmReservas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ServicoFragment.this.getActivity(), ReservasActivity.class);
                ServicoFragment.this.getActivity().startActivity(i);
            }
        });

        // Passes the runtime class name, which for a subclass would differ from the nome set in
        // the constructor.
        setAnalytics(this.getClass().getName());

        return rootView;
    }
}
