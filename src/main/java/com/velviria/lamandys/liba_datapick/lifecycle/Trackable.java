package com.velviria.lamandys.liba_datapick.lifecycle;

/**
 * 此接口用来干预 ActivityTracker 的行为
 */
public interface Trackable {
    /**
     * activity 创建时回调
     */
    void track();

}
