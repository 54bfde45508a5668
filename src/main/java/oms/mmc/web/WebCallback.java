package oms.mmc.web;

/**
 * Implemented by the activity that hosts a web page: names the pay screen the page's JS calls open.
 */
public interface WebCallback {

    Class<?> getPayActivityClass();
}
