/*
 * Uploads an avatar image as a multipart/form-data POST and hands the resulting image URL back on
 * the main thread. uploadAvatar builds the form fields (access token, a fixed version, and the
 * package name from the session navigator when one is set) and passes them to uploadFileAsync.
 * uploadFileAsync wraps an UploadTask in a FutureTask and runs it on AsyncTask's thread pool.
 * UploadTask writes each text field and then the file between BOUNDARY markers, reads the response
 * with readStream and extracts the "avatar" field. A finished task reports to the callback through
 * a main-looper Handler, with null standing for failure.
 */
package com.velviria.talvavan.login.flow;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velviria.base.http.ResponseCallback;
import com.velviria.talvavan.login.b.LoginNavigator;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.talvavan.login.http.UserApi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * @class 头像上传
 */
public class AvatarUploader {

    /**
     * Generated once when the class loads and shared by every upload; the same value goes in the
     * Content-Type header and in each part delimiter, so the server can only split the body if
     * both match.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString(); //边界标识

    public static void uploadAvatar(Context context, boolean isTestMode, File avatarFile,
                                    String accessToken, ResponseCallback<String> callback) {
        // Capacity 3 covers the two fixed fields plus the optional app_account.
        Map<String, String> map = new HashMap<>(3);
        map.put("access_token", accessToken);
        map.put("v", "3.1");

        // The package-name field is added only when a navigator is registered and it returns a
        // non-empty name; otherwise the form carries just the token and the version.
        LoginNavigator loginHelper = UserSession.getInstance().getNavigator();
        if (loginHelper != null) {
            String packName = loginHelper.getPackName(context, isTestMode);
            if (!TextUtils.isEmpty(packName)) {
                map.put("app_account", packName);
            }
        }
        // The file part is sent under the form field name "avatar" to the base URL plus "/avatar".
        uploadFileAsync(avatarFile, UserApi.getBaseUrl() + "/avatar",
                "avatar", map, callback);
    }

    public static void uploadFileAsync(File file, String requestURL, String fileName,
                                       Map<String, String> param, ResponseCallback<String> callback) {
        // Created on the calling thread but bound to the main looper, so results reach the
        // callback on the UI thread whichever thread starts the upload.
        final Handler handler = new Handler(Looper.getMainLooper());

        try {
            UploadTask uploadTask = new UploadTask(file, requestURL, fileName, param);
            // done() runs on the pool thread after call() returns or the task is cancelled, and
            // each branch posts one callback with either the result or null.
            FutureTask<String> futureTask = new FutureTask<String>(uploadTask) {
                @Override
                protected void done() {
                    if (isDone()) {
                        try {
                            // get() returns at once because the task has finished; UploadTask maps
                            // its own errors to null, and cancellation or an exception from get()
                            // goes to the catch and is also reported as null.
                            final String result = get();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(result);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(null);
                                }
                            });
                        }
                    }
                }
            };
            // If building or submitting the task throws, the exception is only printed and the
            // callback is not called.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(futureTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取InputStream，返回json字符串
     */
    public static String readStream(InputStream input) {
        // Buffers the whole stream in 2048-byte chunks and closes the input, then chooses the
        // charset: if the bytes decoded with the platform default contain "charset=gb2312" they
        // are decoded again as GB2312, otherwise as UTF-8. Returns null when reading fails.
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = input.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            input.close();
            String json;
            if (new String(byteArrayOutputStream.toByteArray()).contains("charset=gb2312")) {
                json = new String(byteArrayOutputStream.toByteArray(), "gb2312");
            } else {
                json = new String(byteArrayOutputStream.toByteArray(), "utf-8");
            }
            return json;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 异步线程,上传任务
     */
    public static class UploadTask implements Callable<String> {

        /**
         * Set once in the constructor and only read afterwards, from whichever pool thread runs
         * call().
         */
        private File file;
        private String url;
        private String fieldName;
        private Map<String, String> params;

        public UploadTask(File file, String url, String fieldName, Map<String, String> params) {
            this.file = file;
            this.url = url;
            this.fieldName = fieldName;
            this.params = params;
        }

        @Override
        public String call() {
            return upload();
        }

        /**
         * @return 上传成功返回头像地址, 失败返回null
         */
        public String upload() {
            // Builds the request by hand: headers first, then every text field and the file as
            // multipart parts, then the closing delimiter; the response is read only after the
            // whole body has been flushed.
            String result = null;
            String newLine = "\r\n";
            DataOutputStream dos = null;
            try {
                URL url = new URL(this.url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Connect and read waits are each capped at 10000 ms, so a stalled server ends in
                // an exception and a null result.
                urlConnection.setReadTimeout(10 * 1000); //读取超时时间
                urlConnection.setConnectTimeout(10 * 1000);// 连接主机的超时时间
                urlConnection.setDoInput(true); //允许输入
                urlConnection.setDoOutput(true); //允许输出
                urlConnection.setUseCaches(false); //不允许使用缓存
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Charset", "utf-8");
                urlConnection.setRequestProperty("connection", "close");
                urlConnection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                // The boundary in this header has no leading dashes; each part below starts with
                // "--" plus the boundary, and the last line adds "--" on both sides.
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);

                // 首先组拼文本类型的参数
                dos = new DataOutputStream(urlConnection.getOutputStream());
                //写表单数据
                if (params != null && params.size() > 0) {
                    // Each field becomes one part: "--BOUNDARY", a Content-Disposition line naming
                    // the key, a blank line, the value, then CRLF. A token, version and package
                    // name give three parts, written in HashMap iteration order and encoded with
                    // the platform default charset.
                    for (String key : params.keySet()) {
                        StringBuffer sb = new StringBuffer();
                        String value = params.get(key);
                        sb.append("--");
                        sb.append(BOUNDARY);
                        sb.append(newLine);
                        sb.append("Content-Disposition: form-data; name=\"");
                        sb.append(key);
                        sb.append("\"");
                        sb.append(newLine);
                        sb.append(newLine);
                        sb.append(value);
                        sb.append(newLine);
                        dos.write(sb.toString().getBytes());
                    }
                }
                //写文件
                StringBuffer fileSb = new StringBuffer();
                fileSb.append("--");
                fileSb.append(BOUNDARY);
                fileSb.append(newLine);
                fileSb.append("Content-Disposition:form-data; " + "name=\"");
                fileSb.append(fieldName);
                fileSb.append("\"; filename=\"");
                fileSb.append(file.getName());
                fileSb.append("\"");
                fileSb.append(newLine);
                // The part is labelled image/jpeg whatever the file holds, and it carries the
                // file's own name as filename.
                fileSb.append("Content-Type:image/jpeg");
                fileSb.append(newLine);
                fileSb.append(newLine);

                dos.write(fileSb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                byte[] buffer = new byte[2048];
                int len;
                // The file is streamed into the body in 2048-byte chunks rather than loaded into
                // memory whole.
                while ((len = is.read(buffer)) != -1) {
                    dos.write(buffer, 0, len);
                }
                is.close();
                // This CRLF ends the file data; the closing delimiter is only recognised at the
                // start of a new line.
                dos.write(newLine.getBytes());
                StringBuffer endSb = new StringBuffer("--" + BOUNDARY + "--" + newLine);
                dos.write(endSb.toString().getBytes());

                dos.flush();

                //获取响应码
                final int res = urlConnection.getResponseCode();
                // Only HTTP 200 is parsed. The body must be a JSON object whose "avatar" string
                // starts with "http"; an empty or non-http value gives null, and a missing key
                // throws JSONException, which the catch also turns into null.
                if (res == 200) {
                    InputStream in = urlConnection.getInputStream();
                    String respText = readStream(in);
                    JSONObject obj = new JSONObject(respText);
                    result = obj.getString("avatar");
                    if (!TextUtils.isEmpty(result) && result.startsWith("http")) {
                        return result;
                    }
                }
                //上传失败返回null
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Only the output stream is closed here; the request itself was sent with the
                // header connection: close.
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
