/*
 * Stores text dialogs in a SQLite table and limits every read, update and delete to the user ID
 * that WycDataStore holds at the moment of the call. A single lazily built instance opens the
 * database with the application context. onCreate builds the version 3 schema, and onUpgrade adds
 * the missing columns one step at a time. Inserts and updates take the word count from the string
 * length and stamp a formatted local date. Query results pass through buildDialogFromCursor, which
 * turns each row into a Dialog2. clearDatabase closes the connection after it deletes, so a later
 * call reopens it.
 */
package com.camera.library.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.cyranor.camera.utils.APP
import com.cyranor.camera.utils.WycDataStore
import com.cyranor.camera.utils.logObject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 对话数据库助手类
 * 
 * 提供对话数据的数据库操作功能，支持添加、查询、更新和删除对话记录。
 * 该类继承SQLiteOpenHelper，负责数据库的创建、升级和数据操作。
 * 
 * 功能特点：
 * 1. 支持用户数据隔离，每个用户只能看到自己的对话
 * 2. 支持分页查询对话列表
 * 3. 自动添加创建时间和字数统计
 * 4. 支持数据库版本升级
 * 5. 单例模式确保全局唯一实例
 */
class DialogDatabaseHelper private constructor() : 
    SQLiteOpenHelper(APP.getInstance(), DATABASE_NAME, null, DATABASE_VERSION) {
    
    companion object {
        /** 单例实例，使用volatile确保多线程可见性 */
        @Volatile
        private var instance: DialogDatabaseHelper? = null
        
        /** 数据库版本号，每次结构变更时需要递增 */
        private const val DATABASE_VERSION = 3
        
        /** 数据库名称 */
        private const val DATABASE_NAME = "dialog_db"
        
        /** 对话表名称 */
        private const val TABLE_NAME = "dialogs"
        
        /** 表字段定义 */
        private const val COLUMN_ID = "id"                  // 对话ID，主键，自增
        private const val COLUMN_CONTENT = "content"        // 对话内容
        private const val COLUMN_WORD_COUNT = "word_count"  // 对话字数
        private const val COLUMN_CREATED_AT = "created_at"  // 创建时间戳
        private const val COLUMN_DATE = "date"              // 格式化的日期字符串
        private const val COLUMN_USER_ID = "user_id"        // 用户ID，用于数据隔离
        
        /**
         * 获取单例实例
         * 
         * 使用双重检查锁定模式确保线程安全
         * 
         * @return 数据库助手实例
         */
        fun getInstance(): DialogDatabaseHelper {
            // The first check runs without a lock, so calls after setup never synchronize. The
            // second check inside the lock stops two racing threads from each building a helper.
            return instance ?: synchronized(this) {
                instance ?: DialogDatabaseHelper().also { instance = it }
            }
        }
        
        
        /**
         * 获取当前用户ID
         * 
         * 从本地存储中获取用户ID，用于实现数据隔离
         * 
         * @return 当前用户ID，如果未设置则返回空字符串
         */
        private fun getUserId(): String {
            logObject(this, "用户ID:" + WycDataStore.getWycValue("USER_ID", "").toString())
            // The value is read fresh on each call, so when the stored user changes, later queries
            // see a different set of rows. A missing key yields the empty default.
            return WycDataStore.getWycValue("USER_ID", "").toString()
        }
    }
    
    
    /**
     * 获取当前日期的格式化字符串
     * 
     * 按照"yyyy.MM.dd HH:mm"格式获取当前日期时间
     * 
     * @return 格式化的日期字符串
     */
    private fun getCurrentDate(): String {
        // A new formatter is built per call and uses the device's default locale and time zone.
        // The date has minute precision, so dialogs saved in the same minute share one date
        // string, while created_at still orders them.
        val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", java.util.Locale.getDefault())
        return dateFormat.format(Date())
    }
    
    /**
     * 从Cursor中构建对话对象
     * 
     * 辅助方法，用于从数据库查询结果中提取对话数据并构建对话对象
     * 
     * @param cursor 数据库查询结果游标
     * @return 构建的对话对象
     */
    private fun buildDialogFromCursor(cursor: Cursor): Dialog2 {
        // getColumnIndexOrThrow throws if a column is absent. Every caller queries with a null
        // projection, so all columns are present. user_id and created_at are read but never mapped
        // into Dialog2.
        val id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID))
        val content = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT))
        val wordCount = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_WORD_COUNT))
        val date = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATE))
        
        return Dialog2(id, content, wordCount, date)
    }
    

    /**
     * 更新对话内容
     * 
     * 根据对话ID更新对话内容、字数和日期
     * 
     * @param id 对话ID
     * @param newContent 新的对话内容
     * @return 更新的记录条数
     */
    fun updateDialog(id: Long, newContent: String): Int {
        val db = writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_CONTENT, newContent)
            // The word count is the number of UTF-16 chars, not words. For example, "你好 world"
            // stores 8.
            put(COLUMN_WORD_COUNT, newContent.length)
            // created_at is left unchanged, so list order still follows creation time while date
            // shows the last edit.
            put(COLUMN_DATE, getCurrentDate()) // 更新日期为当前时间
        }
        
        // 确保只更新当前用户的对话
        val whereClause = "$COLUMN_ID = ? AND $COLUMN_USER_ID = ?"
        // An id that belongs to another user matches no row, so update returns 0 and changes
        // nothing.
        val whereArgs = arrayOf(id.toString(), getUserId())
        
        return db.update(TABLE_NAME, values, whereClause, whereArgs)
    }
    
    /**
     * 添加新对话记录
     * 
     * 创建新的对话记录，自动添加创建时间、字数和用户ID
     * 
     * @param content 对话内容
     * @return 新添加记录的ID，如果失败则返回-1
     */
    fun addDialog(content: String): Long {
        val db = writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_CONTENT, content)
            put(COLUMN_WORD_COUNT, content.length)
            // Milliseconds since the epoch. getDialogs and getAllDialogs sort on this value.
            put(COLUMN_CREATED_AT, System.currentTimeMillis())
            put(COLUMN_DATE, getCurrentDate())
            put(COLUMN_USER_ID, getUserId()) // 保存用户ID以支持数据隔离
        }
        
        return db.insert(TABLE_NAME, null, values)
    }
    

    
    /**
     * 根据ID查询对话
     * 
     * 从数据库中根据ID查询对应的对话记录，并验证所属用户
     * 
     * @param id 对话ID
     * @return 查询到的对话对象，如果不存在则返回null
     */
    fun getDialogById(id: Long): Dialog2? {
        val db = readableDatabase
        // A null column list selects every column, which buildDialogFromCursor needs.
        val cursor = db.query(
            TABLE_NAME,
            null,
            "$COLUMN_ID = ? AND $COLUMN_USER_ID = ?",
            arrayOf(id.toString(), getUserId()),
            null,
            null,
            null
        )
        
        // use closes the cursor even if building the Dialog2 throws.
        return cursor.use {
            // id is the primary key, so at most one row matches. A missing id, or one owned by
            // another user, gives null.
            if (it.moveToFirst()) {
                buildDialogFromCursor(it)
            } else {
                null
            }
        }
    }
    
    /**
     * 获取分页对话列表
     * 
     * 支持按页加载对话记录
     * 
     * @param pageNumber 页码，从0开始
     * @param pageSize 每页大小，表示每页显示多少条记录
     * @return 当前页的对话列表
     */
    fun getDialogs(pageNumber: Int, pageSize: Int): List<Dialog2> {
        val db = readableDatabase
        val dialogs = mutableListOf<Dialog2>()
        
        val whereClause = "$COLUMN_USER_ID = ?"
        val whereArgs = arrayOf(getUserId())
        // Descending order puts the newest dialogs on page 0.
        val orderBy = "$COLUMN_CREATED_AT DESC"
        // Becomes "LIMIT pageSize OFFSET n". For example, page 2 with size 10 gives "10 OFFSET
        // 20", which returns the 21st to 30th newest rows.
        val limit = "$pageSize OFFSET ${pageNumber * pageSize}"
        
        val cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, orderBy, limit)
        
        cursor.use {
            while (it.moveToNext()) {
                dialogs.add(buildDialogFromCursor(it))
            }
        }
        
        return dialogs
    }
    
    /**
     * 删除指定对话
     * 
     * 根据提供的对话ID删除某条对话记录
     * 
     * @param id 要删除的对话ID
     * @return 删除的记录条数
     */
    fun deleteDialog(id: Long): Int {
        val db = writableDatabase
        val whereClause = "$COLUMN_ID = ? AND $COLUMN_USER_ID = ?"
        val whereArgs = arrayOf(id.toString(), getUserId())
        
        // Returns 0 when the id is unknown or belongs to another user.
        return db.delete(TABLE_NAME, whereClause, whereArgs)
    }
    
    /**
     * 获取所有对话记录
     * 
     * 从数据库中获取当前用户的所有对话记录，按创建时间降序排列
     * 
     * @return 当前用户的所有对话列表
     */
    fun getAllDialogs(): List<Dialog2> {
        val dialogs = mutableListOf<Dialog2>()
        val db = readableDatabase
        
        val whereClause = "$COLUMN_USER_ID = ?"
        val whereArgs = arrayOf(getUserId())
        val orderBy = "$COLUMN_CREATED_AT DESC"
        
        val cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, orderBy)
        
        cursor.use {
            while (it.moveToNext()) {
                dialogs.add(buildDialogFromCursor(it))
            }
        }
        
        return dialogs
    }

    /**
     * 获取当前用户的所有对话记录（不指定排序）
     */
    fun getAllDialogsCreatedAt(): List<Dialog2> {
        val dialogs = mutableListOf<Dialog2>()
        val db = readableDatabase

        val whereClause = "$COLUMN_USER_ID = ?"
        val whereArgs = arrayOf(getUserId())
        // With no ORDER BY, SQLite sets the row order, and callers must not rely on it.
        val cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null)

        cursor.use {
            while (it.moveToNext()) {
                dialogs.add(buildDialogFromCursor(it))
            }
        }

        return dialogs
    }

    /**
     * 创建数据库表
     * 
     * 当数据库首次创建时调用，定义表结构
     * 
     * @param db 数据库实例
     */
    override fun onCreate(db: SQLiteDatabase?) {
        // The defaults let rows inserted without these fields still pass the NOT NULL rules. id
        // grows on its own and is never reused because of AUTOINCREMENT.
        val createTable = """
            CREATE TABLE $TABLE_NAME (
                $COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT,
                $COLUMN_CONTENT TEXT NOT NULL,
                $COLUMN_WORD_COUNT INTEGER NOT NULL,
                $COLUMN_CREATED_AT INTEGER NOT NULL DEFAULT (strftime('%s', 'now')),
                $COLUMN_DATE TEXT NOT NULL DEFAULT (strftime('%Y.%m.%d %H:%M', 'now')),
                $COLUMN_USER_ID TEXT NOT NULL DEFAULT ''
            )
        """.trimIndent()
        // The safe call does nothing if the framework passes a null database.
        db?.execSQL(createTable)
    }
    
    /**
     * 数据库升级处理
     * 
     * 当数据库版本号增加时调用，执行表结构变更
     * 
     * @param db 数据库实例
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // 从版本1升级到版本2
        if (oldVersion < 2) {
            // 添加date列
            val addDateColumn = "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_DATE TEXT"
            db?.execSQL(addDateColumn)
            // Every row that lacks a date gets the time of the upgrade, because no earlier time is
            // kept in this column.
            db?.execSQL("UPDATE $TABLE_NAME SET $COLUMN_DATE = strftime('%Y.%m.%d %H:%M', 'now') WHERE $COLUMN_DATE IS NULL")
        }
        
        // 从版本2升级到版本3
        if (oldVersion < 3) {
            // 添加user_id列
            val addUserIdColumn = "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_USER_ID TEXT NOT NULL DEFAULT ''"
            // SQLite only allows a NOT NULL column to be added when it has a non-null default.
            // DEFAULT '' also fills every existing row.
            db?.execSQL(addUserIdColumn)
            
            // 为现有数据设置用户ID
            val userId = WycDataStore.getWycValue("USER_ID", "").toString()
            // If no user is stored during the upgrade, old rows keep the empty value. Queries then
            // match them only while the current user ID is also empty.
            if (userId.isNotEmpty()) {
                val updateUserId = "UPDATE $TABLE_NAME SET $COLUMN_USER_ID = ? WHERE $COLUMN_USER_ID = ''"
                db?.execSQL(updateUserId, arrayOf<Any>(userId))
            }
        }
    }
    
    /**
     * 清空数据库
     * 
     * 删除当前用户的所有数据
     */
    fun clearDatabase() {
        val db = this.writableDatabase
        // The delete is kept only if setTransactionSuccessful is reached. Any exception rolls it
        // back, and the stack trace is printed.
        db.beginTransaction()
        try {
            // "dialogs" is the same table as TABLE_NAME.
            db.delete("dialogs", "$COLUMN_USER_ID = ?", arrayOf(getUserId()))
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
            // This closes the helper's connection. The next readableDatabase or writableDatabase
            // call opens it again.
            db.close()
        }
    }
}
