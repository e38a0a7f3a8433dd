package com.miderel.base.db

import androidx.room.RoomDatabase.Callback as DatabaseBase
import androidx.sqlite.db.SupportSQLiteDatabase as SqliteDatabase

abstract class BackStackDb : DatabaseBase() {
    /**
     * Final, so subclasses cannot replace or skip the base creation step.
     */
    final override fun onCreate(db: SqliteDatabase) {
        super.onCreate(db)
    }
}
