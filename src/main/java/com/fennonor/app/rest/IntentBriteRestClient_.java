/*
 * Implements IntentBriteRestClient on a RestTemplate: the constructor sets the root and
 * converters, and getIntentBriteAd binds the four values by name and returns the converted body of
 * a GET that carries no body.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.response.IntentBriteResponse;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class IntentBriteRestClient_ implements IntentBriteRestClient {
    private RestTemplate restTemplate;
    private String rootUrl;

    public IntentBriteRestClient_(Context context) {
        restTemplate = new RestTemplate();
        // The path appended later starts with "?", so the final URL is this root followed directly
        // by its query string.
        rootUrl = ApiRoot.of("http://api.intentbrite.com/v1/getAd");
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
    public IntentBriteResponse getIntentBriteAd(String keyword1, String keyword2, String keyword3, String ua) {
        HttpEntity<?> httpEntity = null;
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // Keys must match the placeholder names; keyword1 fills the first q[], keyword2 the second
        // and keyword3 the third, whatever order the puts run in.
        urlVariables.put("ua", ua);
        urlVariables.put("keyword1", keyword1);
        urlVariables.put("keyword2", keyword2);
        urlVariables.put("keyword3", keyword3);
        return restTemplate.exchange(rootUrl.concat("?apiKey=YOUR_INTENTBRITE_API_KEY&q[]={keyword1}&q[]={keyword2}&q[]={keyword3}&ua={ua}"), HttpMethod.GET, httpEntity, IntentBriteResponse.class, urlVariables).getBody();
    }
}
