/*
 * Holds one application-wide component manager for the app. Its supplier builds the singleton
 * component and passes the application itself in as the component's application context. onCreate
 * injects GaldatixApplication's members from that component before the platform's onCreate runs.
 * generatedComponent() reads the component through the same manager.
 */
package com.galdatix;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Builds the root component on first use and injects the application from it before onCreate.
 */
public abstract class Hilt_GaldatixApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Set before injecting, so a second call to hiltInternalInject does nothing.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The manager calls this when the component is first needed. The application passed in
      // becomes the component's application context.
      return DaggerGaldatixApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_GaldatixApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so injected members are already set when the rest of
    // onCreate runs.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((GaldatixApplication_GeneratedInjector) generatedComponent()).injectGaldatixApplication(UnsafeCasts.<GaldatixApplication>unsafeCast(this));
    }
  }
}
