/*
 * Wraps the server calls for gamepad layouts and app update info behind a lazily created
 * singleton. Each method passes an OkhttpCallbackStatus callback to the ApiRequest singleton. When
 * the response arrives, it either updates local storage (for the layout list) or calls one of the
 * listener interfaces declared here. A status equal to ApiInterface.RESP_SUCC counts as success.
 * Any other status, or a transport error, goes to onFail, where transport errors are reported as
 * -1 or CgConstants.ERR_FAIL.
 */
package com.briteto.rt_android_open.cloudgame;

import android.content.Context;

import com.miretix.okhttplib.OkhttpCallbackStatus;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.briteto.rt_android_open.CgConstants;
import com.briteto.rt_android_open.api.ApiInterface;
import com.briteto.rt_android_open.api.ApiRequest;
import com.briteto.rt_android_open.entity.AppUpdateInfoBean;
import com.briteto.rt_android_open.entity.CustomCloudLayoutBean;
import com.briteto.rt_android_open.persistence.CustomLayoutManager;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CloudGameManager {
    private static CloudGameManager instance;

    private CloudGameManager() {

    }

    /**
     * The outer test skips the lock once the instance exists, and the inner test stops two threads
     * that both passed the outer one from each creating an instance.
     */
    public static CloudGameManager getInstance() {
        if (instance == null) {
            synchronized (CloudGameManager.class) {
                if (instance == null) {
                    instance = new CloudGameManager();
                }
            }
        }
        return instance;
    }

    /**
     * Refills the cloud layouts held by CustomLayoutManager from the server list. The context
     * argument is not read, and status is not checked: the body is parsed regardless, and a null
     * parse result leaves the stored layouts untouched. Network errors are only logged.
     */
    public void getGamePadLayoutList(Context context) {
        ApiRequest.getInstance().getGamePadLayoutList(new OkhttpCallbackStatus.Callback() {
            @Override
            public void onResp(int status, String message, String data) {
                LogUtil.d("getGamePadLayoutList status:" + status + "| " + data);
                CustomCloudLayoutBean customCloudLayoutBean = JsonUtil.parseJson(data, CustomCloudLayoutBean.class);

                if (customCloudLayoutBean != null) {
                    List<CustomCloudLayoutBean.ListBean> datas = customCloudLayoutBean.getList();

                    if (!BaseUtil.isEmpty(datas)) {
                        LogUtil.d("layout before:");
                        // 先清空本地存储
                        if (datas.size() > 0) {
                            LogUtil.d("清空本地存储的云端layout:");
                            // Clearing runs before the loop, so the entries added below are
                            // written after the clear instead of being wiped by it; the size test
                            // means a clear only happens when at least one entry will follow.
                            CustomLayoutManager.getInstance().ClearAllCloudLayout();
                        }

                        // Each entry's id, name, system flag and content go to addLayout
                        // unchanged, in the order the server listed them.
                        for (CustomCloudLayoutBean.ListBean listBean : datas) {
                            int layoutId = listBean.getId();
                            String name = listBean.getName();
                            int isSystem = listBean.getIsSystem();
                            String content = listBean.getContent();
                            CustomLayoutManager.getInstance().addLayout(layoutId, name, isSystem, content);
                        }

                        LogUtil.d("layout after:");
                    }

                }

            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("getGamePadLayoutList Onerror:" + e.getMessage());
            }
        });
    }

    /**
     * Outcome callback for operations that return no payload, such as delete and update.
     */
    public interface Listener {
        void onSucc();

        void onFail(int code, String err);
    }

    /**
     * onSucc carries the id the server assigned to the new layout, or -1 when that id could not be
     * read.
     */
    public interface AddGamePadListener {
        void onSucc(int layoutId);

        void onFail(int code, String err);
    }

    /**
     * Unlike the other methods here, this one calls callback without a null check, so callers must
     * pass one.
     */
    public void delGamePadLayout(int layoutId, Listener callback) {
        ApiRequest.getInstance().delGamePadLayout(layoutId, new OkhttpCallbackStatus.Callback() {
            @Override
            public void onResp(int status, String message, String data) {
                if (status == ApiInterface.RESP_SUCC) {
                    callback.onSucc();
                } else {
                    callback.onFail(status, message);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Transport failures report code -1 with the fixed text "onError"; the exception's
                // own message is not passed on.
                callback.onFail(-1, "onError");
            }
        });
    }

    public void addGamePadLayout(String name, String content, AddGamePadListener callback) {
        ApiRequest.getInstance().addGamePadLayout(name, content, new OkhttpCallbackStatus.Callback() {
            @Override
            public void onResp(int status, String message, String data) {
                LogUtil.d("addGamePadLayout status:" + status + "| " + message + "| " + data);
                if (status == ApiInterface.RESP_SUCC) {
                    // The new layout's id is read from the "id" field of the data JSON. For
                    // example, {"id":"42"} yields 42, while a missing field or an unparsable body
                    // throws inside the try and leaves -1.
                    HashMap<String,String> hashMap = JsonUtil.parseJson(data);
                    int layoutId = -1;
                    try {
                        layoutId = Integer.valueOf(hashMap.get("id"));
                    } catch (Exception e) {

                    }
                    if (callback != null) {
                        callback.onSucc(layoutId);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(status, message);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    callback.onFail(-1, "onError");
                }
            }
        });
    }

    /**
     * Uses the same status mapping as delete, but skips the callback when it is null, so passing
     * null only sends the request.
     */
    public void updateGamePadLayout(int layoutId, String name, String content, Listener callback) {
        ApiRequest.getInstance().updateGamePadLayout(layoutId, name, content, new OkhttpCallbackStatus.Callback() {

            @Override
            public void onResp(int status, String message, String data) {
                LogUtil.d("updateGamePadLayout status:" + status + "| " + message + "| " + data);
                if (status == ApiInterface.RESP_SUCC) {
                    if (callback != null) {
                        callback.onSucc();
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(status, message);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    callback.onFail(-1, "onError");
                }
            }
        });
    }

    /**
     * Receives the parsed update info on success; on failure the code is always
     * CgConstants.ERR_FAIL, and the text carries the detail.
     */
    public interface UpdateInfoListener {
        void onSucc(AppUpdateInfoBean appUpdateInfoBean);

        void onFail(int code, String err);
    }

    /**
     * 获取更新信息
     */
    public void getAppUpdateInfo(UpdateInfoListener callback) {
        LogUtil.d("getAppUpdateInfo send:");
        ApiRequest.getInstance().getAppUpdateInfo(new OkhttpCallbackStatus.Callback() {
            @Override
            public void onResp(int status, String message, String data) {
                // Only a successful status parses data into AppUpdateInfoBean. Any other status
                // joins the server status and message as "status|message", so status 500 with
                // message "busy" reaches onFail as "500|busy".
                if (status == ApiInterface.RESP_SUCC) {
                    LogUtil.d("getAppUpdateInfo data:" + data);
                    AppUpdateInfoBean appUpdateInfoBean = JsonUtil.parseJson(data, AppUpdateInfoBean.class);

                    if (callback != null) {
                        callback.onSucc(appUpdateInfoBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(CgConstants.ERR_FAIL, status + "|" + message);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    // Transport errors also report ERR_FAIL, with the exception message prefixed
                    // by "Error:" so callers can tell them from server replies.
                    callback.onFail(CgConstants.ERR_FAIL, "Error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Callback shape for a level result, where onSucc delivers the level as a string.
     */
    public interface GameLevelListener {
        void onSucc(String level);

        void onFail(int code, String err);
    }




}
