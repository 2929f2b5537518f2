/*
 * Declares a POST of a CheckinRequest to /checkins that returns the server's reply as a
 * CheckinResponse; CheckinRestClient_ implements it.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.model.CheckinRequest;
import com.fennonor.app.rest.response.CheckinResponse;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.gas-app.example/v1",
        converters = {FormHttpMessageConverter.class, GsonHttpMessageConverter.class})
public interface CheckinRestClient {

    // The parameter becomes the request body; the path has no placeholders, so no URL variables
    // are bound.
    @Post("/checkins")
    public CheckinResponse doCheckinAndReturnResponse(final CheckinRequest params);

    RestTemplate getRestTemplate();

    void setRestTemplate(RestTemplate restTemplate);
}
