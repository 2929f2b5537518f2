/*
 * Implements GeoLocationRestClient with a RestTemplate whose root already ends in a slash;
 * getLocation sends the address in a GET with no body and returns the converted body.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.response.GeoLocationResponse;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GeoLocationRestClient_ implements GeoLocationRestClient {
    private RestTemplate restTemplate;
    private String rootUrl;
    public GeoLocationRestClient_(Context context) {
        restTemplate = new RestTemplate();
        // The root ends with "/" and the path below starts without one, so concatenation yields
        // exactly one slash before "geocode/json".
        rootUrl = ApiRoot.of("https://maps.googleapis.com/maps/api/");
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
    public GeoLocationResponse getLocation(String address) {
        HttpEntity<?> httpEntity = null;
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // Passing the address as a URI variable lets the template expand it into the query,
        // instead of splicing raw text into the URL string.
        urlVariables.put("address", address);
        return restTemplate.exchange(rootUrl.concat("geocode/json?address={address}&key=YOUR_GOOGLE_API_KEY"), HttpMethod.GET, httpEntity, GeoLocationResponse.class, urlVariables).getBody();
    }
}
