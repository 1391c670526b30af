/*
 * Each call of this shared lambda builds a new RecordDialog2.
 */
package com.my.xze.xzui.activity.video

import com.my.xze.xzui.dialog.RecordDialog2

internal val recordDialogProvider: () -> RecordDialog2 = { RecordDialog2() }
