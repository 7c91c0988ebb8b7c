/*
 * Home screen of the resident app. Each time it resumes, it rebuilds two cards from the helper
 * classes: a day-summary card with per-category counts, and a notifications card. The fragment is
 * the callback for both cards through INotificacao and IResumo. Taps on a notification or a
 * summary row come back to notificar, abrir or marcarComoLido, which open the matching activity,
 * or mark the item read and reload the list. The two card views are looked up in onCreateView and
 * must exist before onResume fills them.
 */
package br.com.dravarel.condominio.morador.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.dravarel.condominio.lib.card.INotificacao;
import br.com.dravarel.condominio.lib.card.IResumo;
import br.com.dravarel.condominio.lib.card.NotificacoesCard;
import br.com.dravarel.condominio.lib.card.ResumoCard;
import br.com.dravarel.condominio.lib.helper.ComunicadoHelper;
import br.com.dravarel.condominio.lib.helper.EncomendaHelper;
import br.com.dravarel.condominio.lib.helper.EventoHelper;
import br.com.dravarel.condominio.lib.helper.MensagemHelper;
import br.com.dravarel.condominio.lib.helper.NotificacaoHelper;
import br.com.dravarel.condominio.lib.helper.ReservaHelper;
import br.com.dravarel.condominio.lib.helper.VisitaHelper;
import br.com.dravarel.condominio.lib.model.Encomenda;
import br.com.dravarel.condominio.lib.model.Evento;
import br.com.dravarel.condominio.lib.model.Notificacao;
import br.com.dravarel.condominio.lib.model.Reserve;
import br.com.dravarel.condominio.lib.model.Visita;
import br.com.dravarel.condominio.lib.model.VisitaFiltro;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.comunicacao.agenda.AgendaActivity;
import br.com.dravarel.condominio.morador.activity.comunicacao.agenda.EventoActivity;
import br.com.dravarel.condominio.morador.activity.comunicacao.comunicado.ComunicadoActivity;
import br.com.dravarel.condominio.morador.activity.comunicacao.comunicado.ComunicadosActivity;
import br.com.dravarel.condominio.morador.activity.comunicacao.mensagem.MensagensActivity;
import br.com.dravarel.condominio.morador.activity.comunicacao.mensagem.MensagensMoradiaActivity;
import br.com.dravarel.condominio.morador.activity.servico.encomenda.EncomendaActivity;
import br.com.dravarel.condominio.morador.activity.servico.encomenda.EncomendasActivity;
import br.com.dravarel.condominio.morador.activity.servico.mural.MensagemMuralActivity;
import br.com.dravarel.condominio.morador.activity.servico.ocorrencia.OcorrenciaActivity;
import br.com.dravarel.condominio.morador.activity.servico.reserva.ReservaActivity;
import br.com.dravarel.condominio.morador.activity.servico.reserva.ReservasActivity;
import br.com.dravarel.condominio.morador.activity.visitante.VisitasActivity;
import br.com.dravarel.condominio.morador.fragment.BaseFragment;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.AndroidUtils;
import br.com.dravarel.lib.util.DateUtils;

import it.gmariotti.cardslib.library.view.CardView;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements INotificacao, IResumo {

    /**
     * Holds the notifications card; obterNotificacoes sets it on the first load and replaces it on
     * every later reload.
     */
    private CardView cardNotificacoes;
    /**
     * Holds the day summary; obterDadosResumo sets a freshly built ResumoCard on it on each
     * resume.
     */
    private CardViewNative cardResumo;

    /**
     * nome is inherited from BaseFragment and is set to this class's fully qualified name.
     */
    public HomeFragment() {
        this.nome = HomeFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.frag_home, container, false);
        getActivity().setTitle("Início");

        // The card views are only looked up here; their content is built in onResume, so it is
        // rebuilt every time the fragment comes back to the foreground.
        this.cardResumo = rootView.findViewById(R.id.cardResumo);
        this.cardNotificacoes = rootView.findViewById(R.id.cardNotificacoes);

        setAnalytics(getClass().getName());

        return rootView;
    }

    /**
     * Fetches notifications from NotificacaoHelper with the argument 5, wraps them in a
     * NotificacoesCard with this fragment as its callback, and puts it into cardNotificacoes.
     */
    private void obterNotificacoes(Context context) {
        List<Notificacao> notiticacoes = NotificacaoHelper.obterNotificacoes(context, 5);
        NotificacoesCard notificacoesCard = new NotificacoesCard(context, this, notiticacoes);
        notificacoesCard.init();

        // A CardView with no card yet takes setCard; once one is present, the new card goes
        // through replaceCard. Both the first load from onResume and the reload after
        // marcarComoLido therefore end with one card shown.
        if(cardNotificacoes.getCard() == null) {
            cardNotificacoes.setCard(notificacoesCard);
        } else {
            cardNotificacoes.replaceCard(notificacoesCard);
        }
    }

    /**
     * Collects today's figures from six sources. Encomendas, eventos, reservas and visitas come
     * back as lists and are counted by size, while mensagens and comunicados come back as Integer
     * totals.
     */
    private void obterDadosResumo(Context context) {
        List<Encomenda> encomendas = EncomendaHelper.obterEncomendasDoDia(context);
        List<Evento> eventosList = EventoHelper.obterEventosDoDia(context);
        List<Reserve> reservasList = ReservaHelper.obterReservasDoDia(context);
        Integer qtdMensagens = MensagemHelper.obterMensagensDoDia(context, MoradorUtils.getUserId(context), false);
        Integer qtdComunicados = ComunicadoHelper.obterTotalComunicadosRecebidosNoDia(context);
        // visitas do dia atual
        VisitaFiltro filtro = new VisitaFiltro();
        // Restricting the filter to today's date string limits the visitor count to the current
        // day.
        filtro.dia = DateUtils.getDateAsString();
        List<Visita> entradasList = VisitaHelper.obterVisitas(context, filtro, false);

        // LinkedHashMap keeps insertion order, so the rows stay in the order they are put in
        // below. Each key is also the label abrir compares against when a row is tapped, so
        // renaming one here means renaming it there.
        HashMap<String, String> items = new LinkedHashMap<>();
        items.put("Comunicados", String.valueOf(qtdComunicados));
        // A null list counts as "0"; for example, a list of 3 encomendas stores "3" under
        // "Encomendas".
        items.put("Encomendas", encomendas != null ? String.valueOf(encomendas.size()) : "0");
        items.put("Eventos", eventosList != null ? String.valueOf(eventosList.size()) : "0");
        items.put("Mensagens", String.valueOf(qtdMensagens));
        items.put("Reservas", reservasList != null ? String.valueOf(reservasList.size()) : "0");
        items.put("Visitantes", entradasList != null ? String.valueOf(entradasList.size()) : "0");

        // Passing this as the callback routes taps on summary rows to abrir.
        ResumoCard homeComunicacaoCard = new ResumoCard(context,this, "Resumo do dia", items);
        homeComunicacaoCard.init();

        cardResumo.setCard(homeComunicacaoCard);
    }

    @Override
    public void onResume() {
        // onResume rebuilds both cards after hiding the keyboard, so counts and notifications
        // reflect changes made in activities opened from here. It relies on getView(), which is
        // available once onCreateView has returned.
        super.onResume();
        AndroidUtils.esconderTeclado(getActivity(), getView());
        obterDadosResumo(getView().getContext());
        obterNotificacoes(getView().getContext());
    }

    @Override
    public void notificar(Notificacao notificacao) {
        Context context = getView().getContext();

        if(notificacao.tipo.equals("comunicado")) {
            Intent i = new Intent(context, ComunicadoActivity.class);
            i.putExtra("idComunicado", notificacao.itemId);
            getActivity().startActivity(i);
        }

        if(notificacao.tipo.equals("encomenda")) {
            Intent i = new Intent(context, EncomendaActivity.class);
            i.putExtra("idEncomenda", notificacao.itemId);
            i.putExtra("idMoradia", notificacao.moradia);
            startActivity(i);
        }

        if(notificacao.tipo.equals("evento")) {
            Intent i = new Intent(context, EventoActivity.class);
            i.putExtra("idEvento", notificacao.itemId);
            i.putExtra("dia", notificacao.dia);
            startActivity(i);
        }

        if(notificacao.tipo.equals("mensagem")) {
            // Mensagem opens the moradia's conversation screen rather than a single message, so
            // only moradia is passed and itemId is not.
            Intent i = new Intent(context, MensagensMoradiaActivity.class);
            i.putExtra("idMoradia", notificacao.moradia);
            startActivity(i);
        }

        if(notificacao.tipo.equals("mural")) {
            Intent i = new Intent(context, MensagemMuralActivity.class);
            i.putExtra("muralId", notificacao.itemId);
            startActivity(i);
        }

        if(notificacao.tipo.equals("ocorrencia")) {
            Intent i = new Intent(context, OcorrenciaActivity.class);
            i.putExtra("idOcorrencia", notificacao.itemId);
            i.putExtra("idMoradia", notificacao.moradia);
            startActivity(i);
        }

        if(notificacao.tipo.equals("reserva")) {
            Intent i = new Intent(context, ReservaActivity.class);
            i.putExtra("idReserve", notificacao.itemId);
            i.putExtra("idLocal", notificacao.local);
            i.putExtra("idMoradia", notificacao.moradia);
            getActivity().startActivity(i);
        }

        if(notificacao.tipo.equals("visita")) {
            // Visita likewise opens the moradia's visit list and passes only moradia.
            Intent i = new Intent(context, VisitasActivity.class);
            i.putExtra("idMoradia", notificacao.moradia);
            getActivity().startActivity(i);
        }
    }

    @Override
    public void abrir(String tipo) {
        Context context = getView().getContext();

        if(tipo.equals("Comunicados")) {
            Intent i = new Intent(getActivity(),ComunicadosActivity.class);
            getActivity().startActivity(i);
        }

        if(tipo.equals("Encomendas")) {
            Intent i = new Intent(getActivity(),EncomendasActivity.class);
            getActivity().startActivity(i);
        }

        if(tipo.equals("Eventos")) {
            Intent i = new Intent(getActivity(), AgendaActivity.class);
            // AgendaActivity receives the current time in epoch milliseconds under "date".
            i.putExtra("date", Calendar.getInstance().getTimeInMillis());
            getActivity().startActivity(i);
        }

        if(tipo.equals("Mensagens")) {
            Intent i = new Intent(getActivity(), MensagensActivity.class);
            getActivity().startActivity(i);
        }

        if(tipo.equals("Reservas")) {
            Intent i = new Intent(context, ReservasActivity.class);
            getActivity().startActivity(i);
        }

        if(tipo.equals("Visitantes")) {
            Intent i = new Intent(getActivity(), VisitasActivity.class);
            // Visitantes passes DateUtils.getNowAsString() under "dia", while the summary count
            // filtered with DateUtils.getDateAsString().
            i.putExtra("dia", DateUtils.getNowAsString());
            startActivity(i);
        }
    }

    @Override
    public void marcarComoLido(Notificacao notificacao) {
        // Marks the notification read for the current user id, then reloads the notifications so
        // the card is replaced with the updated list.
        Context context = getView().getContext();
        NotificacaoHelper.marcarComoLido(context, MoradorUtils.getUserId(context), notificacao);
        obterNotificacoes(getView().getContext());
    }
}
