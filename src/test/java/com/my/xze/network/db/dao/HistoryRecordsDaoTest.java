/*
 * Exercises HistoryRecordsDao on AppDatabase. It covers insert, lookup by text, newest-first
 * paging, replacement on an existing key, update and delete by key, and the two LiveData range
 * queries. Write methods and most reads return Futures, which get waits on for up to 10 seconds.
 * getRecordByText is synchronous, so it runs on a fresh single-thread executor. LiveData results
 * are drawn out by observe, which pumps the main looper.
 */
package com.my.xze.network.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.model.HistoryRecordRow;
import com.my.xze.network.requests.bean.HistoryRecords;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordsDaoTest {
    private HistoryRecordsDao dao;

    @Before
    public void openDatabase() {
        // The exact lists asserted below require each test to start with an empty table.
        AppDatabase.init(RuntimeEnvironment.getApplication());
        dao = AppDatabase.historyRecordDao();
    }

    @Test
    public void savedRecordIsFoundByItsText() throws Exception {
        HistoryRecords saved = new HistoryRecords();
        saved.record = "a poem";
        long id = get(dao.insertRecord(saved));

        // getRecordByText returns its row directly, so it is submitted to its own executor to run
        // off the test thread.
        HistoryRecords found = get(Executors.newSingleThreadExecutor().submit(() -> dao.getRecordByText("a poem")));

        assertEquals(id, found.recordID);
        assertEquals(saved.timeStamp, found.timeStamp);
        // An unmatched text yields null rather than an exception.
        assertNull(get(Executors.newSingleThreadExecutor().submit(() -> dao.getRecordByText("other"))));
    }

    @Test
    public void pagesGoNewestFirstAndEqualTimesNewestIdFirst() throws Exception {
        get(dao.insertRecord(record(0, 100, "old")));
        get(dao.insertRecord(record(0, 300, "late 1")));
        get(dao.insertRecord(record(0, 200, "middle")));
        get(dao.insertRecord(record(0, 300, "late 2")));

        // Inserted timestamps 100, 300, 200 and 300 sort as late 2, late 1, middle, old, because
        // the two 300s put the later id first. The first argument is the offset: page(0, 2) takes
        // the first two rows and page(2, 2) the next two.
        assertEquals(Arrays.asList("late 2", "late 1"), texts(get(dao.getRecentRecordsPage(0, 2))));
        assertEquals(Arrays.asList("middle", "old"), texts(get(dao.getRecentRecordsPage(2, 2))));
        assertEquals(Arrays.asList("late 2", "late 1", "middle"), texts(get(dao.getRecentRecords(3))));
    }

    @Test
    public void deleteByIdRemovesOnlyThatRow() throws Exception {
        long keep = get(dao.insertRecord(record(0, 1, "keep")));
        long drop = get(dao.insertRecord(record(0, 2, "drop")));

        // deleteRecordById returns the number of rows removed: 1 the first time, and 0 once the
        // row is gone.
        assertEquals(1, (int) get(dao.deleteRecordById(drop)));
        assertEquals(0, (int) get(dao.deleteRecordById(drop)));
        List<HistoryRecordRow> rows = get(dao.getRecentRecords(10));
        assertEquals(1, rows.size());
        assertEquals(keep, rows.get(0).recordID);
    }

    @Test
    public void idZeroGetsANewKeyAndAnExistingIdIsReplaced() throws Exception {
        // Id 0 lets the database assign a key. Inserting again with an existing id replaces that
        // row and returns the same key, so "one" becomes "one again" at time 3, which now sorts
        // ahead of "two" at time 2.
        long first = get(dao.insertRecord(record(0, 1, "one")));
        long second = get(dao.insertRecord(record(0, 2, "two")));
        assertTrue(second != first);

        assertEquals(first, (long) get(dao.insertRecord(record((int) first, 3, "one again"))));

        // Here a limit of -1 returns both rows.
        assertEquals(Arrays.asList("one again", "two"), texts(get(dao.getRecentRecords(-1))));
    }

    @Test
    public void updateAndDeleteMatchOnlyTheKey() throws Exception {
        int id = (int) (long) get(dao.insertRecord(record(0, 1, "draft")));

        // updateRecord matches on the key alone: an id with no row changes 0 rows, while the real
        // id changes 1 row and replaces its text.
        assertEquals(0, (int) get(dao.updateRecord(record(id + 1, 2, "elsewhere"))));
        assertEquals(1, (int) get(dao.updateRecord(record(id, 2, "final"))));
        assertEquals(Arrays.asList("final"), texts(get(dao.getRecentRecords(-1))));

        // deleteRecord also matches only on the key, so a copy with a different time and text
        // still removes the row.
        assertEquals(1, (int) get(dao.deleteRecord(record(id, 99, "stale copy"))));
        assertTrue(get(dao.getRecentRecords(-1)).isEmpty());
    }

    @Test
    public void rangeLiveGivesTheSameRowsAsPageLive() throws Exception {
        for (int i = 1; i <= 5; i++) {
            get(dao.insertRecord(record(0, i, "r" + i)));
        }

        // Five rows at times 1 to 5 read newest first as r5 down to r1. With arguments 1 and 2,
        // both queries skip r5 and return r4 and r3.
        assertEquals(Arrays.asList("r4", "r3"), texts(observe(dao.getRecordsPageLive(1, 2))));
        assertEquals(Arrays.asList("r4", "r3"), texts(observe(dao.getRecentRecordsRange(1, 2))));
    }

    private static HistoryRecords record(int id, long time, String text) {
        HistoryRecords r = new HistoryRecords();
        r.recordID = id;
        r.timeStamp = time;
        r.record = text;
        return r;
    }

    /**
     * Each wait is bounded to 10 seconds, so a stuck database call fails the test instead of
     * hanging it.
     */
    private static <T> T get(Future<T> future) throws Exception {
        return future.get(10, TimeUnit.SECONDS);
    }

    private static <T> T observe(LiveData<T> live) throws InterruptedException {
        // observeForever makes the LiveData active so it produces a value. The loop then idles the
        // main looper up to 500 times, 10 ms apart (about 5 seconds), and returns null if nothing
        // arrives.
        live.observeForever(value -> { });
        for (int i = 0; i < 500 && live.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return live.getValue();
    }

    private static List<String> texts(List<HistoryRecordRow> rows) {
        List<String> texts = new ArrayList<>();
        for (HistoryRecordRow row : rows) {
            texts.add(row.record);
        }
        return texts;
    }
}
