/*
 * Describes the reward-redemption endpoint. RedeemRestClient_ implements it with a RestTemplate,
 * and unlike the other clients here its root is the v2 API.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.model.RedeemRequest;
import com.fennonor.app.rest.response.RedeemResponse;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.gasrewards.example/v2", converters = { FormHttpMessageConverter.class, GsonHttpMessageConverter.class })
public interface RedeemRestClient {
	
	RestTemplate getRestTemplate();
	void setRestTemplate(RestTemplate restTemplate);
	
	// The {reward_id} segment is filled from the parameter of that name, and the request object is
	// sent as the POST body.
	@Post("/rewards/{reward_id}/redeem")
	RedeemResponse doRedeem(String reward_id, RedeemRequest request);
}
