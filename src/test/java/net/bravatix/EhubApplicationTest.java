/*
 * Robolectric tests for the application class. One test checks that startup created the SQLite
 * database with exactly three table_ tables. The other runs the default uncaught-exception
 * handler, and checks that it exits with status 0, writes a log file to external storage, and
 * starts the crash activity in a new task; Stub.exitStatus keeps System.exit from ending the test
 * JVM.
 */
package net.bravatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.bravatix.activity.CrashDialogActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application starts from the manifest and opens its database with the tables of DBTable; its crash handler. */
@RunWith(RobolectricTestRunner.class)
public class EhubApplicationTest {

    @Test
    public void startsAndCreatesTheBasicTables() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EhubApplication);
        // Finds the database by listing the app's databases rather than by a fixed name, and opens
        // it read-only.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                EhubApplication.getAppContext().getDatabasePath(databaseName()).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        List<String> tables = new ArrayList<String>();
        // The LIKE pattern leaves out SQLite's and Android's own tables. In LIKE, '_' matches any
        // single character. ORDER BY makes the result comparable as one fixed string.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'table_%' ORDER BY name", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        db.close();
        assertEquals("[table_company, table_deal, table_industry]", tables.toString());
    }

    @Test
    public void anUncaughtErrorIsWrittenToTheLogAndOpensTheCrashScreen() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // exitStatus catches the handler's System.exit and returns its status code instead of
        // letting the JVM stop.
        int status = Stub.exitStatus(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("坏了")));
        assertEquals(0, status);
        String log = Files.readString(new File(Environment.getExternalStorageDirectory(), "errlog_eHub.txt").toPath());
        // The log text serves as the failure message, so a mismatch prints the whole file.
        assertTrue(log, log.startsWith("java.lang.IllegalStateException: 坏了"));
        Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashDialogActivity.class.getName(), crash.getComponent().getClassName());
        // Comparing getFlags for equality means FLAG_ACTIVITY_NEW_TASK must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, crash.getFlags());
    }

    private static String databaseName() {
        String[] names = EhubApplication.getAppContext().databaseList();
        for (String name : names) {
            // SQLite can leave a "-journal" rollback file beside each database. Skipping those
            // returns the first real database file, and finding none fails the test.
            if (!name.endsWith("-journal")) {
                return name;
            }
        }
        throw new AssertionError("no database");
    }
}
