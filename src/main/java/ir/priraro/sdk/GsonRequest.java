/*
 * Volley request that sends an optional JSON body made by Gson and turns the reply into an
 * instance of the given class. One constructor makes a POST whose body is serialized up front, and
 * the other makes a GET with no body. Volley calls getBody, getPriority and parseNetworkResponse
 * while running the request, then deliverResponse hands the parsed value to the listener.
 */
package ir.priraro.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that sends its body as JSON and parses the response with Gson
 */
final class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> responseClass;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    private static final String CONTENT_TYPE = String
            .format("application/json; charset=%s", "utf-8");
    private final String body;
    private final Priority priority;

    /**
     * POST form: the object is converted to JSON here, once, so later changes to it are not sent.
     */
    GsonRequest(String url, Class<T> responseClass, Object object, Response.Listener<T> listener, Response.ErrorListener errorListener, Priority priority) {
        super(Method.POST, url, errorListener);
        this.responseClass = responseClass;
        this.body = gson.toJson(object);
        this.listener = listener;
        this.headers = null;
        this.priority = priority;
    }

    /**
     * GET form: the body stays null, so getBody sends nothing.
     */
    GsonRequest(String url, Class<T> responseClass, Response.Listener<T> listener, Response.ErrorListener errorListener, Priority priority) {
        super(Method.GET, url, errorListener);
        this.responseClass = responseClass;
        this.headers = null;
        this.listener = listener;
        this.body = null;
        this.priority = priority;

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Both constructors set headers to null, so Volley's default headers are always used.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            Logger.logMessage("Gson request. get body");
            Logger.logException(uee);
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // A null responseClass skips parsing and reports success with a null value, for calls
            // whose reply is ignored. The charset comes from the Content-Type header and defaults
            // to utf-8, and the cache headers are taken from the response so Volley can cache it.
            return Response.success(
                    responseClass == null ? null : gson.fromJson(json, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both a decoding failure and malformed JSON reach the error listener as a ParseError.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // When the server sent a body, the error is replaced by one whose message is that body
        // decoded with the platform default charset. The new error no longer carries the
        // networkResponse, so its status code and headers do not reach the error listener.
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            volleyError = new VolleyError(new String(volleyError.networkResponse.data));
        }
        return volleyError;
    }
}
