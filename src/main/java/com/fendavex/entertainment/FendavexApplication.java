/*
 * Sets up process-wide services once the application object exists: the image pipeline, the
 * Mixpanel and Firebase Analytics clients, one shared Toast and the screen density. Other code
 * reads these through static fields, which hold null or 0 until onCreate has run.
 */
package com.fendavex.entertainment;

import android.app.Application;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * The application: the shared analytics clients, the single toast, the screen density and the
 * image pipeline.
 */
public class FendavexApplication extends Application {

    private static final String MIXPANEL_TOKEN = "fendavex-android";

    private static FendavexApplication sInstance;

    public static MixpanelAPI mixpanel;

    public static FirebaseAnalytics mFirebaseAnalytics;

    public static Toast appToast;

    public static int density;

    public FendavexApplication() {
        // Set in the constructor, which runs before onCreate, so getInstance returns this object
        // as soon as the framework has built it.
        sInstance = this;
    }

    public static FendavexApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco has to be initialized before any of its views are inflated; this config keeps
        // image memory in Java buffers, transcodes in Java, and turns off Fresco's native code.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build());
        mixpanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        appToast = new Toast(this);
        // Dots per inch, e.g. 160 on a baseline-density screen.
        density = getResources().getDisplayMetrics().densityDpi;
    }
}
