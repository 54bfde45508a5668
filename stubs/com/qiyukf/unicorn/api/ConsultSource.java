/*
 * Stand-in: qiyu Unicorn customer-service SDK (not served) - the members the app calls; no chat, no network.
 */
package com.qiyukf.unicorn.api;

import java.util.List;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;
    public long faqGroupId;
    public List quickEntryList;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}