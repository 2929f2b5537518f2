/*
 * Describes the v1 user-registration endpoint. RegisterRestClient_ implements it by posting a
 * Person and decoding a RegisterResponse.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.model.Person;
import com.fennonor.app.rest.response.RegisterResponse;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.gasrewards.example/v1", converters = { FormHttpMessageConverter.class, GsonHttpMessageConverter.class })
public interface RegisterRestClient {
	
	RestTemplate getRestTemplate();
	void setRestTemplate(RestTemplate restTemplate);
	
	// The Person is the whole POST body, and with no path variables the URL is fixed as the root
	// plus /users.
	@Post("/users")
	RegisterResponse registerAndReturnResponse(Person person);
}
