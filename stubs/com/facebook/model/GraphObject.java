// Stand-in for the Facebook SDK's GraphObject (a sign-in service, not rebuilt here).
package com.facebook.model;

import java.util.Map;

public class GraphObject {

    private final Map<String, Object> map;

    public GraphObject(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> asMap() {
        return map;
    }

    public Object getProperty(String name) {
        return map.get(name);
    }
}
