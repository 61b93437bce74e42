/*
 * Supplies HistoryViewModel instances to Dagger from a single TrackHistoryRepository provider.
 * create() and the constructor only store the provider. get() asks the provider for a repository
 * on each call and passes it to newInstance, which calls the HistoryViewModel constructor, so the
 * repository is not resolved until a view model is needed.
 */
package com.galdatix.ui.history;

import com.galdatix.domain.repository.TrackHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  private final Provider<TrackHistoryRepository> trackHistoryRepositoryProvider;

  public HistoryViewModel_Factory(
      Provider<TrackHistoryRepository> trackHistoryRepositoryProvider) {
    this.trackHistoryRepositoryProvider = trackHistoryRepositoryProvider;
  }

  @Override
  public HistoryViewModel get() {
    return newInstance(trackHistoryRepositoryProvider.get());
  }

  public static HistoryViewModel_Factory create(
      Provider<TrackHistoryRepository> trackHistoryRepositoryProvider) {
    return new HistoryViewModel_Factory(trackHistoryRepositoryProvider);
  }

  public static HistoryViewModel newInstance(TrackHistoryRepository trackHistoryRepository) {
    return new HistoryViewModel(trackHistoryRepository);
  }
}
