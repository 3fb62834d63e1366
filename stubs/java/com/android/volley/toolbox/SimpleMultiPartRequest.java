package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * Working stand-in for the Volley SimpleMultiPartRequest that older Volley forks carried (volley
 * 1.2.1 from the package registry has none), written from its caller: a multipart POST whose
 * answer is delivered as a string.
 */
public class SimpleMultiPartRequest extends MultiPartRequest<String> {

    private final Response.Listener<String> listener;

    public SimpleMultiPartRequest(String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
