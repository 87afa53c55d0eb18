/*
 * Creates the local_scene table in the local_scene_v2 database when it is first opened, with one
 * row per theme keyed by themeId.
 */
package com.dradenix.weathersence.theme

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 *
 * @Description Scene数据库辅助类
 *
 */
class SceneDatabaseHelperV2(mContext: Context) : SQLiteOpenHelper(mContext, DB_NAME, null/*optional*/, DB_VERSION) {

    val sql = """
CREATE TABLE "local_scene" (
"themeId" TEXT NOT NULL,
"backGroundName" TEXT,
"className" TEXT,
"lable" TEXT,
"lableColor" TEXT,
"cover" TEXT,
"beginTime" TEXT,
"endTime" TEXT,
"packageUrl" TEXT,
"lastPackageUrl" TEXT,
"packageZip" TEXT,
"labelType" INTEGER,
"classType" INTEGER,
"downloadIsVip" INTEGER ,
"backGroundId" INTEGER,
PRIMARY KEY ("themeId") 
);
"""

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(sql)
    }

    /**
     * DB_VERSION is 1, and this method does nothing. A higher version number would reach it and
     * leave an existing table as it was.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }


    companion object {
        private const val DB_NAME = "local_scene_v2"
        private const val DB_VERSION = 1
    }

}
