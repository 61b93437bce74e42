/*
 * Wires the app's network, storage and repository graph as singletons. One base OkHttpClient with
 * short timeouts and logging serves the record API directly. A derived copy with the auth
 * interceptor added serves the backend API. Each client feeds its own named Retrofit, and both
 * share one lenient Json converter. The Room database opens with the listed migrations, and each
 * repository interface is bound to its injected implementation.
 */
package com.galdatix.di

import android.content.Context
import androidx.room.Room
import com.galdatix.data.local.AppDatabase
import com.galdatix.data.local.LocalStationDataSource
import com.galdatix.data.local.MIGRATION_1_2
import com.galdatix.data.local.MIGRATION_2_3
import com.galdatix.data.local.MIGRATION_3_4
import com.galdatix.data.remote.AuthInterceptor
import com.galdatix.data.remote.GaldatixApi
import com.galdatix.data.remote.RecordApi
import com.galdatix.data.repository.AuthRepositoryImpl
import com.galdatix.data.repository.FavoritesRepositoryImpl
import com.galdatix.data.repository.NowPlayingRepositoryImpl
import com.galdatix.data.repository.RecordingRepositoryImpl
import com.galdatix.data.repository.SettingsRepositoryImpl
import com.galdatix.data.repository.StationRepositoryImpl
import com.galdatix.data.repository.SyncRepositoryImpl
import com.galdatix.data.repository.TrackHistoryRepositoryImpl
import com.galdatix.domain.repository.AuthRepository
import com.galdatix.domain.repository.FavoritesRepository
import com.galdatix.domain.repository.NowPlayingRepository
import com.galdatix.domain.repository.RecordingRepository
import com.galdatix.domain.repository.SettingsRepository
import com.galdatix.domain.repository.StationRepository
import com.galdatix.domain.repository.SyncRepository
import com.galdatix.domain.repository.TrackHistoryRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * ignoreUnknownKeys tolerates response fields the models lack. coerceInputValues replaces
     * nulls or unknown enum values with the property default where one exists.
     */
    @Provides @Singleton
    fun provideJson(): Json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    @Provides @Singleton
    fun provideBaseOkHttpClient(): OkHttpClient {
        // Connects time out after 5 s and reads after 10 s. This unqualified binding goes straight
        // to the record Retrofit and also serves as the base for the backend client.
        return OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(HttpLoggingInterceptor().apply {
                // BASIC logs only the request and response lines, without headers or bodies.
                level = HttpLoggingInterceptor.Level.BASIC
            })
            .build()
    }

    @Provides @Named("galdatixClient") @Singleton
    fun provideGaldatixOkHttpClient(
        baseClient: OkHttpClient,
        authInterceptor: AuthInterceptor
    ): OkHttpClient {
        // newBuilder shares the base client's pool and settings and appends the auth interceptor
        // after the logging one. The base client itself is left without auth.
        return baseClient.newBuilder()
            .addInterceptor(authInterceptor)
            .build()
    }

    /**
     * A JVM system property can override the base URL; otherwise the default is used. Retrofit
     * rejects a base URL that does not end in a slash.
     */
    @Provides @Named("record") @Singleton
    fun provideRecordRetrofit(okHttpClient: OkHttpClient, json: Json): Retrofit =
        Retrofit.Builder()
            .baseUrl(System.getProperty("galdatix.recordBaseUrl", "https://www.radiorecord.ru/"))
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

    /**
     * Takes the named client, so only this API's calls pass through the auth interceptor.
     */
    @Provides @Named("galdatix") @Singleton
    fun provideGaldatixRetrofit(
        @Named("galdatixClient") okHttpClient: OkHttpClient,
        json: Json
    ): Retrofit =
        Retrofit.Builder()
            .baseUrl(System.getProperty("galdatix.backendBaseUrl", "https://203.0.113.10:3000/"))
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

    @Provides @Singleton
    fun provideRecordApi(@Named("record") retrofit: Retrofit): RecordApi = retrofit.create(RecordApi::class.java)

    @Provides @Singleton
    fun provideGaldatixApi(@Named("galdatix") retrofit: Retrofit): GaldatixApi = retrofit.create(GaldatixApi::class.java)

    /**
     * Room chains the registered migrations from the stored schema version up to the current one.
     * No destructive fallback is set, so a missing step makes opening fail.
     */
    @Provides @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "galdatix.db")
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
            .build()

    // Локальный источник станций
    @Provides @Singleton
    fun provideLocalStationDataSource(
        @ApplicationContext context: Context,
        json: Json
    ): LocalStationDataSource = LocalStationDataSource(context, json)

    // Репозитории
    @Provides @Singleton fun provideStationRepository(impl: StationRepositoryImpl): StationRepository = impl
    /**
     * Each binding returns its implementation typed as the interface, so all consumers share one
     * instance.
     */
    @Provides @Singleton fun provideNowPlayingRepository(impl: NowPlayingRepositoryImpl): NowPlayingRepository = impl
    @Provides @Singleton fun provideFavoritesRepository(impl: FavoritesRepositoryImpl): FavoritesRepository = impl
    @Provides @Singleton fun provideTrackHistoryRepository(impl: TrackHistoryRepositoryImpl): TrackHistoryRepository = impl
    @Provides @Singleton fun provideSettingsRepository(impl: SettingsRepositoryImpl): SettingsRepository = impl
    @Provides @Singleton fun provideRecordingRepository(impl: RecordingRepositoryImpl): RecordingRepository = impl
    @Provides @Singleton fun provideAuthRepository(impl: AuthRepositoryImpl): AuthRepository = impl
    @Provides @Singleton fun provideSyncRepository(impl: SyncRepositoryImpl): SyncRepository = impl
}
