package br.com.dravarel.condominio.morador.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import br.com.dravarel.condominio.morador.R;

/**
 * Base of the form screens. The subclass sets its layout before calling super.onCreate; that
 * layout holds the toolbar and the title view looked up here.
 */
public class BaseScrollActivity extends BaseActionBarActivity {

    protected TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTitleView = (TextView) findViewById(R.id.title);
    }
}
