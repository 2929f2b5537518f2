/*
 * Describes the v1 endpoint that lists the rewards for a station. RewardsRestClient_ implements it
 * by issuing a GET and decoding a RewardsResponse.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.response.RewardsResponse;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.gasrewards.example/v1", converters = { FormHttpMessageConverter.class, GsonHttpMessageConverter.class })
public interface RewardsRestClient {
	
	RestTemplate getRestTemplate();
	void setRestTemplate(RestTemplate restTemplate);
	
	// {station_id} is filled from the parameter of the same name, and as a GET the request sends
	// no body.
	@Get("/stations/{station_id}/rewards")
	RewardsResponse getRewardsByGasStationId(String station_id);
}
