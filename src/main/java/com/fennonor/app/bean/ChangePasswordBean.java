/*
 * Wraps the change-password REST client so a caller can send a password change for a customer.
 * After injection, the client's RestTemplate is switched to the OkHttp request factory and given
 * the auth interceptor as its sole interceptor, so calls made through changePassword go out with
 * that setup.
 */
package com.fennonor.app.bean;

import com.fennonor.app.rest.AuthInterceptor;
import com.fennonor.app.rest.ChangePasswordRestClient;
import com.fennonor.app.rest.OkHttpRequestFactory;
import com.fennonor.app.rest.model.ChangePassword;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

@EBean
public class ChangePasswordBean {

    @RestService
    ChangePasswordRestClient changePasswordRestClient;

    @org.androidannotations.annotations.Bean
    AuthInterceptor authInterceptor;

    /**
     * Runs once the fields are injected and needs both of them set. Passing a fresh one-element
     * list means the RestTemplate ends up with only the auth interceptor.
     */
    @AfterInject
    void defineHTTPRequestInterceptor(){
        RestTemplate defaultRT = changePasswordRestClient.getRestTemplate();
        defaultRT.setRequestFactory(new OkHttpRequestFactory());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(authInterceptor);
        defaultRT.setInterceptors(interceptors);
    }

    /**
     * Returns nothing. The request body and the customer id go to the client unchanged.
     */
    public void changePassword(ChangePassword changePasswordRequest, String customerId) {
        changePasswordRestClient.changePassword(changePasswordRequest,customerId);
    }
}
