// Stand-in for NavigationLiveo (br.liveo), written from this app's callers.
package br.liveo.navigationliveo;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.liveo.interfaces.NavigationLiveoListener;

import java.util.List;

/**
 * A screen with a toolbar and a navigation drawer: a user header, a list of items and a footer,
 * beside the content container R.id.container. onCreate builds it, calls onInt (where the subclass
 * gives the items) and onUserInformation, then opens the default item. Choosing an item calls the
 * listener's onItemClickNavigation with the container's id.
 */
public abstract class NavigationLiveo extends AppCompatActivity {

    private static final String CURRENT_POSITION = "liveo_current_position";

    public TextView mUserName;
    public TextView mUserEmail;
    public ImageView mUserBackground;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mList;
    private ImageView mFooterIcon;
    private TextView mFooterTitle;
    private final NavigationAdapter mAdapter = new NavigationAdapter();

    private NavigationLiveoListener mNavigationListener;
    private int mDefaultStartPosition = 0;
    private int mCurrentPosition = -1;

    /** Gives the listener, the items and the footer. */
    public abstract void onInt(Bundle savedInstanceState);

    /** Fills the user header (mUserName, mUserEmail, mUserBackground). */
    public abstract void onUserInformation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveo_navigation_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.liveo_drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.liveo_drawer_open, R.string.liveo_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mUserName = (TextView) findViewById(R.id.liveo_user_name);
        mUserEmail = (TextView) findViewById(R.id.liveo_user_email);
        mUserBackground = (ImageView) findViewById(R.id.liveo_user_background);
        findViewById(R.id.liveo_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNavigationListener != null)
                    mNavigationListener.onClickUserPhotoNavigation(v);
            }
        });

        mList = (ListView) findViewById(R.id.liveo_list);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        mFooterIcon = (ImageView) findViewById(R.id.liveo_footer_icon);
        mFooterTitle = (TextView) findViewById(R.id.liveo_footer_title);
        findViewById(R.id.liveo_footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNavigationListener != null)
                    mNavigationListener.onClickFooterItemNavigation(v);
            }
        });

        onInt(savedInstanceState);
        onUserInformation();

        if (savedInstanceState == null) {
            selectItem(mDefaultStartPosition);
        } else {
            // The fragment manager brings the content back; only the chosen item is marked again.
            mCurrentPosition = savedInstanceState.getInt(CURRENT_POSITION, mDefaultStartPosition);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_POSITION, mCurrentPosition);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mNavigationListener != null) {
            boolean drawerOpen = mDrawerLayout.isDrawerOpen(GravityCompat.START);
            mNavigationListener.onPrepareOptionsMenuNavigation(menu, mCurrentPosition, !drawerOpen);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void selectItem(int position) {
        if (!mAdapter.isEnabled(position))
            return;
        mCurrentPosition = position;
        mAdapter.notifyDataSetChanged();
        closeDrawer();
        if (mNavigationListener != null)
            mNavigationListener.onItemClickNavigation(position, R.id.container);
    }

    public void setNavigationListener(NavigationLiveoListener navigationListener) {
        mNavigationListener = navigationListener;
    }

    public void setDefaultStartPositionNavigation(int position) {
        mDefaultStartPosition = position;
    }

    /** The footer's text and icon. */
    public void setFooterInformationDrawer(String title, int icon) {
        mFooterTitle.setText(title);
        mFooterIcon.setImageResource(icon);
    }

    /**
     * The drawer's items: their names and icons, the positions shown as section headers, and a
     * counter per position (shown when above zero).
     */
    public void setNavigationAdapter(List<String> names, List<Integer> icons, List<Integer> headers, SparseIntArray counters) {
        mAdapter.setItems(names, icons, headers, counters);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    private class NavigationAdapter extends BaseAdapter {

        private List<String> mNames;
        private List<Integer> mIcons;
        private List<Integer> mHeaders;
        private SparseIntArray mCounters;

        void setItems(List<String> names, List<Integer> icons, List<Integer> headers, SparseIntArray counters) {
            mNames = names;
            mIcons = icons;
            mHeaders = headers;
            mCounters = counters;
            notifyDataSetChanged();
        }

        private boolean isHeader(int position) {
            return mHeaders != null && mHeaders.contains(position);
        }

        @Override
        public int getCount() {
            return mNames == null ? 0 : mNames.size();
        }

        @Override
        public Object getItem(int position) {
            return mNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= 0 && position < getCount() && !isHeader(position);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(position) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            if (isHeader(position)) {
                TextView header = convertView != null ? (TextView) convertView : newHeaderView(context);
                header.setText(mNames.get(position));
                return header;
            }

            LinearLayout row = convertView != null ? (LinearLayout) convertView : newItemView(context);
            ImageView icon = (ImageView) row.getChildAt(0);
            TextView name = (TextView) row.getChildAt(1);
            TextView counter = (TextView) row.getChildAt(2);

            if (mIcons != null && position < mIcons.size() && mIcons.get(position) != null) {
                icon.setImageResource(mIcons.get(position));
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setImageDrawable(null);
                icon.setVisibility(View.INVISIBLE);
            }
            name.setText(mNames.get(position));
            int count = mCounters != null ? mCounters.get(position) : 0;
            counter.setText(count > 0 ? String.valueOf(count) : "");
            counter.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

            boolean chosen = position == mCurrentPosition;
            row.setBackgroundColor(chosen ? 0x1F000000 : 0x00000000);
            name.setTypeface(null, chosen ? Typeface.BOLD : Typeface.NORMAL);
            return row;
        }

        private int dp(Context context, int value) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics()));
        }

        private TextView newHeaderView(Context context) {
            TextView header = new TextView(context);
            header.setPadding(dp(context, 16), dp(context, 16), dp(context, 16), dp(context, 8));
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            header.setTextColor(0x8A000000);
            header.setTypeface(null, Typeface.BOLD);
            return header;
        }

        private LinearLayout newItemView(Context context) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(context, 48));
            row.setPadding(dp(context, 16), 0, dp(context, 16), 0);

            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24));
            iconParams.rightMargin = dp(context, 32);
            row.addView(icon, iconParams);

            TextView name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            name.setTextColor(0xDE000000);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            TextView counter = new TextView(context);
            counter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            counter.setTextColor(0x8A000000);
            row.addView(counter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }
    }
}
