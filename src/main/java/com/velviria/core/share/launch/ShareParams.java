/*
 * Share content as public fields that callers set and read directly, with no checks; unset strings
 * stay null and imageResId stays 0.
 */
package com.velviria.core.share.launch;

/**
 * 分享内容
 */
public class ShareParams {
    public String title;
    public String content;
    public String text;
    public String address;
    public String imageUrl;
    public String url;
    public String imagePath;
    public String imageFileName;
    public int imageResId;
}
