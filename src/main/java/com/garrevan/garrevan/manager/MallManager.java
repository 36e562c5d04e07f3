/*
 * Supplies the mall's home info at once from app resources and DefineConstants.appId.
 */
package com.garrevan.garrevan.manager;

import com.garrevan.base.define.DefineConstants;
import com.garrevan.base.util.AppContext;
import com.garrevan.bean.YouZanMallHomeInfo;
import com.obrevel.smart.R;
import com.zcyun.machtalk.http.HttpCallback;

/**
 * The mall's home: the mall address of the app, for the app id from the manifest.
 */
public class MallManager {

    public static void getMallHomeUrl(HttpCallback<YouZanMallHomeInfo> callback) {
        // No request is made: onSuccess runs on the caller's thread before this method returns,
        // and there is no failure path.
        callback.onSuccess(new YouZanMallHomeInfo(AppContext.context.getString(R.string.url_mall), DefineConstants.appId));
    }
}
