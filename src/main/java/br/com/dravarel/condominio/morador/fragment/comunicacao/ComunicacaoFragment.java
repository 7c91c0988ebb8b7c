/*
 * Builds the resident's communication screen from five tiles. The agenda tile swaps
 * CalendarioFragment into R.id.container. The notices and messages tiles start their own
 * activities. The arrival tile picks one of the user's vehicles and stores an arrival notice
 * through ChegadaService. The emergency tile, after confirmation, stores an emergency request
 * through SocorroService. Both notices use the current time in milliseconds as their id and as
 * their timestamps. Each time the view is created it also loads the tile icons with Glide and
 * starts a sync of the dwelling's messages.
 */
package br.com.dravarel.condominio.morador.fragment.comunicacao;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.helper.MoradiaHelper;
import br.com.dravarel.condominio.lib.helper.UsuarioHelper;
import br.com.dravarel.condominio.lib.helper.VeiculoHelper;
import br.com.dravarel.condominio.lib.model.Chegada;
import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.model.Socorro;
import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.lib.model.Veiculo;
import br.com.dravarel.condominio.lib.service.ChegadaService;
import br.com.dravarel.condominio.lib.service.SocorroService;
import br.com.dravarel.condominio.lib.sync.SyncServiceUtil;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.comunicacao.comunicado.ComunicadosActivity;
import br.com.dravarel.condominio.morador.activity.comunicacao.mensagem.MensagensActivity;
import br.com.dravarel.condominio.morador.fragment.BaseFragment;
import br.com.dravarel.condominio.morador.fragment.comunicacao.agenda.CalendarioFragment;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.NetworkUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.util.Calendar;
import java.util.List;

public class ComunicacaoFragment extends BaseFragment {

    /**
     * The class name becomes nome; for CalendarioFragment that value serves as both the
     * transaction tag and the back-stack entry name.
     */
    public ComunicacaoFragment() {
        this.nome = ComunicacaoFragment.class.getName();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_comunicacao, container, false);

        getActivity().setTitle("Comunicação");

        FrameLayout frmAgenda = (FrameLayout) rootView.findViewById(R.id.frmAgenda);
        frmAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces whatever is in R.id.container and records the step on the back stack;
                // without addToBackStack, pressing Back would not bring this screen back.
                BaseFragment fragment = new CalendarioFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.container, fragment, fragment.nome);
                transaction.addToBackStack(fragment.nome);
                transaction.commit();
            }
        });

        FrameLayout frmComunicados = (FrameLayout) rootView.findViewById(R.id.frmComunicados);
        frmComunicados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ComunicadosActivity.class);
                getActivity().startActivity(i);
            }
        });

        FrameLayout frmMensagens = (FrameLayout) rootView.findViewById(R.id.frmMensagens);
        frmMensagens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MensagensActivity.class);
                getActivity().startActivity(i);
            }
        });

        FrameLayout frmChegada = (FrameLayout) rootView.findViewById(R.id.frmChegada);
        frmChegada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Vehicles are looked up for the stored user on every tap. With zero vehicles only
                // a message is shown. With one, the confirmation dialog in avisarChegada is shown.
                // With two or more, a picker appears, and picking an item calls salvarChegada
                // directly with no further confirmation.
                final List<Veiculo> veiculos = VeiculoHelper.obterVeiculos(rootView.getContext(), MoradorUtils.getUserId(rootView.getContext()));

                if (veiculos.isEmpty()) {
                    Toast.makeText(v.getContext(), "Não existem veículos cadastrados", Toast.LENGTH_SHORT).show();
                } else if (veiculos.size() == 1) {
                    avisarChegada(veiculos.get(0));
                } else {

                    new MaterialDialog.Builder(v.getContext()).title("Selecione o veículo")
                            .items(convertVeiculosToCharSequence(veiculos))
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    // which is the item's position in the array from
                                    // convertVeiculosToCharSequence, which keeps the order of
                                    // veiculos, so it indexes the chosen vehicle.
                                    salvarChegada(veiculos.get(which));
                                }
                            })
                            .titleColorRes(R.color.primary_dark)
                            .positiveColorRes(R.color.primary_dark)
                            .show();
                }


            }
        });


        FrameLayout frmEmergencia = (FrameLayout) rootView.findViewById(R.id.frmEmergencia);
        frmEmergencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is stored until Confirmar is pressed; dismissing the dialog does
                // nothing.
                new MaterialDialog.Builder(v.getContext()).content("Confirma envio de Aviso de Emergência ?")
                        .positiveText("Confirmar")
                        .positiveColorRes(R.color.primary_dark)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                enviarEmergencia();
                            }

                        }).show();
            }
        });


        ImageView imgAgenda = (ImageView) rootView.findViewById(R.id.imgAgenda);
        ImageView imgChegada = (ImageView) rootView.findViewById(R.id.imgChegada);
        ImageView imgEmergencia = (ImageView) rootView.findViewById(R.id.imgEmergencia);
        ImageView imgComunicados = (ImageView) rootView.findViewById(R.id.imgComunicados);
        ImageView imgMensagens = (ImageView) rootView.findViewById(R.id.imgMensagens);

        // Glide.with(this) ties each image request to this fragment's lifecycle.
        Glide.with(this).load(R.drawable.agenda).into(imgAgenda);
        Glide.with(this).load(R.drawable.avisochegada).into(imgChegada);
        Glide.with(this).load(R.drawable.emergencia).into(imgEmergencia);
        Glide.with(this).load(R.drawable.comunicados).into(imgComunicados);
        Glide.with(this).load(R.drawable.mensagem).into(imgMensagens);

        Context context = rootView.getContext();

        // Runs on every view creation, using the condominium and user ids stored for the resident.
        SyncServiceUtil.syncMensagensMoradia(context, MoradorUtils.getCondominioId(context), MoradorUtils.getUserId(context));

        setAnalytics(getClass().getName());

        return rootView;
    }

    /**
     * Reached only when the user has exactly one vehicle; confirming hands that vehicle to
     * salvarChegada.
     */
    private void avisarChegada(final Veiculo veiculo) {
        Context context = getActivity();
        new MaterialDialog.Builder(context).content("Confirma envio de Aviso de Chegada ?")
                .positiveText("Confirmar")
                .positiveColorRes(R.color.primary_dark)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        salvarChegada(veiculo);
                    }
                }).show();
    }

    private void salvarChegada(Veiculo veiculo) {

        Context context = getActivity();

        // When offline, the notice is refused and nothing is stored, unlike enviarEmergencia,
        // which stores first and only changes its message.
        if (!NetworkUtils.isNetworkOn(context)) {
            Toast.makeText(context, "Esta função requer conexão com a internet", Toast.LENGTH_LONG).show();
        } else {
            Usuario usuario = UsuarioHelper.obterUsuario(context, true);
            // One timestamp fills the id, the request time and the creation time, so these three
            // fields of a notice are equal.
            Long now = Calendar.getInstance().getTimeInMillis();

            // Any exception while building or inserting the notice, including one from a missing
            // user record, ends in the failure toast instead of propagating.
            try {

                Chegada chegada = new Chegada();
                chegada.moradiaId = usuario.moradia;
                chegada.horaSolicitacao = now;
                chegada.veiculo = veiculo.id;
                chegada.id = now;
                chegada.usuarioCriacao = usuario.id;
                chegada.dataCriacao = now;

                ChegadaService.inserirChegada(context, usuario.condominio, chegada, true);

                Toast.makeText(context, "Aviso de Chegada enviado", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(context, "Não foi possível enviar o aviso de chegada. Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds numbered picker labels in list order. For example, a vehicle with modelo "Gol" and
     * placa "P1", followed by one with a null modelo and placa "P2", gives "1) Gol - Placa P1" and
     * "2) Modelo Desconhecido - Placa P2".
     */
    private CharSequence[] convertVeiculosToCharSequence(List<Veiculo> veiculos) {
        CharSequence[] seq = new CharSequence[veiculos.size()];
        int i = 0;
        for (Veiculo v : veiculos) {
            // The array index is evaluated first, so slot 0 is written while i already reads 1 on
            // the right-hand side; this makes the labels start at 1.
            seq[i++] = (i) + ") " +
                    (v.modelo == null ? "Modelo Desconhecido - " : v.modelo + " - ") +
                    "Placa " + v.placa;
        }
        return seq;
    }


    /**
     * Stores the emergency regardless of connectivity; the network check after insertion only
     * chooses which message the user sees.
     */
    private void enviarEmergencia() {
        Context context = getActivity();
        Usuario usuario = UsuarioHelper.obterUsuario(context, true);
        Moradia moradia = MoradiaHelper.obterMoradia(context, usuario.moradia);
        Long now = Calendar.getInstance().getTimeInMillis();

        try {
            Socorro socorro = new Socorro();
            // The requester is the user id stored by MoradorUtils, while usuarioCriacao comes from
            // the Usuario record.
            socorro.solicitanteId = MoradorUtils.getUserId(context);
            socorro.horaSolicitacao = now;
            socorro.tipo = "M";
            socorro.id = now;
            socorro.usuarioCriacao = usuario.id;
            socorro.dataCriacao = now;
            // If no dwelling is found for the user's moradia id, the name is stored as an empty
            // string.
            socorro.nome = moradia != null ? moradia.nome : "";
            SocorroService.inserirSocorro(context, usuario.condominio, socorro, true);
            if (!NetworkUtils.isNetworkOn(context)) {
                Toast.makeText(context, "Favor conectar na Internet para que o aviso seja enviado", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Aviso de Emergência enviado", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // The user and dwelling lookups run before the try, so only failures while building or
            // inserting the Socorro reach this message.
            Toast.makeText(context, "Não foi possível enviar o aviso de emergencia", Toast.LENGTH_LONG).show();
        }


    }


}
