/*
 * A Volley request that decodes the response body as text and parses it into a JSONObject. Decode
 * or parse failures are reported as ParseError instead of being thrown.
 */
package com.android.volley.toolbox;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonStringRequest extends JsonRequest<JSONObject> {

    public JsonStringRequest(String url, String requestBody, Response.Listener<JSONObject> listener,
        Response.ErrorListener errorListener) {
        // TextUtils.isEmpty is true for null or "", so a null or "" body sends GET and a body of
        // "{}" sends POST.
        super(TextUtils.isEmpty(requestBody) ? Method.GET : Method.POST, url , requestBody, listener,
            errorListener);
    }

    /**
     * Use this constructor when the method must not depend on whether the body is empty.
     */
    public JsonStringRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener,
                errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;

        try {
            // Uses the charset from the Content-Type header, falling back to PROTOCOL_CHARSET when
            // the header names none.
            String jsonString = new String(response.data,
                HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // A body that is valid JSON but not an object, such as an array, throws JSONException
            // and ends up as an error.
            result = Response.success(new JSONObject(jsonString),
                HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failure kinds are wrapped in ParseError so the error listener receives them.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }

        return result;
    }
}
