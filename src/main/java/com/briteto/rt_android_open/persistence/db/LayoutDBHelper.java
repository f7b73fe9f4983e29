/*
 * Stores layout records in one SQLite table keyed by an integer id, each holding a name, a system
 * flag kept as 0 or 1, and text content that getLayoutList parses as JSON into
 * CustomLayoutBean.Program objects. Every read and write goes through getWritableDatabase, which
 * the SQLiteOpenHelper base opens on first use and which runs onCreate once to build the table.
 * Callers insert rows under an id they choose. They can then read the content or the system flag
 * back by id, list layouts filtered by the flag, update or delete by id, delete by name, or clear
 * the table.
 */
package com.briteto.rt_android_open.persistence.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.briteto.rt_android_open.entity.CustomLayoutBean;

import java.util.List;

public class LayoutDBHelper extends SQLiteOpenHelper {
    // 数据库版本
    private static final int DATABASE_VERSION = 1;
    // 数据库名称
    private static final String DATABASE_NAME = "layout.db";
    // 表名
    public static final String TABLE_NAME = "layout";

    // 字段名
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    /**
     * Holds 1 for a system layout and 0 otherwise: getLayoutList filters on the text "1" or "0",
     * and getIsSystemById compares the value read as a string with "1".
     */
    private static final String COLUMN_IS_SYSTEM = "is_system";
    private static final String COLUMN_CONTENT = "content";

    // 表字段所有信息
    public static final String[] TABLE_COLUMNS = {COLUMN_ID, COLUMN_NAME, COLUMN_IS_SYSTEM, COLUMN_CONTENT};

    /**
     * Every instance opens the same layout.db file at version 1, so all helpers created in the app
     * share one table.
     */
    public LayoutDBHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public LayoutDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    // 创建数据库
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 创建表
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( id INTEGER PRIMARY KEY , name TEXT,is_system INTEGER, content TEXT)");
        // 获取db目录
        LogUtil.d("获取db文件目录 getPath:" + sqLiteDatabase.getPath());
    }

    /**
     * Left empty, so raising DATABASE_VERSION would send existing databases here with no schema
     * change applied.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    // 插入数据
    public long insert(int id, String name, int isSystem, String content) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The caller's id goes into the INTEGER PRIMARY KEY column, which aliases the SQLite
        // rowid, so the caller rather than SQLite picks the row's key.
        values.put(COLUMN_ID, id);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_IS_SYSTEM, isSystem);
        values.put(COLUMN_CONTENT, content);
        // 有重复的忽略，没有则添加
        long newRowId = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // Under CONFLICT_IGNORE, an id that already exists leaves the stored row unchanged and the
        // result is -1. Otherwise the result is the new rowid, which equals the given id. For
        // example, insert(5, ...) returns 5 the first time and -1 the second.
        LogUtil.d("insert:" + newRowId);
        // 返回新插入行的行号
        return newRowId;
    }

    // 删除数据
    public boolean deleteByName(String name) {
        SQLiteDatabase db = getWritableDatabase();
        // 定义条件表达式和条件值
        String selection = COLUMN_NAME + " = ?";
        String[] selectionArgs = {name};
        // Removes every row whose name matches, so all duplicates of a name go at once. The
        // deleted count is discarded and the method reports true.
        db.delete(TABLE_NAME,selection,selectionArgs);
        return true;
    }

    // 更新数据
    public long update(int id, String name, int isSystem, String content) {
        SQLiteDatabase db = getWritableDatabase();

        // 更新的值
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_IS_SYSTEM, isSystem);
        values.put(COLUMN_CONTENT, content);

        // 指定更新条件
        String selection = COLUMN_ID + " = ?";
        // The row is found by id and the id is also written back into values, so the primary key
        // is reassigned to the same value.
        String[] selectionArgs = {String.valueOf(id)};

        // 执行更新
        long rowsUpdated = db.update(TABLE_NAME, values, selection, selectionArgs);

        // The count of changed rows is 0 when no row has this id and at most 1, because id is the
        // primary key.
        return rowsUpdated;
    }

    public void listAll(){
        LogUtil.d("数据库 listAll --------- ");
        // Reads every row only to log it. Nothing is returned to the caller.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(
                TABLE_NAME,         // 表名
                TABLE_COLUMNS,   // 列名数组
                null,               // 查询条件
                null,               // 条件参数
                null,               // 分组
                null,               // 过滤条件
                null                // 排序
        );
        LogUtil.d("数据库 cursor --------- " + cursor);

        try {
            // 遍历cursor获取查询结果
            while (cursor != null && cursor.moveToNext()) {
                // 根据列名获取列索引
                int idColumnIndex = cursor.getColumnIndex(COLUMN_ID);
                int nameColumnIndex = cursor.getColumnIndex(COLUMN_NAME);
                int isSystemColumnIndex = cursor.getColumnIndex(COLUMN_IS_SYSTEM);
                int contentColumnIndex = cursor.getColumnIndex(COLUMN_CONTENT);

                // 根据索引获取数据项
                int id = cursor.getInt(idColumnIndex);
                String name = cursor.getString(nameColumnIndex);
                int isSystem = cursor.getInt(isSystemColumnIndex);
                String content = cursor.getString(contentColumnIndex);

                // 打印数据
                LogUtil.d("ID=" + id + "COLUMN_NAME=" + name + "COLUMN_IS_SYSTEM=" + isSystem +
                        "COLUMN_CONTENT=" + content);
            }
        } catch (SQLException e) {
            LogUtil.e("queryData exception：" + e.getMessage());
        }
    }


    // 查询数据
    public String getContentById(int id) {
        LogUtil.d("getContentById ----------- ID=" + id);
        SQLiteDatabase db = getWritableDatabase();
        // 根据id查询
        String selection = COLUMN_ID + "=?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = db.query(TABLE_NAME, TABLE_COLUMNS, selection, selectionArgs, null, null, null);
        try {
            // Only the first match is read, which is enough because id is unique.
            if(cursor != null && cursor.moveToNext()){
                return cursor.getString(cursor.getColumnIndex(LayoutDBHelper.COLUMN_CONTENT));
            }
            // A null result means no row has this id.
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    // 查询布局是否为系统布局
    public Boolean getIsSystemById(int id) {
        LogUtil.d("ID=" + id);
        SQLiteDatabase db = getWritableDatabase();
        // 根据id查询
        String selection = COLUMN_ID + "=?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = db.query(TABLE_NAME, TABLE_COLUMNS, selection, selectionArgs, null, null, null);

        try {
            if(cursor != null && cursor.moveToNext()){
                // 打印数据
                LogUtil.d("ID=" + cursor.getInt(cursor.getColumnIndex(LayoutDBHelper.COLUMN_ID)) + "COLUMN_NAME=" + cursor.getString(cursor.getColumnIndex(LayoutDBHelper.COLUMN_NAME)) + "COLUMN_IS_SYSTEM=" + cursor.getInt(cursor.getColumnIndex(LayoutDBHelper.COLUMN_IS_SYSTEM)) +
                        "COLUMN_CONTENT=" + cursor.getString(cursor.getColumnIndex(LayoutDBHelper.COLUMN_CONTENT)));
                // SQLite turns the stored integer into text here, so 1 reads as "1" and yields
                // true, and 0 reads as "0" and yields false.
                return cursor.getString(cursor.getColumnIndex(LayoutDBHelper.COLUMN_IS_SYSTEM)).equals("1");
            }
            // When no row has this id, the layout is reported as a system layout.
            return true;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    // 查询布局列表
    public List<CustomLayoutBean.Program> getLayoutList(boolean isSystem, List<CustomLayoutBean.Program> list) {
        SQLiteDatabase db = getWritableDatabase();
        // 根据是否系统布局查询
        String selection = COLUMN_IS_SYSTEM + "=?";
        // The boolean becomes the text "1" or "0". The INTEGER affinity of is_system makes SQLite
        // compare it as a number.
        String[] selectionArgs = {String.valueOf(isSystem ? 1 : 0)};
        Cursor cursor = db.query(TABLE_NAME, TABLE_COLUMNS, selection, selectionArgs, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            // Each row's content column is parsed as JSON. Rows whose parse yields null are
            // skipped and are not added to the list.
            CustomLayoutBean.Program layout = JsonUtil.parseJson(cursor.getString(cursor.getColumnIndex(LayoutDBHelper.COLUMN_CONTENT)), CustomLayoutBean.Program.class);
            LogUtil.d("getLayoutList 获取布局列表数据 -------- " + layout);
            if (layout != null) {
                // The table's id and is_system columns overwrite any values the JSON carried, so
                // the columns decide these two fields.
                layout.setId(cursor.getInt(cursor.getColumnIndex(LayoutDBHelper.COLUMN_ID)));
                layout.setIsSystem(cursor.getInt(cursor.getColumnIndex(LayoutDBHelper.COLUMN_IS_SYSTEM)) == 1);
                list.add(layout);
            }
        }
        if (cursor != null) cursor.close();
        // The list passed in is the list returned. Matching layouts are appended after whatever it
        // already held, so callers must clear it themselves before a fresh listing.
        return list;
    }

    // 删除数据
    public boolean deleteById(int id) {
        // 获取数据库 写入权限
        SQLiteDatabase db = getWritableDatabase();
        // 定义条件表达式和条件值
        String selection = COLUMN_ID + "=?";
        // The id is matched as text and compared numerically against the primary key column.
        String[] selectionArgs = {String.valueOf(id)};
        // 删除id所在行
        int rowsDeleted = db.delete(TABLE_NAME, selection, selectionArgs);
        // 判断是否删除成功
        if (rowsDeleted < 0) {
            return false;
        }
        return true;
    }

    // 清空数据库
    public void clearAll(){
        // 获取数据库 写入权限
        SQLiteDatabase db = getWritableDatabase();
        // 清空数据
        db.delete(TABLE_NAME,"",null);
    }
}
