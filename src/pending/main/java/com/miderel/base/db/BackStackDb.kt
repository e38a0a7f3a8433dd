package com.miderel.base.db

import database.DatabaseBase
import database.SqliteDatabase

abstract class BackStackDb : DatabaseBase() {
    /**
     * Final, so subclasses cannot replace or skip the base creation step.
     */
    final override fun onCreate(db: SqliteDatabase) {
        super.onCreate(db)
    }
}
