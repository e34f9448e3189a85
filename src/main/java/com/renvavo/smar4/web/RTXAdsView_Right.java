/*
 * A transparent, hardware-layered WebView that loads a fixed page with JavaScript enabled, then
 * slowly scrolls it down once the page has finished loading. Every constructor runs init, which
 * installs the client whose onPageFinished callback starts scrollToBottom. scrollToBottom and
 * stopScrolling share the isScrolling flag and the handler, so a second start is ignored while a
 * scroll is still running.
 */
package com.renvavo.smar4.web;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RTXAdsView_Right extends WebView {
    private static final String DEFAULT_URL = "https://adserver.example/adview_2.php";
    private static final int SCROLL_DELAY = 100; // 100 ms delay for smooth scrolling
    /**
     * True from the first post until the bottom is reached or stopScrolling runs; it keeps two
     * scroll loops from running at once.
     */
    private boolean isScrolling = false;
    private Handler handler;

    public RTXAdsView_Right(Context context) {
        super(context);
        init();
    }

    public RTXAdsView_Right(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RTXAdsView_Right(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Start scrolling when the page finishes loading
                scrollToBottom();
            }
        });
        setBackgroundColor(Color.TRANSPARENT);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Enable JavaScript
        getSettings().setJavaScriptEnabled(true);
        loadUrl(DEFAULT_URL);
    }

    public void scrollToBottom() {
        if (!isScrolling) {
            // Handler() binds to the calling thread's Looper, so scrollToBottom must be called
            // from a thread that has one, such as the UI thread.
            handler = new Handler();
            isScrolling = true;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int deltaY = 1; // Scroll 1 pixel at a time for slow and smooth scrolling

                    int current = getScrollY();
                    // Content height times scale converts it to view pixels; for example, a
                    // content height of 2000 at scale 1.5 gives 3000, so an 800-pixel-tall view
                    // stops once scrollY reaches 2200.
                    int maxScroll = (int) (getContentHeight() * getScale());

                    // Continue scrolling until we reach the bottom of the content
                    if (current + getHeight() < maxScroll) {
                        scrollBy(0, deltaY); // Scroll down
                        // Reposting this same runnable moves the page 1 pixel every 100 ms, about
                        // 10 pixels per second.
                        handler.postDelayed(this, SCROLL_DELAY); // Repeat with delay
                    } else {
                        isScrolling = false; // Stop scrolling when bottom is reached
                    }
                }
            }, SCROLL_DELAY);
        }
    }

    public void stopScrolling() {
        if (isScrolling) {
            if (handler != null) {
                // A null token removes every pending post on this handler, which ends the loop
                // before its next step.
                handler.removeCallbacksAndMessages(null);
            }
            isScrolling = false;
        }
    }
}
