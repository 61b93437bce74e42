/*
 * Assembles a PlayerViewModel for Dagger from eleven providers. These cover the player controller;
 * the station, now-playing, track history, settings and recording repositories; and the station,
 * now-playing, track search, favorite toggle and history push use cases. The factory is built with
 * create() or the constructor, which only store the providers. get() then resolves each provider
 * and forwards the values to newInstance, which calls the PlayerViewModel constructor. Because
 * get() calls every provider each time, each call yields a new view model with fresh lookups.
 */
package com.galdatix.ui.player;

import com.galdatix.domain.repository.NowPlayingRepository;
import com.galdatix.domain.repository.RecordingRepository;
import com.galdatix.domain.repository.SettingsRepository;
import com.galdatix.domain.repository.StationRepository;
import com.galdatix.domain.repository.TrackHistoryRepository;
import com.galdatix.domain.usecase.GetNowPlayingUseCase;
import com.galdatix.domain.usecase.GetStationsUseCase;
import com.galdatix.domain.usecase.SearchTrackInServiceUseCase;
import com.galdatix.domain.usecase.ToggleFavoriteUseCase;
import com.galdatix.domain.usecase.auth.PushHistoryUseCase;
import com.galdatix.service.PlayerController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  /**
   * All eleven fields are final and set once in the constructor, so one factory always resolves
   * dependencies from the same providers.
   */
  private final Provider<PlayerController> playerControllerProvider;

  private final Provider<StationRepository> stationRepositoryProvider;

  private final Provider<NowPlayingRepository> nowPlayingRepositoryProvider;

  private final Provider<GetStationsUseCase> getStationsUseCaseProvider;

  private final Provider<GetNowPlayingUseCase> getNowPlayingUseCaseProvider;

  private final Provider<SearchTrackInServiceUseCase> searchTrackInServiceUseCaseProvider;

  private final Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider;

  private final Provider<TrackHistoryRepository> trackHistoryRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<RecordingRepository> recordingRepositoryProvider;

  private final Provider<PushHistoryUseCase> pushHistoryUseCaseProvider;

  /**
   * Each parameter has a distinct Provider type, so storing one in the wrong field would fail to
   * compile rather than inject the wrong dependency.
   */
  public PlayerViewModel_Factory(Provider<PlayerController> playerControllerProvider,
      Provider<StationRepository> stationRepositoryProvider,
      Provider<NowPlayingRepository> nowPlayingRepositoryProvider,
      Provider<GetStationsUseCase> getStationsUseCaseProvider,
      Provider<GetNowPlayingUseCase> getNowPlayingUseCaseProvider,
      Provider<SearchTrackInServiceUseCase> searchTrackInServiceUseCaseProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider,
      Provider<TrackHistoryRepository> trackHistoryRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<RecordingRepository> recordingRepositoryProvider,
      Provider<PushHistoryUseCase> pushHistoryUseCaseProvider) {
    this.playerControllerProvider = playerControllerProvider;
    this.stationRepositoryProvider = stationRepositoryProvider;
    this.nowPlayingRepositoryProvider = nowPlayingRepositoryProvider;
    this.getStationsUseCaseProvider = getStationsUseCaseProvider;
    this.getNowPlayingUseCaseProvider = getNowPlayingUseCaseProvider;
    this.searchTrackInServiceUseCaseProvider = searchTrackInServiceUseCaseProvider;
    this.toggleFavoriteUseCaseProvider = toggleFavoriteUseCaseProvider;
    this.trackHistoryRepositoryProvider = trackHistoryRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.recordingRepositoryProvider = recordingRepositoryProvider;
    this.pushHistoryUseCaseProvider = pushHistoryUseCaseProvider;
  }

  @Override
  public PlayerViewModel get() {
    // Every call resolves all eleven providers left to right and builds a new PlayerViewModel.
    // Whether the controller and repositories are shared across view models depends on the scopes
    // of their bindings, not on this factory.
    return newInstance(playerControllerProvider.get(), stationRepositoryProvider.get(), nowPlayingRepositoryProvider.get(), getStationsUseCaseProvider.get(), getNowPlayingUseCaseProvider.get(), searchTrackInServiceUseCaseProvider.get(), toggleFavoriteUseCaseProvider.get(), trackHistoryRepositoryProvider.get(), settingsRepositoryProvider.get(), recordingRepositoryProvider.get(), pushHistoryUseCaseProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it takes the same eleven providers in the
   * same order and calls none of them.
   */
  public static PlayerViewModel_Factory create(
      Provider<PlayerController> playerControllerProvider,
      Provider<StationRepository> stationRepositoryProvider,
      Provider<NowPlayingRepository> nowPlayingRepositoryProvider,
      Provider<GetStationsUseCase> getStationsUseCaseProvider,
      Provider<GetNowPlayingUseCase> getNowPlayingUseCaseProvider,
      Provider<SearchTrackInServiceUseCase> searchTrackInServiceUseCaseProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider,
      Provider<TrackHistoryRepository> trackHistoryRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<RecordingRepository> recordingRepositoryProvider,
      Provider<PushHistoryUseCase> pushHistoryUseCaseProvider) {
    return new PlayerViewModel_Factory(playerControllerProvider, stationRepositoryProvider, nowPlayingRepositoryProvider, getStationsUseCaseProvider, getNowPlayingUseCaseProvider, searchTrackInServiceUseCaseProvider, toggleFavoriteUseCaseProvider, trackHistoryRepositoryProvider, settingsRepositoryProvider, recordingRepositoryProvider, pushHistoryUseCaseProvider);
  }

  /**
   * Builds a PlayerViewModel from already resolved dependencies, with no provider lookup. Its
   * parameter order follows the PlayerViewModel constructor, so adding or reordering a constructor
   * parameter means updating this method, get(), create() and the field list together.
   */
  public static PlayerViewModel newInstance(PlayerController playerController,
      StationRepository stationRepository, NowPlayingRepository nowPlayingRepository,
      GetStationsUseCase getStationsUseCase, GetNowPlayingUseCase getNowPlayingUseCase,
      SearchTrackInServiceUseCase searchTrackInServiceUseCase,
      ToggleFavoriteUseCase toggleFavoriteUseCase, TrackHistoryRepository trackHistoryRepository,
      SettingsRepository settingsRepository, RecordingRepository recordingRepository,
      PushHistoryUseCase pushHistoryUseCase) {
    // The controller is passed first and the history push use case last, matching get()'s provider
    // order one to one.
    return new PlayerViewModel(playerController, stationRepository, nowPlayingRepository, getStationsUseCase, getNowPlayingUseCase, searchTrackInServiceUseCase, toggleFavoriteUseCase, trackHistoryRepository, settingsRepository, recordingRepository, pushHistoryUseCase);
  }
}
