/*
 * Builds AuthViewModel instances for Dagger from two providers, one for the magic-link request use
 * case and one for the verify use case. create() and the constructor only store the providers.
 * Each get() call resolves both providers and passes the values to newInstance, which calls the
 * AuthViewModel constructor, so dependencies are looked up only when a view model is requested.
 */
package com.galdatix.ui.auth;

import com.galdatix.domain.usecase.auth.RequestMagicLinkUseCase;
import com.galdatix.domain.usecase.auth.VerifyMagicLinkUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<RequestMagicLinkUseCase> requestMagicLinkUseCaseProvider;

  private final Provider<VerifyMagicLinkUseCase> verifyMagicLinkUseCaseProvider;

  public AuthViewModel_Factory(
      Provider<RequestMagicLinkUseCase> requestMagicLinkUseCaseProvider,
      Provider<VerifyMagicLinkUseCase> verifyMagicLinkUseCaseProvider) {
    this.requestMagicLinkUseCaseProvider = requestMagicLinkUseCaseProvider;
    this.verifyMagicLinkUseCaseProvider = verifyMagicLinkUseCaseProvider;
  }

  @Override
  public AuthViewModel get() {
    // The argument order must match the AuthViewModel constructor, with the request use case first
    // and the verify use case second. A new view model is built on every call.
    return newInstance(requestMagicLinkUseCaseProvider.get(), verifyMagicLinkUseCaseProvider.get());
  }

  public static AuthViewModel_Factory create(
      Provider<RequestMagicLinkUseCase> requestMagicLinkUseCaseProvider,
      Provider<VerifyMagicLinkUseCase> verifyMagicLinkUseCaseProvider) {
    return new AuthViewModel_Factory(requestMagicLinkUseCaseProvider, verifyMagicLinkUseCaseProvider);
  }

  public static AuthViewModel newInstance(RequestMagicLinkUseCase requestMagicLinkUseCase,
      VerifyMagicLinkUseCase verifyMagicLinkUseCase) {
    return new AuthViewModel(requestMagicLinkUseCase, verifyMagicLinkUseCase);
  }
}
