/*
 * Checks H5PayView, the dialog that loads a pay page in its WebView. With a url param it shows the
 * page and a waiting indicator without calling back. Without one it reports an error and closes.
 */
package com.iflytek.pay.ubp.sole.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.iflytek.pay.utils.ParamsUtils;
import com.iflytek.pay.utils.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class H5PayViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void opensThePayPageInItsWebView() {
        // The url key is the only input the view needs here to load a page.
        Map<String, Object> params = ParamsUtils.createParams("url", "http://127.0.0.1/pay");
        Recorder recorder = new Recorder();
        H5PayView view = new H5PayView(activity, recorder, params);
        view.show();

        assertTrue(view.isShowing());
        WebView webView = view.findViewById(id("webview"));
        assertEquals("http://127.0.0.1/pay", shadowOf(webView).getLastLoadedUrl());
        // The waiting indicator is visible while the page is loading.
        assertEquals(View.VISIBLE, view.findViewById(id("waitting")).getVisibility());
        // Loading the page alone does not call the callback.
        assertNull(recorder.result);
    }

    @Test
    public void emptyUrlFailsAndCloses() {
        Recorder recorder = new Recorder();
        H5PayView view = new H5PayView(activity, recorder, ParamsUtils.createEmptyParams());
        view.show();

        // The missing url is reported during show with error code 40001.
        assertEquals(40001, recorder.params.get("ErrorCode"));
        // Pending main-looper tasks run before the view is checked as closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isShowing());
    }
}
