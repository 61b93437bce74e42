/*
 * Creates FavoritesViewModel instances for Dagger from four providers: the favorites repository
 * and the toggle, push and sync favorite use cases. create() and the constructor store the
 * providers without calling them. get() resolves each provider once per call and hands the results
 * to the static newInstance, which only calls the constructor, so nothing is resolved until a view
 * model is requested.
 */
package com.galdatix.ui.favorites;

import com.galdatix.domain.repository.FavoritesRepository;
import com.galdatix.domain.usecase.ToggleFavoriteUseCase;
import com.galdatix.domain.usecase.auth.PushFavoriteUseCase;
import com.galdatix.domain.usecase.auth.SyncFavoritesUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoritesViewModel_Factory implements Factory<FavoritesViewModel> {
  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  private final Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider;

  private final Provider<PushFavoriteUseCase> pushFavoriteUseCaseProvider;

  private final Provider<SyncFavoritesUseCase> syncFavoritesUseCaseProvider;

  public FavoritesViewModel_Factory(Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider,
      Provider<PushFavoriteUseCase> pushFavoriteUseCaseProvider,
      Provider<SyncFavoritesUseCase> syncFavoritesUseCaseProvider) {
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.toggleFavoriteUseCaseProvider = toggleFavoriteUseCaseProvider;
    this.pushFavoriteUseCaseProvider = pushFavoriteUseCaseProvider;
    this.syncFavoritesUseCaseProvider = syncFavoritesUseCaseProvider;
  }

  @Override
  public FavoritesViewModel get() {
    // A new FavoritesViewModel is built on every call. The four providers are called left to
    // right, so any work done while resolving them happens in that order: repository, toggle,
    // push, then sync.
    return newInstance(favoritesRepositoryProvider.get(), toggleFavoriteUseCaseProvider.get(), pushFavoriteUseCaseProvider.get(), syncFavoritesUseCaseProvider.get());
  }

  public static FavoritesViewModel_Factory create(
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider,
      Provider<PushFavoriteUseCase> pushFavoriteUseCaseProvider,
      Provider<SyncFavoritesUseCase> syncFavoritesUseCaseProvider) {
    return new FavoritesViewModel_Factory(favoritesRepositoryProvider, toggleFavoriteUseCaseProvider, pushFavoriteUseCaseProvider, syncFavoritesUseCaseProvider);
  }

  /**
   * This can be called directly with ready-made dependencies, bypassing the providers. Its
   * parameter order mirrors the FavoritesViewModel constructor, so any change there must be
   * applied here and in get().
   */
  public static FavoritesViewModel newInstance(FavoritesRepository favoritesRepository,
      ToggleFavoriteUseCase toggleFavoriteUseCase, PushFavoriteUseCase pushFavoriteUseCase,
      SyncFavoritesUseCase syncFavoritesUseCase) {
    return new FavoritesViewModel(favoritesRepository, toggleFavoriteUseCase, pushFavoriteUseCase, syncFavoritesUseCase);
  }
}
