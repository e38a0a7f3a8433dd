/*
 * Room database callback whose onCreate only calls the parent and cannot be overridden.
 */
package com.miderel.base.db

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class BackStackDb : RoomDatabase.Callback() {
    final override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
    }
}
