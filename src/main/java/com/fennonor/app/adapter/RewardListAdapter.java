/*
 * Renders rewards in three row styles. Ordinary rewards show points, a picture and a featured
 * ribbon. Manual items for which isIntentBriteItem is true show their name and description with a
 * sponsor icon. All other manual items are drawn as a single "suggest a reward" entry.
 * getManualReward builds that last kind of item for the caller to add. Because rows are recycled
 * across styles, each bind sets again the colors, visibilities, pictures and the description's
 * vertical-centering rule.
 */
package com.fennonor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonor.app.R;
import com.fennonor.app.rest.response.RewardsResponseData;
import com.koushikdutta.ion.Ion;

import java.util.Collection;
import java.util.List;

public class RewardListAdapter extends ArrayAdapter<RewardsResponseData> {

    private LayoutInflater inflater;
    /**
     * The inflater is fetched once from the system service and reused for every row.
     */
    public RewardListAdapter(Context context, List<RewardsResponseData> objects) {
        super(context, 0, objects);
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each call builds a new item and does not add it to the adapter. The manual flag is set and
     * the isIntentBriteItem flag cleared, so getView draws it as the suggestion row. Its name and
     * id share one fixed string.
     */
    public RewardsResponseData getManualReward(Context context) {
        RewardsResponseData suggestReward = new RewardsResponseData();
        suggestReward.setManualItem(true);
        suggestReward.setIntentBriteItem(false);
        suggestReward.setName("Manual Reward");
        suggestReward.setId("Manual Reward");
        suggestReward.setDescription(context.getString(R.string.suggest_a_reward));

        return suggestReward;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // make a view holder
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflate a new view
            convertView = inflater.inflate(R.layout.rewards_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rewardLayout = (ViewGroup) convertView.findViewById(R.id.reward_layout);
            viewHolder.viewRewardDescription = (TextView) convertView.findViewById(R.id.reward_description);
            viewHolder.viewRewardSubTitle = (TextView) convertView.findViewById(R.id.reward_subtitle);
            viewHolder.rewardPoints = (TextView) convertView.findViewById(R.id.reward_points);
            viewHolder.rewardRibbon = convertView.findViewById(R.id.reward_ribbon);
            viewHolder.rewardPic = (ImageView) convertView.findViewById(R.id.reward_picture);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RewardsResponseData reward = getItem(position);
        // The ribbon follows only the featured flag, in every row style.
        viewHolder.rewardRibbon.setVisibility(reward.isFeatured() ? View.VISIBLE : View.GONE);

        // The product's name is used only when the reward's name is null or empty and a product
        // exists. For example, an empty name with a product named "X" shows "X". Both manual
        // branches below replace this text again.
        String description = reward.getName();
        if(TextUtils.isEmpty(description) && reward.getProduct() != null) {
            description = reward.getProduct().getName();
        }

        viewHolder.viewRewardDescription.setText(description);
        viewHolder.viewRewardSubTitle.setText(reward.getDescription());
        viewHolder.rewardPoints.setText(getContext().getString(R.string.x_pts,reward.getPoints()));

        Resources res = getContext().getResources();
        // The redeemed background applies to all three row styles, manual ones included.
        if(reward.isRedeemed()) {
            viewHolder.rewardLayout.setBackgroundColor(res.getColor(R.color.reward_redeemed_item_background_color));
        } else {
            viewHolder.rewardLayout.setBackgroundColor(res.getColor(R.color.reward_normal_item_background_color));
        }

        if(!reward.isManualItem()) {
            viewHolder.viewRewardDescription.setTextColor(res.getColor(android.R.color.black));
            viewHolder.viewRewardSubTitle.setVisibility(View.VISIBLE);
            viewHolder.rewardPoints.setVisibility(View.VISIBLE);

            // The reward's own picture wins. The product picture is used only when the reward has
            // none, and with neither a recycled row goes back to the pump icon.
            viewHolder.rewardPic.setBackgroundResource(0);
            viewHolder.rewardPic.setImageResource(R.drawable.green_gas_pump);
            if(!TextUtils.isEmpty(reward.getPicture())) {
                Ion.with(getContext()).load(reward.getPicture()).intoImageView(viewHolder.rewardPic);
            } else if(reward.getProduct() != null && !TextUtils.isEmpty(reward.getProduct().getPicture())) {
                Ion.with(getContext()).load(reward.getProduct().getPicture()).intoImageView(viewHolder.rewardPic);
            }
        } else {
            // Manual rows never load a remote picture. Both branches set a fixed icon on the
            // action-bar background.
            if(reward.isIntentBriteItem()) {
                viewHolder.viewRewardDescription.setText(reward.getName());
                viewHolder.viewRewardDescription.setTextColor(res.getColor(android.R.color.black));
                viewHolder.viewRewardSubTitle.setText(reward.getDescription());
                viewHolder.viewRewardSubTitle.setVisibility(View.VISIBLE);
                viewHolder.rewardPoints.setVisibility(View.GONE);
                viewHolder.rewardPic.setBackgroundResource(R.drawable.background_actionbar);
                viewHolder.rewardPic.setImageResource(R.drawable.sponsor_icon);
            } else {
                // The suggestion row takes its text straight from the resource, replacing the name
                // set above, and uses the green text color.
                viewHolder.viewRewardDescription.setText(R.string.suggest_a_reward);
                viewHolder.viewRewardDescription.setTextColor(res.getColor(R.color.green_text));
                viewHolder.viewRewardSubTitle.setVisibility(View.GONE);
                viewHolder.rewardPoints.setVisibility(View.GONE);
                viewHolder.rewardPic.setBackgroundResource(R.drawable.background_actionbar);
                viewHolder.rewardPic.setImageResource(R.drawable.ic_content_new);
            }
        }

        // center the reward description
        RelativeLayout.LayoutParams viewRewardDescriptionParams = (RelativeLayout.LayoutParams)viewHolder.viewRewardDescription.getLayoutParams();
        // addRule with 0 removes CENTER_VERTICAL, and RelativeLayout.TRUE adds it. Only the
        // suggestion style, the one whose subtitle is GONE, is centered. For example, isManualItem
        // true and isIntentBriteItem false give TRUE. Every other case gives 0, so a recycled row
        // loses any earlier centering.
        viewRewardDescriptionParams.addRule(RelativeLayout.CENTER_VERTICAL, reward.isIntentBriteItem() || !reward.isManualItem() ? 0 : RelativeLayout.TRUE);
        // The params were changed in place. Setting them back asks for a new layout so the changed
        // rule takes effect.
        viewHolder.viewRewardDescription.setLayoutParams(viewRewardDescriptionParams);
        viewHolder.viewRewardDescription.invalidate();

        return convertView;
    }

    /**
     * Adds the items one at a time through add. With the default notify-on-change setting, each
     * add signals a data change, so n items give n notifications.
     */
    public void addAll(Collection<? extends RewardsResponseData> collection) {
        for (RewardsResponseData reward : collection) {
            add(reward);
        }
    }

    /**
     * Holds a row's child views, found once when the row is inflated and reused on every later
     * bind.
     */
    private static class ViewHolder {
        private ViewGroup rewardLayout;
        private TextView viewRewardDescription;
        private TextView viewRewardSubTitle;
        private TextView rewardPoints;
        private View rewardRibbon;
        private ImageView rewardPic;
    }
}
