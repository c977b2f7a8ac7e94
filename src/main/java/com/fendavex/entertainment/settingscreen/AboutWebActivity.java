/*
 * Shows a single web page inside the app, with a tap on the exit_web text closing the screen. The
 * page is loaded with images and JavaScript on, and the nested client keeps every link that is
 * followed inside the same WebView.
 */
package com.fendavex.entertainment.settingscreen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendavex.entertainment.R;

public class AboutWebActivity extends AppCompatActivity {

    Activity mActivity = this;

    TextView tv;

    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        tv = (TextView) findViewById(R.id.exit_web);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is an anonymous class, so it calls finish through the stored
                // activity reference.
                mActivity.finish();
            }
        });

        web = (WebView) findViewById(R.id.webView);

        web.setWebViewClient(new FendavexBrowser());

        web.getSettings().setLoadsImagesAutomatically(true);
        web.getSettings().setJavaScriptEnabled(true);

        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        web.loadUrl("http://www.showlist.example");

    }

    // To ensure all processing is done by the WebView itself and NOT the default Browser installed on the device.
    private class FendavexBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true stops the WebView from handling this navigation itself; the loadUrl
            // call above has already started the load in this view, so each link loads once.
            return true;
        }
    }

}
