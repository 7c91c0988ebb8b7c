package br.com.dravarel.condominio.morador.activity;

import android.app.Activity;
import android.os.Bundle;

import br.com.dravarel.condominio.morador.app.CondominioMorador;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BaseActivity extends Activity {
	
	public String nome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    protected CondominioMorador getApp() {
        return (CondominioMorador) getApplication();
    }  
    
    protected void setAnalytics(String nome) {
	    Tracker t = getApp().getTracker(CondominioMorador.TrackerName.GLOBAL_TRACKER);
	    t.setScreenName(nome);
	    t.send(new HitBuilders.AppViewBuilder().build());
    }

}
