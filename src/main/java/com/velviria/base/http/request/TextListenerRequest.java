/*
 * Volley request that decodes the response body to text for a RequestFuture, so a caller can block
 * on the future for the string.
 */
package com.velviria.base.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.velviria.base.http.HttpRequest;

public class TextListenerRequest extends BaseHttpRequest<String> {

	public TextListenerRequest(HttpRequest request, RequestFuture<String> listener) {
		super(request, listener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {

		// There is no callback on this path, so this call has no effect and returns without
		// reporting anything.
		dispatchResponse(response);

		String parsed;
		parsed = decodeBody(response);

		// decodeBody signals a gzip read failure with this text, which is mapped to a Volley
		// ParseError and then reaches the future as an error.
		if (parsed.equals("ParseError")) {
			return Response.error(new ParseError());
		} else {
			return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
		}
	}
}
