/*
 * Dagger singleton component built from ApplicationModule. Its provision methods give the
 * qualified application Context, the Application, DataManager and both local helpers to graphs
 * that depend on it. It also injects fields into SyncService.
 */
package com.fendavex.entertainment.injection.component;

import android.app.Application;
import android.content.Context;

import com.fendavex.entertainment.database.DataManager;
import com.fendavex.entertainment.database.SyncService;
import com.fendavex.entertainment.database.local.DatabaseHelper;
import com.fendavex.entertainment.database.local.PreferencesHelper;
import com.fendavex.entertainment.injection.ApplicationContext;
import com.fendavex.entertainment.injection.module.ApplicationModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {

    /*Exposed to sub-graphs.*/
    @ApplicationContext
    Context context();
    Application application();
    DataManager dataManager();
    PreferencesHelper preferencesHelper();
    DatabaseHelper databaseHelper();

    // Members injection fills the @Inject fields of a SyncService instance that Android creates,
    // rather than Dagger constructing it.
    void inject(SyncService syncService);
}
