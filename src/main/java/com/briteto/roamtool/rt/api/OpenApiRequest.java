/*
 * Builds form-encoded POST requests for the cloud-play backend and passes each reply on to a
 * listener the caller supplies. Each request method starts from one of two shared builders:
 * addPublicParam, which also writes the common fields into the caller's map and adds language, or
 * getPublicParam, which leaves language out. The method then appends its own fields, builds the
 * body and hands it to the shared HttpUtil instance. The sn and model fields depend on an "auth"
 * flag that is read from shared preferences on every request. getCpuName reads /proc/cpuinfo, and
 * when it finds a hardware name it keeps it in a static field for the play and reconnect requests.
 */
package com.briteto.roamtool.rt.api;

import android.app.Application;
import android.os.Build;

import com.common.ad.utils.LogUtils;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.SPUtil;
import com.briteto.common.util.CommonUtil;
import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.bs.OnApiRequestListener;
import com.briteto.jyengine.eventbus.AppContext;
import com.briteto.roamtool.rt.CloudGameConfig;
import com.briteto.roamtool.rt.GamePara;
import com.briteto.rt_android_open.utils.HttpUtils.HttpResultListener;
import com.briteto.jyengine.utils.HttpUtil;
import com.briteto.rt_android_open.Env;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * Holds no per-instance state; everything is static, and cpuName is the only value kept between
 * calls.
 */
public class OpenApiRequest {

    /**
     * scKey is used as the request URL itself, and the body carries only the common fields from
     * addPublicParam. The anonymous listener adapts HttpResultListener callbacks to
     * OnApiRequestListener, passing response, code and msg through unchanged.
     */
    public static void getToken(String scKey, final OnApiRequestListener mListener) {
        Map<String, String> params = new HashMap<>();
        LogUtil.d("as_getToken :" + scKey);
        FormBody.Builder fBody = addPublicParam(params);
        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost(scKey, requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String msg) {
                if (mListener != null) mListener.onResponse(response, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }

    /**
     * Puts the nine common fields into params, then copies those same nine keys into a new
     * builder, so the map and the form agree on their values. Any other entries the caller already
     * put in params are not copied, so callers must add their own fields to the returned builder.
     * Mutates the caller's map as a side effect.
     */
    private static FormBody.Builder addPublicParam(Map<String, String> params) {
        String sn = "";
        // The flag is read again on every request and defaults to false when the key is absent.
        // With auth false, sn and model are sent as empty strings rather than left out.
        boolean auth = (boolean)SPUtil.getSP(AppContext.getContext(), "auth",false);
        if(auth){
            sn = CloudGameConfig.sn;
            // A generated serial is kept only in the local variable; CloudGameConfig.sn is not
            // updated here.
            if(BaseUtil.isEmptyStr(sn)){ //如果为 null， 自己生成；
                sn = CommonUtil.generateSN((Application) AppContext.getContext());
            }
        }


        String model = "";
        if(auth){
            model = Build.MODEL;
        }

        // The version fields and "0x0" pixel value are fixed literals; they do not come from the
        // device or the package manager.
        params.put("version_code",""+ String.valueOf(1000201));
        params.put("version_name", "1.0.2.1");
        params.put("sn", sn);
        params.put("model", model);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("os", "Android");
        params.put("pixel", "0x0");
        params.put("user_token", Env.getUserToken());
        params.put("language", Env.getLanguage());
        // Form fields go out in the order they are added, and that order is the same as the one
        // getPublicParam uses, with language added last.
        FormBody.Builder fBody = new FormBody.Builder();
        fBody.add("version_code", params.get("version_code"));
        fBody.add("version_name", params.get("version_name"));
        fBody.add("sn", params.get("sn"));
        fBody.add("model", params.get("model"));
        fBody.add("manufacturer", params.get("manufacturer"));
        fBody.add("os", params.get("os"));
        fBody.add("pixel", params.get("pixel"));
        fBody.add("user_token", params.get("user_token"));
        fBody.add("language", params.get("language"));
        return fBody;
    }

    /**
     * Uses getPublicParam, so this request has no language field, unlike the requests built with
     * addPublicParam.
     */
    public static void requestAdConfig(final HttpResultListener mListener) {
        FormBody.Builder fBody = getPublicParam();
        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/api/adConfig", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String msg) {
                if (mListener != null) mListener.onResponse(response, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.d("requestAdConfig err:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });

    }


    /**
     * Logs the full response body, code and msg at info level before forwarding them, so reward
     * replies appear in the log.
     */
    public static void requestAdAward(final HttpResultListener mListener) {
        FormBody.Builder fBody = getPublicParam();
        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/api/ads/award", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String msg) {
                LogUtils.i("requestAdAward onResponse:" + response + ",code===" + code + ",msg===" + msg);
                if (mListener != null) mListener.onResponse(response, code, msg);


            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.e("requestAdAward onFailure:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });

    }

    /**
     * Sends only the common fields from getPublicParam; the listener receives the raw response
     * text to parse.
     */
    public static void requestUserInfo(final HttpResultListener mListener) {

        FormBody.Builder fBody = getPublicParam();
        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/users/userInfo", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String msg) {
                if (mListener != null) mListener.onResponse(response, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.d("requestUserInfo err:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }

    /**
     * Same body as requestUserInfo; only the endpoint differs.
     */
    public static void requestMyQueue(final HttpResultListener mListener) {

        FormBody.Builder fBody = getPublicParam();
        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/jyapi/myqueue", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String msg) {
                if (mListener != null) mListener.onResponse(response, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.d("requestUserInfo err:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }


    /**
     * getPublicParam returns an unbuilt builder, which lets game_key be appended after the common
     * fields before build().
     */
    public static void requestShareData(String gameKey, final HttpResultListener mListener) {
        FormBody.Builder fBody = getPublicParam();
        fBody.add("game_key", gameKey);
        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/api/shareData", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String msg) {
                if (mListener != null) mListener.onResponse(response, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.d("err:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });

    }


    /**
     * Produces the same eight fields as addPublicParam, with the same auth rules for sn and model,
     * but without language and without touching any map.
     */
    private static FormBody.Builder getPublicParam() {
        String sn = "";
        String model = "";

        boolean auth = (boolean) SPUtil.getSP(AppContext.getContext(), "auth", false);
        if(auth){
            sn = CloudGameConfig.sn;
            model = Build.MODEL;
            if(BaseUtil.isEmptyStr(sn)){  //如果为 null， 自己生成；
                sn = CommonUtil.generateSN((Application) AppContext.getContext());
            }
        }


        FormBody.Builder fBody = new FormBody.Builder();
        fBody.add("version_code", String.valueOf(1000201));
        fBody.add("version_name", "1.0.2.1");
        fBody.add("sn", sn);
        fBody.add("model", model);
        fBody.add("manufacturer", Build.MANUFACTURER);
        fBody.add("os", "Android");
        fBody.add("pixel", "0x0");
        fBody.add("user_token", Env.getUserToken());
        return fBody;
    }



    /**
     * gsKey is the target URL. The entries put into params only survive in the map, because
     * addPublicParam copies just its own common keys into the builder. The form's game fields
     * therefore come from the explicit adds that follow. room_id and room_user_id are sent as
     * numbers converted with String.valueOf.
     */
    public static void playGame(String gsKey, GamePara para, int  play_queue_id, final OnApiRequestListener mListener) {
        Map<String, String> params = new HashMap<>();
        params.put("game_key", para.game_key);
        params.put("room_id", para.room_name);
        params.put("save_time", para.save_time);
        params.put("save_from", para.save_from);
        params.put("display_grade", para.display_grade+"");
        params.put("model_name", para.model_name);
        // Whether the file is read again depends on getCpuName's cache: if the first call found a
        // hardware name, the second call returns it without reading /proc/cpuinfo.
        params.put("cpu", getCpuName());
        params.put("play_queue_id", String.valueOf(play_queue_id));


        // Public fields come first in the form, followed by the game-specific fields in the order
        // added below.
        FormBody.Builder fBody = addPublicParam(params);
        fBody.add("game_key", para.game_key);
        fBody.add("room_id", String.valueOf(para.room_id));
        fBody.add("room_user_id", String.valueOf(para.room_user_id));
        fBody.add("save_time", para.save_time);
        fBody.add("save_from", para.save_from);
        fBody.add("archive_id", String.valueOf(para.archive_id));
        fBody.add("display_grade", String.valueOf(para.display_grade));
        fBody.add("model_name", para.model_name);
        fBody.add("cpu", getCpuName());
        fBody.add("play_queue_id", String.valueOf(play_queue_id));

        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost(gsKey, requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String msg) {
                if (mListener != null) mListener.onResponse(response, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }


    /**
     * Adds the queue id and requested grade after the common fields; both ints are sent as decimal
     * strings.
     */
    public static void playQueue( int play_queue_id, int queue_grade, final HttpResultListener mListener) {
        Map<String, String> params = new HashMap<>();

        FormBody.Builder fBody = addPublicParam(params);

        fBody.add("play_queue_id", String.valueOf(play_queue_id) );
        fBody.add("queue_grade", String.valueOf(queue_grade) );

        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/jyapi/playQueue", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String msg) {
                if (mListener != null) mListener.onResponse(response, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }


    /**
     * The body argument is sent as a form field named "body", not as the request body; a null
     * value is handed straight to FormBody.Builder.add.
     */
    public static void cancelQueue(String body, int  play_queue_id, final HttpResultListener mListener) {
        Map<String, String> params = new HashMap<>();

        FormBody.Builder fBody = addPublicParam(params);

        fBody.add("play_queue_id", String.valueOf(play_queue_id) );
        fBody.add("body", body  );

        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/jyapi/cancelQueue", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String msg) {
                if (mListener != null) mListener.onResponse(response, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }





    /**
     * sc_id is stored in the map first, survives the call to addPublicParam because no common key
     * has that name, and is read back for the form. This method forwards failures without logging
     * them.
     */
    public static void stopGame( int scId, final OnApiRequestListener mListener) {
        Map<String, String> params = new HashMap<>();
        params.put("sc_id", String.valueOf(scId));
        FormBody.Builder fBody = addPublicParam(params);
        fBody.add("sc_id", params.get("sc_id"));
        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/jyapi/stopGame", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String responseText, int code, String msg) {
                if (mListener != null) mListener.onResponse(responseText, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }

    /**
     * Same map round trip as stopGame, with game_type added. Replies go to an HttpResultListener
     * rather than an OnApiRequestListener.
     */
    public static void cost(int scId, int gameType, final HttpResultListener mListener) {
        Map<String, String> params = new HashMap<>();
        params.put("sc_id", String.valueOf(scId));
        params.put("game_type", String.valueOf(gameType));
        FormBody.Builder fBody = addPublicParam(params);
        fBody.add("sc_id", params.get("sc_id"));
        fBody.add("game_type", params.get("game_type"));
        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/userGame/cost", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String responseText, int code, String msg) {
                if (mListener != null) mListener.onResponse(responseText, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }

    /**
     * The form carries the common fields plus sc_id and display_grade, both taken from the map
     * filled just above.
     */
    public static void displayGrade( int scId, int displayGrade, final HttpResultListener mListener) {
        Map<String, String> params = new HashMap<>();
        params.put("sc_id", String.valueOf(CloudGameConfig.as_sc_id));
        params.put("display_grade", String.valueOf(displayGrade));
        FormBody.Builder fBody = addPublicParam(params);
        fBody.add("sc_id", params.get("sc_id"));
        fBody.add("display_grade", params.get("display_grade"));

        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/jyapi/displayGrade", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String responseText, int code, String msg) {
                if (mListener != null) mListener.onResponse(responseText, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }

    /**
     * Cache for getCpuName; stays empty until a hardware line has been found.
     */
    static String cpuName = "";

    /**
     * Returns the value after the first ": " on the first /proc/cpuinfo line whose key contains
     * "Hardware" or "hardware". If no such line exists, or reading fails, it returns "" and caches
     * nothing, so the next call reads the file again.
     */
    public static String getCpuName() {
        if (cpuName != "") return cpuName;
        try {
            String cpuinfo = "/proc/cpuinfo";
            FileReader fr = new FileReader(cpuinfo);
            BufferedReader br = new BufferedReader(fr);
            String text = "";
            String name = "";
            while ((text = br.readLine()) != null) {
                // With a limit of 2, only the first colon followed by whitespace splits the line,
                // so "Hardware : abc: d" gives ["Hardware ", "abc: d"]. A line without that
                // pattern gives a one-element array holding the whole line.
                String[] array = text.split(":\\s+", 2);
                // Leaves name holding the last element: the value when the line was split,
                // otherwise the whole line.
                for (int i = 0; i < array.length; i++) {
                    name = array[i];
                }
                // stop once the "Hardware : ..." line has been read
                if (array[0].contains("Hardware") || array[0].contains("hardware")) {
                    // Only the current line's name is taken; earlier lines' values were
                    // overwritten by the loop and never cached.
                    cpuName = name;
                    break;
                }
            }
            LogUtil.w("cpuName = " + cpuName);
            return cpuName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after FileNotFoundException or IOException, which are printed and not
        // passed to the caller.
        return "";
    }

    /**
     * model_name is always Build.MODEL here, even when auth is false and the common model field is
     * sent empty.
     */
    public static void takePlayGame(int scId, int displayGrade, final HttpResultListener mListener) {
        Map<String, String> params = new HashMap<>();

        FormBody.Builder fBody = addPublicParam(params);
        fBody.add("sc_id", String.valueOf(scId));
        fBody.add("display_grade", String.valueOf(displayGrade));
        fBody.add("model_name", Build.MODEL);
        fBody.add("cpu", getCpuName());
        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/jyapi/takePlayGame", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String msg) {
                if (mListener != null) mListener.onResponse(response, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }

    /**
     * Builds the same form as takePlayGame and differs only in the endpoint it posts to.
     */
    public static void reconPlayGame(int scId, int displayGrade, final HttpResultListener mListener) {
        Map<String, String> params = new HashMap<>();
        FormBody.Builder fBody = addPublicParam(params);
        fBody.add("sc_id", String.valueOf(scId));
        fBody.add("display_grade", String.valueOf(displayGrade));
        fBody.add("model_name", Build.MODEL);
        fBody.add("cpu", getCpuName());

        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/jyapi/reconPlayGame", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String msg) {
                if (mListener != null) mListener.onResponse(response, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }


    /**
     * sc_id comes from CloudGameConfig.as_sc_id rather than from an argument. hang_up_timer is
     * sent exactly as the caller formatted it.
     */
    public static void scHangUp(String hang_up_timer, final HttpResultListener mListener) {
        String url = "https://api.cloudplay.example/jyapi/scHangUp";
        com.miretix.util.LogUtil.d("scHangUp url:" + url);
        Map<String, String> params = new HashMap<>();
        FormBody.Builder fBody = addPublicParam(params);
        fBody.add("sc_id", String.valueOf(CloudGameConfig.as_sc_id));
        fBody.add("hang_up_timer", hang_up_timer);
        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost(url, requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String msg) {
                if (mListener != null) mListener.onResponse(response, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }



    /**
     * Posts to the same stopGame endpoint as stopGame, but adds game_type. Like stopGame, it
     * forwards failures without logging them.
     */
    static public void stopGameEmulator( int scId, int gameType,final OnApiRequestListener mListener) {
        Map<String, String> params = new HashMap<>();
        params.put("sc_id", String.valueOf(scId));
        params.put("game_type", String.valueOf(gameType));
        FormBody.Builder fBody = addPublicParam(params);
        fBody.add("sc_id", params.get("sc_id"));
        fBody.add("game_type", params.get("game_type"));
        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/jyapi/stopGame", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String responseText, int code, String msg) {
                if (mListener != null) mListener.onResponse(responseText, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }

    /**
     * String.valueOf turns a null gameKey into the text "null", so the field is always present.
     * The other two fields follow the same map round trip as in cost.
     */
    static public void costEmulator(int scId, int gameType, String gameKey,final OnApiRequestListener mListener) {
        Map<String, String> params = new HashMap<>();
        params.put("sc_id", String.valueOf(scId));
        params.put("game_type", String.valueOf(gameType));
        params.put("game_key", String.valueOf(gameKey));

        FormBody.Builder fBody = addPublicParam(params);
        fBody.add("sc_id", params.get("sc_id"));
        fBody.add("game_type", params.get("game_type"));
        fBody.add("game_key", params.get("game_key"));
        FormBody requestBody = fBody.build();
        HttpUtil.ShareInstance().httpPost("https://api.cloudplay.example/userGame/cost", requestBody, new HttpResultListener() {
            @Override
            public void onResponse(String responseText, int code, String msg) {
                if (mListener != null) mListener.onResponse(responseText, code, msg);
            }

            @Override
            public void onFailure(Exception e) {
                if (mListener != null) mListener.onFailure(e);
            }
        });
    }

}
