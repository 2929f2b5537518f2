/*
 * Shows the result of a reward redemption passed in the launching Intent. initialize reads the
 * redemption response and the station, fills the views, builds the share text and refreshes the
 * menu. It then records the redemption in Mixpanel and refreshes the balance in the background.
 * Rewards of type 1 show a UPC-A barcode with its spaced code, and any other type shows an HTML
 * message instead. A countdown of what is left of the 15-minute redemption window runs from the
 * redeem date until it expires or the screen is destroyed.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.bean.MixpanelBean;
import com.fennonor.app.bean.PersonBean;
import com.fennonor.app.rest.response.GasStationResponse;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.fennonor.app.rest.response.RedeemResponse;
import com.fennonor.app.rest.response.RewardsResponseData;
import com.fennonor.app.util.Util;
import com.google.zxing.BarcodeFormat;
import com.koushikdutta.ion.Ion;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_congratulations_redeem)
public class CongratulationsRedeemActivity extends CustomActionBarActivity {

	@ViewById(R.id.redeem_title)
	TextView textRedeemTitle;

	@ViewById(R.id.redeem_subtitle)
	TextView textRedeemSubTitle;

	@ViewById(R.id.redeem_timeout)
	TextView chronometer;

	@ViewById(R.id.redeem_barcode)
	ImageView imageBarcode;

	@ViewById(R.id.redeem_upc_code)
	TextView textRedeemUpcCode;

	@ViewById(R.id.redeem_message)
	TextView redeemMessage;

	@ViewById(R.id.reward_type_1)
	LinearLayout rewardType1;

	@ViewById(R.id.reward_type_2)
	LinearLayout rewardType2;

	private RedeemResponse redeemResponse;

	private int points;

	private Intent intentShare;

	private boolean facebook_share;

	private boolean twitter_share;

	@Bean
	MixpanelBean mixpanelBean;

	@Bean
	PersonBean personBean;

	private GasStationResponse gasStation;

	private CountDownTimer timer;

	@AfterViews
	void initialize() {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Both extras are required. The response and the first station in gasStation's data are
		// dereferenced without checks here and again in defineShareIntent.
		redeemResponse = (RedeemResponse) getIntent().getSerializableExtra("redeemResponse");
		gasStation = (GasStationResponse) getIntent().getSerializableExtra("gasStation");
		// points holds the redeemed amount from the response, and that same value is passed again
		// to rewardRedeemed.
		points = redeemResponse.getData().getPointsRedeemed();
		facebook_share = getIntent().getBooleanExtra("facebook_share", false);
		twitter_share = getIntent().getBooleanExtra("twitter_share", false);

		fillFields();
		defineShareIntent();
		// Comes after defineShareIntent so that the rebuilt menu includes the share item.
		supportInvalidateOptionsMenu();

		RewardsResponseData rewardHistory = redeemResponse.getData().getRewardHistory();
		GasStationResponseData station= gasStation.getData().get(0);
		mixpanelBean.rewardRedeemed(rewardHistory.getType().toString(), rewardHistory.getProduct().getBrand().getName(), rewardHistory.getProduct()
				.getName(), station.getName(), station.getId(), points, redeemResponse.getData().getPointsRedeemed(), facebook_share, twitter_share);

		updateUserPoints();
	}

	/**
	 * Queries the balance on a background thread; the returned value is not used here.
	 */
	@Background
	protected void updateUserPoints() {
		personBean.getPoinsBalance();
	}

	@SuppressWarnings("deprecation")
	private void fillFields() {
		// The reward's own name wins, and an empty name falls back to the product name;
		// defineShareIntent makes the same choice for the share text.
		if (!TextUtils.isEmpty(redeemResponse.getData().getRewardHistory().getName())) {
			textRedeemTitle.setText(redeemResponse.getData().getRewardHistory().getName());
		} else {
			textRedeemTitle.setText(redeemResponse.getData().getRewardHistory().getProduct().getName());
		}
		textRedeemSubTitle.setText(redeemResponse.getData().getRewardHistory().getDescription());

		ImageView img = (ImageView) findViewById(R.id.reward_picture);
		// The reward picture is preferred over the product picture. With neither, the image view
		// is left as laid out.
		if (!TextUtils.isEmpty(redeemResponse.getData().getRewardHistory().getPicture())) {
			Ion.with(this).load(redeemResponse.getData().getRewardHistory().getPicture()).intoImageView(img);
		} else if (!TextUtils.isEmpty(redeemResponse.getData().getRewardHistory().getProduct().getPicture())) {
			Ion.with(this).load(redeemResponse.getData().getRewardHistory().getProduct().getPicture()).intoImageView(img);
		}

		// Type 1 is the barcode reward; the other layout is hidden so that only one of the two is
		// shown.
		if (redeemResponse.getData().getRewardHistory().getType().intValue() == 1) {
			rewardType1.setVisibility(View.VISIBLE);
			rewardType2.setVisibility(View.GONE);
			setBarcodeImage();
			String code = getFormatedUpcCode(redeemResponse.getData().getUpcCode().getCode());

			textRedeemUpcCode.setText(code);
		} else {
			rewardType1.setVisibility(View.GONE);
			rewardType2.setVisibility(View.VISIBLE);

			// The redeem message is HTML, so its tags render as styling rather than as literal
			// text.
			Spanned redeemMessageText = Html.fromHtml(redeemResponse.getData().getRedeemMessage());
			redeemMessage.setText(redeemMessageText);
		}

		setTimer();
	}

	private void setTimer() {
		// Remaining time is the 15-minute window minus the time since the redeem date. A
		// redemption 4 minutes ago leaves 900000 - 240000 = 660000 ms.
		long timeout = 15 * 60 * 1000;// This is the time which displays the
										// expired time
		timeout -= (new Date().getTime() - redeemResponse.getData().getRedeemDate().getTime());

		// If the window has already passed, the timeout is zero or negative, and CountDownTimer
		// calls onFinish at once to show the expired text. The timer stops when the screen is
		// destroyed.
		timer = new CountDownTimer(timeout, 1 * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Runs about once per second with the milliseconds left, formatted through Util
				// for display.
				String time = Util.formatTimeInMillisToMMSS(millisUntilFinished);
				chronometer.setText(time);
			}

			@Override
			public void onFinish() {
				chronometer.setText(getString(R.string.redeem_expired));
			}
		}.start();
	}

	private void setBarcodeImage() {
		// The barcode is built from the raw code, not the spaced display form.
		String code = redeemResponse.getData().getUpcCode().getCode();
		Bitmap bitmap = Util.generateBarcodeAsAsBitmap(code, BarcodeFormat.UPC_A, 300, 200);
		// The bitmap is drawn at 300 by 200 as UPC-A, and a null result leaves the image view
		// unchanged.
		if (bitmap != null) {
			imageBarcode.setImageBitmap(bitmap);
		}
	}

	private String getFormatedUpcCode(String code) {
		// Only a 12-character code is split into groups of 4, so "012345678901" becomes "0123 4567
		// 8901". Null, empty or other-length codes come back unchanged.
		if (!TextUtils.isEmpty(code) && code.length() == 12) {
			return code.substring(0, 4) + " " + code.substring(4, 8) + " " + code.substring(8);
		} else {
			return code;
		}
	}

	@SuppressLint("InlinedApi")
	@OptionsItem(android.R.id.home)
	void menuHomeSelected(MenuItem item) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before setTimer has assigned the timer.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean retVal;

		// intentShare is null only before defineShareIntent runs, and then the default options are
		// used.
		if (intentShare != null) {
			getMenuInflater().inflate(R.menu.menu_share, menu);
			ShareActionProvider mShareActionProvider = new ShareActionProvider(getSupportActionBar().getThemedContext());
			MenuItemCompat.setActionProvider(menu.findItem(R.id.share), mShareActionProvider);
			mShareActionProvider.setShareHistoryFileName("share_history.xml");
			mShareActionProvider.setShareIntent(intentShare);
			retVal = true;
		} else {
			retVal = super.onCreateOptionsMenu(menu);
		}

		return retVal;
	}

	void defineShareIntent() {
		intentShare = new Intent(android.content.Intent.ACTION_SEND);
		intentShare.setType("text/plain");

		String text = "";

		// The format arguments are the reward or product name, the first station's name, the
		// redeemed points and the landing link.
		if (!TextUtils.isEmpty(redeemResponse.getData().getRewardHistory().getName())) {
			text = getString(R.string.share_redeem_reported_text, redeemResponse.getData().getRewardHistory().getName(), gasStation.getData().get(0).getName(), redeemResponse.getData().getPointsRedeemed(),
					"http://landing.example");
		} else {
			text = getString(R.string.share_redeem_reported_text, redeemResponse.getData().getRewardHistory().getProduct().getName(), gasStation.getData().get(0).getName(), redeemResponse.getData().getPointsRedeemed(),
					"http://landing.example");
		}
		intentShare.putExtra(android.content.Intent.EXTRA_TEXT, text);
	}

}
