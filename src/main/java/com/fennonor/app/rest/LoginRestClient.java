/*
 * Declares the sign-in POST to /sessions on the v2 root as two overloads, one per credentials
 * type, both returning a LoginResponse.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.model.CredentialsForAuthentication;
import com.fennonor.app.rest.model.CredentialsForLogin;
import com.fennonor.app.rest.response.LoginResponse;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.gas-app.example/v2",
        converters = {FormHttpMessageConverter.class, GsonHttpMessageConverter.class})
public interface LoginRestClient {

    // Both overloads share the path, and Java picks one from the argument's static type, so a bare
    // null argument fails to compile as ambiguous.
    @Post("/sessions")
    LoginResponse authenticateAndReturnResponse(final CredentialsForAuthentication params);

    @Post("/sessions")
    LoginResponse authenticateAndReturnResponse(final CredentialsForLogin params);

    RestTemplate getRestTemplate();

    void setRestTemplate(RestTemplate restTemplate);
}
