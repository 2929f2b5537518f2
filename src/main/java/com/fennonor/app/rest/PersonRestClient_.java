/*
 * Implements PersonRestClient on a RestTemplate; both methods fill {id} from a one-entry map,
 * getPerson with a GET that has no body and returns the converted reply, updatePerson with a PUT
 * carrying the Person.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.model.Person;
import com.fennonor.app.rest.response.PersonResponse;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class PersonRestClient_ implements PersonRestClient {

    private RestTemplate restTemplate;
    private String rootUrl;
    public PersonRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = ApiRoot.of("https://api.gas-app.example/v1");
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }
    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }
    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        // Replacing the template discards the converters the constructor added to the old one.
        this.restTemplate = restTemplate;
    }
    @Override
    public PersonResponse getPerson(String id) {
        // A null entity means the GET carries no body and no extra headers.
        HttpEntity<?> httpEntity = null;
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        // For example, id "42" expands to rootUrl followed by "/users/42".
        return restTemplate.exchange(rootUrl.concat("/users/{id}"), HttpMethod.GET, httpEntity, PersonResponse.class, urlVariables).getBody();
    }
    @Override
    public void updatePerson(Person params, String id) {
        HttpEntity<Person> httpEntity = new HttpEntity<Person>(params);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        // A null response type means the reply body is not converted; error statuses are left to
        // the template's error handler.
        restTemplate.exchange(rootUrl.concat("/users/{id}"), HttpMethod.PUT, httpEntity, null, urlVariables);
    }
}
