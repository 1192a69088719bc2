/*
 * Wraps Apache HttpClient for the app's requests, which mostly return JSON. generalRequest builds
 * the URL, optionally swapping the configured host for an IP from HTTP DNS, then starts a
 * HttpRequestThread. That thread runs the static GET or POST helper and posts the body through
 * HttpResponseHandler to the listener on the thread that called generalRequest. The static client,
 * context, request_ip and ip_list are shared by every call, so a MyHttp must be constructed before
 * any request. Responses with status 404 or 500 and up, and failed requests, trigger
 * requestServerState, which can open a web page.
 */
package com.telvatia.chelaichewang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.act.main.WebViewTopicAct;
import com.telvatia.chelaichewang.httpdns.NetworkRequestUsingHttpDNS;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import javax.net.ssl.SSLException;

/**
 * 网络请求处理.
 */
public class MyHttp {
    /**
     * Set by the constructor and used later by the static POST helper (preferences) and
     * requestServerState (starting an activity), so it must outlive requests.
     */
    static Context context;

    private final static String TAG = "HttpApi";
    /**
     * Built once at class load from the OS release and the app version, then sent as User-Agent on
     * every request made through client.
     */
    private static String userAgent = "(Android " + android.os.Build.VERSION.RELEASE + ";JSD/" + GlobalConfig.versionName + ")";
    /**
     * Shared by every static request method; it stays null until the constructor or reinitialize
     * runs, and the request helpers dereference it without a check.
     */
    private static HttpClient client = null;
    /**
     * IPs that count as the configured host: resolveHostName maps them back for certificate
     * checks, and generalRequestPost only saves cookies from them. It is replaced wholesale by
     * ips_handler.
     */
    private static ArrayList<String> ip_list = new ArrayList<String>();
    /**
     * Address used by the latest joined request, either the HTTP DNS answer or GlobalConfig.HOSTS
     * when none came back.
     */
    private static String request_ip = "";
    /**
     * Recreated on each joined generalRequest; a message with what 111 replaces ip_list with its
     * "ips" string list.
     */
    public static Handler ips_handler;

    /**
     * Checks certificates against the name from resolveHostName instead of the raw connection
     * host, so a request sent to a resolved IP is verified as GlobalConfig.HOSTS; the false
     * argument turns off strict subdomain matching.
     */
    private static final X509HostnameVerifier HOSTNAME_VERIFIER = new AbstractVerifier() {
        @Override
        public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
            verify(resolveHostName(host), cns, subjectAlts, false);
        }
    };

    /**
     * Returns GlobalConfig.HOSTS when host equals request_ip or appears in ip_list, otherwise host
     * unchanged; a null host is returned as is.
     */
    private static String resolveHostName(String host) {
        if (host != null && (host.equals(request_ip) || (ip_list != null && ip_list.contains(host)))) {
            return GlobalConfig.HOSTS;
        }
        return host;
    }

    /**
     * Stores the context statically and replaces the shared client, so constructing a second
     * instance also swaps the client used by all static requests.
     */
    public MyHttp(Context context) {
        MyHttp.context = context;
        //-----处理SSL证书
        HttpParams params = new BasicHttpParams();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // The ports given here apply only when a URL has none; HTTPS uses the shared default
        // SSLSocketFactory, whose hostname verifier each request sets to HOSTNAME_VERIFIER.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // A thread-safe manager is needed because HttpRequestThread instances can run requests on
        // the one client at the same time.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        client = new DefaultHttpClient(cm, params);
        // Both connect and read time out after 10 * 1000 = 10000 ms.
        client.getParams().setParameter("http.connection.timeout", 10 * 1000);
        client.getParams().setParameter("http.socket.timeout", 10 * 1000);
        //------
    }


    /**
     * Shuts down the old connection manager before building a fresh client with the same settings
     * as the constructor.
     */
    public void reinitialize() {
        // Permits every operation on the calling thread's StrictMode policy, including network
        // access, for SDK levels above 9.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        if (client != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
        //-----处理SSL证书
        HttpParams params = new BasicHttpParams();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        client = new DefaultHttpClient(cm, params);
        client.getParams().setParameter("http.connection.timeout", 10 * 1000);
        client.getParams().setParameter("http.socket.timeout", 10 * 1000);
        //------
    }

    /**
     * 通用GET请求方式,返回的json类型数据.
     *
     * @param builder
     * @param paramsName
     * @param paramsValue
     * @return
     * @throws IOException
     */
    private static String generalRequestGet(Uri.Builder builder, ArrayList<String> paramsName, ArrayList<String> paramsValue)
            throws IOException {
        // Names and values are matched by index, so paramsValue needs at least as many entries as
        // paramsName or get throws.
        StringBuilder ret_builder = new StringBuilder();

        //请求参数
        for (int i = 0; i < paramsName.size(); i++) {
            builder.appendQueryParameter(paramsName.get(i), paramsValue.get(i));
        }
        // Query parameters are appended to the caller's builder itself, so reusing one builder
        // would repeat them.
        HttpGet myget = new HttpGet(builder.build().toString());
        org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory().setHostnameVerifier(HOSTNAME_VERIFIER);
        myget.setHeader("User-Agent", String.format(userAgent, "", "", "", "", ""));

        HttpResponse response = client.execute(myget);

        // With no entity the method returns "" and skips the status check below.
        if (response.getEntity() != null) {
            AbstractHttpClient abstractHttpClient = (AbstractHttpClient) client;
            CookieStore cookieStore = abstractHttpClient.getCookieStore();
            List<Cookie> cookies = cookieStore.getCookies();
            for (Cookie cookie : cookies) {
            }

            // Lines are joined without separators, so a multi-line body comes back as one line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            try {
                String s = reader.readLine();
                while (s != null) {
                    ret_builder.append(s);
                    s = reader.readLine();
                }
            } finally {
                reader.close();
            }
        } else {
            return "";
        }

        // The body read above is still returned on an error status. For example, a 503 reply
        // starts a status lookup and its body goes to the caller as usual.
        if (response != null) {
            int httpcode = response.getStatusLine().getStatusCode();
            if (httpcode == 404 || httpcode >= 500) {
                requestServerState();
            }
        }
        return ret_builder.toString();
    }


    /**
     * 通用Post请求.返回的json类型数据.
     *
     * @param builder
     * @param paramsName
     * @param paramsValue
     * @return
     * @throws IOException
     */
    private static String generalRequestPost(Uri.Builder builder, ArrayList<String> paramsName,
                                             ArrayList<String> paramsValue) throws IOException {

        // The Host header below carries GlobalConfig.HOSTS, so the server sees the configured name
        // even when the URL holds a resolved IP.
        HttpPost post = new HttpPost(builder.toString());
        org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory().setHostnameVerifier(HOSTNAME_VERIFIER);
        post.setHeader("User-Agent", String.format(userAgent, "", "", "", "", ""));
        post.addHeader("Host", GlobalConfig.HOSTS);

        //取出token
        String cookie_session = SharedPreferencesUtil.getString(GlobalConfig.APP, "cookie_session", "", context).trim();

        if (cookie_session != null && !"".equals(cookie_session)) {

            post.setHeader("Cookie", cookie_session);
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < paramsName.size(); i++) {
            pairs.add(new BasicNameValuePair(paramsName.get(i), paramsValue.get(i)));
        }
        // Parameters go in a UTF-8 form body, not the query string as in generalRequestGet.
        HttpEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
        post.setEntity(entity);


        HttpResponse response = client.execute(post);
        // Reads the whole body before the headers are checked; a response with no entity would
        // throw here and reach the catch in HttpRequestThread.run.
        String result = EntityUtils.toString(response.getEntity());

        AbstractHttpClient abstractHttpClient = (AbstractHttpClient) client;
        CookieStore cookieStore = abstractHttpClient.getCookieStore();
        List<Cookie> cookies = cookieStore.getCookies();
        for (Cookie cookie : cookies) {
        }
        String set_cookie = "";
        Header head[] = response.getAllHeaders();
        // With several Set-Cookie headers the last one wins, keeping only its name=value part:
        // "sid=abc; Path=/" becomes "sid=abc".
        for (int i = 0; i < head.length; i++) {
            if (head[i].getName().equals("Set-Cookie")) {
                set_cookie = head[i].getValue().split(";")[0];
            }
        }

        //保存token
        if (set_cookie != null && !"".equals(set_cookie)) {
            boolean status = false;
            for (int i = 0; i < ip_list.size(); i++) {
                if (request_ip.equals(ip_list.get(i))) {
                    status = true;
                }
            }
            // The cookie is stored only when this request went to the configured host or to an IP
            // listed in ip_list.
            if (request_ip.equals(GlobalConfig.HOSTS) || status) {
                SharedPreferencesUtil.putString(GlobalConfig.APP, "cookie_session", set_cookie, context);
            }
        }
        if (response != null) {
            int httpcode = response.getStatusLine().getStatusCode();
            if (httpcode == 404 || httpcode >= 500) {
                requestServerState();
            }
        }
        return result;
    }

    /**
     * 通用图片上传请求.
     *
     * @param urlHost
     * @param httpResponseListener
     * @param paramsName
     * @param paramsValue
     */
    public static void generalRequestToImage(String urlHost,
                                             HttpResponseListener<String> httpResponseListener, ArrayList<String> paramsName,
                                             ArrayList<String> paramsValue) {
        // Unlike generalRequest, the upload runs on the calling thread and calls the listener
        // directly before returning.
        String result = "";
        StringBuilder builder = new StringBuilder();
        HttpContext localContext = new BasicHttpContext();

        Uri.Builder url_builder = new Uri.Builder();
        // URL
        url_builder.encodedPath(GlobalConfig.HTTP_HOST_PROJECT);
        // The base is GlobalConfig.HTTP_HOST_PROJECT as it stands, with no HTTP DNS swap.
        url_builder.appendEncodedPath(urlHost);
        try {
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                    Charset.forName("UTF-8"));
            // 请求参数
            for (int i = 0; i < paramsName.size(); i++) {

                // A parameter named "photo", in any case, is sent as a file read from the path in
                // its value, typed image/jpg. Every other pair goes both in the query string and
                // as a UTF-8 text part.
                if (paramsName.get(i).equalsIgnoreCase("photo")) {
                    ContentBody cbFile = new FileBody(new File(paramsValue.get(i)),
                            "image/jpg");

                    // 文件
                    entity.addPart(paramsName.get(i), cbFile);
                } else {
                    // 参数
                    url_builder.appendQueryParameter(paramsName.get(i), paramsValue.get(i));
                    entity.addPart(paramsName.get(i), new StringBody(paramsValue.get(i),
                            Charset.forName("UTF-8")));
                }
            }
            Uri uri = url_builder.build();
            HttpPost httppost = new HttpPost(uri.toString());
            org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory().setHostnameVerifier(HOSTNAME_VERIFIER);
            httppost.setHeader("User-Agent", String.format(userAgent, "", "", "", "", ""));

            httppost.setEntity(entity);
            httppost.addHeader("charset", "UTF-8");
            // Runs on the shared client; a new BasicHttpContext per upload keeps its execution
            // state apart from other requests.
            HttpResponse response = client.execute(httppost, localContext);
            if (response.getEntity() != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
                String s = reader.readLine();
                while (s != null) {
                    builder.append(s);
                    s = reader.readLine();
                }
            } else {
                httpResponseListener.responseListener(result);
                return;
            }
        } catch (Exception e) {
            // On any exception the listener still gets whatever body text was read so far, often
            // "", and no status lookup is made.
            e.printStackTrace();
        }

        result = builder.toString();
        httpResponseListener.responseListener(result);
    }

    /**
     * HttpResponse 回调接口
     */
    public interface HttpResponseListener<T> {
        /**
         * Receives the response body, the fallback text from HttpRequestThread, or "" when no body
         * arrived.
         */
        void responseListener(T result);
    }

    // 通用请求
    @SuppressWarnings("unchecked")
    public static void generalRequest(String url, HttpResponseListener<String> httpResponseListener, ArrayList<String> param,
                                      ArrayList<String> value, Boolean isJoint, Boolean isGet) {

        // isJoint chooses whether url is a path under the project host or already a full URL;
        // isGet chooses the GET or POST helper.
        Uri.Builder builder = new Uri.Builder();
        //-----------------------
        if (isJoint) {
            // Handler() binds to the calling thread's Looper, so a joined call must come from a
            // thread that has one, such as the main thread.
            ips_handler = new Handler() {

                @SuppressWarnings("unchecked")
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 111:
                            ip_list = msg.getData().getStringArrayList("ips");
                            break;
                    }
                }
            };

            // When HTTP DNS returns an address, the first match of GlobalConfig.HOSTS in the
            // project URL is replaced by it. replaceFirst reads HOSTS as a regular expression.
            String ips = NetworkRequestUsingHttpDNS.getIp(GlobalConfig.HOSTS);
            String newHOST = GlobalConfig.HTTP_HOST_PROJECT;
            if (ips != null && !ips.trim().equals("")) {

                newHOST = newHOST.replaceFirst(GlobalConfig.HOSTS, ips);
                request_ip = ips;
            } else {
                request_ip = GlobalConfig.HOSTS;
            }
            // Uri.Builder keeps the full base URL as an encoded path, and toString later yields it
            // unchanged, with url appended after a slash.
            builder.encodedPath(newHOST);
            builder.appendEncodedPath(url);


        } else {
            //没有判断拼接的全部url在builder里面
            builder.encodedPath(url);
        }
        //-----------------------
        System.out.println(url);


        // Also created on the calling thread, so listener callbacks run on that thread's Looper
        // once the request thread posts its message.
        HttpResponseHandler handler = new HttpResponseHandler(httpResponseListener);

        // Each call starts its own thread; there is no pooling or cancellation, and every call
        // ends by calling the listener once.
        Thread thread = new Thread(new HttpRequestThread(builder, param, value, isGet, httpResponseListener, handler));
        thread.start();
    }// --------------------------generalRequest

    /**
     * Returns the body of a GET to ipaddr with "\n" after each line when the status is 200. It
     * returns "" for any other status, a bad URL or an I/O error.
     */
    public static String GetNetIp(String ipaddr) {
        URL infoUrl = null;
        InputStream inStream = null;
        String ipLine = "";
        HttpURLConnection httpConnection = null;
        try {
            infoUrl = new URL(ipaddr);
            URLConnection connection = infoUrl.openConnection();
            httpConnection = (HttpURLConnection) connection;
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                StringBuilder strber = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                    strber.append(line + "\n");
                // Closed here and again in finally; the second close is wrapped to ignore errors.
                inStream.close();

                return strber.toString();

            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignored) {
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

        return ipLine;
    }

    /**
     * 向custom service server 请求服务器状态
     */
    static boolean isShow = false;

    /**
     * Fetches the status JSON asynchronously with xUtils HttpUtils, separately from the shared
     * client.
     */
    private static void requestServerState() {
        HttpUtils myHttpUtils = new HttpUtils();
        myHttpUtils.send(HttpRequest.HttpMethod.GET, "http://update.carstatus.example/ServerStatus.json",
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        isShow = false;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        try {
                            JSONObject jsobj = new JSONObject(result.result);
                            // If a page is already shown, a reply with a url goes to the else
                            // branch and clears isShow. So calls go: first shows the page, second
                            // clears the flag, third shows it again.
                            if (!jsobj.isNull("url") && !isShow) {
                                String url = jsobj.getString("url");

                                if (url != null && !url.equals("") && !isShow) {
                                    isShow = true;
                                    Intent toItent = new Intent(context, WebViewTopicAct.class);
                                    // FLAG_ACTIVITY_NEW_TASK is needed because the stored context
                                    // may not be an Activity.
                                    toItent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    toItent.putExtra("url", url);
                                    toItent.putExtra("barname", "");
                                    context.startActivity(toItent);
                                } else {
                                    isShow = false;
                                }
                            } else {
                                isShow = false;
                            }
                        } catch (JSONException e) {
                            isShow = false;
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static class HttpResponseHandler extends Handler {
        HttpResponseListener<String> httpResponseListener;

        public HttpResponseHandler(HttpResponseListener<String> httpResponseListener) {
            this.httpResponseListener = httpResponseListener;
        }

        /**
         * Reads the body under "json_rsp", the key HttpRequestThread.run writes, and passes it to
         * the listener on this handler's thread.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("json_rsp");
            httpResponseListener.responseListener(result);
        }
    }

    /**
     * Holds one request's builder, parameters and handler; run does the blocking network call off
     * the caller's thread.
     */
    public static class HttpRequestThread implements Runnable {
        Uri.Builder builder;
        ArrayList<String> paramsName, paramsValue;
        Boolean isGet;
        HttpResponseListener<String> httpResponseListener;
        Handler handler;

        public HttpRequestThread(Uri.Builder builder, ArrayList<String> paramsName,
                                 ArrayList<String> paramsValue, Boolean isGet, HttpResponseListener<String> httpResponseListener, Handler handler) {
            this.builder = builder;
            this.paramsName = paramsName;
            this.paramsValue = paramsValue;
            this.isGet = isGet;
            this.httpResponseListener = httpResponseListener;
            this.handler = handler;
        }

        @Override
        public void run() {
            String result = "";
            Message message = new Message();
            try {
                // Unboxes isGet, so passing null throws before the try can catch it.
                if (isGet)
                    result = MyHttp.generalRequestGet(builder,
                            paramsName, paramsValue);
                else
                    result = MyHttp.generalRequestPost(builder,
                            paramsName, paramsValue);
            } catch (Throwable e) {
                requestServerState();
                // Sent to the listener in place of a server reply; its res_code of 2 tells callers
                // the request failed.
                result = "{res_code=2; res_msg='请求服务器失败,请检查网络或用网页版操作'}";
            }

            Bundle bundle = new Bundle();
            bundle.putString("json_rsp", result);
            message.setData(bundle);
            System.out.println("result---" + result);
            // Delivers the result to the handler's Looper thread, where HttpResponseHandler calls
            // the listener.
            handler.sendMessage(message);
        }
    }

}
