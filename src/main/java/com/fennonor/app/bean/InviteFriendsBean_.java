/*
 * Creates InviteFriendsBean instances for a Context, assigning the client and interceptor and then
 * configuring the RestTemplate.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.rest.AuthInterceptor_;
import com.fennonor.app.rest.InviteFriendsRestClient_;

public final class InviteFriendsBean_
    extends InviteFriendsBean
{

    private Context context_;

    private InviteFriendsBean_(Context context) {
        context_ = context;
        init_();
    }

    public static InviteFriendsBean_ getInstance_(Context context) {
        return new InviteFriendsBean_(context);
    }

    /**
     * The fields are assigned first because defineHTTPRequestInterceptor dereferences both.
     */
    private void init_() {
        inviteFriendsRestClient = new InviteFriendsRestClient_(context_);
        authInterceptor = AuthInterceptor_.getInstance_(context_);
        defineHTTPRequestInterceptor();
    }

    /**
     * Rebuilds the client and interceptor for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
