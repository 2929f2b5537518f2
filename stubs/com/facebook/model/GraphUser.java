// Stand-in for the Facebook SDK's GraphUser (a sign-in service, not rebuilt here): a user made of
// the properties the tester gives ("id", "name", "username", "email", "birthday", "location"...).
package com.facebook.model;

import java.util.Map;

public class GraphUser extends GraphObject {

    public GraphUser(Map<String, Object> properties) {
        super(properties);
    }

    public String getId() {
        return (String) getProperty("id");
    }

    public String getName() {
        return (String) getProperty("name");
    }

    public String getUsername() {
        return (String) getProperty("username");
    }

    public String getBirthday() {
        return (String) getProperty("birthday");
    }

    public GraphPlace getLocation() {
        Object location = getProperty("location");
        return location == null ? null : new GraphPlace(location.toString());
    }
}
