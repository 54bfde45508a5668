/*
 * Stand-in: okgo 3 progress of a download: the part done, 0 to 1.
 */
package com.lzy.okgo.model;

public class Progress {
    public float fraction;
    public long currentSize;
    public long totalSize;
}
