package br.com.dravarel.condominio.morador.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import br.com.dravarel.condominio.lib.helper.UsuarioHelper;
import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.morador.app.CondominioMorador;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Base of the app's AppCompat screens: the name each screen gives itself, analytics and the
 * logged user.
 */
public class BaseActionBarActivity extends AppCompatActivity {

    public String nome;

    protected CondominioMorador getApp() {
        return (CondominioMorador) getApplication();
    }

    protected void setAnalytics(String nome) {
        Tracker t = getApp().getTracker(CondominioMorador.TrackerName.GLOBAL_TRACKER);
        t.setScreenName(nome);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Frees the drawables of view and its children so the bitmaps can be collected. An
     * AdapterView keeps its children, because it does not allow removing them.
     */
    protected void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }

    /**
     * The logged user, or null when there is none.
     */
    protected Usuario obterUsuario() {
        return UsuarioHelper.obterUsuario(this, false);
    }

    /**
     * The root of the content view.
     */
    protected View getView() {
        return findViewById(android.R.id.content);
    }

    /**
     * The toolbar's Up arrow of the scroll and list screens closes the screen, as VeiculoActivity does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
