package net.bravatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application starts from the manifest and opens its database with the tables of DBTable. */
@RunWith(RobolectricTestRunner.class)
public class EhubApplicationTest {

    @Test
    public void startsAndCreatesTheBasicTables() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EhubApplication);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                EhubApplication.getAppContext().getDatabasePath(databaseName()).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        List<String> tables = new ArrayList<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'table_%' ORDER BY name", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        db.close();
        assertEquals("[table_company, table_deal, table_industry]", tables.toString());
    }

    private static String databaseName() {
        String[] names = EhubApplication.getAppContext().databaseList();
        for (String name : names) {
            if (!name.endsWith("-journal")) {
                return name;
            }
        }
        throw new AssertionError("no database");
    }
}
