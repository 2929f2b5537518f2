/*
 * Describes the v1 password-reset endpoint, which ResetPasswordRestClient_ implements. The call
 * returns nothing, so a caller learns of failure only through an exception.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.model.ResetPassword;

import org.androidannotations.annotations.rest.Put;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.gasrewards.example/v1", converters = { FormHttpMessageConverter.class, GsonHttpMessageConverter.class })
public interface ResetPasswordRestClient {
	
	RestTemplate getRestTemplate();
	void setRestTemplate(RestTemplate restTemplate);
	
	// This is a PUT to a fixed path, with the ResetPassword object as the body.
	@Put("/users/reset_password")
	void resetPassword(ResetPassword resetPassword);
}
