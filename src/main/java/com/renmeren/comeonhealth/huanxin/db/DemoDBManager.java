package com.renmeren.comeonhealth.huanxin.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.huanxin.DemoHelper;

/**
 * 环信本地数据库管理
 * Each IM user has a local database named after the user. Before another user logs in, closeDB
 * closes the current one, and the next getInstance opens the new user's.
 */
public class DemoDBManager {

    private static DemoDBManager dbMgr;

    private DbOpenHelper dbHelper;

    private DemoDBManager() {
        dbHelper = new DbOpenHelper(DemoHelper.getInstance().getCurrentUserName() + "_demo.db");
    }

    public static synchronized DemoDBManager getInstance() {
        if (dbMgr == null) {
            dbMgr = new DemoDBManager();
        }
        return dbMgr;
    }

    /**
     * 关闭当前用户的数据库
     */
    public synchronized void closeDB() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbMgr = null;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        private static final int DATABASE_VERSION = 1;

        DbOpenHelper(String name) {
            super(App.getInstance(), name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
