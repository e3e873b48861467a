/*
 * The @Direct reflector calls the real Activity.onBackPressed past the shadow layer; a plain call
 * would be routed back to this shadow and recurse.
 */
package com.selvalin.sdk.union;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's ShadowActivity turns Activity.onBackPressed into a bare finish(); this shadow
 * gives back Android's own, which first pops the fragment back stack (the SDK's inner screens).
 */
@Implements(Activity.class)
public class BackStackActivityShadow extends ShadowActivity {

    @Implementation
    @Override
    protected void onBackPressed() {
        // realActivity is the activity this shadow is attached to.
        reflector(ActivityReflector.class, realActivity).onBackPressed();
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onBackPressed();
    }
}
