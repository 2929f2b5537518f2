// Stand-in for the Kiip rewards SDK (an ad service, not rebuilt here): sessions open and close,
// and a saved moment is answered with no reward.
package me.kiip.sdk;

import android.content.Context;

public class Kiip {
    private static Kiip instance;

    public static Kiip init(Context context, String appKey, String appSecret) {
        return new Kiip();
    }

    public static Kiip getInstance() {
        return instance;
    }

    public static void setInstance(Kiip kiip) {
        instance = kiip;
    }

    public void startSession(Callback callback) {
        callback.onFinished(this, null);
    }

    public void endSession(Callback callback) {
        callback.onFinished(this, null);
    }

    public void saveMoment(String momentId, Callback callback) {
        callback.onFinished(this, null);
    }

    public interface Callback {
        void onFinished(Kiip kiip, Poptart poptart);

        void onFailed(Kiip kiip, Exception exception);
    }
}
