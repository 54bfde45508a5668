/*
 * Stand-in: okrx2 (com.lzy.okrx2, not served): runs an okgo call as an rxjava 2 Observable of its body.
 */
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(final Call<T> call) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                Response<T> response = call.execute();
                if (!response.isSuccessful()) {
                    Throwable error = response.getException();
                    throw error instanceof Exception ? (Exception) error : new Exception(error);
                }
                return response.body();
            }
        });
    }
}
