package com.camera.library.db

/**
 * One stored script (a row of the dialogs table) as DialogDatabaseHelper reads it.
 */
data class Dialog2(val id: Long, val content: String, val wordCount: Int, val date: String)
