/*
 * Coordinates one remote session for the app. init sends the server's startup data to
 * RtWhaleCloud, getMsLimit fetches limits and starts the messaging connection with msListener, and
 * applyConversation asks the server for a conversation and forwards its reply through
 * RtWhaleCloud. msListener turns events from RtWhaleCloud into UI actions. Verification or
 * room-join success triggers getTurns, whose TURN server list is forwarded for the current
 * conversation, and ES_SEND_TURN_SUCC opens RemoteActivity. UI work uses the MainActivity stored
 * by init, so init must run before applyConversation or any event that touches the loading dialog.
 */
package com.briteto.rt_android_open.rt;

import android.content.Intent;

import com.miretix.okhttplib.OkhttpCallbackStatus;
import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ToastUtil;
import com.briteto.rt_android_open.Env;
import com.briteto.rt_android_open.JavaScriptMethod;
import com.briteto.rt_android_open.MainActivity;
import com.briteto.rt_android_open.RemoteActivity;
import com.briteto.rt_android_open.api.ApiRequest;
import com.briteto.rtwhalecloud.RtCallback;
import com.briteto.rtwhalecloud.RtWhaleCloud;
import com.briteto.rtwhalecloud.bean.MsLimitBean;
import com.briteto.rtwhalecloud.bean.QosDetailBean;
import com.briteto.rtwhalecloud.bean.info.TurnsInfo;
import com.briteto.rtwhalecloud.env.RtSession;

import java.util.ArrayList;

import okhttp3.Call;

public class RtManager {

    private static RtManager instance;
    /**
     * Set only by init and null before it, so every handler that reaches loadGameDialog or shows a
     * toast depends on init having run.
     */
    private MainActivity mainActivity;

    private RtManager() {

    }

    /**
     * Creates the single instance on first use. The second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static RtManager getInstance() {
        if (instance == null) {
            synchronized (RtManager.class) {
                if (instance == null) {
                    instance = new RtManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only logs at debug level. It shows no UI and does not close the loading dialog.
     */
    public void handleError(String msg) {
        LogUtil.d(msg);
    }

    public void init(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        ApiRequest.getInstance().initLoading(mainActivity, new OkhttpCallbackStatus.Callback() {
            @Override
            public void onResp(int respCode, String err, String msg) {
                LogUtil.d("init status:" + respCode);
                LogUtil.d("init msg:" + err);
                LogUtil.d("init data:" + msg);
                // Only a 200 response hands the body to RtWhaleCloud.init. Any other code is just
                // logged.
                if (respCode == 200) {
                    RtWhaleCloud.getInstance().init(msg);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("init error:" + e.getMessage());
            }
        });
    }

    public void getMsLimit() {
        ApiRequest.getInstance().getMsLimit(new OkhttpCallbackStatus.Callback() {
            @Override
            public void onResp(int respCode, String err, String msg) {
                LogUtil.d("getMsLimit status:" + respCode);
                LogUtil.d("getMsLimit msg:" + err);
                LogUtil.d("getMsLimit data:" + msg);
                if (respCode == 200) {
                    MsLimitBean msLimitBean = JsonUtil.parseJson(msg, MsLimitBean.class);
                    // Passes the user token from Env, the parsed limits and msListener, so later
                    // events from this connection arrive at msListener.
                    RtWhaleCloud.getInstance().loading(Env.getUserToken(), msLimitBean, msListener);
                } else {
                    handleError("getMsLimit fail |" + respCode + "|" + err);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("getMsLimit error:" + e.getMessage());
            }
        });
    }

    /**
     * Holds three strings in fixed order: control state, user-state flag, then keyboard flag. Each
     * ack replaces all three.
     */
    private ArrayList<String> controlInfo = new ArrayList<>();

    /**
     * Returns the same list object that onControlInfoSignAck clears and refills, so a caller
     * keeping it sees later acks rather than a snapshot.
     */
    public ArrayList<String> getControlInfoSignAck() {

        return controlInfo;
    }

    /**
     * Registered with RtWhaleCloud by getMsLimit. Its callbacks drive the dialog, activity
     * switches and TURN requests for the session.
     */
    RtCallback.MsListener msListener = new RtCallback.MsListener() {

        @Override
        public void onMsg2H5(String message) {
            // Passes the raw message through to the web page.
            JavaScriptMethod.msgToH5(message);
        }

        @Override
        public void onSendTurnsAck() {

        }

        @Override
        public void onControlInfoSignAck(int controlState, boolean getUserState, boolean keyboard) {
            LogUtil.e("onControlInfoSignAck2222222222222222:");

            // Clearing first keeps exactly three entries. For example, state 2 with flags true and
            // false gives ["2", "true", "false"].
            controlInfo.clear();
            controlInfo.add(String.valueOf(controlState));
            controlInfo.add(String.valueOf(getUserState));
            controlInfo.add(String.valueOf(keyboard));
            LogUtil.d("getControlInfoSignAck1111: controlInfo" + controlInfo.get(0));
        }

        @Override
        public void OnEvent(int event, String msg, Object descObj) {
            LogUtil.d("RtManager ms onEvent |" + event + "|" + RtCallback.MSG.get(event));
            // Every event, handled or not, is reported to the server under the tag android_log as
            // "ms|OnEvent |event|msg" before the switch runs.
            RtManager.getInstance().report("android_log", "ms|OnEvent |" + event + "|" + msg);

            switch (event){
                // 远程登录密码验证
                case RtCallback.ES_PSW_VERIFY:
                    LogUtil.d("远程登录密码验证:");
                    // Dialog, toast and activity work is posted to MainHandler instead of running
                    // on the thread that delivered the event.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The session is read when the runnable runs, so it carries the
                            // conversation and device ids current at that moment.
                            RtSession session = RtWhaleCloud.getInstance().getContext().session;
                            JavaScriptMethod.connectPswVerify(session.conversationId, session.serverDeviceId);
                            mainActivity.loadGameDialog.cancel();
                        }
                    });
                    break;
                // 跳转游戏activity
                case RtCallback.ES_SEND_TURN_SUCC:
                    LogUtil.d("关键！！！！跳转游戏activity");
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.loadGameDialog.cancel();
                            // Closes the dialog that applyConversation opened, then moves from
                            // MainActivity to RemoteActivity.
                            mainActivity.startActivity(new Intent(mainActivity, RemoteActivity.class));
                        }
                    });
                    break;
                // 请求连接被拒绝
                case RtCallback.ES_MANUAL_VERIFY_REFUSE:
                // A refusal and a verification error take the same path: a toast, then the dialog
                // closes.
                case RtCallback.ES_MANUAL_VERIFY_ERROR:
                    LogUtil.d("请求连接被拒绝:");
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.Toast(mainActivity, "请求连接被拒绝");
                            mainActivity.loadGameDialog.cancel();
                        }
                    });
                    break;
                // 密码连接失败
                case RtCallback.ES_PSW_VERIFY_FAIL:
                    LogUtil.d("密码连接失败:");
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.Toast(mainActivity, "密码错误或其它错误，请重新尝试");
                            mainActivity.loadGameDialog.cancel();
                        }
                    });

                    break;
                // 请求连接失败
                case RtCallback.ES_APPLY_ACK_FAIL:
                    LogUtil.d("请求连接失败:");
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.Toast(mainActivity, "请求连接失败，请重新尝试");
                            mainActivity.loadGameDialog.cancel();
                        }
                    });
                    break;
                // 加入房间失败
                case RtCallback.ES_JOIN_ROOM:
                    // ES_JOIN_ROOM shows the same toast as ES_JOIN_ROOM_FAIL. Neither branch
                    // closes the loading dialog.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.Toast(mainActivity, "加入房间失败");
                        }
                    });
                    break;
                case RtCallback.ES_JOIN_ROOM_FAIL:
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.Toast(mainActivity, "加入房间失败");
                        }
                    });
                    break;
                // 踢出房间
                case RtCallback.ES_OUT_ROOM:
                    // This branch runs directly on the event's thread: it tells the page the room
                    // closed, reports the cause, then stops the connection.
                    JavaScriptMethod.ClosedRoom(msg);
                    RtManager.getInstance().report("android_log", "踢出房间");
                    RtWhaleCloud.getInstance().stopConnect();
                    break;
                // 房间解散
                case RtCallback.ES_CLOSE_ROOM:
                    JavaScriptMethod.ClosedRoom(msg);
                    RtManager.getInstance().report("android_log", "房间解散");
                    RtWhaleCloud.getInstance().stopConnect();
                    break;
                // 远端服务已停止
                case RtCallback.ES_START_RTC_FAIL:
                // All three events show one toast and leave the loading dialog as it is.
                case RtCallback.CONNECT_ERR_DUPLICATE:
                case RtCallback.CONNECT_SERVICE_DOWN:
                    LogUtil.d("CONNECT_SERVICE_DOWN324234234:");
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.Toast(mainActivity, "远端服务已停止，请重新点击开始");
                        }
                    });
                    break;
                // 获取turn服务器
                case RtCallback.ES_PSW_VERIFY_SUCC:
                case RtCallback.ES_MANUAL_VERIFY_SUCC:
                case RtCallback.ES_JOIN_ROOM_SUCC:
                    // After password verification, manual approval or a room join, the current
                    // session's type and id are used to request TURN servers for that
                    // conversation.
                    RtSession rtSession = RtWhaleCloud.getInstance().getContext().session;
                    getTurns(rtSession.conversationType, rtSession.conversationId);
                    break;
                // turn请求失败
                case RtCallback.ES_SEND_TURN_FAIL:
                    LogUtil.d("turn请求失败:");
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.Toast(mainActivity, "服务请求失败，请重新尝试");
                            mainActivity.loadGameDialog.cancel();
                        }
                    });
                    break;
                // Other events get no action beyond the log and report above.
                default:
                    break;
            }
        }
    };

    // 申请会话
    public void applyConversation(String serverDeviceId) {
        // Shows the loading dialog before the request. The msListener branches for password
        // prompts, turn results, refusals and failures close it later.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mainActivity.loadGameDialog.show();
            }
        });

        ApiRequest.getInstance().applyConversation(serverDeviceId, new OkhttpCallbackStatus.Callback() {
            @Override
            public void onResp(int respCode, String err, String msg) {
                LogUtil.d("applyConversation status:" + respCode);
                LogUtil.d("applyConversation msg:" + err);
                if (respCode == 200) {
                    // The server's reply and the target device id are forwarded through
                    // RtWhaleCloud to start the conversation.
                    RtWhaleCloud.getInstance().sendForwardApplyConversationMsg2Ms(serverDeviceId, msg);
                } else {
                    handleError("applyConversation fail |" + respCode + "|" + err);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("getMsLimit error:" + e.getMessage());
            }
        });
    }

    // 获取turn服务器
    public void getTurns(String conversationType, String conversationId) {
        ApiRequest.getInstance().getTurns(new OkhttpCallbackStatus.Callback() {
            @Override
            public void onResp(int respCode, String err, String msg) {
                LogUtil.d("getTurns status:" + respCode);
                LogUtil.d("getTurns msg:" + err);

                if (respCode == 200) {
                    TurnsInfo turnsInfo = JsonUtil.parseJson(msg, TurnsInfo.class);
                    // The parsed TURN list is sent with the conversation type and id that the
                    // triggering event supplied.
                    RtWhaleCloud.getInstance().sendForwardTurnsMsg2Ms(conversationType, conversationId, turnsInfo);
                } else {
                    handleError("getTurns fail |" + respCode + "|" + err);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e("getTurns onError:" + e.getMessage());
            }
        });
    }

    // 统计上报
    public void report(String tag, String content) {

        // Fire-and-forget: the outcome is only logged. OnEvent calls this for every event, so each
        // event produces one request.
        ApiRequest.getInstance().report(tag, content, new OkhttpCallbackStatus.Callback() {
            @Override
            public void onResp(int respCode, String err, String msg) {
                LogUtil.d("report status:" + respCode);
                LogUtil.d("report msg:" + err);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.d("getTurns status:" + e.getMessage());
            }
        });

    }

    // qos上报
    public void conversationCollect(QosDetailBean qosDetailBean) {

        // Catches any exception from the QoS upload and prints it, so a failed upload never
        // reaches the caller.
        try {
            ApiRequest.getInstance().conversationCollect(qosDetailBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
