package com.ixmelia;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Part of the host: lets TabHost and its TabSpec run their real code. Robolectric's own shadows
 * of them are fakes that find the TabWidget only through the activity, which a fragment's view
 * being built is not attached to yet.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
