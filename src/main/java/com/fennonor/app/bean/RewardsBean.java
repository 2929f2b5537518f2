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
import java.util.Map;

import android.content.Context;

import com.fennonor.app.persistence.Redeems;
import com.fennonor.app.rest.RewardsRestClient;
import com.fennonor.app.rest.response.RewardsResponse;
import com.fennonor.app.rest.response.RewardsResponseData;
import com.fennonor.app.util.ApplicationScoped;
import com.fennonor.app.util.LocalPersistence;

/**
 * Rewards offered at a station, and the rewards redeemed there, which are kept on the device in a
 * Redeems file and held by the application while the process lives.
 */
@EBean
public class RewardsBean {

    private static final String REDEEMS_FILE = "redeems";

    @RestService
    RewardsRestClient rewardsRestClient;

    @org.androidannotations.annotations.Bean
    AuthInterceptor authInterceptor;

    @AfterInject
    void defineHTTPRequestInterceptor(){
        RestTemplate defaultRT = rewardsRestClient.getRestTemplate();
        defaultRT.setRequestFactory(new OkHttpRequestFactory());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(authInterceptor);
        defaultRT.setInterceptors(interceptors);
    }

    public RewardsResponse getRewardsByGasStationId(String stationId) {
        return rewardsRestClient.getRewardsByGasStationId(stationId);
    }

    private static Map<String, List<RewardsResponseData>> redeems(Context context) {
        Map<String, List<RewardsResponseData>> map = ((ApplicationScoped) context.getApplicationContext()).getMap();
        if (map.isEmpty()) {
            Redeems stored = (Redeems) LocalPersistence.readObjectFromFile(context, REDEEMS_FILE);
            if (stored != null) {
                map.putAll(stored.getMap());
            }
        }
        return map;
    }

    /** The kept list of the station's redeemed rewards, made empty the first time. */
    private static List<RewardsResponseData> kept(String stationId, Context context) {
        Map<String, List<RewardsResponseData>> map = redeems(context);
        if (!map.containsKey(stationId)) {
            map.put(stationId, new ArrayList<RewardsResponseData>());
        }
        return map.get(stationId);
    }

    /**
     * A copy of the station's redeemed rewards, so that a caller may walk one copy while it removes
     * expired rewards through another: remove() takes the reward from the kept list and from the
     * device too. persist() adds to the kept list.
     */
    public List<RewardsResponseData> getPersistedRewards(final String stationId, final Context context) {
        return new ArrayList<RewardsResponseData>(kept(stationId, context)) {
            @Override
            public boolean remove(Object reward) {
                super.remove(reward);
                boolean removed = kept(stationId, context).remove(reward);
                if (removed) {
                    save(context);
                }
                return removed;
            }
        };
    }

    public void persist(RewardsResponseData reward, String stationId, Context context) {
        kept(stationId, context).add(reward);
        save(context);
    }

    private static void save(Context context) {
        Redeems redeems = new Redeems();
        redeems.getMap().putAll(redeems(context));
        LocalPersistence.witeObjectToFile(context, redeems, REDEEMS_FILE);
    }
}
