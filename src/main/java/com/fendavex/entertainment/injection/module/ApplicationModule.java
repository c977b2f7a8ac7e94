/*
 * Dagger module that hands out the one Application it was built with.
 */
package com.fendavex.entertainment.injection.module;

import android.app.Application;
import android.content.Context;

import com.fendavex.entertainment.injection.ApplicationContext;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application and its context to ApplicationComponent.
 */
@Module
public class ApplicationModule {

    private final Application mApplication;

    public ApplicationModule(Application application) {
        mApplication = application;
    }

    @Provides
    Application provideApplication() {
        return mApplication;
    }

    @Provides
    @ApplicationContext
    Context provideContext() {
        return mApplication;
    }
}
