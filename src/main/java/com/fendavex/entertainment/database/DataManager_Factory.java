/*
 * Dagger factory that builds a DataManager from a preferences helper and a database helper
 * supplied by providers. get() asks both providers on each call and constructs a new DataManager,
 * so any sharing of the helpers depends on the providers' own scoping.
 */
package com.fendavex.entertainment.database;

import com.fendavex.entertainment.database.local.DatabaseHelper;
import com.fendavex.entertainment.database.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final  class DataManager_Factory implements Factory<DataManager> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  public DataManager_Factory(Provider<PreferencesHelper> preferencesHelperProvider, Provider<DatabaseHelper> databaseHelperProvider) {  
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider first
    // fails inside get().
    assert preferencesHelperProvider != null;
    this.preferencesHelperProvider = preferencesHelperProvider;
    assert databaseHelperProvider != null;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public DataManager get() {  
    return new DataManager(preferencesHelperProvider.get(), databaseHelperProvider.get());
  }

  public static Factory<DataManager> create(Provider<PreferencesHelper> preferencesHelperProvider, Provider<DatabaseHelper> databaseHelperProvider) {  
    return new DataManager_Factory(preferencesHelperProvider, databaseHelperProvider);
  }
}
