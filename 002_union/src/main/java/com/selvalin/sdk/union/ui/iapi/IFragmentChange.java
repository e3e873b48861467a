/*
 * Keeps fragments apart from their host: a fragment names the next screen, and the host performs
 * the switch.
 */
package com.selvalin.sdk.union.ui.iapi;

import android.os.Bundle;

/**
 * Lets a fragment ask its host to show another fragment (ids in FragmentID) with an extra.
 */
public interface IFragmentChange {
    void onFragmentChange(int newFragmentId, Bundle extra);
}
