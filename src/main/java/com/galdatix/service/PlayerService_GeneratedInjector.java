package com.galdatix.service;

/**
 * ServiceC implements this, so PlayerService is injected from the service component.
 */
public interface PlayerService_GeneratedInjector {
  void injectPlayerService(PlayerService playerService);
}
