/*
 * Sends a password-reset request as an HTTP PUT through a Spring RestTemplate that the constructor
 * builds with form and Gson converters and the v1 root. resetPassword wraps the argument as the
 * body and discards any reply.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.model.ResetPassword;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ResetPasswordRestClient_
    implements ResetPasswordRestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    public void setRestTemplate(final RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public ResetPasswordRestClient_(Context context) {
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        rootUrl = ApiRoot.of("https://api.gasrewards.example/v1");
    }

    public void resetPassword(final ResetPassword resetPassword) {
            HttpEntity<ResetPassword> httpRequestEntity1 = new HttpEntity<ResetPassword>(resetPassword);
            // A null response type tells RestTemplate not to read the reply body. With the default
            // error handler a 4xx or 5xx status still throws, and because the method is void that
            // exception is the only failure signal.
            restTemplate.exchange((rootUrl.concat("/users/reset_password")), HttpMethod.PUT, httpRequestEntity1, null);
    }

}
