/*
 * Posts a new user to the v1 API through a Spring RestTemplate set up in the constructor.
 * registerAndReturnResponse wraps the Person as the body, sends it to the root plus /users and
 * returns the decoded RegisterResponse. Replacing the template with setRestTemplate drops the
 * converters added here.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.model.Person;
import com.fennonor.app.rest.response.RegisterResponse;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RegisterRestClient_
    implements RegisterRestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    public void setRestTemplate(final RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public RegisterRestClient_(Context context) {
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // Request URLs are this root with the path appended by plain concatenation, so no slash is
        // inserted between them.
        rootUrl = ApiRoot.of("https://api.gasrewards.example/v1");
    }

    public RegisterResponse registerAndReturnResponse(final Person person) {
            HttpEntity<Person> httpRequestEntity1 = new HttpEntity<Person>(person);
            ResponseEntity<RegisterResponse> responseEntity = restTemplate.exchange((rootUrl.concat("/users")), HttpMethod.POST, httpRequestEntity1, RegisterResponse.class);
            // This is null if the server sends an empty body.
            RegisterResponse result = ((RegisterResponse)(responseEntity.getBody()));
            return result;
    }

}
