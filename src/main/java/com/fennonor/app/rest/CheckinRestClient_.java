/*
 * Implements CheckinRestClient with a RestTemplate: the constructor prepares the template with
 * form and Gson converters and the root URL, and each check-in is posted with its body read back.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.model.CheckinRequest;
import com.fennonor.app.rest.response.CheckinResponse;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class CheckinRestClient_ implements CheckinRestClient {

    private RestTemplate restTemplate;
    private String rootUrl;
    public CheckinRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = ApiRoot.of("https://api.gas-app.example/v1");
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }
    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }
    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        // Swapping in another template drops the converters this constructor added to the first
        // one.
        this.restTemplate = restTemplate;
    }
    @Override
    public CheckinResponse doCheckinAndReturnResponse(CheckinRequest params) {
        HttpEntity<CheckinRequest> httpEntity = new HttpEntity<CheckinRequest>(params);
        // getBody() returns only the converted payload; the status and headers of the exchange are
        // discarded here.
        return restTemplate.exchange(rootUrl.concat("/checkins"), HttpMethod.POST, httpEntity, CheckinResponse.class).getBody();
    }
}
