/*
 * Implements GasStationRestClient on a RestTemplate; both methods send GETs with no body, fill
 * path or query placeholders from a map of named variables, and return the body converted to
 * GasStationResponse.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.response.GasStationResponse;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GasStationRestClient_ implements GasStationRestClient {
    private RestTemplate restTemplate;
    private String rootUrl;
    public GasStationRestClient_(Context context) {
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
        this.restTemplate = restTemplate;
    }
    @Override
    public GasStationResponse getGasStation(String station_id) {
        // A null entity sends the GET with no body and no extra headers.
        HttpEntity<?> httpEntity = null;
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // For example, station_id "7" expands to rootUrl followed by "/stations/7".
        urlVariables.put("station_id", station_id);
        return restTemplate.exchange(rootUrl.concat("/stations/{station_id}"), HttpMethod.GET, httpEntity, GasStationResponse.class, urlVariables).getBody();
    }
    @Override
    public GasStationResponse getGasStationList(Double lat, Double lon, Integer radius, Integer limit, String order) {
        HttpEntity<?> httpEntity = null;
        // The template fills placeholders by key, so the order of these puts does not matter, only
        // that each key matches a name in the URL.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("limit", limit);
        urlVariables.put("lon", lon);
        urlVariables.put("order", order);
        urlVariables.put("radius", radius);
        urlVariables.put("lat", lat);
        // For example, lat 52.5, lon 13.4, radius 5, limit 10 and order "name" expand to
        // "/stations?lat=52.5&lon=13.4&radius=5&limit=10&order=name" after the root.
        return restTemplate.exchange(rootUrl.concat("/stations?lat={lat}&lon={lon}&radius={radius}&limit={limit}&order={order}"), HttpMethod.GET, httpEntity, GasStationResponse.class, urlVariables).getBody();
    }
}
