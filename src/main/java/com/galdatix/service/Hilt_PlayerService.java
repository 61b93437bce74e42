/*
 * Base of PlayerService. It creates a service component manager on first use and injects
 * PlayerService's members from it. Injection happens at the start of onCreate, so members are set
 * before the media session service's own setup.
 */
package com.galdatix.service;

import androidx.annotation.CallSuper;
import androidx.media3.session.MediaSessionService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects PlayerService from the service component before its onCreate runs.
 */
public abstract class Hilt_PlayerService extends MediaSessionService implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the double-checked creation below gives other threads a fully built manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before injecting, so a repeated inject() call does nothing.
   */
  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so injected members exist when MediaSessionService's
    // setup runs.
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // The lock is taken only while the manager is still null. The inner check stops two threads
    // from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((PlayerService_GeneratedInjector) this.generatedComponent()).injectPlayerService(UnsafeCasts.<PlayerService>unsafeCast(this));
    }
  }
}
