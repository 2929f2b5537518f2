/*
 * Sends a password reset request through ResetPasswordRestClient. After injection,
 * defineHTTPRequestInterceptor makes the client's RestTemplate use an OkHttpRequestFactory with
 * authInterceptor as its only interceptor, so both fields must be set first.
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
import com.fennonor.app.rest.ResetPasswordRestClient;
import com.fennonor.app.rest.model.ResetPassword;

@EBean
public class ResetPasswordBean {

    @RestService
    ResetPasswordRestClient resetPasswordRestClient;

    @org.androidannotations.annotations.Bean
    AuthInterceptor authInterceptor;

    @AfterInject
    void defineHTTPRequestInterceptor(){
        RestTemplate defaultRT = resetPasswordRestClient.getRestTemplate();
        defaultRT.setRequestFactory(new OkHttpRequestFactory());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(authInterceptor);
        defaultRT.setInterceptors(interceptors);
    }

    /**
     * Nothing is returned, so a caller learns of a failure only through an exception thrown by the
     * client.
     */
    public void resetPassword(ResetPassword resetPassword) {
        resetPasswordRestClient.resetPassword(resetPassword);
    }
}
