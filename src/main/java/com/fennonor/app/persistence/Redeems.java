/*
 * Serializable wrapper around a map from string keys to lists of reward data, handed out directly
 * through getMap.
 */
package com.fennonor.app.persistence;

import com.fennonor.app.rest.response.RewardsResponseData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Redeems implements Serializable {

    private static final long serialVersionUID = -7812239732489788950L;

    /**
     * Callers change this live map in place; serializing succeeds only if every stored list and
     * element is serializable.
     */
    private Map<String, List<RewardsResponseData>> map = new HashMap<>();

    public Map<String, List<RewardsResponseData>> getMap() {
        return map;
    }
}
