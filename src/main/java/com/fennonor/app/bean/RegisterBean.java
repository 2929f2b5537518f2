/*
 * Registers a person with the backend through RegisterRestClient. After injection,
 * defineHTTPRequestInterceptor points the client's RestTemplate at an OkHttpRequestFactory with
 * authInterceptor as its only interceptor, which needs both fields set beforehand.
 */
package com.fennonor.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

import com.fennonor.app.rest.AuthInterceptor;
import com.fennonor.app.rest.OkHttpRequestFactory;
import com.fennonor.app.rest.RegisterRestClient;
import com.fennonor.app.rest.model.Person;
import com.fennonor.app.rest.response.RegisterResponse;

@EBean
public class RegisterBean {

    @RestService
    RegisterRestClient registerRestClient;

    @org.androidannotations.annotations.Bean
    AuthInterceptor authInterceptor;

    @AfterInject
    void defineHTTPRequestInterceptor(){
        RestTemplate defaultRT = registerRestClient.getRestTemplate();
        defaultRT.setRequestFactory(new OkHttpRequestFactory());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(authInterceptor);
        defaultRT.setInterceptors(interceptors);
    }

    /**
     * Returns whatever registerAndReturnResponse gives for the person, unchecked. Any exception
     * from the client reaches the caller.
     */
    public RegisterResponse doRegister(Person person) {
        return registerRestClient.registerAndReturnResponse(person);
    }
}
