/*
 * Stand-in: okgo 3 call adapter: runs the request on the calling thread.
 */
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

public interface Call<T> {
    Response<T> execute() throws Exception;
}
