/*
 * Sets the PlayerController field of an already constructed PlayerService through Dagger member
 * injection. The static injectPlayerController writes the field directly, so that field must stay
 * non-private and reachable from this package.
 */
package com.galdatix.service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerService_MembersInjector implements MembersInjector<PlayerService> {
  private final Provider<PlayerController> playerControllerProvider;

  public PlayerService_MembersInjector(Provider<PlayerController> playerControllerProvider) {
    this.playerControllerProvider = playerControllerProvider;
  }

  public static MembersInjector<PlayerService> create(
      Provider<PlayerController> playerControllerProvider) {
    return new PlayerService_MembersInjector(playerControllerProvider);
  }

  @Override
  public void injectMembers(PlayerService instance) {
    // The provider is called on every injection, so whether services share one controller depends
    // on the scope of the controller's binding.
    injectPlayerController(instance, playerControllerProvider.get());
  }

  public static void injectPlayerController(PlayerService instance,
      PlayerController playerController) {
    instance.playerController = playerController;
  }
}
