/*
 * Looks up a location for an address string through the geolocation REST client. After injection,
 * the client's RestTemplate gets the OkHttp request factory and the auth interceptor as its only
 * interceptor, so lookups made with getLocation carry that setup.
 */
package com.fennonor.app.bean;

import com.fennonor.app.rest.AuthInterceptor;
import com.fennonor.app.rest.GeoLocationRestClient;
import com.fennonor.app.rest.OkHttpRequestFactory;
import com.fennonor.app.rest.response.GeoLocationResponse;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

@EBean
public class GeoLocationBean {

    @RestService
    GeoLocationRestClient geoLocationRestClient;

    @org.androidannotations.annotations.Bean
    AuthInterceptor authInterceptor;

    /**
     * Runs once the client and interceptor are injected, since it dereferences both. The new list
     * replaces whatever interceptors were set before.
     */
    @AfterInject
    void defineHTTPRequestInterceptor() {
        RestTemplate defaultRT = geoLocationRestClient.getRestTemplate();
        defaultRT.setRequestFactory(new OkHttpRequestFactory());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(authInterceptor);
        defaultRT.setInterceptors(interceptors);
    }

    /**
     * The address is passed unchanged, and the client's response is returned as is.
     */
    public GeoLocationResponse getLocation(String address) {
        return geoLocationRestClient.getLocation(address);
    }

}
