/*
 * Fetches gas stations near a location, or one station by place id, through the gas-station REST
 * client. The one-argument list call takes the current location from LocationBean. Each list call
 * ends in the four-argument overload, which fills in defaults and builds the request. The
 * interceptor setup does not run after injection. It runs at the start of each request, and only
 * when UtilBean reports a logged-in user.
 */
package com.fennonor.app.bean;

import android.location.Location;

import com.fennonor.app.rest.AuthInterceptor;
import com.fennonor.app.rest.GasStationRestClient;
import com.fennonor.app.rest.OkHttpRequestFactory;
import com.fennonor.app.rest.model.GasStationListRequest;
import com.fennonor.app.rest.response.GasStationResponse;
import com.fennonor.app.util.UtilBean;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

@EBean
public class GasStationBean {

    @RestService
    GasStationRestClient gasStationRestClient;

    @org.androidannotations.annotations.Bean
    LocationBean locationBean;

    @org.androidannotations.annotations.Bean
    AuthInterceptor authInterceptor;

    @org.androidannotations.annotations.Bean
    UtilBean utilBean;

    /**
     * Not run at injection, so a new instance keeps the RestTemplate's default factory and
     * interceptors until a logged-in request calls this. Nothing shown here removes that setup
     * again afterwards.
     */
    void defineHTTPRequestInterceptor(){
        RestTemplate defaultRT = gasStationRestClient.getRestTemplate();
        defaultRT.setRequestFactory(new OkHttpRequestFactory());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(authInterceptor);
        defaultRT.setInterceptors(interceptors);
    }

    /**
     * If getCurrentLocation returns null, this returns null, because the overload sends no request
     * for a null location.
     */
    public GasStationResponse getGasStationList(String orderOptionParam) {
        Location currentLocation = locationBean.getCurrentLocation();
        return getGasStationList(currentLocation, null, null, orderOptionParam);
    }

    public GasStationResponse getGasStationList(Location location, String orderOptionParam) {
        return getGasStationList(location, null, null, orderOptionParam);
    }

    /**
     * Returns null without contacting the server when location is null.
     */
    public GasStationResponse getGasStationList(Location location, Integer limit, Integer radius, String orderOptionParam) {
        // Re-applies the setup on every logged-in call, each time with a new OkHttp factory and
        // interceptor list.
        if(utilBean.isLoggedIn()){
            defineHTTPRequestInterceptor();
        }

        GasStationResponse gasStationResponse = null;

        if (location != null) {
            GasStationListRequest request = new GasStationListRequest();
            request.setLatitude(location.getLatitude());
            request.setLongitude(location.getLongitude());
            // Limit falls back to 20 and radius to 1500 when either is null, zero or negative. For
            // example, limit 0 with radius 500 sends limit 20 and radius 500.
            request.setLimit((limit != null && limit > 0) ? limit : 20);
            request.setRadius((radius != null && radius > 0) ? radius : 1500);
            request.setOrder(orderOptionParam);

            // The request object only holds the defaulted values. The client receives them as
            // latitude, longitude, radius, limit and order.
            gasStationResponse = gasStationRestClient.getGasStationList(request.getLatitude(), request.getLongitude(), request.getRadius(),request.getLimit(),request.getOrder());
        }
        return gasStationResponse;
    }

    /**
     * placeId goes to the client as given, after the same logged-in interceptor setup as the list
     * call.
     */
    public GasStationResponse getGasStation(String placeId){
        if(utilBean.isLoggedIn()){
            defineHTTPRequestInterceptor();
        }

        return gasStationRestClient.getGasStation(placeId);
    }
}
