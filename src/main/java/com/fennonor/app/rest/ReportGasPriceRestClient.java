/*
 * Describes the v1 endpoint for reporting a gas price. ReportGasPriceRestClient_ implements it by
 * posting a GasPrice and decoding a ReportGasPriceResponse.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.model.GasPrice;
import com.fennonor.app.rest.response.ReportGasPriceResponse;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.gasrewards.example/v1", converters = { FormHttpMessageConverter.class, GsonHttpMessageConverter.class })
public interface ReportGasPriceRestClient {
	
	RestTemplate getRestTemplate();
	void setRestTemplate(RestTemplate restTemplate);
	
	// The path is fixed with no placeholders, and the GasPrice argument becomes the POST body.
	@Post("/gas_prices")
	ReportGasPriceResponse reportPriceAndReturnResponse(GasPrice gasPrice);
}
