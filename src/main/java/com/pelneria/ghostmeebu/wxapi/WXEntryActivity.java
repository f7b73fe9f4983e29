/*
 * Receives callbacks from the WeChat SDK: on creation the launching intent goes to the shared API
 * object held by WeChatUtil, which calls back onReq or onResp on this activity. A login result
 * passes its authorization code back into WeChatUtil, a share result becomes a short toast, and
 * the activity closes after every response.
 */
package com.pelneria.ghostmeebu.wxapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.miretix.util.LogUtil;
import com.miretix.util.ToastUtil;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs WeChatUtil.init to have run first, so that wxApi exists.
        WeChatUtil.wxApi.handleIntent(getIntent(),this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d("onReq:"+baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d("onResp errCode:"+baseResp.errCode);
        LogUtil.d("onResp errStr:"+baseResp.errStr);
        LogUtil.d("onResp openId:"+baseResp.openId);

        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // Only error code 0 counts as a successful login, and the cast matches the auth
                // command type this case checks.
                if (baseResp.errCode == 0) {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String code = resp.code;
                    WeChatUtil.setWeChatCode(code);
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                // Error codes other than these three show no toast.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        ToastUtil.Toast(this,"分享成功");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ToastUtil.Toast(this,"分享取消");
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        ToastUtil.Toast(this,"分享拒绝");
                        break;
                }
                break;
        }
        // Runs for every response type, including ones not handled above, so the activity never
        // stays on screen.
        finish();
    }
}
