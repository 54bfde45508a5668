package oms.mmc.web;

/**
 * Receives the JSON messages of the V2 JS bridge ({methodName, params, callBackID}).
 */
public interface MMCMessageCallBack {

    void postMessage(String json);
}
