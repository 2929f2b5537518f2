// Stand-in for the Kiip rewards SDK's KiipFragmentCompat (an ad service, not rebuilt here): it
// shows nothing, as the stand-in never hands out a reward.
package me.kiip.sdk;

import android.support.v4.app.Fragment;

public class KiipFragmentCompat extends Fragment {
    public void showPoptart(Poptart poptart) {
    }
}
