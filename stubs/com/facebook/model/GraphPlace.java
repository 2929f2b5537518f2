// Stand-in for the Facebook SDK's GraphPlace (a sign-in service, not rebuilt here).
package com.facebook.model;

import java.util.Collections;

public class GraphPlace extends GraphObject {

    public GraphPlace(String name) {
        super(Collections.<String, Object>singletonMap("name", name));
    }

    public String getName() {
        return (String) getProperty("name");
    }
}
