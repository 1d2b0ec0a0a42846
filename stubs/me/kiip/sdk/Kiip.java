// Stand-in for the Kiip rewards SDK's entry class (me.kiip.sdk.Kiip), a rewards service that is
// not served and is not rebuilt. It keeps the app's keys and the user's details, answers sessions
// and moments on the main thread (a session start and each moment with a Poptart), and hands a
// reward that the user claims in a Poptart to the content listener, signed with the app secret.
package me.kiip.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Kiip {
    public interface Callback {
        void onFailed(Kiip kiip, Exception exception);

        void onFinished(Kiip kiip, Poptart poptart);
    }

    public interface OnContentListener {
        void onContent(Kiip kiip, String content, int quantity, String transactionId, String signature);
    }

    private static Kiip instance;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final String appKey;
    private final String appSecret;
    private OnContentListener onContentListener;
    private String email;
    private String gender;
    private Date birthday;

    private Kiip(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public static Kiip init(Application application, String appKey, String appSecret) {
        return new Kiip(appKey, appSecret);
    }

    public static Kiip getInstance() {
        return instance;
    }

    public static void setInstance(Kiip kiip) {
        instance = kiip;
    }

    public void setOnContentListener(OnContentListener listener) {
        onContentListener = listener;
    }

    public void startSession(Callback callback) {
        answer(callback, new Poptart(this, "session_start"));
    }

    public void endSession(Callback callback) {
        answer(callback, null);
    }

    public void saveMoment(String momentId, Callback callback) {
        answer(callback, new Poptart(this, momentId));
    }

    private void answer(final Callback callback, final Poptart poptart) {
        mainThread.post(() -> callback.onFinished(this, poptart));
    }

    /** The user claimed the reward of a moment's Poptart: one unit of the moment's content. */
    void claim(String momentId) {
        if (onContentListener != null) {
            String transactionId = UUID.randomUUID().toString();
            onContentListener.onContent(this, momentId, 1, transactionId, sign(momentId + ":1:" + transactionId));
        }
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return String.format("%064x", new BigInteger(1, mac.doFinal(text.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Date getBirthday() {
        return birthday;
    }
}
