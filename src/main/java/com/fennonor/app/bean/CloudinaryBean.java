/*
 * Uploads raw image bytes to Cloudinary and returns the URL that the upload response reports. Each
 * call builds a new Cloudinary instance from a config map of credentials and upload prefix, wraps
 * the bytes in an in-memory stream and uploads it with no options.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.cloudinary.Cloudinary;
import com.fennonor.app.rest.ApiRoot;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class CloudinaryBean {

    @RootContext
    Context context;

    public String uploadImage(byte[] pictureBytes) throws IOException, JSONException {
        //credentials
        Map config = new HashMap();
        config.put("cloud_name", "YOUR_CLOUD_NAME");
        config.put("api_key", "YOUR_API_KEY");
        config.put("api_secret", "YOUR_API_SECRET");
        // upload_prefix is the base address the uploader sends to. It takes the value returned by
        // ApiRoot.of for the Cloudinary API address.
        config.put("upload_prefix", ApiRoot.of("https://api.cloudinary.com"));

        //create cloudinary instance
        Cloudinary cloudinary= new Cloudinary(config);

        //create input stream for upload method
        InputStream is = new ByteArrayInputStream(pictureBytes);

        //upload pictureBytes
        String imageUrl = null;
        // The options map is empty, so Cloudinary's defaults apply. An IOException from the upload
        // reaches the caller.
        JSONObject resultJson= cloudinary.uploader().upload(is, Cloudinary.emptyMap());
        // If the response has no url key, get throws JSONException, which is caught here, so the
        // method returns null instead of throwing.
        try {
            imageUrl = (String) resultJson.get("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageUrl;
    }
}
