/*
 * Sets MainActivity's tokenDataStore field from a Provider. The injector is built once through
 * create, and injectMembers then fetches a fresh value for each instance it fills.
 */
package com.galdatix;

import com.galdatix.data.local.TokenDataStore;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  // Asked again on each injectMembers call, so the Provider's scoping decides whether instances
  // share one store.
  private final Provider<TokenDataStore> tokenDataStoreProvider;

  public MainActivity_MembersInjector(Provider<TokenDataStore> tokenDataStoreProvider) {
    this.tokenDataStoreProvider = tokenDataStoreProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<TokenDataStore> tokenDataStoreProvider) {
    return new MainActivity_MembersInjector(tokenDataStoreProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The static helper lets callers assign the field directly with a store they already hold,
    // without a Provider.
    injectTokenDataStore(instance, tokenDataStoreProvider.get());
  }

  public static void injectTokenDataStore(MainActivity instance, TokenDataStore tokenDataStore) {
    instance.tokenDataStore = tokenDataStore;
  }
}
