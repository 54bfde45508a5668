/*
 * Receives a compression job's result: either the output value or a failure with no detail.
 */
package oms.mmc.lib.callback;

/**
 * 图片压缩的结果。
 */
public interface CompressCallback<T> {
    void onSuccess(T result);

    void onFailure();
}
