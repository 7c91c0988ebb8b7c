// Stand-in for NavigationLiveo's NavigationLiveoListener (br.liveo), written from this app's callers.
package br.liveo.interfaces;

import android.view.Menu;
import android.view.View;

/**
 * What the drawer screen tells its listener.
 */
public interface NavigationLiveoListener {

    /** An item of the drawer was chosen; layoutContainerId is the id of the content container. */
    void onItemClickNavigation(int position, int layoutContainerId);

    /** The options menu is being prepared; visible is false while the drawer is open. */
    void onPrepareOptionsMenuNavigation(Menu menu, int position, boolean visible);

    /** The footer of the drawer was tapped. */
    void onClickFooterItemNavigation(View v);

    /** The user header of the drawer was tapped. */
    void onClickUserPhotoNavigation(View v);
}
