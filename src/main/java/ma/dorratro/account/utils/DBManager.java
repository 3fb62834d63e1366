/*
 * Keeps one writable SQLite connection and uses it to insert and read two tables, tb_staium and
 * tb_people, each holding a row key, a string id and a name. Reads go through one cursor helper
 * and map the _id, id and name columns by name, so both tables must share that column layout.
 */
package ma.dorratro.account.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.entity.HistoryPeople;
import ma.dorratro.account.entity.Staium;

/**
 * 场馆与历史人员 数据库管理器
 */
public class DBManager {

    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        // The writable database is opened once here and kept in db, so every method below uses
        // this one connection.
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * 批量插入 场馆 数据
     *
     * @param staiumInfo
     */
    public void add(List<Staium> staiumInfo) {
        // One transaction per batch: if any insert throws, endTransaction runs without the success
        // mark and every row of this call is rolled back.
        db.beginTransaction();    //开始事务
        try {

            for (Staium info : staiumInfo) {
                // Positional insert: null goes to the first column, so its value comes from the
                // table definition, and id and name fill the other two.
                db.execSQL("INSERT INTO tb_staium VALUES(null,?,?)", new Object[]{info.getId(), info.getName()});

            }
            db.setTransactionSuccessful();    //设置事务成功完成
        } finally {
            db.endTransaction();    //结束事务
        }
    }

    public void addPeople(List<HistoryPeople> people) {
        db.beginTransaction();    //开始事务
        try {

            for (HistoryPeople info : people) {
                db.execSQL("INSERT INTO tb_people VALUES(null,?,?)", new Object[]{info.getId(), info.getName()});

            }
            db.setTransactionSuccessful();    //设置事务成功完成
        } finally {
            db.endTransaction();    //结束事务
        }
    }

    /**
     * 增 一条数据
     *
     * @param staium
     */
    public void addonemData(Staium staium) {
        // No transaction of its own, so the row commits at once, and a failing statement throws
        // SQLException to the caller.
        db.execSQL("INSERT INTO tb_staium VALUES(null,?,?)", new Object[]{staium.getId(), staium.getName()});

    }

    public void addOnePeople(HistoryPeople person) {
        db.execSQL("INSERT INTO tb_people VALUES(null,?,?)", new Object[]{person.getId(), person.getName()});

    }

    public void add(int _id, String id, String name) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        // SQLiteDatabase.insert returns the new row key, or -1 on failure instead of throwing, and
        // that value is not passed back to the caller.
        db.insert(DBHelper.DB_TABLE_NAME, null, cv);
    }

    /**
     * Writes to DB_TABLE_PEOPLE, the same table as add1(int, String, String).
     */
    public void addPeople(int _id, String id, String name) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        db.insert(DBHelper.DB_TABLE_PEOPLE, null, cv);
    }

    public void add1(int _id, String id, String name) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        db.insert(DBHelper.DB_TABLE_PEOPLE, null, cv);
    }

    /******************************************************************************** 通用**************************************************************************************/
    /**
     * 执行sql语句并返回Staium集合
     *
     * @param sql
     * @return
     */

    private ArrayList<Staium> ExecSQLForStaium(String sql) {
        // An empty result gives an empty list, and a column missing from the result makes
        // getColumnIndex return -1 so the getter fails.
        ArrayList<Staium> list = new ArrayList<Staium>();
        Cursor c = ExecSQLForCursor(sql);
        while (c.moveToNext()) {
            Staium info = new Staium();
            info._id = c.getInt(c.getColumnIndex("_id"));
            info.setId(c.getString(c.getColumnIndex("id")));
            info.setName(c.getString(c.getColumnIndex("name")));
            list.add(info);

        }

        // ExecSQLForCursor leaves closing the cursor to its caller, so it is released here.
        c.close();
        return list;
    }

    /**
     * Works like ExecSQLForStaium, so the query must also return _id, id and name.
     */
    private ArrayList<HistoryPeople> ExecSQLForPeople(String sql) {
        ArrayList<HistoryPeople> list = new ArrayList<HistoryPeople>();
        Cursor c = ExecSQLForCursor(sql);
        while (c.moveToNext()) {
            HistoryPeople info = new HistoryPeople();
            info._id = c.getInt(c.getColumnIndex("_id"));
            info.setId(c.getString(c.getColumnIndex("id")));
            info.setName(c.getString(c.getColumnIndex("name")));
            list.add(info);
        }
        c.close();
        return list;
    }


    /************************************************************************通用语句*******************************************************************************************/


    public ArrayList<Staium> searchAllData() {
        return ExecSQLForStaium("SELECT * FROM tb_staium");
    }

    public ArrayList<HistoryPeople> searchAllPeople() {
        return ExecSQLForPeople("SELECT * FROM tb_people");
    }

    private void ExecSQL(String sql) {
        try {
            // Failures are only printed, so a caller cannot tell a failed statement from a
            // successful one.
            db.execSQL(sql);
        } catch (Exception e) {
            System.out.println("-------执行sql----------" + e.getMessage());
        }
    }

    private Cursor ExecSQLForCursor(String sql) {
        // Runs the query with no bound arguments and returns an open cursor that the caller must
        // close.
        return db.rawQuery(sql, null);
    }


}
