/*
 * Opens the full-screen image activity with an intent carrying a url path and a savable flag, and
 * checks what follows. A path the stub server has an image for ends up in the image view and in
 * the memory cache, the save tap answers with a toast, and finishing leaves a result intent with a
 * life_time extra. A path the server lacks closes the screen with a toast. Each test starts a stub
 * server in setUp and stops it in tearDown.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.uni.activity.addon.ImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import unnamed.ImageMemoryCache;

/** A picture shown full screen: loaded from the server, kept, saved; a missing one closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /**
     * Robolectric's setup() runs create, start and resume before the activity is returned, so its
     * views exist as soon as open returns.
     */
    private static ImageActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("url", url).putExtra("savable", true);
        return Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
    }

    @Test
    public void image_loadsFromTheServer_isKept_andSaved_aMissingOneClosesTheScreen() {
        ImageActivity shown = open("/images/advert.png");
        View save = shown.findViewById(R.id.text_save);
        // The save view turning visible is what marks loading as done; the drawable and cache
        // checks below rely on having waited for it first.
        waitFor(() -> save.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) shown.findViewById(R.id.view_touch_image)).getDrawable());
        // The cache is keyed by the same path the intent carried, not by a full URL.
        assertNotNull(ImageMemoryCache.getInstance().get("/images/advert.png"));
        // Saving goes to the device's pictures (none under the test host), and says how it went.
        ShadowToast.reset();
        // Toasts were reset just above, so any latest toast after this click can only come from
        // the save.
        save.performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // finish() sets the result the activity hands back, which is then read from its shadow.
        shown.finish();
        assertTrue(shadowOf(shown).getResultIntent().hasExtra("life_time"));

        // This path has no image on the server; the screen is expected to close itself, so the
        // wait is on isFinishing rather than on any view.
        ImageActivity missing = open("/images/none.png");
        waitFor(missing::isFinishing);
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
    }
}
