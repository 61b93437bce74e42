/*
 * The app's Application class; its Hilt_GaldatixApplication base builds the root component and
 * injects it.
 */
package com.galdatix

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class GaldatixApplication : Hilt_GaldatixApplication()
