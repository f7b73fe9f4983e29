/*
 * Wraps OkHttp in a lazily created singleton that turns an OkhttpParam into a GET or form-body
 * request, sends it, and posts the result to callbacks on the main thread through MainHandler.
 * Every entry point first runs setOkhttpParams, which overwrites the shared url, paramMap and
 * okhttpBuilder fields. A builder method then reads those fields, so preparing one request has to
 * finish before the next one starts. Calls are stored in callMap by URL so cancelOkhttp can cancel
 * them, and they are removed when they complete. Optional reflection-based JSON pre-parsing,
 * persistent cookie interceptors and a resumable file download share the same static client
 * builder.
 */
package com.miretix.okhttplib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import org.json.JSONObject;

/**
 * Okhttp网络请求封装
 */
public class OkhttpRequest implements OkhttpManager {

    /**
     * URL of the request most recently prepared by setOkhttpParams; the request builders read it,
     * and it is also the callMap key, so a later preparation replaces it.
     */
    private String url;
    /**
     * Created fresh in each setOkhttpParams call and already holding the caller's headers and
     * header token; getGetRequest and getFormBodyBuilder add the URL and method to it.
     */
    private Request.Builder okhttpBuilder;
    /**
     * Query or form parameters taken from the last OkhttpParam; getGetRequest and
     * getFormBodyBuilder skip entries whose value is null, empty or the text "null".
     */
    private ConcurrentHashMap<String, Object> paramMap;

    /**
     * When non-null, asyncTaskCallback and syncRequest pre-parse each response into jsonCls and
     * consult this listener before the plain callback.
     */
    private OkhttpCallback.OkhttpStatusResponse listener;
    //json配置参数
    private Class<?> jsonCls;
    /**
     * Name of the jsonCls field holding the numeric status, read by asyncTaskCallbackStatus and
     * converted through its string form to an int.
     */
    private String statusField;
    /**
     * Name of the jsonCls field holding the message text passed as the second argument of
     * OkhttpCallbackStatus onResp.
     */
    private String msgField;
    /**
     * Name of the jsonCls field whose value, as a string, becomes the data handed to callbacks;
     * both configuration methods require it to be declared as String.
     */
    private String dataField;

    /**
     * Keyed by request URL, so a second call to the same URL replaces the first entry; completion
     * handlers remove entries by matching the Call value, not the key.
     */
    private HashMap<String, Call> callMap = new HashMap<>();
    /**
     * Output stream opened by downloadFile on the target path; each download replaces it, which is
     * why downloadFile copies it into a local first.
     */
    FileOutputStream mDstOutputStream;

    /**
     * Shared by every request: each send calls build() on it, so interceptors and timeouts added
     * here affect all clients built afterwards.
     */
    private static OkHttpClient.Builder okHttpClientBuilder;
    /**
     * The single instance handed out by ok().
     */
    private static OkhttpRequest instance;
    /**
     * Sent by getFormBodyBuilder as the User-Agent of POST, PUT, DELETE and PATCH requests;
     * setUserAgent changes it for all later requests.
     */
    public static String userAgent = "okhttp";

    /**
     * Private so instances come only from ok().
     */
    private OkhttpRequest() {

    }

    /**
     * Double-checked creation: the client builder is made and its timeouts are set only once,
     * inside the class lock, together with the instance.
     */
    public static OkhttpRequest ok() {
        if (instance == null) {
            synchronized (OkhttpRequest.class) {
                if (instance == null) {
                    instance = new OkhttpRequest();
                    okHttpClientBuilder = new OkHttpClient.Builder();
                    setOkhttpConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the entity class, data field name and listener, then checks by reflection that
     * dataField is a String field. The fields are assigned before the check, so a rejected call
     * still leaves them set. For example, a String field named "data" passes, while an int field
     * or a missing name throws JsonStateException carrying that name.
     */
    public void setJsonParseStateResult(Class<?> jsonCls, String dataField, OkhttpCallback.OkhttpStatusResponse listener) throws JsonStateException {
        this.jsonCls = jsonCls;
        this.dataField = dataField;
        this.listener = listener;
        try {
            // getDeclaredField looks only at fields declared on jsonCls itself, so a data field
            // inherited from a superclass counts as not found.
            Field data = this.jsonCls.getDeclaredField(dataField);
            data.setAccessible(true);
            String type = data.getType().getSimpleName().toLowerCase();
            if (type.equals("string")) {

            } else {
                throw new JsonStateException(String.format("%s 请使用String类型", dataField));
            }

        } catch (NoSuchFieldException e) {
            throw new JsonStateException(String.format("未找到: %s", dataField));
        }
    }

    /**
     * Passes the URL through OkhttpParam.getFullUrl before the lookup, so the result must equal
     * the url stored when the call was sent. A cancelled enqueued call reports through its
     * onFailure, which posts onError to the callback.
     */
    public void cancelOkhttp(String url) {
        url = OkhttpParam.getFullUrl(url);
        if (callMap.containsKey(url)) {
            Call call = callMap.get(url);
            if (call != null) {
                call.cancel();
            }
            // The entry is removed even when the stored Call was null.
            callMap.remove(url);
        }
    }

    /**
     * 添加拦截器
     *
     * @param interceptor
     */
    public void addInterceptor(Interceptor interceptor) {
        // Application interceptors run once per call in the order added; only clients built after
        // this call include it, so add interceptors before sending.
        okHttpClientBuilder.addInterceptor(interceptor);
    }

    /**
     * 添加网络请求拦截器
     *
     * @param interceptor
     */
    public void addNetworkInterceptor(Interceptor interceptor) {
        // Network interceptors sit between OkHttp's connection and the server and see each network
        // exchange, including redirects, rather than the single application-level call.
        okHttpClientBuilder.addNetworkInterceptor(interceptor);
    }

    /**
     * cookie拦截器, 在拦截器里保存响应的cookie并附加到请求中
     *
     * @param context
     */
    public void usedCookieInterceptor(final Context context) {
        // Response side of the cookie store. It runs outermost because it is added first, so it
        // records Set-Cookie headers only after the inner interceptor and the network have
        // produced the response. Cookies live in SharedPreferences named "<package>.OkhttpCookies"
        // under key "cookie".
        okHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // 这里获取请求返回的cookie
                List<String> cookies = response.headers("Set-Cookie");
                if (!cookies.isEmpty()) {
                    String sharedNametmp = context.getPackageName() + ".OkhttpCookies";
                    // The stored set is copied because Android's getStringSet result must not be
                    // modified; putting a new set back also makes the change persist.
                    HashSet<String> hashSet = new HashSet<>(context.getSharedPreferences(sharedNametmp, Context.MODE_PRIVATE).getStringSet("cookie", new HashSet<String>()));
                    for (String cookie : cookies) {
                        Iterator<String> it = hashSet.iterator();
                        while (it.hasNext()) {
                            // Matching is by name only: a stored "sid=a; path=/" is dropped when a
                            // new "sid=b; Max-Age=60" arrives, even if the two came from different
                            // hosts.
                            if (cookieName(it.next()).equals(cookieName(cookie))) {
                                it.remove();
                            }
                        }
                        // 记下设置它的主机, 只发回给匹配的域名
                        Cookie c = Cookie.parse(chain.request().url(), cookie);
                        // Cookie.parse returns null for text it rejects, such as a Domain
                        // attribute that does not match the request host; such a cookie is not
                        // stored, although same-named old entries were already removed.
                        if (c != null) {
                            // A host-only cookie gets an explicit "; domain=<host>" so that, when
                            // reparsed later against another request's URL, it stays tied to the
                            // host that set it instead of taking on the new request's host.
                            hashSet.add(c.hostOnly() ? c + "; domain=" + c.domain() : c.toString());
                        }
                    }
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the next request already sees the new set.
                    context.getSharedPreferences(sharedNametmp, Context.MODE_PRIVATE).edit().putStringSet("cookie", hashSet).apply();
                }
                return response;
            }
        });

        // Request side: each stored cookie is reparsed against the outgoing URL and sent only if
        // it matches that URL's domain, path and scheme rules.
        okHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                String sharedNamego = context.getPackageName() + ".OkhttpCookies";
                Set<String> cookies = context.getSharedPreferences(sharedNamego, Context.MODE_PRIVATE).getStringSet("cookie", new HashSet<String>());
                if (cookies != null) {
                    for (String cookie : cookies) {
                        Cookie c = Cookie.parse(chain.request().url(), cookie);
                        // Every matching cookie becomes its own Cookie header, containing only the
                        // name=value pair without attributes.
                        if (c != null && c.matches(chain.request().url())) {
                            builder.addHeader("Cookie", c.name() + "=" + c.value());
                        }
                    }
                }
                return chain.proceed(builder.build());
            }
        });
    }

    /**
     * Returns the text before the first '=', trimmed, or the whole string trimmed if there is no
     * '='; for example " sid = 1; path=/" gives "sid".
     */
    private static String cookieName(String cookie) {
        int index = cookie.indexOf('=');
        return index < 0 ? cookie.trim() : cookie.substring(0, index).trim();
    }

    /**
     * 清除cookie
     *
     * @param context
     */
    public void clearCookie(Context context) {
        // Removes the whole stored set; since apply() updates memory at once, the next request
        // sends no stored cookies.
        String sharedName = context.getPackageName() + ".OkhttpCookies";
        context.getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit().remove("cookie").apply();
    }


    /**
     * Loads the parameters into the shared fields and picks the builder from the method code. 1 is
     * GET and any other value goes to getFormBodyBuilder, where 2 to 5 mean POST, PUT, DELETE and
     * PATCH.
     */
    private Request getRequestWay(int requestWayInt, OkhttpParam okhttpParam) {
        setOkhttpParams(okhttpParam);
        Request request;
        switch (requestWayInt) {
            case 1:
                request = getGetRequest();
                break;

            // A value outside 2 to 5 sets no method there, so OkHttp's default GET is used with
            // neither the form body nor the query parameters.
            default:
                LogUtil.d("request post:" + requestWayInt);
                request = getFormBodyBuilder(requestWayInt);
                break;
        }
        return request;
    }

    /**
     * Downloads to savePath, creating its directory if needed. The Range header starts at the
     * file's current length, and progress is reported through a network interceptor that wraps the
     * response body. Results and errors are posted to the main thread.
     */
    @Override
    public void downloadFile(OkhttpParam okhttpParam, final String savePath, final OkhttpCallback.DownloadResult downloadResult) {
        //创建文件夹等操作
        int lastIndex = savePath.lastIndexOf("/") + 1;
        // Splits at the last '/': "/sdcard/d/a.apk" gives directory "/sdcard/d/" and name "a.apk";
        // without a '/', lastIndex is 0 and the directory is empty.
        final String ordersDirPath = savePath.substring(0, lastIndex);
        final String fileName = savePath.substring(lastIndex);
        File dir = new File(ordersDirPath);
        if (!dir.exists()) {
            boolean isSuc = dir.mkdirs();
            if (isSuc) {
                System.err.println("文件下载路径生成成功");
            } else {
                System.err.println("文件下载路径生成失败");
            }
        }
        // Rejoining the two parts gives back the original savePath.
        final String ordersPath = String.format("%s%s", ordersDirPath, fileName);
        final File file = new File(ordersPath);

        /**
         * 设置变量，供下载使用
         */
        try {
            mDstOutputStream = new FileOutputStream(ordersPath);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // The final local captures this download's stream, so a later download that replaces
        // mDstOutputStream does not redirect this callback's writes.
        final FileOutputStream dstOutputStream = mDstOutputStream;
        // A one-element array lets the anonymous callback update the byte count, since captured
        // locals must be effectively final.
        final long[] currentDownload = {0};

        setOkhttpParams(okhttpParam);
        Request request;
        // The range begins at the file's length when the request is built; a 1000-byte file sends
        // "RANGE: bytes=1000-".
        request = okhttpBuilder.url(url)
                .addHeader("Connection", "close")
                .header("RANGE", "bytes=" + file.length() + "-")
                .build();

        //开启拦截器, 回调下载进度
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new DownloadResponseBody(originalResponse, file.length(), downloadResult))
                        .build();
            }
        };
        // newBuilder copies the shared configuration, so the progress interceptor is added only to
        // this download's client and other requests are not affected.
        OkHttpClient okHttpClient = okHttpClientBuilder.build().newBuilder().addNetworkInterceptor(interceptor).build();

        final Call call = okHttpClient.newCall(request);
        // Registered under the URL so cancelOkhttp can cancel the download.
        callMap.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                //从请求队列中移除
                Iterator iterator = callMap.values().iterator();
                while (iterator.hasNext()) {
                    Call cal = (Call) iterator.next();
                    if (cal == call) {
                        iterator.remove();
                        break;
                    }
                }

                //主线程回调
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        downloadResult.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                Iterator iterator = callMap.values().iterator();
                while (iterator.hasNext()) {
                    Call cal = (Call) iterator.next();
                    if (cal == call) {
                        iterator.remove();
                        break;
                    }
                }
                try {
                    // bytes() reads the whole body into memory through DownloadResponseBody's
                    // counting source, so onProgress fires during this read on the OkHttp callback
                    // thread, not on the main thread.
                    final byte[] responseBody = response.body().bytes();
                    dstOutputStream.write(responseBody);
                    currentDownload[0] += responseBody.length;

                    /**
                     * 拿到总文件大小
                     */
                    final long total = response.body().contentLength();
                    // contentLength() is -1 when the server gives no length, so any count then
                    // counts as complete; with a length of 5000, success is posted once 5000 bytes
                    // have been written.
                    if (currentDownload[0] >= total) {
                        //主线程回调
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                downloadResult.onSuccess(file, ordersPath);
                            }
                        });

                        dstOutputStream.flush();
                        dstOutputStream.close();
                        return;
                    }
                    // Otherwise progress is posted with the known total and the bytes written so
                    // far, and execution moves on to the streaming stage.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            downloadResult.onProgress(total, currentDownload[0]);
                        }
                    });

                } catch (final Exception e) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            downloadResult.onError(call, e);
                        }
                    });
                    return;
                }

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                RandomAccessFile randomAccessFile = null;
                try {
                    //储存文件, 从已有长度处继续写入
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }

                    // If the body length equals the bytes already on disk, the file counts as
                    // complete and success is posted without writing.
                    if (body.contentLength() == file.length()) {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                downloadResult.onSuccess(file, ordersPath);
                            }
                        });
                        return;
                    }
                    is = body.byteStream();
                    // "rwd" mode makes each write update the file content on the storage device
                    // synchronously; the seek places new bytes after the existing ones.
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    randomAccessFile.seek(file.length());//重置文件开始位置

                    //实现断点下载
                    while ((len = is.read(buf)) != -1) {
                        // Copies the stream in 2048-byte chunks until read returns -1.
                        randomAccessFile.write(buf, 0, len);
                    }

                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            downloadResult.onSuccess(file, ordersPath);
                        }
                    });

                } catch (final Exception e) {
                    //主线程回调
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            downloadResult.onError(call, e);
                        }
                    });
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }

                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * GET request using method code 1, delivered asynchronously.
     */
    @Override
    public void get(OkhttpParam okhttpParam, final OkhttpCallback.Callback callback) {
        Request request = getRequestWay(1, okhttpParam);
        asyncTaskCallback(callback, request);
    }

    /**
     * Form POST using method code 2, delivered asynchronously.
     */
    @Override
    public void post(OkhttpParam okhttpParam, final OkhttpCallback.Callback callback) {
        Request request = getRequestWay(2, okhttpParam);
        asyncTaskCallback(callback, request);
    }

    /**
     * Any method code accepted by getRequestWay, delivered asynchronously.
     */
    @Override
    public void request(int requestWayInt, OkhttpParam okhttpParam, final OkhttpCallback.Callback callback) {
        Request request = getRequestWay(requestWayInt, okhttpParam);
        asyncTaskCallback(callback, request);
    }

    /**
     * Builds a client from the shared builder and enqueues the call. The body is read as a string
     * on OkHttp's thread and handled on the main thread. The HTTP status is not checked, so a 404
     * body also reaches onSuccess.
     */
    private void asyncTaskCallback(final OkhttpCallback.Callback callback, Request request) {
        OkHttpClient okHttpClient = okHttpClientBuilder.build();
        // Copied before enqueueing because the url field may belong to another request by the time
        // the response arrives.
        final String requestUrl = url;

        final Call call = okHttpClient.newCall(request);
        callMap.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // values().remove deletes the first entry whose value equals this Call; Call does
                // not override equals, so this is an identity match.
                callMap.values().remove(call);
                //主线程回调
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                callMap.values().remove(call);
                try {
                    ResponseBody responseBody = response.body();

                    if (responseBody != null) {
                        // string() reads the whole body and closes it, so it has to run here on
                        // the background thread. A null body posts no callback at all.
                        final String result = responseBody.string();

                        /**
                         * 主线程回调
                         */
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Object object = null;
                                // With a listener set, a parse failure skips the listener and
                                // passes the raw text to onSuccess with null data. Otherwise
                                // listener.onResponse runs first, and returning false stops the
                                // plain callback. The object == null branch can only be reached if
                                // parseFirstJson returns null, which its shown body does not do.
                                if (listener != null) {
                                    //先预解析, 判断callback和listerner哪个方法先执行
                                    try {
                                        object = parseFirstJson(result, jsonCls);
                                    } catch (Exception e) {
                                        callback.onSuccess(result, null);
                                        return;
                                    }

                                    if (object == null) {
                                        listener.onError(requestUrl, result);
                                        return;
                                    } else {
                                        boolean returnOn = listener.onResponse(requestUrl, result, object);
                                        if (!returnOn) {
                                            //是否返回 原callback的结果
                                            return;
                                        }
                                    }

                                }


                                try {
                                    if (object != null) {
                                        Field data = object.getClass().getDeclaredField(dataField);
                                        data.setAccessible(true);
                                        // String.valueOf turns a null field value into the text
                                        // "null", and a nested JSON object into its JSON text.
                                        String datas = String.valueOf(data.get(object));
                                        callback.onSuccess(result, datas);
                                    } else {
                                        callback.onSuccess(result, null);
                                    }
                                } catch (Exception e) {
                                    // Reflection errors and exceptions thrown by onSuccess itself
                                    // are only printed, so the caller gets no error callback for
                                    // them.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

            }
        });

    }


    /**
     * Blocking GET: it runs on the calling thread, so it must not be called from Android's main
     * thread, but the result is still posted to the main thread.
     */
    @Override
    public void getSync(OkhttpParam okhttpParam, OkhttpCallback.Callback callback) {
        Request request = getRequestWay(1, okhttpParam);
        syncRequest(callback, request);
    }

    @Override
    public void postSync(OkhttpParam okhttpParam, OkhttpCallback.Callback callback) {
        Request request = getRequestWay(2, okhttpParam);
        syncRequest(callback, request);
    }

    @Override
    public void requestSync(int requestWayInt, OkhttpParam okhttpParam, OkhttpCallback.Callback callback) {
        Request request = getRequestWay(requestWayInt, okhttpParam);
        syncRequest(callback, request);
    }

    /**
     * Same result handling as asyncTaskCallback, but execute() blocks until the response arrives.
     * An IOException from the call or from reading the body is reported through onError.
     */
    private void syncRequest(final OkhttpCallback.Callback callback, Request request) {
        OkHttpClient okHttpClient = okHttpClientBuilder.build();
        final Call call = okHttpClient.newCall(request);
        //加入呼叫队列
        callMap.put(url, call);
        try {
            // The call stays in callMap while execute() blocks, so another thread can cancel it
            // through cancelOkhttp, which makes execute() throw.
            Response response = call.execute();
            callMap.values().remove(call);

            ResponseBody responseBody = response.body();

            if (responseBody != null) {
                final String result = responseBody.string();

                /**
                 * 主线程回调
                 */
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Object object = null;
                        if (listener != null) {
                            //先预解析, 判断callback和listerner哪个方法先执行
                            try {
                                object = parseFirstJson(result, jsonCls);
                            } catch (Exception e) {
                                callback.onSuccess(result, null);
                                return;
                            }

                            if (object == null) {
                                listener.onError(url, result);
                                return;
                            } else {
                                boolean returnOn = listener.onResponse(url, result, object);
                                if (!returnOn) {
                                    //是否返回 原callback的结果
                                    return;
                                }
                            }

                        }


                        try {
                            if (object != null) {
                                Field data = object.getClass().getDeclaredField(dataField);
                                data.setAccessible(true);
                                String datas = String.valueOf(data.get(object));
                                callback.onSuccess(result, datas);
                            } else {
                                callback.onSuccess(result, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (final IOException e) {
            callMap.values().remove(call);
            //主线程回调
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e);
                }
            });
        }
    }


    /**
     * json预解析, json的状态码, 提示语, 数据
     *
     * @param jsonStr 待解析的json串
     * @param cls     解析json的实体类
     * @param <T>     实体类
     * @return 解析得到的实体类
     * @throws Exception json串非json数据或者其他异常
     */
    public <T> T parseFirstJson(String jsonStr, Class<T> cls) throws Exception {
        // Fills a new instance from the JSON by reflection and never returns null; any missing
        // key, type mismatch or invalid JSON throws, which callers treat as "not parsable". For
        // example, class {int code; String msg; String data} and
        // {"code":0,"msg":"ok","data":{"a":1}} give code 0, msg "ok" and data "{"a":1}".
        JSONObject jsonObject = new JSONObject(jsonStr);
        // getConstructor needs a public no-argument constructor on cls.
        T obj = cls.getConstructor().newInstance();

        //通过JSONObject取json的属性值
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            String type = field.getType().getSimpleName().toLowerCase();
            // Branches on the lowercased simple type name, so int, String and boolean fields use
            // the typed getters and any other type, including Integer, receives the raw JSON
            // value.
            switch (type) {
                case "int":
                    field.set(obj, jsonObject.getInt(field.getName()));
                    break;
                case "string":
                    field.set(obj, jsonObject.getString(field.getName()));
                    break;
                case "boolean":
                    field.set(obj, jsonObject.getBoolean(field.getName()));
                    break;
                default:
                    field.set(obj, jsonObject.get(field.getName()));
                    break;
            }
        }

        return obj;
    }

    /**
     * 设置参数
     *
     * @param okhttpParam
     */
    private void setOkhttpParams(OkhttpParam okhttpParam) {
        // Resets the shared request state: parameters, URL and a new Request.Builder. Headers are
        // added with addHeader, so repeated names are kept, and each value is converted with
        // String.valueOf.
        paramMap = okhttpParam.getParamMap();
        LogUtil.d("setOkhttpParams paramMap:" + paramMap);
        url = okhttpParam.getUrl();
        LogUtil.d("setOkhttpParams url:" + url);
        okhttpBuilder = new Request.Builder();

        //header map
        HashMap headerMap = okhttpParam.getHeaderMap();
        LogUtil.d("setOkhttpParams headerMap begin:" + headerMap);
        // The header map is iterated without a null check, so getHeaderMap must return a map.
        Set<String> keys = headerMap.keySet();
        for (String key : keys) {
            Object value = headerMap.get(key);
            LogUtil.d("setOkhttpParams headerMap key:" + key);
            LogUtil.d("setOkhttpParams headerMap value:" + value);
            okhttpBuilder.addHeader(key, String.valueOf(value));
        }
        LogUtil.d("setOkhttpParams headerMap end:" + headerMap);

        //token
        if (OkhttpParam.tokenKey != null && OkhttpParam.tokenValue != null) {
            // Only when both token parts are set does the token go into a header; with
            // isHeaderForToken false, getGetRequest or getFormBodyBuilder puts it in the query or
            // the form instead.
            if (OkhttpParam.isHeaderForToken) {
                okhttpBuilder.addHeader(OkhttpParam.tokenKey, OkhttpParam.tokenValue);
            }
        }
    }

    /**
     * 设置请求超时配置
     */
    private static void setOkhttpConfig() {
        //设置读取超时时间
        okHttpClientBuilder.readTimeout(20, TimeUnit.SECONDS);
        //设置请求超时时间
        okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        //设置写入超时时间
        okHttpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);
    }


    private Request getGetRequest() {
        StringBuilder stringBuilder = new StringBuilder(url);
        if (paramMap.size() > 0 || (OkhttpParam.tokenKey != null && OkhttpParam.tokenValue != null && !OkhttpParam.isHeaderForToken)) {
            if (url.contains("?")) {

            } else {
                stringBuilder.append("?");
            }

            Set<String> stringSet = paramMap.keySet();
            for (String key : stringSet) {
                Object value = paramMap.get(key);

                if (value != null) {
                    if (!TextUtils.isEmpty(String.valueOf(value))) {
                        if (!TextUtils.equals(String.valueOf(value), "null")) {
                            // "&" goes before each pair except the first after a fresh "?".
                            if (!stringBuilder.toString().endsWith("?")) {
                                stringBuilder.append("&");
                            }
                            // Only the value is percent-encoded with Uri.encode; the key and the
                            // query token are appended as given.
                            stringBuilder.append(key).append("=").append(Uri.encode(String.valueOf(value)));
                        }
                    }
                }
            }

            if (OkhttpParam.tokenKey != null && OkhttpParam.tokenValue != null) {
                if (OkhttpParam.isHeaderForToken) {

                } else {
                    stringBuilder.append(stringBuilder.toString().endsWith("?") ? "" : "&").append(OkhttpParam.tokenKey)
                            .append("=").append(OkhttpParam.tokenValue);
                }
            }
        }

        Request request;
        request = okhttpBuilder.url(String.valueOf(stringBuilder)).get().build();
        return request;
    }

    /**
     * Builds a URL-encoded form from the non-empty parameters plus the token when it is not sent
     * as a header, then applies the method for codes 2 to 5.
     */
    private Request getFormBodyBuilder(int wayInt) {
        FormBody.Builder builder = new FormBody.Builder();
        Set<String> stringSet = paramMap.keySet();
        for (String key : stringSet) {
            Object value = paramMap.get(key);
            if (value != null) {
                if (!TextUtils.isEmpty(String.valueOf(value))) {
                    if (!TextUtils.equals(String.valueOf(value), "null")) {
                        builder.add(key, String.valueOf(value));
                    }
                }
            }
        }


        // Same condition as getGetRequest: the token becomes a form field only when both parts are
        // set and isHeaderForToken is false.
        if (OkhttpParam.tokenKey != null && OkhttpParam.tokenValue != null) {
            if (OkhttpParam.isHeaderForToken) {

            } else {
                builder.add(OkhttpParam.tokenKey, OkhttpParam.tokenValue);
            }
        }

        FormBody body = builder.build();
        Request request;

        // okhttpBuilder already holds the headers from setOkhttpParams, so only the URL and method
        // are added here.
        Request.Builder builder1 = okhttpBuilder.url(url);

        // 2: post, 3: put, 4: delete, 5: patch
        switch (wayInt) {
            // Request.Builder accepts a body for DELETE, so the form is sent with every one of
            // these four methods.
            case 2:
                builder1.post(body);
                break;

            case 3:
                builder1.put(body);
                break;

            case 4:
                builder1.delete(body);
                break;

            case 5:
                builder1.patch(body);
                break;

        }
        LogUtil.d("getUserAgent: " + userAgent);
        // Removing first leaves exactly one User-Agent, replacing any value given in the header
        // map; GET requests skip this, so OkHttp adds its own default agent for them.
        builder1.removeHeader("User-Agent")
                .addHeader("User-Agent", userAgent);

        request = builder1.build();

        return request;
    }

    /**
     * 设置User-Agent
     *
     * @param userAgent
     */
    public static void setUserAgent(String userAgent) {
        // Static setting read when each later form request is built; requests already built keep
        // their header.
        OkhttpRequest.userAgent = userAgent;

    }


    /**
     * Response body that delegates type and length to the original body and counts bytes as they
     * are read, reporting progress offset by the bytes already on disk (oldPoint).
     */
    private static class DownloadResponseBody extends ResponseBody {

        private Response originalResponse;
        private OkhttpCallback.DownloadResult downloadListener;

        private long oldPoint;

        /**
         * oldPoint is the file length when the request was made, so progress is reported against
         * the whole file rather than only the requested range.
         */
        public DownloadResponseBody(Response originalResponse, long oldPoint, OkhttpCallback.DownloadResult downloadListener) {
            this.originalResponse = originalResponse;
            this.downloadListener = downloadListener;
            this.oldPoint = oldPoint;
        }

        @Override
        public MediaType contentType() {
            return this.originalResponse.body().contentType();
        }

        @Override
        public long contentLength() {
            return this.originalResponse.body().contentLength();
        }

        @Override
        public BufferedSource source() {
            // Each call to source() wraps the original source in a new counter that starts at
            // zero.
            BufferedSource bufferedSource = originalResponse.body().source();
            return Okio.buffer(new ForwardingSource(bufferedSource) {
                private long bytesReaded = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read returns -1 at end of stream, which adds nothing to the count.
                    bytesReaded += bytesRead == -1 ? 0 : bytesRead;
                    if (downloadListener != null) {
                        // Called on the thread doing the read, not posted to the main thread. With
                        // oldPoint 1000 and contentLength 4000, reading 2048 bytes reports (5000,
                        // 3048).
                        downloadListener.onProgress(contentLength() + oldPoint, bytesReaded + oldPoint);
                    }
                    return bytesRead;
                }
            });
        }
    }

    /**
     * Configures postStatus parsing: stores the entity class and all three field names and applies
     * the same String check on dataField as setJsonParseStateResult, without changing the
     * listener.
     */
    public void setJsonPreParse(Class<?> jsonCls, String statusField, String msgField, String dataField) throws JsonStateException {
        this.jsonCls = jsonCls;
        this.statusField = statusField;
        this.msgField = msgField;
        this.dataField = dataField;

        try {
            Field data = this.jsonCls.getDeclaredField(dataField);
            data.setAccessible(true);
            String type = data.getType().getSimpleName().toLowerCase();
            if (type.equals("string")) {

            } else {
                throw new JsonStateException(String.format("%s 请使用String类型", dataField));
            }

        } catch (NoSuchFieldException e) {
            throw new JsonStateException(String.format("未找到: %s", dataField));
        }
    }

    /**
     * Form POST (method code 2) whose result is split into status code, message and data by
     * asyncTaskCallbackStatus.
     */
    @Override
    public void postStatus(OkhttpParam okhttpParam, final OkhttpCallbackStatus.Callback callback) {
        Request request = getRequestWay(2, okhttpParam);
        LogUtil.d("postStatus: begin");

        asyncTaskCallbackStatus(callback, request);
    }

    /**
     * Only HTTP 200 responses are parsed. Any other code, such as 201 or 404, is passed through
     * onResp with the HTTP code, the status message and the response's toString, without reading
     * the body.
     */
    private void asyncTaskCallbackStatus(final OkhttpCallbackStatus.Callback callback, Request request) {
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        final Call call = okHttpClient.newCall(request);
        callMap.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                callMap.values().remove(call);
                //主线程回调
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                callMap.values().remove(call);
                try {

                    ResponseBody responseBody = response.body();
                    // A non-200 return skips reading the body.
                    int code = response.code();
                    if (code != 200) {
                        MainHandler.getInstance().post(() -> callback.onResp(code, response.message(), response.toString()));
                        return;
                    }

                    if (responseBody != null) {
                        final String result = responseBody.string();
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Object object = parseFirstJson(result, jsonCls);
                                    Field status = object.getClass().getDeclaredField(statusField);
                                    status.setAccessible(true);
                                    // The status is read through its string form, so 0 or "0" both
                                    // give 0, while a non-numeric value throws and falls back to
                                    // the raw result.
                                    int code = Integer.valueOf(String.valueOf(status.get(object)));

                                    Field msg = object.getClass().getDeclaredField(msgField);
                                    msg.setAccessible(true);
                                    String rms = String.valueOf(msg.get(object));

                                    Field data = object.getClass().getDeclaredField(dataField);
                                    data.setAccessible(true);
                                    String datas = String.valueOf(data.get(object));

                                    callback.onResp(code, rms, datas);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any failure, such as unset configuration, invalid JSON or a
                                    // missing field, reports status 0 with an empty message and
                                    // the raw body text.
                                    callback.onResp(0, "", result);
                                }
                            }
                        });

                    } else {
                        // A null body on a 200 response is reported as status 0 with a fixed
                        // message.
                        MainHandler.getInstance().post(() -> callback.onResp(0, "", "通讯数据为空"));
                    }


                } catch (final IOException e) {
                    e.printStackTrace();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

            }
        });
    }


    /**
     * Checked exception thrown by setJsonParseStateResult and setJsonPreParse when dataField is
     * not declared on the class or is not a String.
     */
    public static class JsonStateException extends Exception {
        public JsonStateException(String msg) {
            super(msg);
        }
    }

}
