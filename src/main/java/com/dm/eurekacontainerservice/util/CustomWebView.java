package com.dm.eurekacontainerservice.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The web view the content pages play in. It comes in its own full-size frame, which callers add to their
 * container with {@link #getLayout()}.
 */
public class CustomWebView extends WebView {

    private FrameLayout layout;

    /**
     * Callers must add getLayout(), not this view itself, because the view already has the frame
     * as its parent.
     */
    public CustomWebView(Context context) {
        super(context);
        layout = new FrameLayout(context);
        // The frame carries LinearLayout params, which matches containers that are LinearLayouts.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The frame holding this web view. */
    public View getLayout() {
        return layout;
    }
}
