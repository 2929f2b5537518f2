/*
 * Implements ChangePasswordRestClient over a Spring RestTemplate: the constructor sets up the
 * template and root URL, and changePassword sends the body as a PUT with the user id filled into
 * the path.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.model.ChangePassword;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ChangePasswordRestClient_ implements ChangePasswordRestClient {
    private RestTemplate restTemplate;
    private String rootUrl;
    public ChangePasswordRestClient_(Context context) {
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
        // Replaces the template outright; a template passed in keeps only its own converters,
        // because the form and Gson converters from the constructor were added to the old
        // instance.
        this.restTemplate = restTemplate;
    }
    @Override
    public void changePassword(ChangePassword changePassword, String id) {
        HttpEntity<ChangePassword> httpEntity = new HttpEntity<ChangePassword>(changePassword);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        // A null response type means no response body is converted; for example, id "42" gives
        // rootUrl followed by "/users/42".
        restTemplate.exchange(rootUrl.concat("/users/{id}"), HttpMethod.PUT, httpEntity, null, urlVariables);
    }
}
