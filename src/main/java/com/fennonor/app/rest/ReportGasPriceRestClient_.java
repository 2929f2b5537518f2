/*
 * Submits a gas price report through a Spring RestTemplate that the constructor prepares with form
 * and Gson converters and the v1 root. reportPriceAndReturnResponse wraps the GasPrice as the
 * request entity, posts it to the root plus /gas_prices and hands back the decoded body.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.model.GasPrice;
import com.fennonor.app.rest.response.ReportGasPriceResponse;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ReportGasPriceRestClient_
    implements ReportGasPriceRestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    public void setRestTemplate(final RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public ReportGasPriceRestClient_(Context context) {
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        rootUrl = ApiRoot.of("https://api.gasrewards.example/v1");
    }

    public ReportGasPriceResponse reportPriceAndReturnResponse(final GasPrice gasPrice) {
            HttpEntity<GasPrice> httpRequestEntity1 = new HttpEntity<GasPrice>(gasPrice);
            // The converter for the body is chosen from the registered list by type. With the
            // default error handler, a 4xx or 5xx reply throws here instead of returning.
            ResponseEntity<ReportGasPriceResponse> responseEntity = restTemplate.exchange((rootUrl.concat("/gas_prices")), HttpMethod.POST, httpRequestEntity1, ReportGasPriceResponse.class);
            // This is null when the reply has no body.
            ReportGasPriceResponse result = ((ReportGasPriceResponse)(responseEntity.getBody()));
            return result;
    }

}
