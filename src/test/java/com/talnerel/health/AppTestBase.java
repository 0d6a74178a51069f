package com.talnerel.health;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.talnerel.health.activity.main.MainActivity;
import com.talnerel.health.activity.main.SplashActivity;
import com.talnerel.health.realm.RealmController;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a device would: mounted storage with its Downloads folder,
 * granted storage permissions, and the API server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** One server for the whole run: RmnchAPI reads its address once. */
    protected static final ApiServer SERVER = startServer();

    /** Fixed, so that the folders that ParentActivity and ParentFragment keep stay valid. */
    protected static final File EXTERNAL_STORAGE = new File("target/external-storage").getAbsoluteFile();

    /** Where the app's exports land. */
    protected static final File EXPORTS = new File(EXTERNAL_STORAGE, "RMNCHPlusApp");

    protected Application app;

    private static ApiServer startServer() {
        try {
            ApiServer server = ApiServer.start();
            System.setProperty("rmncha.api.url", server.baseUrl());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GoogleAnalytics.getInstance(app).setDryRun(true);
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL_STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // RealmController keeps its Realm in a static field, which would outlive this test's files
        Field realm = RealmController.class.getDeclaredField("realm");
        realm.setAccessible(true);
        realm.set(null, null);
    }

    /**
     * Idles the main looper until the condition holds, while OkHttp's threads answer.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Starts the app at its launcher, waits until the splash opens the main screen and starts that.
     */
    protected MainActivity startApp() throws Exception {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The activity that the given one started last, checked to be of the given class.
     */
    protected static Intent startedActivity(Activity activity, Class<? extends Activity> activityClass) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The text cells of a TableFixHeaders table, row by row from its header on; its zero-height
     * (hidden) group rows only if withHidden.
     */
    protected static List<List<TextView>> tableCells(View table, boolean withHidden) {
        ViewGroup lines = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) table).getChildAt(0)).getChildAt(0)).getChildAt(0);
        List<List<TextView>> rows = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) {
            ViewGroup line = (ViewGroup) lines.getChildAt(i);
            if (withHidden || line.getChildAt(0).getLayoutParams().height != 0) {
                List<TextView> cells = new ArrayList<>();
                for (int j = 0; j < line.getChildCount(); j++) {
                    cells.add((TextView) line.getChildAt(j).findViewById(android.R.id.text1));
                }
                rows.add(cells);
            }
        }
        return rows;
    }

    /** The rows that tableCells gives, each as its cells' texts joined by " | ". */
    protected static List<String> tableRows(View table, boolean withHidden) {
        List<String> rows = new ArrayList<>();
        for (List<TextView> cells : tableCells(table, withHidden)) {
            List<CharSequence> texts = new ArrayList<>();
            for (TextView cell : cells) {
                texts.add(cell.getText());
            }
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /**
     * The rows of an exported workbook's first sheet from its column headers (row 2) on, each as its
     * cells' texts joined by " | ", after checking that the file was written and, where not null,
     * the sheet's name and the title in row 0, column 1.
     */
    protected static List<String> sheetRows(File file, String sheetName, String title) throws IOException {
        assertTrue(file + " written", file.exists());
        try (FileInputStream in = new FileInputStream(file); HSSFWorkbook workbook = new HSSFWorkbook(in)) {
            Sheet sheet = workbook.getSheetAt(0);
            if (sheetName != null) {
                assertEquals(sheetName, sheet.getSheetName());
            }
            if (title != null) {
                assertEquals(title, sheet.getRow(0).getCell(1).getStringCellValue());
            }
            List<String> rows = new ArrayList<>();
            for (int r = 2; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                List<String> texts = new ArrayList<>();
                for (int c = 0; c < row.getLastCellNum(); c++) {
                    texts.add(row.getCell(c).getStringCellValue());
                }
                rows.add(String.join(" | ", texts));
            }
            return rows;
        }
    }

    /** The texts of the view textId in each row that a list (RecyclerView, ExpandableListView) shows. */
    protected static List<String> listRows(ViewGroup list, int textId) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Selects the dashboard's tab and returns the view of its page in the pager. */
    protected static View page(Activity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        return ((Fragment) adapter.instantiateItem(pager, tab)).getView();
    }

    /** Picks the named item in the open picker, presses Done and returns the names it listed. */
    protected static List<String> pick(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lvItems);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
            if (names.get(i).equals(name)) {
                list.setItemChecked(i, true);
            }
        }
        dialog.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    /** Clicks the view id below root and returns the intent that root's activity started, checked to be for the given class. */
    protected static Intent click(View root, int id, Class<? extends Activity> activityClass) {
        root.findViewById(id).performClick();
        return startedActivity((Activity) root.getContext(), activityClass);
    }
}
