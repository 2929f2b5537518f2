/*
 * Declares two GETs on stations: one fetches a single station by id, the other lists stations near
 * a point, with radius, limit and order as query values.
 */
package com.fennonor.app.rest;

import com.fennonor.app.rest.response.GasStationResponse;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.gas-app.example/v1",
        converters = {FormHttpMessageConverter.class, GsonHttpMessageConverter.class})
public interface GasStationRestClient {

    @Get("/stations/{station_id}")
    public GasStationResponse getGasStation(String station_id);
    // Each {name} in the query is bound to the parameter of the same name, so renaming a parameter
    // means changing its placeholder to match.
    @Get("/stations?lat={lat}&lon={lon}&radius={radius}&limit={limit}&order={order}")
    public GasStationResponse getGasStationList(Double lat, Double lon, Integer radius,Integer limit, String order);

    RestTemplate getRestTemplate();

    void setRestTemplate(RestTemplate restTemplate);
}
