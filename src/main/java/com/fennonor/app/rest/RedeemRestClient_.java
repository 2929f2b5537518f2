/*
 * Carries out the redeem call through a Spring RestTemplate. The constructor prepares the template
 * and the API root. doRedeem wraps the request as the body, expands the reward id into the path,
 * posts it and returns the decoded reply. Replacing the template with setRestTemplate drops the
 * converters added here unless the new template has its own.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.rest.model.RedeemRequest;
import com.fennonor.app.rest.response.RedeemResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RedeemRestClient_
    implements RedeemRestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    public void setRestTemplate(final RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public RedeemRestClient_(Context context) {
        restTemplate = new RestTemplate();
        // These converters are appended after the template's default converters, which are tried
        // first.
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        rootUrl = ApiRoot.of("https://api.gasrewards.example/v2");
    }

    public RedeemResponse doRedeem(String reward_id, final RedeemRequest request) {
            HttpEntity<RedeemRequest> httpRequestEntity1 = new HttpEntity<RedeemRequest>(request);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            // The key must match the {reward_id} placeholder, so a value of "42" expands the path
            // to .../rewards/42/redeem.
            urlVariables.put("reward_id", reward_id);
            ResponseEntity<RedeemResponse> responseEntity = restTemplate.exchange((rootUrl.concat("/rewards/{reward_id}/redeem")), HttpMethod.POST, httpRequestEntity1, RedeemResponse.class, urlVariables);
            // This is null when the reply has no body. With the default error handler, exchange
            // throws on a 4xx or 5xx status before this line is reached.
            RedeemResponse result = ((RedeemResponse)(responseEntity.getBody()));
            return result;
    }


}
