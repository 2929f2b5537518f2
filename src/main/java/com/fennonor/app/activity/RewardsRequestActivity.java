package com.fennonor.app.activity;

import android.view.MenuItem;

import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;

/**
 * Opened from a station's redeem row, or from a reward that has no code: tells the user that
 * rewards are asked for at the station. Up or back closes it.
 */
@EActivity(R.layout.activity_rewards_request)
public class RewardsRequestActivity extends CustomActionBarActivity {

	@AfterViews
	public void initialize() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@OptionsItem(android.R.id.home)
	void menuHomeSelected(MenuItem item) {
		finish();
	}
}
