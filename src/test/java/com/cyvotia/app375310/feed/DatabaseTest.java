/*
 * Checks the app's SQLite setup after launch. It verifies that the creation script made the feed
 * tables and that hidden entries beyond a limit are purged on the next start. It also checks how
 * the script executor treats dependent statements. The helpers reach the database through the
 * app's singleton, so they work only after launch(); addHiddenEntries() writes status 1 rows
 * through the ORMLite Dao for Entity.
 */
package com.cyvotia.app375310.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.activity.MainActivity;
import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.script.SqliteScriptExecutor;
import com.cyvotia.app375310.script.StatementConfig;
import com.j256.ormlite.dao.Dao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    @Rule
    public final TestDevice device = new TestDevice();

    private SQLiteDatabase db() {
        return AppManager.getInstance().getDatabase().getHelper().getReadableDatabase();
    }

    private int count(String sql) {
        // The query must return one row with a number in its first column; the try block closes
        // the cursor.
        try (Cursor c = db().rawQuery(sql, new String[0])) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private void addHiddenEntries(int n) throws Exception {
        Dao dao = AppManager.getInstance().getDatabase().getHelper().getDao(Entity.class);
        for (int i = 0; i < n; i++) {
            Entity e = new Entity();
            // Each url carries its index, so the rows stay distinct.
            e.setUrl(TestDevice.HOST + "/old/" + i);
            e.setStatus(1);
            dao.create(e);
        }
    }

    @Test
    public void startCreatesTheTablesOfTheScriptAndPurgesHiddenEntriesBeyondMaxEntries() throws Exception {
        device.launch();
        device.follow(MainActivity.class);
        List<String> tables = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT lower(name) FROM sqlite_master WHERE type='table'", new String[0])) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList("feed", "entity", "feedentity")));

        addHiddenEntries(103);
        // after() then before() rebuild the device around a second launch, so the start-up purge
        // runs again.
        device.after();
        device.before();
        device.launch();
        device.follow(MainActivity.class);
        // With 103 hidden rows added, the start-up purge must bring the count down to exactly 100.
        assertTrue(device.waitFor(() -> count("SELECT count(*) FROM Entity WHERE status=1") == 100));
    }

    @Test
    public void scriptStatementsRunOnOneColumnDependenciesSkipAFailingOneAndKeepTheirTextWhole() throws Exception {
        device.launch();
        device.follow(MainActivity.class);
        String xml = "<statements>"
                + "<statement id='no_t' dependent='true' type='integer' condition='equal' result='0'>"
                + "SELECT count(*) FROM sqlite_master WHERE name='t'</statement>"
                + "<statement id='make_t' depends='no_t' mode='update'>CREATE TABLE t (v VARCHAR)</statement>"
                + "<statement id='broken' dependent='true' type='integer' condition='equal' result='0'>"
                + "SELECT count(*) FROM missing</statement>"
                + "<statement id='after_broken' depends='broken' mode='insert'>INSERT INTO t VALUES ('skipped')</statement>"
                + "<statement id='has_t' dependent='true' type='bool' condition='equal' result='true'>"
                + "SELECT 1 FROM sqlite_master WHERE name='t'</statement>"
                + "<statement id='fill_t' depends='has_t' mode='insert'>INSERT INTO t VALUES ('fish &amp; chips')</statement>"
                + "</statements>";
        // Parses the script from a string; &amp; is an XML entity and must reach the database as a
        // single ampersand.
        StatementConfig config = StatementConfig.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        SQLiteDatabase db = AppManager.getInstance().getDatabase().getHelper().getWritableDatabase();
        // no_t finds no table t, so make_t creates it. broken's query fails on the missing table,
        // so after_broken is skipped without stopping the run. has_t then finds t, so fill_t
        // inserts; the expected 2 matches make_t and fill_t running.
        assertEquals(2, new SqliteScriptExecutor(db, "db_create.xml").executeAll(config.getStatements()));
        try (Cursor c = db.rawQuery("SELECT v FROM t", new String[0])) {
            // One row only, since after_broken's insert never ran.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The ampersand survives parsing and insertion, and the text is kept whole.
            assertEquals("fish & chips", c.getString(0));
        }
    }

    @Test
    public void purgeKeepsExactlyTheLimitOfHiddenEntriesEvenWhenItIsOne() throws Exception {
        Activity splash = device.launch();
        device.follow(MainActivity.class);
        addHiddenEntries(3);
        EntryStore store = new EntryStore(splash);
        // Three hidden rows against a limit of 3 removes none; a limit of 1 then removes 2,
        // leaving exactly 1, provided launch left no other hidden rows.
        assertEquals(0, store.purgeEntries(3));
        assertEquals(2, store.purgeEntries(1));
        assertEquals(1, count("SELECT count(*) FROM Entity WHERE status=1"));
    }
}
