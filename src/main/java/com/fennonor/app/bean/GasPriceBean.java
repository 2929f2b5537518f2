/*
 * Reports a gas price to the server through its REST client and returns the server's reply. After
 * injection, the client's RestTemplate is given the OkHttp request factory and the auth
 * interceptor as its only interceptor, so reportGasPrice depends on that setup having run.
 */
package com.fennonor.app.bean;

import com.fennonor.app.rest.AuthInterceptor;
import com.fennonor.app.rest.OkHttpRequestFactory;
import com.fennonor.app.rest.ReportGasPriceRestClient;
import com.fennonor.app.rest.model.GasPrice;
import com.fennonor.app.rest.response.ReportGasPriceResponse;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

@EBean
public class GasPriceBean {

    @RestService
    ReportGasPriceRestClient reportGasPriceRestClient;

    @org.androidannotations.annotations.Bean
    AuthInterceptor authInterceptor;

    /**
     * Called after injection and again from GasPriceBean_.init_. It needs reportGasPriceRestClient
     * and authInterceptor to be non-null.
     */
    @AfterInject
    void defineHTTPRequestInterceptor() {
        RestTemplate defaultRT = reportGasPriceRestClient.getRestTemplate();
        defaultRT.setRequestFactory(new OkHttpRequestFactory());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(authInterceptor);
        defaultRT.setInterceptors(interceptors);
    }

    /**
     * Passes the GasPrice body through unchanged and returns the client's response as is.
     */
    public ReportGasPriceResponse reportGasPrice(GasPrice reportGasPriceRequest) {
        return reportGasPriceRestClient.reportPriceAndReturnResponse(reportGasPriceRequest);
    }

}
