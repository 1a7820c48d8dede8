/*
 * Adds nothing to WebView. Its three constructors only pass their arguments to WebView's matching
 * ones, so both layouts and code can create it.
 */
package com.belnerix.morneau.mymigo.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that shows an article's body.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
