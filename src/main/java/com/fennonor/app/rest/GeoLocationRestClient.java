/*
 * Declares a GET to the geocoding endpoint that looks up an address and returns the result as a
 * GeoLocationResponse.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.response.GeoLocationResponse;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://maps.googleapis.com/maps/api/",
        converters = {FormHttpMessageConverter.class, GsonHttpMessageConverter.class})
public interface GeoLocationRestClient {
    // Only the address is a placeholder; the key parameter is a fixed literal in the path.
    @Get("geocode/json?address={address}&key=YOUR_GOOGLE_API_KEY")
    public GeoLocationResponse getLocation(String address);

    RestTemplate getRestTemplate();

    void setRestTemplate(RestTemplate restTemplate);
}
