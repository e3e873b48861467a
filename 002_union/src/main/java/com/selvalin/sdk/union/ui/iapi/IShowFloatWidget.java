/*
 * A callback through which a fragment asks its host to show the float widget.
 */
package com.selvalin.sdk.union.ui.iapi;

/**
 * Lets a fragment show the float widget after a login.
 */
public interface IShowFloatWidget {
    void onShowFloatWidget();
}
