/*
 * Fetches a station's rewards with a GET through a Spring RestTemplate that the constructor
 * prepares with form and Gson converters and the v1 root. getRewardsByGasStationId expands the
 * station id into the path, sends no entity and returns the decoded body.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.response.RewardsResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RewardsRestClient_
    implements RewardsRestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    public void setRestTemplate(final RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public RewardsRestClient_(Context context) {
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        rootUrl = ApiRoot.of("https://api.gasrewards.example/v1");
    }

    public RewardsResponse getRewardsByGasStationId(String station_id) {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            // RestTemplate URL-encodes the value as it expands the path, so "7" gives
            // .../stations/7/rewards.
            urlVariables.put("station_id", station_id);
            // A null request entity means that no body and no extra headers are sent.
            ResponseEntity<RewardsResponse> responseEntity = restTemplate.exchange((rootUrl.concat("/stations/{station_id}/rewards")), HttpMethod.GET, null, RewardsResponse.class, urlVariables);
            // This is null if the reply is empty, and under the default error handler an error
            // status throws from exchange before this line.
            RewardsResponse result = ((RewardsResponse)(responseEntity.getBody()));
            return result;
    }

}
