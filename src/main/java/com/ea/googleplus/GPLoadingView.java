/*
 * A WebView that loads the given URL over a transparent background, with zoom turned off and the
 * page fitted to the view's width.
 */
package com.ea.googleplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

public class GPLoadingView extends WebView {
    @SuppressLint("NewApi")
    public GPLoadingView(Context context, String urlPath)
    {
        super(context);

        // Start with a transparent background
        setBackgroundColor(Color.TRANSPARENT);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // setLayerType exists only from API 11, hence the version check.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        loadUrl(urlPath);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setSupportZoom(false);
    }
}
