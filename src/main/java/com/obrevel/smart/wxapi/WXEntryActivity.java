/*
 * Entry activity that the WeChat SDK opens with its results. The incoming intent goes to
 * IWXAPI.handleIntent, which calls onReq or onResp, and both of these finish the activity. onResp
 * turns an auth result into a SafeHandler message.
 */
package com.obrevel.smart.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obrevel.smart.R;
import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.util.Logger;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
        try {
            // If the intent is not handled, the activity closes at once; an exception is only
            // printed, and the activity stays open.
            if (!wxApi.handleIntent(getIntent(), WXEntryActivity.this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        baseReq.getType();
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.debug("WXEntryActivity", "onResp : " + baseResp.errCode);
        String msg = null;
        // Stays 1042 for ERR_COMM and other codes. It also stays 1042 for ERR_OK when the response
        // is not a SendAuth.Resp, and msg is then null. Example: a successful login gives 1041
        // with the auth code as msg, and a cancel gives 1043.
        int msgType = 1042;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                msgType = 1044;
                msg = getString(R.string.tip_login_auth_denied);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msgType = 1043;
                msg = getString(R.string.tip_login_auth_cancel);
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    msgType = 1041;
                    msg = ((SendAuth.Resp) baseResp).code;
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
            default:
                msg = getString(R.string.tip_login_auth_error);
                break;
        }
        // Sent for every response, before the activity finishes.
        SafeHandler.sendMsg(msgType, msg);

        finish();
    }
}
