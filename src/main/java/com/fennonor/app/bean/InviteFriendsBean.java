/*
 * Sends email invitations through the invite REST client and returns the server's response. After
 * injection, the client's RestTemplate is given the OkHttp request factory and the auth
 * interceptor as its only interceptor. sendEmailInvitations then builds an Invitations body from
 * the addresses and sender name and posts it.
 */
package com.fennonor.app.bean;

import com.fennonor.app.rest.AuthInterceptor;
import com.fennonor.app.rest.InviteFriendsRestClient;
import com.fennonor.app.rest.OkHttpRequestFactory;
import com.fennonor.app.rest.model.Invitations;
import com.fennonor.app.rest.response.InviteFriendsResponse;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

@EBean
public class InviteFriendsBean {

    @RestService
    InviteFriendsRestClient inviteFriendsRestClient;

    @org.androidannotations.annotations.Bean
    AuthInterceptor authInterceptor;

    /**
     * Called after injection and from InviteFriendsBean_.init_. It needs inviteFriendsRestClient
     * and authInterceptor to be set.
     */
    @AfterInject
    void defineHTTPRequestInterceptor(){
        RestTemplate defaultRT = inviteFriendsRestClient.getRestTemplate();
        defaultRT.setRequestFactory(new OkHttpRequestFactory());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(authInterceptor);
        defaultRT.setInterceptors(interceptors);
    }

    /**
     * Builds the request body from the address list and name. This method does not filter empty,
     * null or duplicate addresses before setting them.
     */
    public InviteFriendsResponse sendEmailInvitations(List<String> addresses, String name) {
        Invitations invitationsRequest = new Invitations();
        invitationsRequest.setAddresses(addresses);
        invitationsRequest.setName(name);
        return inviteFriendsRestClient.sendInvitations(invitationsRequest);
    }
}
