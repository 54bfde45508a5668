/*
 * Volley request that delivers the response body as raw bytes to a ResponseCallback, with cache
 * headers taken from the response.
 */
package com.velviria.base.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.ResponseCallback;

public class BytesRequest extends BaseHttpRequest<byte[]> {

  public BytesRequest(HttpRequest request, ResponseCallback<byte[]> callback) {
    super(request, callback);
  }

  @Override
  protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
    // Gives the callback the raw result before success is returned.
    dispatchResponse(response);
    return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
  }
}
