/*
 * Room database over four tables: stations, track history, tags and recordings, with one DAO per
 * table. The migrations below carry a stored database from schema 1 up to the version 4 declared
 * here. Room runs each migration whose start version matches the stored version, chaining them
 * 1→2→3→4. Each migration must produce exactly the table its entity describes.
 */
package com.galdatix.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galdatix.data.local.dao.RecordingDao
import com.galdatix.data.local.dao.StationDao
import com.galdatix.data.local.dao.TagDao
import com.galdatix.data.local.dao.TrackHistoryDao
import com.galdatix.data.local.entity.RecordingEntity
import com.galdatix.data.local.entity.StationEntity
import com.galdatix.data.local.entity.TagEntity
import com.galdatix.data.local.entity.TrackHistoryEntity

@Database(
    entities = [StationEntity::class, TrackHistoryEntity::class, TagEntity::class, RecordingEntity::class],
    version = 4,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun stationDao(): StationDao
    abstract fun trackHistoryDao(): TrackHistoryDao
    abstract fun tagDao(): TagDao
    abstract fun recordingDao(): RecordingDao
}

// Version 1 held stations and track_history; each step below adds what the next version brought.

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets the step run even if the table is already there. The columns must
        // match TagEntity, or Room's schema check fails after the migration.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`name` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`name`))")
    }
}

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // endTime, trackName and duration are the only nullable columns, matching the Recording
        // fields that stay null while a recording runs.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `recordings` (`id` INTEGER NOT NULL, `stationName` TEXT NOT NULL, " +
                "`stationId` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `startTime` INTEGER NOT NULL, " +
                "`endTime` INTEGER, `trackName` TEXT, `duration` INTEGER, PRIMARY KEY(`id`))"
        )
    }
}

val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // DEFAULT 0 fills the new NOT NULL column for rows already present. SQLite refuses to add
        // a NOT NULL column that has no default.
        db.execSQL("ALTER TABLE `stations` ADD COLUMN `isPinned` INTEGER NOT NULL DEFAULT 0")
    }
}
