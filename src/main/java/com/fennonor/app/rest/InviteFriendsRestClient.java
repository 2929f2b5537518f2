/*
 * Declares a POST of an Invitations body to /invitations on the v2 root, returning the reply as an
 * InviteFriendsResponse.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.model.Invitations;
import com.fennonor.app.rest.response.InviteFriendsResponse;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.gas-app.example/v2",
        converters = {FormHttpMessageConverter.class, GsonHttpMessageConverter.class})
public interface InviteFriendsRestClient {
    RestTemplate getRestTemplate();

    // The parameter is sent as the request body; the path has no placeholders to bind.
    @Post("/invitations")
    InviteFriendsResponse sendInvitations(final Invitations invitations);

    void setRestTemplate(RestTemplate restTemplate);
}
