/*
 * Hook through which the root component injects fields into the application instance.
 */
package com.galdatix;

public interface GaldatixApplication_GeneratedInjector {
  void injectGaldatixApplication(GaldatixApplication galdatixApplication);
}
