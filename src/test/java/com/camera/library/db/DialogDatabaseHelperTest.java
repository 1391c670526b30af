/*
 * Runs the script database helper under Robolectric. It checks the add, list, update and delete
 * round trip, that rows are kept apart by the user id in WycDataStore, and that a version-1
 * database file is upgraded when the helper opens it. The helper is a singleton, so it is closed
 * and cleared after each test.
 */
package com.camera.library.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.cyranor.camera.utils.APP;
import com.cyranor.camera.utils.WycDataStore;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = APP.class)
public class DialogDatabaseHelperTest {

    @After
    public void dropSingleton() throws Exception {
        // Each test gets a fresh application and data folder, so the helper must not outlive it.
        DialogDatabaseHelper.Companion.getInstance().close();
        // The singleton lives in a private static field named instance. Clearing that field by
        // reflection makes the next getInstance build a new helper.
        Field instance = DialogDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void storesListsUpdatesAndDeletesAScript() {
        DialogDatabaseHelper db = DialogDatabaseHelper.Companion.getInstance();
        long id = db.addDialog("大家好");

        List<Dialog2> all = db.getAllDialogs();
        assertEquals(1, all.size());
        assertEquals(id, all.get(0).getId());
        assertEquals("大家好", all.get(0).getContent());
        // Three characters give a word count of 3.
        assertEquals(3, all.get(0).getWordCount());

        // Update and delete return the number of rows changed, which is 1 here.
        assertEquals(1, db.updateDialog(id, "大家好，欢迎收看"));
        Dialog2 updated = db.getDialogById(id);
        assertEquals("大家好，欢迎收看", updated.getContent());
        // The full-width comma counts too: 大家好，欢迎收看 is eight characters, so the count is 8.
        assertEquals(8, updated.getWordCount());

        assertEquals(1, db.deleteDialog(id));
        assertNull(db.getDialogById(id));
        assertTrue(db.getAllDialogs().isEmpty());
    }

    @Test
    public void aUserNeitherSeesNorChangesAnotherUsersScripts() {
        DialogDatabaseHelper db = DialogDatabaseHelper.Companion.getInstance();
        WycDataStore.putWycValue("USER_ID", "a");
        long id = db.addDialog("A 的台词");

        WycDataStore.putWycValue("USER_ID", "b");
        // Under user b, user a's row is invisible and updates or deletes touch 0 rows. Switching
        // back shows the row unchanged.
        assertTrue(db.getAllDialogs().isEmpty());
        assertNull(db.getDialogById(id));
        assertEquals(0, db.updateDialog(id, "改写"));
        assertEquals(0, db.deleteDialog(id));

        WycDataStore.putWycValue("USER_ID", "a");
        assertEquals("A 的台词", db.getDialogById(id).getContent());
    }

    /** A script saved by the first version of the table (no date, no user id) is still listed after the upgrade. */
    @Test
    public void aScriptOfTheFirstTableVersionSurvivesTheUpgrade() {
        // The old table is written before the first getInstance in this test, so the helper meets
        // a version-1 file and must upgrade it.
        File file = APP.getInstance().getDatabasePath("dialog_db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE dialogs (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL,"
                + " word_count INTEGER NOT NULL, created_at INTEGER NOT NULL DEFAULT (strftime('%s', 'now')))");
        old.execSQL("INSERT INTO dialogs (content, word_count) VALUES ('大家好', 3)");
        old.setVersion(1);
        old.close();

        List<Dialog2> all = DialogDatabaseHelper.Companion.getInstance().getAllDialogs();
        assertEquals(1, all.size());
        assertEquals("大家好", all.get(0).getContent());
        // The date must read as four digits, a dot, two digits, a dot and two digits, then a
        // space, the hours, a colon and the minutes.
        assertTrue(all.get(0).getDate().matches("\\d{4}\\.\\d{2}\\.\\d{2} \\d{2}:\\d{2}"));
    }
}
