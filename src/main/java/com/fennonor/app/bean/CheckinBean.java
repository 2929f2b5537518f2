/*
 * Sends a check-in request through the check-in REST client and returns the server's response.
 * Once fields are injected, the client's RestTemplate is given the OkHttp request factory and the
 * auth interceptor as its sole interceptor, so doCheckin works only after that setup has run.
 */
package com.fennonor.app.bean;

import com.fennonor.app.rest.AuthInterceptor;
import com.fennonor.app.rest.CheckinRestClient;
import com.fennonor.app.rest.OkHttpRequestFactory;
import com.fennonor.app.rest.model.CheckinRequest;
import com.fennonor.app.rest.response.CheckinResponse;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

@EBean
public class CheckinBean {

    @RestService
    CheckinRestClient checkinRestClient;

    @org.androidannotations.annotations.Bean
    AuthInterceptor authInterceptor;

    /**
     * Runs after injection. Both the client and the interceptor must already be set, and the
     * one-element list leaves the auth interceptor as the only interceptor.
     */
    @AfterInject
    void defineHTTPRequestInterceptor(){
        RestTemplate defaultRT = checkinRestClient.getRestTemplate();
        defaultRT.setRequestFactory(new OkHttpRequestFactory());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(authInterceptor);
        defaultRT.setInterceptors(interceptors);
    }

    /**
     * The response comes straight from the client with no checks or conversion here.
     */
    public CheckinResponse doCheckin(CheckinRequest checkinRequest) {
        return checkinRestClient.doCheckinAndReturnResponse(checkinRequest);
    }


}
