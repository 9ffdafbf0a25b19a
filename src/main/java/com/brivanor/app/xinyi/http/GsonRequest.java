/*
 * Builds a Volley request whose form body comes from setParams and whose reply is parsed by Gson
 * into the given class. Callers should call setParams before the request is queued, because Volley
 * reads getParams while it builds the body. A good reply reaches the listener, and malformed JSON
 * reaches the error listener as a ParseError.
 */
package com.brivanor.app.xinyi.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request that sends setParams() as a form body and parses the JSON reply with Gson into clazz.
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    /**
     * Not final and not set in the constructor, so it stays null unless setParams is called. With
     * null params Volley sends no form body.
     */
    private Map<String, String> params;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null headers map falls back to Volley's default headers instead of sending none.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response's Content-Type
            // declares.
            String json = new String(response.data, StandardCharsets.UTF_8);
            // parseCacheHeaders builds Volley's cache entry from the response headers, so caching
            // follows what the server says.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on its delivery thread, which is the main thread by default.
        listener.onResponse(response);
    }
}
