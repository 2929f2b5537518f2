/*
 * Holds four yes/no flags, one for each kind of action (Facebook share, check-in, Twitter share,
 * gas price update), with a plain getter and setter for each.
 */
package com.fennonor.app.rest.model;

public class Action {
    /**
     * The field names keep their underscores so that Gson, which maps by field name, matches
     * snake_case JSON keys. Each flag is false until it is set.
     */
    private boolean facebook_share;
    private boolean checkin;
    private boolean twitter_share;
    private boolean gas_price_update;

    public boolean isFacebook_share() {
        return facebook_share;
    }

    public void setFacebook_share(boolean facebook_share) {
        this.facebook_share = facebook_share;
    }

    public boolean isCheckin() {
        return checkin;
    }

    public void setCheckin(boolean checkin) {
        this.checkin = checkin;
    }

    public boolean isTwitter_share() {
        return twitter_share;
    }

    public void setTwitter_share(boolean twitter_share) {
        this.twitter_share = twitter_share;
    }

    public boolean isGas_price_update() {
        return gas_price_update;
    }

    public void setGas_price_update(boolean gas_price_update) {
        this.gas_price_update = gas_price_update;
    }
}
