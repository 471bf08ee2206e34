/*
 * Tests IncrementaUpdatesGroupHelper, which picks a texture compression group from the GL
 * extension string and reports it with the surface size through a callback. findGroup starts a
 * plain activity, runs the helper with an EGL version and collects each callback into found,
 * checking that it arrives on the main looper. The stub.gl.extensions system property sets the
 * extension string the GL layer reports, and tearDown clears it after each test.
 */
package com.ea.incrementalupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.renmelor.nbajam_wf.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IncrementaUpdatesGroupHelperTest {
    private final List<String> found = new ArrayList<>();

    @After
    public void tearDown() {
        System.clearProperty("stub.gl.extensions");
    }

    private Activity findGroup(String eglVersion) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IncrementaUpdatesGroupHelper.findGroup(activity, eglVersion, null, (format, width, height) -> {
            assertTrue("delivered on the UI thread", Looper.getMainLooper().isCurrentThread());
            found.add(format + " " + width + "x" + height);
        });
        // 100 ms lets the surface be created and the callback be posted.
        AppHarness.idle(100);
        return activity;
    }

    @Test
    public void groupComesFromTheGlExtensionsOnceWithTheSurfaceSize() {
        System.setProperty("stub.gl.extensions", "GL_EXT_texture_compression_s3tc GL_OES_compressed_ETC1_RGB8_texture");
        Activity activity = findGroup("2");
        // The s3tc extension maps to DXT and wins over ETC1. The first surface is 320x470.
        assertEquals(List.of("DXT 320x470"), found);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relaying the view out as 200x100 changes the surface, as the GLStub log shows, but the
        // callback is not called again.
        content.getChildAt(0).layout(0, 0, 200, 100);
        AppHarness.idle(100);
        assertTrue(AppHarness.logs("GLStub").stream().anyMatch(m -> m.startsWith("surface changed 200x100")));
        assertEquals("a later surface change is not reported", 1, found.size());

        // EGL version "1.1" is accepted as well, which adds a second entry.
        findGroup("1.1");
        assertEquals("DXT 320x470", found.get(1));
    }

    @Test(expected = InvalidParameterException.class)
    public void otherEglVersionsAreRefused() {
        findGroup("3");
    }

    /**
     * Calls the private static _detectTextureType through reflection with the given extension
     * string.
     */
    private static String detect(String extensions) {
        return ReflectionHelpers.callStaticMethod(IncrementaUpdatesGroupHelper.class, "_detectTextureType",
                ReflectionHelpers.ClassParameter.from(String.class, extensions));
    }

    @Test
    public void formatFollowsPriorityWithTheUncompressedFallback() {
        assertEquals("PVRTC", detect("GL_OES_compressed_ETC1_RGB8_texture GL_IMG_texture_compression_pvrtc"));
        assertEquals("ETC", detect("GL_OES_compressed_ETC1_RGB8_texture"));
        assertEquals("UNCOMPRESSED", detect("GL_OES_depth24"));
        // PVRTC wins over ETC1, and a string with no known token falls back to UNCOMPRESSED. When
        // two matches tie, the one earlier in the helper's table is expected.
        assertEquals("ties keep the table order", "ATITC", detect("RENMELOR_INTERNAL_DEFAULT_TEXTURE GL_AMD_compressed_ATC_texture"));
    }
}
