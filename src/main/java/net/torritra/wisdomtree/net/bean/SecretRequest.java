/*
 * Request carrying device and app details on top of BaseRequest's fields. The constructor leaves
 * these fields null, so init(context) must be called before sending.
 */
package net.torritra.wisdomtree.net.bean;

import android.content.Context;
import android.text.TextUtils;

import net.torritra.utils.AppUtils;

public class SecretRequest extends BaseRequest {
    private static final String TAG = SecretRequest.class.getSimpleName();
    private static final boolean DBG = true;

    // uuid
    public String uuid;
    // 渠道id
    public String channel_id;
    // app版本号
    public String app_version;
    // 手机imei码
    public String imei;
    // 手机型号
    public String model;
    // 系统版本号
    public String system_version;

    public SecretRequest() {
    }

    public void init(Context context) {

        this.uuid = AppUtils.getUuid(context);
        // channel_id falls back to "0" both when the lookup returns null or empty and when it
        // throws, so after init it is never null or empty.
        try {
            this.channel_id = AppUtils.getChannelId(context);
            if (TextUtils.isEmpty(channel_id)) {
                channel_id = "0";
            }
        } catch (Throwable e) {
            channel_id = "0";
            e.printStackTrace();
        }
        // These lookups sit outside the try, so a failure in any of them propagates to the caller
        // of init.
        this.app_version = AppUtils.getAppVersion(context);
        this.imei = AppUtils.getImei(context);
        this.model = AppUtils.getModel();
        this.system_version = AppUtils.getMobileSystem();

    }

}
