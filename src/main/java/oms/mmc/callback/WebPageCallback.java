package oms.mmc.callback;

/**
 * What a web page screen hears about its page.
 */
public interface WebPageCallback {

    void onUrlChanged(String url);

    void onPageShown();

    void onPageHidden();
}
