/*
 * Reads and writes the signed-in user through PersonRestClient, always addressing the person by
 * the id held in preferences.personId. After injection, defineHTTPRequestInterceptor switches the
 * client's RestTemplate to an OkHttpRequestFactory and gives it authInterceptor as its only
 * interceptor. That step needs both fields set first.
 */
package com.fennonor.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

import com.fennonor.app.rest.AuthInterceptor;
import com.fennonor.app.rest.OkHttpRequestFactory;
import org.androidannotations.annotations.sharedpreferences.Pref;

import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.rest.PersonRestClient;
import com.fennonor.app.rest.model.Person;
import com.fennonor.app.rest.response.PersonResponse;

/**
 * The signed-in user, read from and saved to /users/{id} with the id kept in the preferences.
 */
@EBean
public class PersonBean {

    @RestService
    PersonRestClient personRestClient;

    @org.androidannotations.annotations.Bean
    AuthInterceptor authInterceptor;

    @AfterInject
    void defineHTTPRequestInterceptor(){
        RestTemplate defaultRT = personRestClient.getRestTemplate();
        defaultRT.setRequestFactory(new OkHttpRequestFactory());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(authInterceptor);
        defaultRT.setInterceptors(interceptors);
    }

    @Pref
    FennonorPreferences_ preferences;

    public Person getPerson() {
        // The id is read from preferences at each call. A null response gives null rather than an
        // exception.
        PersonResponse response = personRestClient.getPerson(preferences.personId().get());
        return response != null ? response.getData() : null;
    }

    /**
     * Reads the balance from the backend and keeps it in the preferences; 0 when it is unknown.
     */
    public long getPoinsBalance() {
        Person person = getPerson();
        // A missing person and a null balance both count as 0. Example: a balance of 1250 returns
        // 1250.
        long points = (person != null && person.getPointsBalance() != null) ? person.getPointsBalance() : 0;
        // Stored as decimal text, so userTotalPoints would hold "1250". apply writes it in the
        // background, and the value is returned without waiting for that write.
        preferences.edit().userTotalPoints().put("" + points).apply();
        return points;
    }

    public void updatePerson(Person person) {
        personRestClient.updatePerson(person, preferences.personId().get());
    }
}
