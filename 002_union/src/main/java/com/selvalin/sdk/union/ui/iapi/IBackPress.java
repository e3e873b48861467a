/*
 * Lets a fragment hand its back button over to the activity that hosts it.
 */
package com.selvalin.sdk.union.ui.iapi;

/**
 * The host activity's back handling, for fragments whose back button leaves the screen.
 */
public interface IBackPress {
    void onBackPress();
}
