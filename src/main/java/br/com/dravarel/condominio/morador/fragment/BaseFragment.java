package br.com.dravarel.condominio.morador.fragment;

import android.app.Fragment;

import br.com.dravarel.condominio.morador.app.CondominioMorador;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Base of the main screen's sections. nome is the fragment's tag and back stack name.
 */
public class BaseFragment extends Fragment {

    public String nome;

    protected void setAnalytics(String nome) {
        Tracker t = ((CondominioMorador) getActivity().getApplication()).getTracker(CondominioMorador.TrackerName.GLOBAL_TRACKER);
        t.setScreenName(nome);
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
