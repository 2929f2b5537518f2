/*
 * Sends a reward redemption to the backend through RedeemRestClient. After injection,
 * defineHTTPRequestInterceptor sets the client's RestTemplate to use an OkHttpRequestFactory with
 * authInterceptor as its only interceptor, so both fields must already be set.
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
import com.fennonor.app.rest.RedeemRestClient;
import com.fennonor.app.rest.model.RedeemRequest;
import com.fennonor.app.rest.response.RedeemResponse;

@EBean
public class RedeemBean {

    @RestService
    RedeemRestClient redeemRestClient;

    @org.androidannotations.annotations.Bean
    AuthInterceptor authInterceptor;

    @AfterInject
    void defineHTTPRequestInterceptor(){
        RestTemplate defaultRT = redeemRestClient.getRestTemplate();
        defaultRT.setRequestFactory(new OkHttpRequestFactory());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(authInterceptor);
        defaultRT.setInterceptors(interceptors);
    }

    /**
     * Passes rewardId and request straight to the client and returns its response unchanged.
     * Nothing is caught here, so any exception from the client reaches the caller.
     */
    public RedeemResponse doRedeem(String rewardId, RedeemRequest request) {
        return redeemRestClient.doRedeem(rewardId, request);
    }
}
