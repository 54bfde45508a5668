/*
 * Reads the ShareSDK.xml asset with an XML pull parser, turns each recognised platform element
 * into a ShareOptions object, and returns the list sorted by SortId. A platform start tag creates
 * an options object and fills it from the tag's attributes. The matching end tag appends that
 * object to the list, so the two switch cases share the current options variable across loop
 * iterations. I/O and XML parse failures return null instead of throwing.
 */
package com.velviria.core.share.platform;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.share.constant.MMCShareConstant.PlatformType;
import com.velviria.core.share.launch.ShareOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShareConfigParser {

    /**
     * 加载ShareSDK.xml中各个平台配置信息
     */
    public static ArrayList<ShareOptions> loadPlatformConfigs(Context context) {
        try {
            // The asset is opened through the application context. If the file is absent, open
            // throws IOException, which the catch below turns into a null result.
            InputStream is = context.getApplicationContext().getAssets().open("ShareSDK.xml");
            if (is == null)
                throw new NullPointerException("assets文件夹下的ShareSDK.xml没有配置！");

            //实例化一个xml解析工厂
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            //实例化一个xml解析器
            XmlPullParser parser = factory.newPullParser();
            //arg1:为解析器指定一些输入流
            parser.setInput(is, "utf-8");

            //获得事件的类型
            int eventType = parser.getEventType();
            // options holds the element now being read; the START_TAG case fills it and the
            // END_TAG case saves it.
            ShareOptions options = null;
            ArrayList<ShareOptions> optionsArrayList = null;
            //循环的取出每一个事件,直接遇到end document结束为止
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list exists only after START_DOCUMENT has been seen, and the null
                        // check after the loop relies on this.
                        optionsArrayList = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        //获得xml的标签名
                        String tagName = parser.getName();
                        // A fresh object is made for every start tag, including tags that are not
                        // platforms. So a platform element is saved only if its own end tag comes
                        // before any other start tag, as with a self-closing platform element.
                        options = new ShareOptions();

                        // Tag names match case-insensitively, so qq and QQ are the same; any other
                        // tag leaves options with no platform and no attributes read.
                        if ("Wechat".equalsIgnoreCase(tagName)
                                || "WechatMoments".equalsIgnoreCase(tagName)
                                || "QQ".equalsIgnoreCase(tagName)
                                || "QZone".equalsIgnoreCase(tagName)
                                || "SinaWeibo".equalsIgnoreCase(tagName)
                                || "Facebook".equalsIgnoreCase(tagName)
                                || "Line".equalsIgnoreCase(tagName)
                                || "Twitter".equalsIgnoreCase(tagName)
                                || "Email".equalsIgnoreCase(tagName)) {

                            if ("Wechat".equalsIgnoreCase(tagName)) {
                                options.setPlatform(PlatformType.wechat);
                            } else if ("WechatMoments".equalsIgnoreCase(tagName)) {
                                options.setPlatform(PlatformType.wechatMoments);
                            } else if ("QQ".equalsIgnoreCase(tagName)) {
                                options.setPlatform(PlatformType.qq);
                            } else if ("QZone".equalsIgnoreCase(tagName)) {
                                options.setPlatform(PlatformType.qzone);
                            } else if ("SinaWeibo".equalsIgnoreCase(tagName)) {
                                options.setPlatform(PlatformType.sina);
                            } else if ("Facebook".equalsIgnoreCase(tagName)) {
                                options.setPlatform(PlatformType.fackBook);
                            } else if ("Line".equalsIgnoreCase(tagName)) {
                                options.setPlatform(PlatformType.line);
                            } else if ("Twitter".equalsIgnoreCase(tagName)) {
                                options.setPlatform(PlatformType.twitter);
                            } else if ("Email".equalsIgnoreCase(tagName)) {
                                options.setPlatform(PlatformType.email);
                            }

                            // The id takes the first non-empty value of AppId, then AppKey, then
                            // ConsumerKey, and is stored in the text field. Example: an element
                            // with only AppKey="k" stores k here.
                            String attributeAppId = parser.getAttributeValue(null, "AppId");
                            if (TextUtils.isEmpty(attributeAppId)) {
                                attributeAppId = parser.getAttributeValue(null, "AppKey");
                            }
                            if (TextUtils.isEmpty(attributeAppId)) {
                                attributeAppId = parser.getAttributeValue(null, "ConsumerKey");
                            }
                            options.setText(attributeAppId);

                            // The secret uses the same fallback with AppSecret, AppKey and
                            // ConsumerSecret and is stored in imageUrl. An element with only
                            // AppKey therefore has that key in both fields.
                            String attributeAppSecret = parser.getAttributeValue(null, "AppSecret");
                            if (TextUtils.isEmpty(attributeAppSecret)) {
                                attributeAppSecret = parser.getAttributeValue(null, "AppKey");
                            }
                            if (TextUtils.isEmpty(attributeAppSecret)) {
                                attributeAppSecret = parser.getAttributeValue(null, "ConsumerSecret");
                            }
                            options.setImageUrl(attributeAppSecret);
                            // Boolean.valueOf gives true only for the text true in any letter
                            // case, and a missing attribute gives false. BypassApproval goes to
                            // silent, Enable to showToast and ShareByAppClient to enabled;
                            // ShareManager reads them back under those names.
                            options.setSilent(Boolean.valueOf(parser.getAttributeValue(null, "BypassApproval")));
                            options.setShowToast(Boolean.valueOf(parser.getAttributeValue(null, "Enable")));
                            // String.valueOf turns a missing Id into the four-letter text null
                            // rather than a null reference.
                            options.setLink(String.valueOf(parser.getAttributeValue(null, "Id")));
                            // SortId is stored as the timeout and must be a decimal integer. A
                            // missing or non-numeric value makes Integer.valueOf throw
                            // NumberFormatException, which is not among the caught exceptions and
                            // leaves the method.
                            options.setTimeout(Integer.valueOf(parser.getAttributeValue(null, "SortId")));
                            options.setEnabled(Boolean.valueOf(parser.getAttributeValue(null, "ShareByAppClient")));
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        String tagName1 = parser.getName();
                        // The end tag must name a platform and an object must still be pending.
                        // Setting options to null after saving stops a second end tag from adding
                        // the same object twice.
                        if (("Wechat".equalsIgnoreCase(tagName1)
                                || "WechatMoments".equalsIgnoreCase(tagName1)
                                || "QQ".equalsIgnoreCase(tagName1)
                                || "QZone".equalsIgnoreCase(tagName1)
                                || "SinaWeibo".equalsIgnoreCase(tagName1)
                                || "Facebook".equalsIgnoreCase(tagName1)
                                || "Line".equalsIgnoreCase(tagName1)
                                || "Twitter".equalsIgnoreCase(tagName1)
                                || "Email".equalsIgnoreCase(tagName1)) && options != null && optionsArrayList != null) {
                            //解析每个平台后保存数据
                            optionsArrayList.add(options);
                            options = null;
                        }
                        break;
                }
                //next()不能到自动结束,每次循环其实都是移动指针,用于下一个元素
                eventType = parser.next();
            }

            //关闭流
            is.close();

            // Reached only when no START_DOCUMENT event was seen; this exception is not caught
            // below, so it reaches the caller.
            if (optionsArrayList == null)
                throw new IllegalArgumentException("assets文件夹下是否将ShareSDK.xml配置正确了？");


            // 通过SortId升序排列
            Collections.sort(optionsArrayList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareSortId((ShareOptions) lhs, (ShareOptions) rhs);
                }

                // Sorts ascending by SortId: values 3, 1, 2 come out as 1, 2, 3. Collections.sort
                // is stable, so equal SortIds keep their order in the file.
                public int compareSortId(ShareOptions lhs, ShareOptions rhs) {
                    //根据SortId(timeout)比较
                    return Integer.valueOf(lhs.getTimeout()).compareTo(Integer.valueOf(rhs.getTimeout()));
                }
            });


            return optionsArrayList;

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (XmlPullParserException exception) {
            exception.printStackTrace();
        }

        // Reached only after an IOException or XmlPullParserException, so callers get null instead
        // of a list.
        return null;
    }
}
