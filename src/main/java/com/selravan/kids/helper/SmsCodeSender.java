/*
 * Posts a phone number, a delivery type and a scene to the account server while a loading dialog
 * is shown. The dialog is dismissed before the caller's callback runs, on success and on failure
 * alike.
 */
package com.selravan.kids.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.selravan.kids.dialog.LoadingDialog;

import net.torritra.wisdomtree.net.ApiCallback;
import net.torritra.wisdomtree.net.RequestManager;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;

/**
 * Asks the account server for a verification code by SMS (type 1) or voice call (type 2), for
 * registering (scene 3) or resetting the password (scene 2).
 */
public class SmsCodeSender {

    public interface SmsCallback {
        void onResult(SMSConfirmResult result);
    }

    static class SmsCodeRequest extends BaseRequest {
        public String phone;
        public int type;
        public int scene;
    }

    /**
     * phone, type and scene are sent exactly as given, with no check on their values.
     */
    public static void send(Context context, FragmentManager fm, String phone, int type, int scene, final SmsCallback callback) {
        final LoadingDialog loading = LoadingDialog.newInstance();
        loading.showDialog(fm, "sms_loading");
        SmsCodeRequest request = new SmsCodeRequest();
        request.phone = phone;
        request.type = type;
        request.scene = scene;
        RequestManager.getInstance().postSecure(context, "https://api.example/service/v2/sms/send_code", request, SMSConfirmResult.class, new ApiCallback<SMSConfirmResult>() {
            @Override
            public void onSuccess(SMSConfirmResult result) {
                loading.dismissDialog();
                // The result is passed on as received, so judging its content is left to the
                // callback.
                callback.onResult(result);
            }

            @Override
            public void onFailure() {
                loading.dismissDialog();
                // A failure reaches the caller as a null result, so every SmsCallback must handle
                // null.
                callback.onResult(null);
            }
        });
    }
}
