/*
 * Adapts OkHttp to Spring's client request interface. Each created request buffers its body in
 * memory. On execute it copies the method, URL, headers and body into one OkHttp call, which runs
 * blocking on a shared client. The reply is wrapped so Spring reads status, headers and body from
 * it, and closing that wrapper closes the OkHttp response.
 */
package com.fennonor.app.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.AbstractClientHttpRequest;
import org.springframework.http.client.AbstractClientHttpResponse;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Sends the rest clients' requests with OkHttp; the clients have already placed each URL
 * under the API root setting.
 */
public class OkHttpRequestFactory implements ClientHttpRequestFactory {

    /**
     * One client serves every request, so all calls share its connection pool. It keeps OkHttp's
     * default settings.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public ClientHttpRequest createRequest(final URI uri, final HttpMethod httpMethod) throws IOException {
        // Spring's base class allows headers and body to be written only before execute, and
        // allows execute only once per request.
        return new AbstractClientHttpRequest() {
            // The whole body stays in memory until execute, so an upload costs its full size in
            // heap.
            private final ByteArrayOutputStream body = new ByteArrayOutputStream();

            @Override
            public HttpMethod getMethod() {
                return httpMethod;
            }

            @Override
            public URI getURI() {
                return uri;
            }

            @Override
            protected OutputStream getBodyInternal(HttpHeaders headers) {
                return body;
            }

            @Override
            protected ClientHttpResponse executeInternal(HttpHeaders headers) throws IOException {
                Request.Builder builder = new Request.Builder().url(uri.toString());
                // Each value of a repeated header is added on its own, so a multi-valued header
                // keeps all of its values.
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    for (String value : header.getValue()) {
                        builder.addHeader(header.getKey(), value);
                    }
                }
                // Without a Content-Type header the body goes out with no media type.
                MediaType type = headers.getContentType() != null ? MediaType.parse(headers.getContentType().toString()) : null;
                // OkHttp refuses a body on GET and HEAD, so those send none. Every other method
                // sends the buffer, which is an empty array if nothing was written.
                RequestBody requestBody = (httpMethod == HttpMethod.GET || httpMethod == HttpMethod.HEAD) ? null
                        : RequestBody.create(type, body.toByteArray());
                // execute blocks the calling thread until the reply arrives; network failures
                // surface as IOException.
                return new OkHttpResponse(CLIENT.newCall(builder.method(httpMethod.name(), requestBody).build()).execute());
            }
        };
    }

    private static class OkHttpResponse extends AbstractClientHttpResponse {
        private final Response response;

        OkHttpResponse(Response response) {
            this.response = response;
        }

        @Override
        public int getRawStatusCode() {
            return response.code();
        }

        @Override
        public String getStatusText() {
            return response.message();
        }

        /**
         * Builds a new HttpHeaders on every call, copying all values under each name.
         */
        @Override
        public HttpHeaders getHeaders() {
            HttpHeaders headers = new HttpHeaders();
            for (String name : response.headers().names()) {
                headers.put(name, response.headers(name));
            }
            return headers;
        }

        @Override
        protected InputStream getBodyInternal() {
            // The stream reads straight from the connection, so it can be consumed only once.
            return response.body().byteStream();
        }

        @Override
        protected void closeInternal() {
            // Releases the connection back to the shared client; without this the connection stays
            // held.
            response.close();
        }
    }
}
