/*
 * Implements LoginRestClient on a RestTemplate: the constructor prepares the converters and the v2
 * root, and both overloads post their credentials object as the body of the same /sessions request
 * and return the converted LoginResponse.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.model.CredentialsForAuthentication;
import com.fennonor.app.rest.model.CredentialsForLogin;
import com.fennonor.app.rest.response.LoginResponse;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class LoginRestClient_ implements LoginRestClient {

    private RestTemplate restTemplate;
    private String rootUrl;

    public LoginRestClient_(Context context) {
        restTemplate = new RestTemplate();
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
        // A replacement template does not receive the converters added in the constructor.
        this.restTemplate = restTemplate;
    }

    @Override
    public LoginResponse authenticateAndReturnResponse(CredentialsForLogin params) {
        final HttpEntity<CredentialsForLogin> httpEntity = new HttpEntity<CredentialsForLogin>(params);
        // The body is written by whichever registered converter accepts the wrapped object, so the
        // fields sent come from that object's class.
        return restTemplate.exchange(rootUrl.concat("/sessions"), HttpMethod.POST, httpEntity, LoginResponse.class).getBody();
    }

    @Override
    public LoginResponse authenticateAndReturnResponse(CredentialsForAuthentication params) {
        final HttpEntity<CredentialsForAuthentication> httpEntity = new HttpEntity<CredentialsForAuthentication>(params);
        return restTemplate.exchange(rootUrl.concat("/sessions"), HttpMethod.POST, httpEntity, LoginResponse.class).getBody();
    }
}
