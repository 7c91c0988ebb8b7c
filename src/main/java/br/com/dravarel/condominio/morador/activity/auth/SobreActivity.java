/*
 * Shows the About screen from the frag_sobre layout with the title "Sobre", opened from
 * LoginActivity's btnSenha, and records its class name in nome and for analytics.
 */
package br.com.dravarel.condominio.morador.activity.auth;

import android.os.Bundle;

import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseActionBarActivity;

public class SobreActivity extends BaseActionBarActivity {

    public SobreActivity() {
        nome = SobreActivity.class.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_sobre);

        setTitle("Sobre");
        setAnalytics(this.getClass().getName());
    }
}
