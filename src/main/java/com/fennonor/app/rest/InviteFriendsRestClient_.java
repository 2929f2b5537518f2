/*
 * Implements InviteFriendsRestClient on a RestTemplate set up with form and Gson converters and
 * the v2 root; sendInvitations posts the Invitations object and returns the converted response
 * body.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.model.Invitations;
import com.fennonor.app.rest.response.InviteFriendsResponse;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class InviteFriendsRestClient_ implements InviteFriendsRestClient {

    private RestTemplate restTemplate;
    private String rootUrl;

    public InviteFriendsRestClient_(Context context) {
        restTemplate = new RestTemplate();
        // The string passed here ends in v2, not v1 as in several sibling clients, so the same
        // path on another client targets a different root.
        rootUrl = ApiRoot.of("https://api.gas-app.example/v2");
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }
    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }
    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }
    @Override
    public InviteFriendsResponse sendInvitations(Invitations invitations) {
        HttpEntity<Invitations> httpEntity = new HttpEntity<Invitations>(invitations);
        // getBody() yields only the converted payload; the status and headers are dropped.
        return restTemplate.exchange(rootUrl.concat("/invitations"), HttpMethod.POST, httpEntity, InviteFriendsResponse.class).getBody();
    }
}
