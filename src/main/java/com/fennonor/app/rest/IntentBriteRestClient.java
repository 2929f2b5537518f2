/*
 * Declares one GET that sends three keyword values and a ua value as query parameters and returns
 * the reply as an IntentBriteResponse.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.response.IntentBriteResponse;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "http://api.intentbrite.com/v1/getAd",
        converters = {FormHttpMessageConverter.class, GsonHttpMessageConverter.class})
public interface IntentBriteRestClient {

    // The path begins with "?", so it is a query appended straight onto the root, and each keyword
    // fills its own repeated q[] parameter.
    @Get("?apiKey=YOUR_INTENTBRITE_API_KEY&q[]={keyword1}&q[]={keyword2}&q[]={keyword3}&ua={ua}")
    public IntentBriteResponse getIntentBriteAd(String keyword1, String keyword2, String keyword3,String ua);

    RestTemplate getRestTemplate();

    void setRestTemplate(RestTemplate restTemplate);
}
