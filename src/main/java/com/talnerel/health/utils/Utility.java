/*
 * Static helpers with no shared state: text and email checks, a tap animation, keyboard, network
 * and storage checks, and the stored sync date. It also builds Apache POI cell styles and writes a
 * workbook or a chart image to external storage. The date written here is the one the sync later
 * puts in its filter. The column header style builds on the content style.
 */
package com.talnerel.health.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.github.mikephil.charting.charts.BarChart;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Common helpers: checks, network, storage, sync date and the Excel and chart exports.
 */
public class Utility {

    /**
     * False for null, blank text and the word "null" in any case after trimming. For example, "
     * Null " gives false and " a " gives true.
     */
    public static boolean isValidString(String str) {
        return str != null && str.trim().length() > 0 && !str.trim().equalsIgnoreCase("null");
    }

    public static boolean validateEditText(EditText editText) {
        return isValidString(editText.getText().toString());
    }

    public static boolean isValidEmaillId(String email) {
        // isValidString runs first, so null never reaches the matcher.
        return isValidString(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Short fade to show that a view was tapped.
     */
    public static void animateView(View view) {
        // Starts at 40% opacity and returns to full over 200 ms; the view's own alpha property is
        // not changed.
        AlphaAnimation animation = new AlphaAnimation(0.4f, 1.0f);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isSDCardPresent() {
        // Only the read-write mounted state counts; read-only storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Saves the current UTC time as the date of the last indicator sync.
     */
    public static void saveIndicatorLastSyncDate(Context context) {
        // Locale.US keeps the text in a fixed form whatever the device language, and UTC makes it
        // independent of the device time zone.
        SimpleDateFormat format = new SimpleDateFormat(Constants.utc_format, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        SharedPreference.saveValue(context, Constants.LAST_SYNC_DATE, format.format(new Date()));
    }

    public static CellStyle getHeaderCellStyle(HSSFWorkbook workbook) {
        // Each call adds a new font and cell style to the workbook.
        Font font = workbook.createFont();
        font.setBold(true);
        font.setFontHeightInPoints((short) 14);
        CellStyle style = workbook.createCellStyle();
        style.setFont(font);
        return style;
    }

    public static CellStyle getColumnHeaderCellStyle(HSSFWorkbook workbook) {
        Font font = workbook.createFont();
        font.setBold(true);
        // Starts from the content style so that header cells get the same thin borders and
        // wrapping.
        CellStyle style = getContentCellStyle(workbook);
        style.setFont(font);
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        // In POI, the fill colour shows only when a fill pattern is set.
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        return style;
    }

    public static CellStyle getContentCellStyle(HSSFWorkbook workbook) {
        CellStyle style = workbook.createCellStyle();
        style.setBorderTop(BorderStyle.THIN);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
        style.setWrapText(true);
        return style;
    }

    /**
     * Writes the workbook into the RMNCHPlusApp folder on external storage.
     *
     * @return true when the file was written
     */
    public static boolean writeExcelFile(HSSFWorkbook workbook, String fileName) {
        // Plain concatenation adds no separator, so Constants.DIR_RMNCHA has to begin with one.
        File folder = new File(Environment.getExternalStorageDirectory() + Constants.DIR_RMNCHA);
        // The result is ignored; if the folder cannot be made, opening the file fails below and
        // the method returns false.
        folder.mkdirs();
        // An existing file with the same name is overwritten, and the stream is closed even when
        // writing fails.
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            workbook.write(out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the chart as it shows now into dir/name.png.
     *
     * @return true when the image was written
     */
    public static boolean saveChart(String dir, BarChart chart, String name) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // Sized to the chart as it is laid out now. Before layout the size is zero, so
            // createBitmap throws and the method returns false.
            Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
            chart.draw(new Canvas(bitmap));
            // PNG is lossless, so the quality argument has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
