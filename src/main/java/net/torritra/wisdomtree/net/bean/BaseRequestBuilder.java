/*
 * Holds an AES-encrypted request payload and a device uuid for sending. buildData encrypts the
 * given plaintext with the key from SecretKeyProvider and stores the ciphertext in data. initUUID
 * fills uuid separately, and neither call depends on the other.
 */
package net.torritra.wisdomtree.net.bean;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.torritra.utils.AesUtils;
import net.torritra.utils.AppUtils;
import net.torritra.utils.LogUtils;
import net.torritra.wisdomtree.net.store.SecretKeyProvider;

public class BaseRequestBuilder {
    private static final String TAG = BaseRequestBuilder.class.getSimpleName();
    private static final boolean DBG = true;

    public BaseRequestBuilder() {

    }

    public String data;// aes加密数据
    public String uuid;

    /**
     * Returns false when AesUtils yields a null or empty result. Any crypto exception propagates
     * to the caller before the assignment, so data keeps its previous value.
     */
    public boolean buildData(Context context, String data) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 明文可能含有密码，只记录长度
        LogUtils.log(DBG, TAG, "build data result original length:" + (data == null ? 0 : data.length()));

        this.data = AesUtils.encrypt(SecretKeyProvider.getSecretKey(context), data);
        // Only the ciphertext is logged here, never the plaintext.
        LogUtils.log(DBG, TAG, "build data result aes:" + this.data);

        return !TextUtils.isEmpty(this.data);
    }

    public void initUUID(Context context) {
        this.uuid = AppUtils.getUuid(context);
    }

}
