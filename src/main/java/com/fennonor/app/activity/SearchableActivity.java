/*
 * Abstract action-bar activity that turns a submitted search text into a map location and asks its
 * subclass to redraw. Submitting a query calls loadInBackground, which geocodes the text on a
 * worker thread. The result goes to displayResults on the UI thread, which stores the first result
 * in mSearchLocation and calls displayData. Collapsing or closing the search view clears
 * mSearchLocation and calls displayData again. Text changes only update mCurFilter.
 */
package com.fennonor.app.activity;

import android.location.Location;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.bean.GeoLocationBean;
import com.fennonor.app.rest.response.GeoLocationResponse;
import com.fennonor.app.rest.response.LocationResponse;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public abstract class SearchableActivity extends CustomActionBarActivity implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {
    protected SearchView      mSearchView;
    /**
     * Last text seen by onQueryTextChange, normalised to "" when it is empty.
     */
    private String            mCurFilter;
    protected SupportMenuItem mSearchMenuItem;
    /**
     * Location of the last successful search; it is null when no search is active.
     */
    protected Location        mSearchLocation;
    @Bean
    GeoLocationBean           geoLocationBean;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cast requires the menu to return SupportMenuItem items.
        mSearchMenuItem = (SupportMenuItem) menu.add(R.string.search);
        mSearchMenuItem.setIcon(android.R.drawable.ic_menu_search);
        mSearchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // Built with the action bar's themed context so that the view matches the bar's styling.
        mSearchView = new SearchView(getSupportActionBar().getThemedContext());
        mSearchView.setFocusable(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);
        mSearchView.setIconifiedByDefault(true);
        mSearchMenuItem.setActionView(mSearchView);
        MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // Return true to allow the action view to expand
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (!TextUtils.isEmpty(mSearchView.getQuery())) {
                    mSearchView.setQuery("", true);
                }
                // clear search location
                mSearchLocation = null;
                displayData();
                return true;
            }
        });

        // The order-menu items are inflated after the search item has been added.
        getMenuInflater().inflate(R.menu.menu_order_gas_stations, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Called when the action bar search text has changed. Update the search filter.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : "";
        // Don't do anything if the filter hasn't actually changed.
        if ((mCurFilter == null && newFilter == null) || (mCurFilter != null && mCurFilter.equals(newFilter))) {
            return true;
        }
        mCurFilter = newFilter;
        return true;
    }

    @Background
    protected void loadInBackground(String query) {
        displayProgressBar();
        GeoLocationResponse geoLocationResponse = geoLocationBean.getLocation(query);
        displayResults(geoLocationResponse);
    }

    @UiThread
    protected void displayResults(GeoLocationResponse geoLocationResponse) {
        try {
            hideProgressBar();
            // Only the first result is used: a query matching three places puts the first place's
            // coordinates into mSearchLocation.
            if (geoLocationResponse != null && geoLocationResponse.getResults() != null && geoLocationResponse.getResults().size() > 0) {
                LocationResponse locationResponse = geoLocationResponse.getResults().get(0).getGeometry().getLocation();
                // The provider string is only a label; the coordinates come from the geocode
                // result.
                mSearchLocation = new Location("dummyprovider");
                mSearchLocation.setLatitude(locationResponse.getLat());
                mSearchLocation.setLongitude(locationResponse.getLng());
                displayData();
            } else {
                displayMessage("Fail to retrieve location");
            }
        } catch (Exception e) {

            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Clearing focus closes the keyboard, and returning true marks the submit as handled.
        mSearchView.clearFocus();
        loadInBackground(query);
        return true;
    }

    @Override
    public boolean onClose() {
        // Only a non-empty query is cleared; returning true stops the SearchView from applying its
        // own close behaviour.
        if (!TextUtils.isEmpty(mSearchView.getQuery())) {
            mSearchView.setQuery("", true);
            // clear search location
            mSearchLocation = null;
            displayData();
        }
        return true;
    }

    /**
     * Redraws the subclass's content; it is called whenever mSearchLocation is set or cleared.
     */
    abstract protected void displayData();
}
