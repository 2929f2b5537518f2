/*
 * Declares the PUT that sends a ChangePassword body to a user's resource, using form and Gson
 * converters; ChangePasswordRestClient_ implements it.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.model.ChangePassword;

import org.androidannotations.annotations.rest.Put;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.gas-app.example/v1",
    converters = {FormHttpMessageConverter.class, GsonHttpMessageConverter.class})
public interface ChangePasswordRestClient {

    // {id} in the path is filled from the id parameter; the method returns nothing, so no response
    // body is read.
    @Put("/users/{id}")
    public void changePassword(ChangePassword changePassword, String id);

    RestTemplate getRestTemplate();

    void setRestTemplate(RestTemplate restTemplate);
}
