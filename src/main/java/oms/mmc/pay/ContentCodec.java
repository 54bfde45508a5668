/*
 * Base64 for order text: encode writes the UTF-8 bytes on one unbroken line; decode returns raw
 * bytes for the caller to read as text.
 */
package oms.mmc.pay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 订单内容编码：与支付服务器之间以 Base64（UTF-8 文本）传递订单与服务内容
 */
public class ContentCodec {

    public static String encode(String content) {
        return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static byte[] decode(String content) {
        return Base64.decode(content, Base64.DEFAULT);
    }
}
