/*
 * Shows one reward for redemption at a gas station, sends the redeem request on a worker thread,
 * and on success stores the result and opens a congratulations screen with the chosen share
 * options. The reward and station arrive as intent extras. When the station extra is present,
 * saveOrLoadData writes both to shared preferences as JSON; when it is missing, the last saved
 * pair is restored instead. After the layout is bound, initialize either forwards a logged-out
 * user to MainActivity_ or fills the views. The overrides at the end hand this screen's views and
 * share text to SocialBaseActivity.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonor.app.R;
import com.fennonor.app.bean.MixpanelBean;
import com.fennonor.app.bean.RedeemBean;
import com.fennonor.app.bean.RewardsBean;
import com.fennonor.app.rest.model.RedeemRequest;
import com.fennonor.app.rest.response.GasStationResponse;
import com.fennonor.app.rest.response.RedeemResponse;
import com.fennonor.app.rest.response.RedeemResponseData;
import com.fennonor.app.rest.response.RewardsResponseData;
import com.fennonor.app.rest.response.V2ErrorResponse;
import com.fennonor.app.util.FacebookShareMessage;
import com.fennonor.app.util.Util;
import com.fennonor.app.util.UtilBean;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;

import me.imid.view.SwitchButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_reward_redeem)
public class RewardRedeemActivity extends SocialBaseActivity {

    /**
     * Reward being redeemed; it comes from the "reward" extra or from the copy saved in shared
     * preferences.
     */
    private RewardsResponseData  reward;
    /**
     * Station the reward is redeemed at; only the first entry of getData() is read, for its name
     * and its id.
     */
    private GasStationResponse   gasStation;
    /**
     * Holds the result of the last redeem request and is passed on to the congratulations screen;
     * it stays null until a request returns a response.
     */
    private RedeemResponse       redeemResponse;
    @ViewById(R.id.textPoints)
    TextView                     textPoints;
    @ViewById(R.id.redeem_title)
    TextView                     textRedeemTitle;
    @ViewById(R.id.redeem_subtitle)
    TextView                     textRedeemSubTitle;
    @ViewById(R.id.textCounter)
    TextView                     textCounter;
    @ViewById(R.id.redeem)
    Button                       buttomRedeem;
    @ViewById(R.id.twitterSwitch)
    SwitchButton                 twitterSwitch;
    @ViewById(R.id.facebookSwitch)
    SwitchButton                 facebookSwitch;
    @ViewById(R.id.sharedTxt)
    EditText                     etSharedTxt;
    @Bean
    MixpanelBean                 mixpanelBean;
    @Bean
    RedeemBean                   redeemBean;
    @Bean
    UtilBean                     utilBean;
    @Bean
    RewardsBean                  rewardsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        reward = (RewardsResponseData) getIntent().getSerializableExtra("reward");
        gasStation = (GasStationResponse) getIntent().getSerializableExtra("gasStation");
        // This must run before points is computed: with no gasStation extra, reward is replaced by
        // the saved copy, and it has to be non-null by the next statement.
        saveOrLoadData();
        // points holds the negated reward cost, so a reward costing 500 points gives -500.
        points = reward.getPoints().intValue() * -1;
        super.onCreate(savedInstanceState);

    }

    /**
     * With a gasStation extra, this writes the station, the reward and reward.getRedeem() as three
     * JSON strings to the private "MyPref" file, committing each one synchronously; without the
     * extra, it reads them back. The redeem part has its own key and is set back onto the reward
     * with setRedeem after loading.
     */
    protected void saveOrLoadData() {
        SharedPreferences mSharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        Gson gson = new Gson();
        if (gasStation != null) {
            String gas = gson.toJson(gasStation);
            mSharedPreferences.edit().putString("GasStationResponse", gas).commit();
            String re = gson.toJson(reward);
            mSharedPreferences.edit().putString("reward", re).commit();
            String redeem = gson.toJson(reward.getRedeem());
            mSharedPreferences.edit().putString("redeem", redeem).commit();

        } else {
            // The three keys are always written together, so a saved station implies a saved
            // reward and redeem too. When nothing is saved, the fields keep the values taken from
            // the extras.
            String gas = mSharedPreferences.getString("GasStationResponse", null);
            String re = mSharedPreferences.getString("reward", null);
            String redeem = mSharedPreferences.getString("redeem", null);
            if (gas != null) {
                gasStation = gson.fromJson(gas, GasStationResponse.class);
                reward = gson.fromJson(re, RewardsResponseData.class);
                reward.setRedeem(gson.fromJson(redeem, RedeemResponseData.class));
            }
        }
    }

    @AfterViews
    void initialize() {
        // Not logged in: the request is forwarded to MainActivity_ with the same extras.
        // REDIRECT_TO names this screen so login can lead back here. This activity then finishes.
        if (!utilBean.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity_.class);
            intent.putExtras(getIntent());
            intent.putExtra(MainActivity.REDIRECT_TO, RewardRedeemActivity_.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        } else {
            // Only the logged-in branch sets up the screen; the other branch has already called
            // finish.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            fillFields();
            // This needs a non-null type, a product with a brand, and at least one station entry;
            // if any of these is missing, the call throws here.
            mixpanelBean.rewardAccessed(reward.getType().toString(), reward.getProduct().getBrand().getName(), reward.getProduct().getName(), gasStation.getData().get(0)
                    .getName(), reward.getPoints());
        }
    }

    private void fillFields() {
        // The title falls back to the product name when the reward has no name; the subtitle
        // always shows the reward description.
        if (!TextUtils.isEmpty(reward.getName())) {
            textRedeemTitle.setText(reward.getName());
        } else {
            textRedeemTitle.setText(reward.getProduct().getName());
        }
        textRedeemSubTitle.setText(reward.getDescription());
        ImageView img = (ImageView) findViewById(R.id.reward_picture);
        // The picture comes from the reward first, then from the product; with neither, the image
        // view is left as the layout set it. Ion loads the URL into the view asynchronously.
        if (!TextUtils.isEmpty(reward.getPicture())) {
            Ion.with(this).load(reward.getPicture()).intoImageView(img);
        } else if (!TextUtils.isEmpty(reward.getProduct().getPicture())) {
            Ion.with(this).load(reward.getProduct().getPicture()).intoImageView(img);
        }
        super.setupFields();
    }

    @Click(R.id.redeem)
    void doRedeem() {
        // The switch states are read here on the UI thread and passed as arguments, because the
        // request method runs on a worker thread.
        doJSONRedeemRequest(facebookSwitch.isChecked(), twitterSwitch.isChecked());
    }

    @Background
    void doJSONRedeemRequest(Boolean okFace, Boolean okTwitter) {
        try {
            displayProgressBar();
            RedeemRequest request = new RedeemRequest();
            request.setFacebook(okFace);
            request.setTwitter(okTwitter);
            request.setReward_id(reward.getId());
            // This is a blocking network call; only a non-null response takes the success path.
            redeemResponse = redeemBean.doRedeem(reward.getId(), request);
            hideProgressBar();
            if (redeemResponse != null) {
                // The new redeem data is attached to the reward before persist, so the stored
                // reward includes it; the station id comes from the first station entry.
                reward.setRedeem(redeemResponse.getData());
                rewardsBean.persist(reward, gasStation.getData().get(0).getId(), getApplicationContext());
                // Sharing goes through the base class; the congratulations screen is opened from
                // afterShare.
                execShareAction();
            } else {
                displayMessage(R.string.error_message_operation_not_successful);
            }
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            hideProgressBar();
            V2ErrorResponse responseError = Util.getV2ErrorResponse(e.getResponseBodyAsString());
            if (responseError != null && !TextUtils.isEmpty(responseError.getMessage())) {
                displayMessage(responseError.getMessage());
            }
        } catch (RestClientException e) {
            e.printStackTrace();
            displayMessage(R.string.error_could_not_connect_to_the_server);
            hideProgressBar();
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(R.string.error_message_operation_not_successful);
            hideProgressBar();
        }
    }

    /**
     * Passes on the redeem result, the station and the current switch states, then finishes so
     * that going back does not return to this screen.
     */
    private void showCongratulationsMessage() {
        Intent intent = new Intent(getApplicationContext(), CongratulationsRedeemActivity_.class);
        intent.putExtra("redeemResponse", redeemResponse);
        intent.putExtra("gasStation", gasStation);
        intent.putExtra("facebook_share", facebookSwitch.isChecked());
        intent.putExtra("twitter_share", twitterSwitch.isChecked());
        startActivity(intent);
        finish();
    }

    @OptionsItem(android.R.id.home)
    @SuppressLint("InlinedApi")
    void menuHomeSelected(MenuItem item) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public FacebookShareMessage getFacebookShareMessage() {
        // The share description is the user-editable text from etSharedTxt. The picture follows
        // the same reward-then-product order as fillFields, but the product picture is used
        // without an emptiness check.
        FacebookShareMessage shareMessage = new FacebookShareMessage();
        shareMessage.name = getString(R.string.app_name);
        shareMessage.caption = getString(R.string.we_make_buying_gas_fun);
        shareMessage.description = etSharedTxt.getText().toString();
        shareMessage.link = getString(R.string.http_fennonor_com);
        if (!TextUtils.isEmpty(reward.getPicture())) {
            shareMessage.picture = reward.getPicture();
        } else {
            shareMessage.picture = reward.getProduct().getPicture();
        }
        return shareMessage;
    }

    @Override
    protected String getTextEtSharedTxt() {
        // Default share text: the template gets the reward name, or the product name when that is
        // empty, plus the first station's name.
        if (!TextUtils.isEmpty(reward.getName())) {
            return getString(R.string.just_rewarded_myself_a_X1_at_X2_download_fennonor_to_get_gas_prices_and_rewards_at_http_fennonor_com, reward.getName(), gasStation.getData().get(0)
                    .getName());
        } else {
            return getString(R.string.just_rewarded_myself_a_X1_at_X2_download_fennonor_to_get_gas_prices_and_rewards_at_http_fennonor_com, reward.getProduct().getName(), gasStation.getData()
                    .get(0).getName());
        }
    }

    @Override
    protected SwitchButton getFacebookSwitch() {
        return facebookSwitch;
    }

    @Override
    protected SwitchButton getTwitterSwitch() {
        return twitterSwitch;
    }

    @Override
    protected TextView getTextCounter() {
        return textCounter;
    }

    @Override
    protected TextView getTextPoints() {
        return textPoints;
    }

    @Override
    protected EditText getEditTextSharedTxt() {
        return etSharedTxt;
    }

    @Override
    protected void afterShare() {
        showCongratulationsMessage();
    }

}
