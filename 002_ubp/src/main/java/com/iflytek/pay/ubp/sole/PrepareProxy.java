/*
 * Prepare step that does no work and reports success at once with an empty map on the calling
 * thread; with a null callback the call does nothing.
 */
package com.iflytek.pay.ubp.sole;

import android.support.annotation.NonNull;

import com.iflytek.pay.ubpcallback.IPrepareCallback;
import com.iflytek.pay.ubpinterface.IPrepareProxy;
import com.iflytek.pay.utils.ParamsUtils;

import java.util.Map;

public class PrepareProxy implements IPrepareProxy{

    @Override
    public void prepare(@NonNull Map<String, Object> aPrepareParams, IPrepareCallback aPrepareCallBack) {
        if (aPrepareCallBack != null) {
            Map<String, Object> params = ParamsUtils.createEmptyParams();
            aPrepareCallBack.onSuccess(params);
        }
    }
}
