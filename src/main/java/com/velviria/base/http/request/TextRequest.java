/*
 * Volley request that decodes the response body to text, gunzipping it when needed, and delivers
 * it to a ResponseCallback.
 */
package com.velviria.base.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.ResponseCallback;

public class TextRequest extends BaseHttpRequest<String> {
  public TextRequest(HttpRequest request, ResponseCallback<String> callback) {
    super(request, callback);
  }

  @Override
  protected Response<String> parseNetworkResponse(NetworkResponse response) {

    dispatchResponse(response);

    String parsed;
    parsed = decodeBody(response);
    // This text comes from a failed gzip read in decodeBody; it becomes a ParseError, which
    // deliverError then passes to the callback.
    if (parsed.equals("ParseError")) {
      return Response.error(new ParseError());
    } else {
      return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
  }
}
