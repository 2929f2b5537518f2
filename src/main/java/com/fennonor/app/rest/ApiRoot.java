package com.fennonor.app.rest;

/**
 * The one setting that points the app's outside calls at another server: the system property
 * fennonor.api. When it is set, "https://host/path" goes to "{fennonor.api}/host/path"; unset,
 * URLs go out as written.
 */
public final class ApiRoot {

    public static final String PROPERTY = "fennonor.api";

    private ApiRoot() {
    }

    public static String of(String url) {
        String root = System.getProperty(PROPERTY);
        if (root == null || root.isEmpty()) {
            return url;
        }
        return root + "/" + url.replaceFirst("^[a-z]+://", "");
    }
}
