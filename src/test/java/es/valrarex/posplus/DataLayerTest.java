/*
 * Exercises the app's data layer under Robolectric by driving the DataManager that a fresh AppCore
 * exposes. Each test resets the database, starts background jobs that report progress as handler
 * messages, and waits on the message codes they post. Results are then checked straight from the
 * database file or from the in-memory tables. A helper handler on the main looper records every
 * message code in a shared list, and the waiting helper counts codes in it, so later waits must
 * allow for codes that earlier steps left behind.
 */
package es.valrarex.posplus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import es.valrarex.posplus.core.AppCore;
import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.data2.SessionStore;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.MainActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Data layer jobs of the app, run through the DataManager that AppCore builds. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    Application app;
    Activity host;
    /**
     * Codes are appended in arrival order and only cleared by a test, so counts seen by waitFor
     * are cumulative across the steps of one test.
     */
    final List<Integer> msgs = new ArrayList<Integer>();

    /**
     * Bound to the main looper, so a posted message reaches handleMessage only when that looper is
     * idled, which waitFor does on each poll.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message m) { msgs.add(m.what); }
    };

    @Before
    public void setUp() throws Exception {
        // The helper is a process-wide singleton; each test gets a fresh one on its own app.
        TestSupport.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        TestSupport.grantStorage();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Stored in the static field that the app code reads, so the data layer under test is the
        // one created here for this test's host activity.
        MainActivity.posApp = new AppCore(host);
    }

    @After
    public void tearDown() {
        // Closes the AppCore built in setUp so the next test's fresh database is not held open by
        // this one.
        MainActivity.posApp.close();
    }

    DataManager dm() { return MainActivity.posApp.getDataManager(); }

    void waitFor(int what, int count, int seconds) throws Exception {
        // Polls 40 times per requested second, each pass sleeping 25 ms, so 10 seconds gives 400
        // polls; on timeout the failure lists every code received.
        for (int i = 0; i < seconds * 40; i++) {
            int n = 0;
            for (int w : msgs) if (w == what) n++;
            if (n >= count) return;
            Thread.sleep(25);
            // Running the queued main-looper work is what delivers the background jobs' messages
            // into msgs.
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("no message " + what + " x" + count + ", got " + msgs);
    }

    int count(String sql) {
        // Opens a separate read-only connection on the database file in the app's external files
        // folder, so it sees what the jobs committed.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getExternalFilesDir(null).getAbsolutePath() + "/data.db", null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery(sql, null);
        // Assumes the query yields a row, which holds for the count(*) queries the tests pass in.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    String dump(String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getExternalFilesDir(null).getAbsolutePath() + "/data.db", null, SQLiteDatabase.OPEN_READONLY);
        // Ordering by _id makes the text stable, so two dumps of the same rows compare equal.
        Cursor c = db.rawQuery("select * from " + table + " order by _id", null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append('|');
            sb.append('\n');
        }
        c.close();
        db.close();
        return sb.toString();
    }

    void defaults() throws Exception {
        dm().initDefaultData(handler, host);
        // The wait is for the first code 274; later waits in a test raise the count because these
        // codes are never cleared here.
        waitFor(274, 1, 10);
    }

    @Test
    public void defaultDataFillsTheTables() throws Exception {
        defaults();
        // 273 has to be the very first code received, ahead of the 274 the wait looked for.
        assertEquals(273, (int) msgs.get(0));
        assertEquals(4, count("select count(*) from reptype"));
        assertEquals(3, count("select count(*) from paymeth"));
        assertEquals(1, count("select count(*) from user where _id = 1"));
        assertEquals(7, count("select count(*) from typevat"));
        assertEquals(1, count("select count(*) from entprise where _id = 1"));
        assertEquals(1, count("select count(*) from customer"));
        assertEquals(3, count("select count(*) from tax"));
        assertEquals(1, count("select count(*) from category"));
    }

    @Test
    public void loadingAtStartActivatesEveryPolledList() throws Exception {
        defaults();
        msgs.clear();
        MainActivity.posApp.startLoading(handler);
        waitFor(274, 1, 10);
        assertEquals(Integer.valueOf(273), msgs.get(0));
        assertEquals(3, dm().getPaymentMethodTable().getItems().size());
        assertEquals(3, dm().getTaxTable().getItems().size());
        assertEquals(4, dm().getReptypeTable().getItems().size());
        assertNotNull(dm().getUserTable().findByKey(1));
        assertEquals(1, dm().getEnterpriseTable().getItems().size());
    }

    @Test
    public void backupExportThenImportGivesBackTheRows() throws Exception {
        defaults();
        File csv = csvFile("1,1,1,8400000000017,1.5,2.95,1,10\n");
        dm().getItemDao().createFileImportThread(handler, host, csv.getPath()).start();
        // Waits for a second 274 because defaults already produced one.
        waitFor(274, 2, 10);
        String[] tables = { "reptype", "paymeth", "user", "typevat", "entprise", "customer", "tax", "category", "item" };
        StringBuilder before = new StringBuilder();
        for (String t : tables) before.append(dump(t));

        String zip = StoragePaths.getBaseDir(host) + "/POS_test.zip";
        dm().exportBackup(handler, host, zip);
        // Waits for two 10013 codes from the export; the sleep and idle that follow let the
        // remaining posted work run before the zip and the share intent are checked.
        waitFor(10013, 2, 40);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(zip).length() > 0);
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // The shared zip is kept elsewhere (a reset removes zips from the app folder); change the data, restore it.
        File kept = new File(app.getCacheDir(), "backup.zip");
        // The copy in the cache folder survives the reset below, which removes zips from the app
        // folder.
        java.nio.file.Files.copy(new File(zip).toPath(), kept.toPath());
        zip = kept.getPath();
        dm().initDefaultData(handler, host);
        // Third 274 overall: defaults, the CSV import, and now this reset.
        waitFor(274, 3, 10);
        assertEquals(0, count("select count(*) from item"));
        msgs.clear();
        // msgs was just cleared, so the single 10013 awaited next can only come from this import.
        dm().importData(handler, host, zip);
        waitFor(10013, 1, 40);
        StringBuilder after = new StringBuilder();
        for (String t : tables) after.append(dump(t));
        assertEquals(before.toString(), after.toString());
    }

    File csvFile(String text) throws Exception {
        // Always the same path, so each call overwrites the previous content.
        File f = new File(StoragePaths.getBaseDir(host), "stock.csv");
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void csvImportAddsOneItemPerEightFieldLine() throws Exception {
        defaults();
        File csv = csvFile("1,1,1,8400000000017,1.5,2.95,1,10\n"
                + "1,1,1,8400000000024,2,3.5,0\n"            // 7 fields: skipped
                + ",1,2,8400000000031,0.5,1.25,1,5\n");     // an empty field still counts
        dm().getItemDao().createFileImportThread(handler, host, csv.getPath()).start();
        waitFor(274, 2, 10);
        assertEquals(2, count("select count(*) from item"));
        // Prices and stock are stored as text with fixed decimals, five for the sale price and
        // three for stock, so 2.95 is saved as 2.95000 and 10 as 10.000.
        assertEquals(1, count("select count(*) from item where barcode = '8400000000017' and saleprice = '2.95000' and stock = '10.000'"));
        assertEquals(2, dm().getItemTable().getItems().size());
        // The in-memory table keeps import order: the line with the empty first field becomes the
        // second item.
        assertEquals("8400000000031", dm().getItemTable().getItems().get(1).getBarcode());
    }

    @Test
    public void openTicketsAreSavedAndLoaded() throws Exception {
        SessionStore store = MainActivity.posApp.getStore();
        ReportItem line = new ReportItem();
        line.setDescription("Coffee");
        line.setQuantity("2");
        store.getCurrentTicket().addLine(line);
        store.addTicket();
        // After addTicket the current ticket is the new one, which is why the observations turn up
        // on the second restored ticket.
        store.getCurrentTicket().setObservations("table 4");
        store.save(host);
        assertTrue(new File(StoragePaths.getSalesInfoPath(host)).exists());

        // A fresh store on the same DataManager proves the tickets come back from the saved file
        // and not from memory.
        SessionStore restored = new SessionStore(dm());
        restored.load(host);
        assertEquals(2, restored.getTickets().size());
        assertEquals("table 4", restored.getTickets().get(1).getObservations());
    }
}
