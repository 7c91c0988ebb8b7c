package br.com.dravarel.condominio.morador.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravarel.condominio.morador.R;

/**
 * Base of the list screens: toolbar with its own title, header image, list, the text shown when
 * the list is empty, and a button to add an item.
 */
public class BaseListActivity extends BaseActionBarActivity {

    protected TextView mTitleView;
    protected ImageView mImageView;
    protected ListView listView;
    protected TextView txtNenhumItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is shown by mTitleView.
        setTitle(null);

        mTitleView = (TextView) findViewById(R.id.title);
        mImageView = (ImageView) findViewById(R.id.imgCabecalho);
        listView = (ListView) findViewById(R.id.listView);
        txtNenhumItem = (TextView) findViewById(R.id.txtNenhumItem);
    }
}
