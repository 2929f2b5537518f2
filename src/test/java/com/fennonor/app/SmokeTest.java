package com.fennonor.app;

import com.fennonor.app.activity.MainActivity_;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity_ a = Robolectric.buildActivity(MainActivity_.class).setup().get();
        System.out.println("VIEW " + a.findViewById(R.id.btn_join));
    }
}
