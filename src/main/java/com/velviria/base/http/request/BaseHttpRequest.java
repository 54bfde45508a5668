/*
 * Adapts an HttpRequest description to a Volley request, taking the method, URL, headers, params,
 * content type, priority and retry policy from the wrapped HttpRequest. Subclasses parse the body
 * by calling dispatchResponse first, so a ResponseCallback sees the raw result, and then
 * decodeBody to turn the bytes into text. Outcomes go out through deliverResponse or deliverError
 * to the ResponseCallback or the RequestFuture, whichever the constructor supplied. On the
 * callback path every outcome ends with onFinish.
 */
package com.velviria.base.http.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpResult;
import com.velviria.base.http.ResponseCallback;
import com.velviria.base.http.response.ApiResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public abstract class BaseHttpRequest<T> extends Request<T> {
  /**
   * Each constructor sets only one of callback and listener and leaves the other null, so every
   * delivery method checks both.
   */
  protected ResponseCallback<T> callback;
  protected RequestFuture<T> listener;
  protected HttpRequest request;

  public BaseHttpRequest(HttpRequest req, ResponseCallback<T> callback) {
    super(req.getMethod(), req.getUrl(), null);
    this.request = req;
    this.callback = callback;
    // Calls the overridden getRetryPolicy(), which reads the field set just above; reordering would fail on a
    // null request.
    setRetryPolicy(getRetryPolicy());
  }

  public BaseHttpRequest(HttpRequest req, RequestFuture<T> listener) {
    super(req.getMethod(), req.getUrl(), null);
    this.request = req;
    this.listener = listener;
    setRetryPolicy(getRetryPolicy());
  }

  @Override
  public String getUrl() {
    // Only GET requests with at least one param get a query string; other methods send their
    // params through Volley's body handling. Example: base "/p" with {a=1} gives "/p?a=1", and
    // base "/p?" gives "/p?a=1" with no second '?'.
    if (getMethod() == Method.GET && getParams() != null && getParams().size() > 0) {
      String query = buildQuery();
      StringBuilder url = new StringBuilder();
      if (!TextUtils.isEmpty(query)) {
        if (!this.request.getUrl().endsWith("?")) {
          url.append("?");
        }
        url.append(query);
      }
      return this.request.getUrl() + url.toString();
    }
    return this.request.getUrl();
  }

  /**
   * Keys and values are percent-encoded as UTF-8; null values are skipped. Example: {a=1, b=null, c=2}
   * gives "a=1&c=2".
   */
  public String buildQuery() {
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<String, String> entry : getParams().entrySet()) {
      if (entry.getValue() == null) continue;
      builder.append(Uri.encode(entry.getKey()));
      builder.append('=');
      builder.append(Uri.encode(entry.getValue()));
      builder.append('&');
    }
    // Drops the trailing '&'. When every value is null the builder stays empty and "" is returned,
    // and getUrl then leaves the URL unchanged.
    if (builder.length() > 0) {
      return builder.substring(0, builder.length() - 1);
    }
    return builder.toString();
  }

  /**
   * 请求头
   */
  @Override
  public Map<String, String> getHeaders() {
    return this.request.getHeaders();
  }

  /**
   * 请求参数
   */
  @Override
  protected Map<String, String> getParams() {
    return this.request.getParams();
  }

  @Override
  public String getBodyContentType() {
    return this.request.getContentType();
  }

  @Override
  public Priority getPriority() {
    // Maps by constant name, so the HttpRequest priority names must match Volley's Priority; a
    // name with no match makes valueOf throw IllegalArgumentException.
    return Request.Priority.valueOf(this.request.getPriority().name());
  }

  @Override
  public RetryPolicy getRetryPolicy() {
    return this.request.getRetryPolicy();
  }

  /**
   * Subclasses call this before parsing the body, so the callback gets the status, bytes and
   * headers even when parsing later fails. With a RequestFuture there is no callback, and nothing
   * is reported here.
   */
  public void dispatchResponse(NetworkResponse response) {
    if (response == null) {
      return;
    }
    HttpResult result =
        new HttpResult(
            response.statusCode,
            response.data,
            response.headers,
            response.notModified,
            response.networkTimeMs);
    if (callback != null) {
      callback.onHttpResult(result);
    }
  }

  /**
   * 通过response解析response中body
   */
  public String decodeBody(NetworkResponse response) {
    StringBuilder builder = new StringBuilder();
    String zipType = response.headers.get("Content-Encoding");

    // Gzip is chosen when Content-Encoding contains "gzip" anywhere in the header value, so a
    // value such as "x, gzip" also matches.
    if (!TextUtils.isEmpty(zipType) && zipType.contains("gzip")) {
      try {
        // 获取gzip的UnZIP压缩流
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(response.data));
        InputStreamReader inputStreamReader = new InputStreamReader(in);
        BufferedReader reader = new BufferedReader(inputStreamReader);

        String line;
        // readLine strips line terminators, so multi-line gzip text comes back joined into one
        // line.
        while ((line = reader.readLine()) != null) {
          builder.append(line);
        }
        reader.close();
        inputStreamReader.close();
        in.close();
      } catch (IOException e) {
        // Subclasses compare the result against this exact text and turn it into a Volley
        // ParseError.
        return "ParseError";
      }
    } else {
      builder.append(new String(response.data));
    }
    return builder.toString();
  }

  @Override
  protected void deliverResponse(T response) {
    // The callback gets onSuccess and then onFinish, while a RequestFuture only completes.
    if (this.callback != null) {
      this.callback.onSuccess(response);
      this.callback.onFinish();
    }

    if (this.listener != null) {
      this.listener.onResponse(response);
    }
  }

  @Override
  public void deliverError(VolleyError error) {
    // A RequestFuture takes priority and receives the raw VolleyError without any ApiResult
    // conversion.
    if (null != listener) {
      listener.onErrorResponse(error);
      return;
    }
    if (null == callback) {
      return;
    }

    // An error that carries an HTTP response has its body parsed as JSON for the status and
    // message; one without a response, such as a timeout, becomes the fixed network error.
    if (error.networkResponse != null) {
      String json = new String(error.networkResponse.data);
      callback.onError(ApiResult.parse(json));
      callback.onFinish();
    } else {
      ApiResult networkError = new ApiResult();
      callback.onError(ApiResult.setNetworkError(networkError));
      callback.onFinish();
    }
  }
}
