/*
 * Opens golf_score.db at version 1. On first creation it makes two tables of the same shape: an
 * autoincrement _id and text id and name columns. The table names are public so other code can
 * query them.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 计分卡的本地库：常去场馆 tb_staium、历史球友 tb_people（列：_id, id, name），由 DBManager 读写
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "golf_score.db";
    /**
     * Raising this makes SQLite call onUpgrade, which currently changes nothing, so any schema
     * change needs code there.
     */
    private static final int DB_VERSION = 1;

    public static final String DB_TABLE_NAME = "tb_staium";
    public static final String DB_TABLE_PEOPLE = "tb_people";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onCreate run against a file that already holds these tables without
        // failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_PEOPLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有第 1 版，没有要升级的表
    }
}
