/*
 * Sends form-encoded POST requests to the backend at JyConfig.bsUrl, filling them from the
 * JyConfig singleton. Each request method collects its fields in a map and hands that map to
 * addPublicParam or addPublicParam_V1, which returns a FormBody.Builder already holding the shared
 * device fields. The method then appends its own fields and posts through HttpUtil, with a
 * listener that forwards onResponse and onFailure to the caller's callback only when that callback
 * is non-null. modelDecoder, report, serviceQuality and serviceInfo first check ProtocolVersion
 * and, when it equals "V1", delegate to their _V1 variants under the "api/handle/" paths.
 * getSupportDecoder supplies the codec list that both decoder reports send.
 */
package com.briteto.jyengine.bs;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.utils.HttpUtil;
import com.briteto.jyengine.utils.SignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * Holds no request state: every request method is static and reads JyConfig at call time, so a
 * config change takes effect on the next request.
 */
public class ApiRequest {
    public final String TAG = "ApiRequest";

    /**
     * Endpoint paths appended to JyConfig.bsUrl; other methods build their paths inline, and the
     * V1 methods use the "api/handle/" prefix instead.
     */
    public static final String API_PLAY_QUEUE = "api/playQueue";
    public static final String API_CANCEL_QUEUE = "api/cancelQueue";
    public static final String API_HAS_LINK = "api/hasGameLink";
    public static final String API_PLAY_GAME = "api/playGame";
    public static final String API_REPORT = "api/report";

    /**
     * Codes passed as bodyid to report; the start and heartbeat codes share the value "gaming", so
     * both send the same code.
     */
    public static final String REPORTID_GAME_START = "gaming";
    public static final String REPORTID_GAME_HEARBEAT = "gaming";
    public static final String REPORTID_GAME_STOP = "game_quit";
    public static final String REPORTID_GAME_EVENT = "game_event";
    public static final String REPORTID_GAME_EXCEPTION = "game_exception";

    /**
     * Lists every codec from MediaCodecList, encoders included since isEncoder is not checked, and
     * renders one JSON object per codec name and MIME type pair. For example, a codec "OMX.a" with
     * types "video/avc" and "video/hevc" yields { "mediacode": [{"decoderName":
     * "OMX.a","decoderType": "video/avc"},{"decoderName": "OMX.a","decoderType": "video/hevc"}]}.
     */
    public static String getSupportDecoder() {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        ArrayList<String> clist = new ArrayList<String>();
        HashMap<String, List<String>> mapinfo = new HashMap<String, List<String>>();
        list.clear();
        int count = MediaCodecList.getCodecCount();
        // clist keeps the codec order and mapinfo maps each name to its types; if two codecs share
        // a name, the later type list replaces the earlier one and is emitted once per clist
        // entry.
        for (int i = 0; i < count; ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            String[] types = info.getSupportedTypes();
            List<String> a_types = new ArrayList<String>();

            for (int j = 0; j < types.length; ++j) {
                a_types.add(types[j]);
            }
            clist.add(info.getName());
            mapinfo.put(info.getName(), a_types);
        }

        for (int i = 0; i < clist.size(); ++i) {
            HashMap<String, String> map = new HashMap<String, String>();
            List<String> a_types = mapinfo.get(clist.get(i));
            for (int j = 0; j < a_types.size(); ++j) {
                map.put(clist.get(i), a_types.get(j));
            }
            list.add(map);
        }

        // The JSON is assembled by hand, so names and types are inserted without escaping.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{ \"mediacode\": [");
        for (int i = 0; i < clist.size(); ++i) {
            List<String> a_types = mapinfo.get(clist.get(i));
            // Every object is followed by a comma, and the trailing one is removed below.
            for (int j = 0; j < a_types.size(); ++j) {
                stringBuffer.append("{\"decoderName\": \"");
                stringBuffer.append(clist.get(i));
                stringBuffer.append("\",");
                stringBuffer.append("\"decoderType\": \"");
                stringBuffer.append(a_types.get(j));
                stringBuffer.append("\"}");
                stringBuffer.append(",");
            }
        }
        // The comma is deleted only when it is the last character; with no codecs the buffer ends
        // in "[", lastIndexOf gives -1, nothing is removed and the result is { "mediacode": []}.
        int index = stringBuffer.lastIndexOf(",");
        if (index == stringBuffer.length() - 1) {
            stringBuffer.deleteCharAt(index);
        }
        stringBuffer.append("]}");
        String supportdecoder = stringBuffer.toString();
        LogUtil.d(  "..getSupportDecoder=" + stringBuffer.toString());
        return supportdecoder;
    }

    public static void modelDecoder(final OnApiRequestListener callback){
        // Under protocol "V1" the decoder list goes to the unsigned handle endpoint instead.
        if(JyConfig.getInstance().ProtocolVersion.equals("V1")){
            modelDecoder_V1(callback);
            return;
        }
        LogUtil.d( "modelDecoder :");
        String url = JyConfig.bsUrl + "api/modelDecoder";
        Map<String, String> map = new HashMap<>();
        // info is put in the map before addPublicParam so the signature covers it, and it is added
        // to the builder afterwards because addPublicParam only writes its fixed keys.
        map.put("info", getSupportDecoder());
        FormBody.Builder builder = addPublicParam(map);
        builder.add("info", map.get("info"));
        FormBody body = builder.build();
        // The wrapper listener only relays results, dropping them when the caller passed no
        // callback; every post below follows the same pattern.
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }


    /**
     * Requests SDK loading data with only the shared signed fields; unlike modelDecoder and report
     * it does not check ProtocolVersion, and sdkLoading_V1 is the separate V1 form.
     */
    public static void sdkLoading(Context context, final OnApiRequestListener callback) {
        LogUtil.d( "sdkLoading :");
        String url = JyConfig.bsUrl + "api/sdkLoading";

        FormBody body = ApiRequest.addPublicParam(new HashMap<>()).build();
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Asks the server to start a game session with the game settings from JyConfig; each setting
     * is put in the map so it is signed, then added again to the body so it is sent.
     */
    public static void startGame(final OnApiRequestListener callback) {
        LogUtil.d( "startGame :");
        String url = JyConfig.bsUrl + "api/playGame";
        FormBody body = null;
        // The able_queue flag travels as "1" or "0".
        int ablequeue = JyConfig.getInstance().able_queue ? 1 : 0;
        Map<String, String> map = new HashMap<>();
        map.put("game_key", JyConfig.getInstance().game_key);
        map.put("display_grade", "" + JyConfig.getInstance().display_grade);
        map.put("able_queue", "" + ablequeue);
        map.put("save_time", JyConfig.getInstance().save_time);
        map.put("room_name", JyConfig.getInstance().room_name);
        map.put("start_resolution", JyConfig.getInstance().start_resolution);
        map.put("record_game_time", JyConfig.getInstance().record_game_time);
        // gs_name must be non-null because isEmpty is called on it. When it is non-empty it goes
        // into both map and body, so the signed set and the sent set stay the same; when it is
        // empty it is left out of both.
        if (!JyConfig.getInstance().gs_name.isEmpty()) {
            LogUtil.d( "startGame force gs =" + JyConfig.getInstance().gs_name);
            map.put("gs_name",JyConfig.getInstance().gs_name);
            body = ApiRequest.addPublicParam(map).add("game_key", JyConfig.getInstance().game_key)
                    .add("display_grade", "" + JyConfig.getInstance().display_grade)
                    .add("able_queue", "" + ablequeue)
                    .add("gs_name", JyConfig.getInstance().gs_name)
                    .add("save_time", JyConfig.getInstance().save_time)
                    .add("room_name", JyConfig.getInstance().room_name)
                    .add("start_resolution", JyConfig.getInstance().start_resolution)
                    .add("record_game_time", JyConfig.getInstance().record_game_time)
                    .build();
        } else {
            body = ApiRequest.addPublicParam(map).add("game_key", JyConfig.getInstance().game_key)
                    .add("display_grade", "" + JyConfig.getInstance().display_grade)
                    .add("able_queue", "" + ablequeue)
                    .add("save_time", JyConfig.getInstance().save_time)
                    .add("room_name", JyConfig.getInstance().room_name)
                    .add("start_resolution", JyConfig.getInstance().start_resolution)
                    .add("record_game_time", JyConfig.getInstance().record_game_time)
                    .build();
        }
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Sends a play queue request; the arguments go into both the signed map and the body.
     */
    public static void playQueue(String game_key, String play_queue_id, int queue_grade, final OnApiRequestListener callback) {
        // A null game_key becomes an empty string, so the map and body hold "" rather than null;
        // play_queue_id has no such guard, and a null one is sent as the text "null".
        if (null == game_key) {
            game_key = "";
        }
        String url = JyConfig.bsUrl + API_PLAY_QUEUE;
        Map<String, String> map = new HashMap<>();
        map.put("game_key", game_key);
        map.put("play_queue_id", "" + play_queue_id);
        // queue_grade is sent as its decimal string, e.g. 3 becomes "3".
        map.put("queue_grade", "" + queue_grade);

        FormBody body = ApiRequest.addPublicParam(map).add("game_key", game_key)
                .add("play_queue_id", "" + play_queue_id)
                .add("queue_grade", "" + queue_grade)
                .build();
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Cancels the queue entry identified by play_queue_id, signing and sending that single field
     * alongside the shared ones.
     */
    public static void stopQueue(String play_queue_id, final OnApiRequestListener callback) {
        String url = JyConfig.bsUrl + API_CANCEL_QUEUE;
        Map<String, String> map = new HashMap<>();
        map.put("play_queue_id", "" + play_queue_id);
        FormBody body = ApiRequest.addPublicParam(map).add("play_queue_id", "" + play_queue_id)
                .build();
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Asks whether a game link exists, sending only the shared signed fields.
     */
    public static void linkStatus(final OnApiRequestListener callback) {
        String url = JyConfig.bsUrl + API_HAS_LINK;
        FormBody body = ApiRequest.addPublicParam(new HashMap<>()).build();
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Adds the shared device fields to the caller's map, signs the whole map with signkey, stores
     * the result under "sign", and returns a builder holding only the shared fields and sign. The
     * map is changed in place, so callers put their own fields in first to have them signed and
     * add them to the builder afterwards to have them sent. A field placed in only one of the two
     * is either signed but not sent, or sent but not signed.
     */
    public static FormBody.Builder addPublicParam(Map<String, String> map) {
        map.put("channel_token", JyConfig.getInstance().channel_token);
        map.put("version_code", JyConfig.getInstance().version_code);
        map.put("version_name", JyConfig.getInstance().version_name);
        // os is fixed to "box" here, while the V1 builder reads it from os_type_bs.
        map.put("os", "box");
        map.put("sn", JyConfig.getInstance().sn);
        map.put("client_sid", JyConfig.getInstance().client_sid);
        map.put("device_id", JyConfig.getInstance().device_id);
        map.put("model", JyConfig.getInstance().model);
        map.put("manufacturer", JyConfig.getInstance().manufacturer);
        map.put("pixel", JyConfig.getInstance().pixel);
        // t is in milliseconds here, unlike the whole seconds used by addPublicParam_V1.
        map.put("t", "" + System.currentTimeMillis());
        map.put("cpu", JyConfig.getInstance().getCpuName());

        for (Map.Entry<String, String> entry : map.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        // SignUtil.sign receives every entry, the caller's as well as the shared ones, but not
        // "sign" itself, which is only added after.
        String sign = SignUtil.sign(map, JyConfig.getInstance().signkey);
        map.put("sign", sign);
        // Only the thirteen fixed keys go into the builder; the caller must add its own fields.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("channel_token", map.get("channel_token"));
        builder.add("version_code", map.get("version_code"));
        builder.add("version_name", map.get("version_name"));
        builder.add("os", map.get("os"));
        builder.add("sn", map.get("sn"));
        builder.add("client_sid", map.get("client_sid"));
        builder.add("device_id", map.get("device_id"));
        builder.add("model", map.get("model"));
        builder.add("manufacturer", map.get("manufacturer"));
        builder.add("pixel", map.get("pixel"));
        builder.add("t", map.get("t"));
        builder.add("cpu", map.get("cpu"));
        builder.add("sign", map.get("sign"));
        return builder;
    }

    public static void report(String bodyid, String bodystr, final String extrastr, final OnApiRequestListener callback) {
        // Under protocol "V1" extrastr is not passed on, and report_V1 drops the body field when
        // bodystr is empty.
        if(JyConfig.getInstance().ProtocolVersion.equals("V1")){
            report_V1(bodyid,bodystr,callback);
            return;
        }
        String url = JyConfig.bsUrl + API_REPORT;
        Map<String, String> map = new HashMap<>();
        // sc_id comes from JyConfig rather than from the caller; bodyid is sent as code and
        // bodystr as body, and all three are also in the signed map.
        map.put("sc_id", JyConfig.getInstance().sc_id);
        map.put("code", bodyid);
        map.put("body", bodystr);
        FormBody body = ApiRequest.addPublicParam(map).add("sc_id", JyConfig.getInstance().sc_id)
                .add("code", bodyid)
                .add("body", bodystr)
                .build();
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }

    //监测和上传设备信息
    public static void serviceQuality(Map<String, String> map, OnApiRequestListener callback){
        // Sends device quality data from the caller's map, routed to the V1 endpoint under
        // protocol "V1".
        if(JyConfig.getInstance().ProtocolVersion.equals("V1")){
            serviceQuality_V1(map,callback);
            return;
        }
        LogUtil.d( "serviceQuality");
        String url = JyConfig.bsUrl + "api/serviceQuality";
        // sc_id is written into the caller's own map, so the caller sees it there after the call.
        map.put("sc_id",""+JyConfig.getInstance().sc_id);

        // addPublicParam gets a copy, so the shared fields and sign land in the copy while the
        // signature still covers every caller entry; the loop then sends each caller entry, sc_id
        // included.
        FormBody.Builder builder = addPublicParam(new HashMap<>(map));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(),entry.getValue());
        }
        FormBody body = builder.build();
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Same flow as serviceQuality, posting the caller's map to the service info endpoint.
     */
    public static void serviceInfo(Map<String, String> map, OnApiRequestListener callback){
        if(JyConfig.getInstance().ProtocolVersion.equals("V1")){
            serviceInfo_V1(map,callback);
            return;
        }
        LogUtil.d( "serviceInfo");
        String url = JyConfig.bsUrl + "api/serviceInfo";
        // Writing sc_id into the caller's map before copying puts it in both the signature and the
        // body.
        map.put("sc_id",""+JyConfig.getInstance().sc_id);

        FormBody.Builder builder = addPublicParam(new HashMap<>(map));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(),entry.getValue());
        }
        FormBody body = builder.build();
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }



    /**
     * V1 form of sdkLoading: it posts only the shared V1 fields to the handle path, without a
     * signature.
     */
    public static void sdkLoading_V1(final OnApiRequestListener callback) {
        LogUtil.d( "sdkLoading_V1 :");
        String url = JyConfig.bsUrl + "api/handle/sdkLoading";
        FormBody body = addPublicParam_V1(new HashMap<>()).build();
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }


    /**
     * Sends a report code with the sc_id from JyConfig; body is included only when bodystr is
     * non-null and non-empty, e.g. an empty bodystr sends sc_id and code alone.
     */
    public static void report_V1(String bodyid, String bodystr,  final OnApiRequestListener callback) {
        LogUtil.d( "report_V1 :");
        String url = JyConfig.bsUrl + "api/handle/report";
        Map<String, String> map = new HashMap<>();
        // Concatenation with "" turns a null sc_id into the text "null".
        map.put("sc_id", ""+JyConfig.getInstance().sc_id);
        map.put("code", bodyid);

        FormBody body = null;
        if(bodystr==null || bodystr.isEmpty()) {
            body = ApiRequest.addPublicParam_V1(map)
                    .add("sc_id", map.get("sc_id"))
                    .add("code", map.get("code"))
                    .build();
        }else {
            map.put("body", bodystr);
            body = ApiRequest.addPublicParam_V1(map)
                    .add("sc_id", map.get("sc_id"))
                    .add("code", map.get("code"))
                    .add("body", map.get("body"))
                    .build();
        }
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                // Logs result, sc_id and ws_url, tagged with the report code, before relaying
                // them.
                LogUtil.d( "report_V1 |"+bodyid+"|"+result);
                LogUtil.d( "report_V1 |"+bodyid+"|"+sc_id);
                LogUtil.d( "report_V1 |"+bodyid+"|"+ws_url);
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }
            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }

    //监测和上传设备信息
    public static void serviceQuality_V1(Map<String, String> map, OnApiRequestListener callback){
        // V1 form of serviceQuality: it uses the same copy-then-add flow, but addPublicParam_V1
        // computes no signature, so the copy only supplies the shared fields.
        LogUtil.d( "serviceQuality_V1 :");
        String url = JyConfig.bsUrl + "api/handle/serviceQuality";
        map.put("sc_id",""+JyConfig.getInstance().sc_id);

        FormBody.Builder builder = addPublicParam_V1(new HashMap<>(map));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(),entry.getValue());
        }
        FormBody body = builder.build();
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public static void serviceInfo_V1(Map<String, String> map, OnApiRequestListener callback){
        // V1 form of serviceInfo, following the same copy-then-add flow as serviceQuality_V1.
        LogUtil.d( "serviceInfo_V1");
        String url = JyConfig.bsUrl + "api/handle/serviceInfo";
        map.put("sc_id",""+JyConfig.getInstance().sc_id);

        FormBody.Builder builder = addPublicParam_V1(new HashMap<>(map));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(),entry.getValue());
        }
        FormBody body = builder.build();
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }

    //解码信息上报
    public static void modelDecoder_V1(final OnApiRequestListener callback){
        LogUtil.d( "modelDecoder_V1 :");
        String url = JyConfig.bsUrl + "api/handle/modelDecoder";
        Map<String, String> map = new HashMap<>();
        // info goes through the map only to be read back for the builder, since V1 computes no
        // signature.
        map.put("info", getSupportDecoder());
        FormBody.Builder builder = addPublicParam_V1(map);
        builder.add("info", map.get("info"));
        FormBody body = builder.build();
        HttpUtil.ok().httpPost(url, body, new OnApiRequestListener() {
            @Override
            public void onResponse(String result, int sc_id, String ws_url) {
                if (null != callback) {
                    callback.onResponse(result, sc_id, ws_url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Like addPublicParam but unsigned: it adds channel_id and token in place of channel_token,
     * client_sid and sign, plus a fixed empty decoder list "[]". The caller's map is still changed
     * in place, yet only the fixed keys reach the builder, so callers add their own fields
     * afterwards.
     */
    public static FormBody.Builder addPublicParam_V1(Map<String, String> map) {
        map.put("channel_id", JyConfig.getInstance().channel_id);
        map.put("version_code", JyConfig.getInstance().version_code);
        map.put("version_name", JyConfig.getInstance().version_name);
        map.put("sn", JyConfig.getInstance().sn);
        map.put("model", JyConfig.getInstance().model);
        map.put("manufacturer", JyConfig.getInstance().manufacturer);
        map.put("device_id", JyConfig.getInstance().device_id);
        map.put("os", JyConfig.getInstance().os_type_bs);
        map.put("pixel", JyConfig.getInstance().pixel);

        // t is whole seconds, e.g. 1234567 ms becomes "1234".
        map.put("t", "" + System.currentTimeMillis()/1000);
        map.put("decoder", "[]");
        map.put("cpu", JyConfig.getInstance().getCpuName());
        map.put("token", JyConfig.getInstance().token);


        FormBody.Builder builder = new FormBody.Builder();
        builder.add("channel_id", map.get("channel_id"));
        builder.add("version_code", map.get("version_code"));
        builder.add("version_name", map.get("version_name"));
        builder.add("sn", map.get("sn"));
        builder.add("model", map.get("model"));
        builder.add("manufacturer", map.get("manufacturer"));
        builder.add("device_id", map.get("device_id"));
        builder.add("os", map.get("os"));
        builder.add("pixel", map.get("pixel"));
        builder.add("t", map.get("t"));
        builder.add("cpu", map.get("cpu"));

        builder.add("token", map.get("token"));
        builder.add("decoder", map.get("decoder"));
        return builder;
    }
}
