/*
 * Base for the home fragments, supplying analytics setup, a storage folder for shared files, a
 * toast helper, file sharing and two chart axis formatters. onCreate picks the folder and writes
 * its path into the static FILE, which all instances share and shareFile reads. The folder is on
 * external storage when Utility.isSDCardPresent reports a card, and in the activity's cache
 * directory otherwise. onResume fetches the tracker that subclasses use in their click handlers
 * and records a screen view named after the on-screen title.
 */
package com.talnerel.health.fragment.home;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.android.gms.analytics.Tracker;
import com.talnerel.health.R;
import com.talnerel.health.application.RMNCHAApplication;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.Utility;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ParentFragment extends Fragment {
    /**
     * Null until the first onResume that finds both an activity and a view; subclasses read it
     * when tracking clicks.
     */
    protected Tracker tracker;
    /**
     * Static, so the external path is built once per process and serves as FILE's value until an
     * onCreate replaces it.
     */
    protected static File folder = new File(Environment.getExternalStorageDirectory().toString() + "/RMNCHPlusApp");
    protected static String FILE = folder.toString();

    @Override
    public void onResume() {
        super.onResume();
        // The activity is needed for the application-wide tracker and the view for finding the
        // title, so neither step runs without both.
        if (getActivity() != null && getView() != null) {
            tracker = AnalyticsController.getTracker((RMNCHAApplication) getActivity().getApplicationContext());
            TextView tvTitle = getView().findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                String title = tvTitle.getText().toString().trim();
                // A title of "Home Page" is logged as the screen "/home page": lower-cased, with
                // spaces kept.
                AnalyticsController.trackScreen(tracker, "/" + title.toLowerCase());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utility.isSDCardPresent()) {
            if (!folder.exists()) {
                // mkdir creates only the last directory level and its result is not checked.
                folder.mkdir();
            }
            FILE = folder.toString();
        } else {
            // Falls back to a folder inside the activity's cache directory when no card is
            // reported.
            File internal_storage_folder = new File(getActivity().getCacheDir() + "/RMNCHPlusApp");
            if (!internal_storage_folder.exists()) {
                internal_storage_folder.mkdir();
            }
            FILE = internal_storage_folder.toString();
        }
    }

    public void showToastMessage(String strMsg) {
            Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
    }

    public void shareFile(boolean isImage, String filename, String subject, String text) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        if (isImage) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("application/vnd.ms-excel");
        }

        // Lists every activity that accepts ACTION_SEND for this MIME type; when none does, the
        // method ends without showing anything.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                if (isImage) {
                    targetedShareIntent.setType("image/*");
                } else {
                    targetedShareIntent.setType("application/vnd.ms-excel");
                }
                // Every targeted intent gets the same file, extras and URI; only the package it is
                // bound to differs.
                File root = new File(FILE + "/" + filename);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getActivity(), "com.talnerel.health.provider", root);
                } else {
                    uri = Uri.fromFile(root);
                }
                targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text);
                targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                targetedShareIntent.setPackage(packageName);
                targetedShareIntents.add(targetedShareIntent);
            }

            // The first targeted intent becomes the chooser's main entry and the rest go in as
            // EXTRA_INITIAL_INTENTS, so every matching app is offered; with one match that extra
            // array is empty.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.select_app_to_share));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            startActivity(chooserIntent);
        }
    }

    /**
     * Formats numeric axis values as whole numbers with grouping separators.
     */
    public class MyAxisValueFormatter implements IAxisValueFormatter {
        private DecimalFormat mFormat;

        public MyAxisValueFormatter() {
            // With several grouping separators DecimalFormat uses the last interval, here 2, and
            // the pattern has no fraction digits: 12345.6 rounds to 12346 and prints as "1,23,46".
            mFormat = new DecimalFormat("###,###,##");
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mFormat.format(value);
        }
    }

    /**
     * Maps each axis position to the label at that index, for charts whose x values are list
     * indexes.
     */
    public class LabelFormatter implements IAxisValueFormatter {
        private List<String> lableList;


        public LabelFormatter(List<String> labels) {
            lableList = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String str = "";
            try {
                // The cast truncates, so 2.7 shows the label at index 2. A negative index, one
                // past the end or a null list throws, which is caught so the axis shows an empty
                // string there.
                str = lableList.get((int) value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }


    }

}
