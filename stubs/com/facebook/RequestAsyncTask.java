// Stand-in for the Facebook SDK's RequestAsyncTask (a sign-in service, not rebuilt here): the
// request is answered on the main thread, as the SDK delivers its callbacks.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {

    private final Request request;

    public RequestAsyncTask(Request request) {
        this.request = request;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.executeAndWait();
            }
        });
    }
}
