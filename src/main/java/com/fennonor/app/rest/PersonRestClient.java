/*
 * Declares a GET and a PUT on the same /users/{id} resource: one reads a user as a PersonResponse,
 * the other sends a Person body.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.model.Person;
import com.fennonor.app.rest.response.PersonResponse;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Put;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.gas-app.example/v1",
        converters = {FormHttpMessageConverter.class, GsonHttpMessageConverter.class})
public interface PersonRestClient {

    @Get("/users/{id}")
    public PersonResponse getPerson(String id);

    RestTemplate getRestTemplate();

    void setRestTemplate(RestTemplate restTemplate);

    // id fills the {id} placeholder and params becomes the body; nothing is returned.
    @Put("/users/{id}")
    public void updatePerson(final Person params, String id);
}
