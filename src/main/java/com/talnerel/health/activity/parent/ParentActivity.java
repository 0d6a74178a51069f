/*
 * Base activity that the app's other screens extend. In onCreate it picks a working folder, which
 * is a folder on external storage when an SD card is present and a cache subfolder otherwise, and
 * stores its path in the static FILE. It also gets the analytics tracker used by the toolbar, back
 * and share actions. On every resume it tracks the screen by its title text and reads the
 * "syncDone" preference. While sync is not done, it registers a receiver for "syncIndicators"
 * broadcasts that shows or hides the toolbar progress view, and onDestroy unregisters that
 * receiver.
 */
package com.talnerel.health.activity.parent;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.talnerel.health.R;
import com.talnerel.health.activity.main.MainActivity;
import com.talnerel.health.application.RMNCHAApplication;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link ParentActivity} As this is parent activity so all other activities will extend this
 */
public class ParentActivity extends AppCompatActivity {

    //RMNCHPlusApp folder on external storage
    protected static File folder = new File(Environment.getExternalStorageDirectory().toString() + "/RMNCHPlusApp");
    /**
     * Starts as the external-storage path and is reassigned in each onCreate; being static, it
     * holds whichever folder the most recently created activity chose.
     */
    protected static String FILE = folder.toString();

    //Google Analytics tracker
    protected Tracker tracker;
    private IndicatorReceiver dataRefreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Create folder RMNCHPlusApp
        if (Utility.isSDCardPresent()) {
            //Folder Exist in SDCard?
            if (!folder.exists())
                folder.mkdir();
            FILE = folder.toString();
        } else {
            //Folder Exist in Internal Storage?
            File internal_storage_folder = new File(getCacheDir() + "/RMNCHPlusApp");
            // The fallback lives under the app's cache directory, so it needs no external storage
            // or storage permission.
            if (!internal_storage_folder.exists())
                internal_storage_folder.mkdir();
            FILE = internal_storage_folder.toString();
        }

        // The application context must be an RMNCHAApplication, otherwise this cast throws
        // ClassCastException.
        tracker = AnalyticsController.getTracker((RMNCHAApplication) getApplicationContext());
    }

    /**
     * To set header
     */
    public void setHeader() {
        // Must run after setContentView, because it looks the toolbar up in the current layout; a
        // layout without R.id.toolbar gets no header at all.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_back));
            // Making the toolbar the action bar routes its navigation icon click to
            // onOptionsItemSelected as android.R.id.home.
            setSupportActionBar(toolbar);
            // The toolbar layout must contain imgHome, since the result of findViewById is used
            // without a null check.
            toolbar.findViewById(R.id.imgHome).setOnClickListener(new View.OnClickListener() {

                /*
                  On Home click
                 */
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.imgHome) {

                        Utility.animateView(view);
                        //Hide soft keyboard
                        Utility.hideSoftKeyboard(ParentActivity.this);

                        //Track Home
                        AnalyticsController.trackEvent(tracker, "Home", "Home", "Home");

                        //Open Main Activity
                        Intent intent = new Intent(ParentActivity.this, MainActivity.class);
                        // CLEAR_TOP together with CLEAR_TASK clears the whole task, so
                        // MainActivity becomes the only activity and back from it leaves the app.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * On menu item selected
     *
     * @param item selected
     * @return TRUE or FALSE
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the back arrow is handled here; every item, including home, still goes to the
        // superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {

            //Hide soft keyboard
            Utility.hideSoftKeyboard(ParentActivity.this);

            //track back
            AnalyticsController.trackEvent(tracker, "Back", "Back", "Back");

            //finish on back pressed
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * To show Toast Message
     *
     * @param strMsg String
     */
    public void showToastMessage(String strMsg) {
        Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * To share file
     */
    public void shareFile(String strFilePath, String strFileName, final String strSubject, final String strBody) {

        //share EXCEL file
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        // Builds one targeted send intent per app that accepts the spreadsheet MIME type, each
        // carrying subject, body and file URI; if no app matches, nothing opens and no share event
        // is tracked.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("application/vnd.ms-excel");

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setType("application/vnd.ms-excel");

                File root = new File(strFilePath + "/" + strFileName);
                if (root != null && root.exists() && root.length() == 0) {
                    //Do nothing
                }

                //Create URI path depend upon OS Build 24
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(ParentActivity.this, "com.talnerel.health.provider", root);
                } else {
                    uri = Uri.fromFile(root);
                }

                targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, strBody);
                targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                targetedShareIntent.setPackage(packageName);
                targetedShareIntents.add(targetedShareIntent);
            }

            //track share
            AnalyticsController.trackEvent(tracker, "Share", "Share", "Share Report");

            // The first targeted intent becomes the chooser's base and the rest are added as
            // initial intents; for example, three matching apps give a chooser on app one plus
            // apps two and three, and remove(0) cannot fail because resInfo was non-empty.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.select_app_to_share));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            startActivity(chooserIntent);
        }

    }

    /**
     * Progress bar
     */
    private void showProgress(boolean isShow) {
        // The toolbar must contain a view with id pb, as it is used without a null check.
        Toolbar toolbar = findViewById(R.id.toolbar);
        //get icon menu object
        if (toolbar != null) {
            if (isShow) {
                toolbar.findViewById(R.id.pb).setVisibility(View.VISIBLE);
            } else {
                toolbar.findViewById(R.id.pb).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Broadcast receiver to show or hide the sync progress indicator
     */
    private class IndicatorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "syncDone" value or extras bundle reads as false, which shows the indicator.
            boolean isSyncDone = intent.getBooleanExtra("syncDone", false);
            if (isSyncDone) {
                showProgress(false);
            } else {
                showProgress(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only if some resume found sync not yet done, hence the null check.
        if (dataRefreshReceiver != null) {
            unregisterReceiver(dataRefreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This local tracker shadows the field set in onCreate.
        Tracker tracker = AnalyticsController.getTracker((RMNCHAApplication) getApplicationContext());

        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            String title = tvTitle.getText().toString().trim();
            // The screen name is "/" plus the trimmed, lower-cased title, so "Indicators" is
            // tracked as "/indicators".
            AnalyticsController.trackScreen(tracker, "/" + title.toLowerCase());
        }

        // When sync is not done, the indicator stays visible until a "syncIndicators" broadcast
        // arrives with syncDone true.
        boolean isSync = SharedPreference.getBoolValue(ParentActivity.this, "syncDone");
        if (!isSync) {
            // The same receiver object is reused across resumes instead of a new one being created
            // each time.
            if(dataRefreshReceiver == null){
                dataRefreshReceiver = new IndicatorReceiver();
            }
            IntentFilter intentRefreshFilter = new IntentFilter();
            intentRefreshFilter.addAction("syncIndicators");
            registerReceiver(dataRefreshReceiver, intentRefreshFilter);
            showProgress(true);
        } else {
            showProgress(false);
        }
    }

    /**
     * When permission is missing, this asks for it with request code 1 and returns false at once;
     * the user's answer arrives later through the permission-result callback, so callers must act
     * again then.
     */
    public boolean isStoragePermissionGranted(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionResult = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
}
