/*
 * Shows a splash screen. On the first run it downloads a prebuilt Realm database and installs it
 * before opening MainActivity; on later runs it waits briefly and opens MainActivity. The install
 * path starts once storage permission is held: a login POST stores the returned id as "keyAuth",
 * then a zip is downloaded, unzipped by the inner Decompress class and copied next to the default
 * Realm file, and the Realm configuration is reset. Network callbacks arrive on OkHttp worker
 * threads, so most steps hop back with runOnUiThread before starting the next step, which touches
 * the progress dialog. A second chain of fetches (states, districts, reports, factsheets,
 * countries, country indicators, indicator count, indicators) stores each result through
 * SyncRealmController and also ends in MainActivity. Failures show a toast and close the activity
 * two seconds later.
 */
package com.talnerel.health.activity.main;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.talnerel.health.R;
import com.talnerel.health.application.RMNCHAApplication;
import com.talnerel.health.realm.RealmSubReports;
import com.talnerel.health.syncindicators.SyncRealmController;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;
import com.talnerel.health.webservice.APIClient;
import com.talnerel.health.webservice.RmnchAPI;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Stays null unless loadContent takes the network path, so every use checks for null first.
     * All fetch steps share it and only change its message.
     */
    private ProgressDialog progressDialog = null;
    /**
     * On API 23 and up the storage permissions are runtime permissions. Content loads at once only
     * when both read and write are already held; otherwise both are requested and loading resumes
     * in onRequestPermissionsResult. Older versions grant them at install, so loading starts
     * directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            // Storage Permissions
            int permissionExternalRead = checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionExternalWrite = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionExternalRead == PackageManager.PERMISSION_GRANTED && permissionExternalWrite == PackageManager.PERMISSION_GRANTED) {
                loadContent();
            } else {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionList.size() > 0) {
                    // Request code 1 must match the case handled in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), 1);
                } else {
                    loadContent();
                }
            }
        } else {
            loadContent();
        }
    }

    /**
     * Handles the answer to the request made in onCreate. Loading goes on when the first result
     * (read storage) is granted or read storage is already held; write storage is not checked
     * again here. If the permission is refused, a toast asks for it and the activity stays on
     * screen without loading anything.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) || checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    loadContent();
                } else {
                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.allow_permission), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Chooses the startup path from the "strAPIFetched" flag. The flag is saved once a database
     * install succeeds and again in clearSharedPref.
     */
    private void loadContent()
    {
        boolean value = SharedPreference.getBoolValue(this, "strAPIFetched");
        if(value)
        {
            // Setup is already done, so a background thread waits 1.2 seconds to keep the splash
            // visible and then opens MainActivity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Thread.sleep(1200);
                        goToMainActivity();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        else
        {
            // The first run needs the network. The progress dialog is created only here, which is
            // why every later step null-checks it.
            if(Utility.isNetworkAvailable(this)){
                progressDialog = new ProgressDialog(this);
                userLogin();
            }else{
                // Without a network a toast shows and a background thread closes the activity
                // after two seconds; nothing is retried.
                ShowToastMessage(getString(R.string.no_network));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Thread.sleep(2000);
                            finish();
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * First network step of the install path. The dialog is made non-cancelable so a tap or back
     * press cannot hide it while the downloads run. The form body carries username and password
     * fields and is posted through APIClient.getPostRequest.
     */
    private void userLogin()
    {
        if(progressDialog != null)
        {
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setMessage(getString(R.string.loading));
        }
        OkHttpClient okHttpClient = APIClient.getHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("username", "YOUR_USERNAME")
                .add("password", "YOUR_PASSWORD")
                .build();
        Request request = APIClient.getPostRequest(this,RmnchAPI.WEB_SERVICE_LOGIN_METHOD,requestBody);
        // enqueue runs the call asynchronously, and both callbacks run on an OkHttp worker thread,
        // not the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
               showErrorFinish(getString(R.string.no_network_error));
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.isSuccessful()) {
                        // string() reads and consumes the whole body, so it can be called only
                        // once per response.
                        final String responseData = response.body().string();
                        if(responseData != null) {
                            JSONObject jsonObject = new JSONObject(responseData);
                            // The "id" field of the JSON reply is saved under "keyAuth". A reply
                            // without that field still moves on to the download.
                            SharedPreference.saveValue(SplashActivity.this,"keyAuth", jsonObject.optString("id"));
                        }
                        // Switches back to the UI thread before the download step, because that
                        // step updates the progress dialog.
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                getRealmFileFromServer();
                            }
                        });
                    } else {
                        showErrorFinish(getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorFinish(getString(R.string.server_error));
                }
            }
        });
    }

    /**
     * Installs the extracted database. The default Realm is opened only to learn its directory,
     * and the file is written there as RMNCHA.realm, replacing any file of that name. The default
     * instance is closed in finally on every path. On success the extracted file is deleted, the
     * "syncDone" and "strAPIFetched" flags and the last sync date are saved, and the default
     * configuration is pointed at the new file before MainActivity opens.
     */
    private void copyFileToRealmLocation(File realmFile)
    {
        Realm realm = Realm.getDefaultInstance();
        try {
            File f = new File(realm.getPath());
            String realmPath = f.getParent();
            InputStream istr = new FileInputStream(realmFile);
            File tmpFile = new File(realmPath + "/RMNCHA.realm");
            if (tmpFile.exists()) {
                tmpFile.delete();
                tmpFile.createNewFile();
            }
            OutputStream ostr = new FileOutputStream(realmPath + "/RMNCHA.realm");
            // The buffer is sized to the whole source file, so a single read can fill it. For a 5
            // MB file the loop usually ends after one full read and the next read, which returns
            // -1.
            byte[] buffer = new byte[(int) realmFile.length()];
            int length = istr.read(buffer);
            while (length != -1) {
                ostr.write(buffer, 0, length);
                length = istr.read(buffer);
            }
            istr.close();
            ostr.close();
            realmFile.delete();
            dismissProgress();
            // The flags and the Realm reset run on the UI thread because this method is reached
            // from the OkHttp thread through Decompress.unzip.
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {

                    SharedPreference.saveBoolValue(SplashActivity.this, "syncDone", true);
                    Utility.saveIndicatorLastSyncDate(SplashActivity.this);

                    // Saved only after the copy has succeeded, so an install that is cut short
                    // repeats the whole download on the next launch.
                    SharedPreference.saveBoolValue(SplashActivity.this, "strAPIFetched", true);
                    //In splash activity try to initialise realm db if it is not initialised or reset it
                    Realm.init(SplashActivity.this);
                    // Uses the same file name as the one just copied. Because of
                    // deleteRealmIfMigrationNeeded, a file whose schema differs from version 0 of
                    // the models is deleted and recreated rather than migrated.
                    RealmConfiguration config = new RealmConfiguration.Builder()
                            .name("/RMNCHA.realm")
                            .schemaVersion(0L)
                            .deleteRealmIfMigrationNeeded()
                            .build();

                    Realm.setDefaultConfiguration(config);
                    goToMainActivity();
                }
            });
        } catch (Exception e) {
            showErrorFinish(getString(R.string.server_error));
        }finally {
            realm.close();
        }
    }

    /**
     * Downloads the zipped database with the request from APIClient.getRequestForRealmFile. The
     * zip is then handed to Decompress on the same OkHttp thread.
     */
    private void getRealmFileFromServer() {
        if(progressDialog != null)
            progressDialog.setMessage(getString(R.string.loading));
        OkHttpClient okHttpClient = APIClient.getHttpClient();
        Request request = APIClient.getRequestForRealmFile(SplashActivity.this,RmnchAPI.WEB_SERVICE_REALM_FILE);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showErrorFinish(getString(R.string.no_network_error));
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.isSuccessful()) {

                        InputStream in = response.body().byteStream();
                        File downloadDir = null;
                        // When external storage is present the zip goes to the public Downloads
                        // folder, which needs the storage permissions requested at startup.
                        // Otherwise it goes to a folder inside the app cache, created if missing.
                        if (Utility.isSDCardPresent()) {
                            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        } else {
                            downloadDir = new File(getCacheDir(), "/RMNCHPlusApp");
                            if (!downloadDir.exists())
                                downloadDir.mkdir();
                        }
                        // Any earlier zip of this name is deleted first, so an old download is not
                        // reused.
                        File zipFile = new File(downloadDir.getAbsoluteFile() + "/RMNCHA.realm.zip");
                        if (zipFile.exists()) {
                            zipFile.delete();
                            zipFile.createNewFile();
                        }
                        OutputStream out = new FileOutputStream(zipFile);
                        // Copied in 1 KB chunks, so memory use does not grow with the size of the
                        // download.
                        byte[] b = new byte[1024];
                        int count;

                        while ((count = in.read(b)) != -1) {
                            out.write(b, 0, count);
                        }
                        out.close();
                        in.close();

                        // The zip is extracted into the folder it was saved in, which is where
                        // unzip later looks for RMNCHA.realm.
                        Decompress d = new Decompress(SplashActivity.this, zipFile, downloadDir.getAbsolutePath());
                        d.unzip();
                    } else {
                        showErrorFinish(getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorFinish(getString(R.string.server_error));
                }
            }
        });
    }

    /**
     * Extracts a zip file into rootLocation. When it is done, it passes the extracted RMNCHA.realm
     * to copyFileToRealmLocation.
     */
    private class Decompress {
        private static final String TAG = "UNZIPUTIL";
        /**
         * Default target folder. The constructor replaces it with its unzipLocation argument.
         */
        private String rootLocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        private File zipFile;
        private Context context;
        /**
         * When this stays null, unzip opens zipFile instead.
         */
        private InputStream _zipFileStream;


        public Decompress(Context c, File zipFile, String unzipLocation) {
            this.zipFile = zipFile;
            context = c;
            rootLocation = unzipLocation;
            dirChecker("");
        }

        /**
         * Reads the entries in order: directory entries create folders and file entries are
         * written out. When the stream ends, the zip is deleted and the database is handed on.
         * Other failures end the activity here with the server error message. A missing
         * RMNCHA.realm entry fails inside copyFileToRealmLocation, which shows the same message
         * itself.
         */
        public void unzip() {
            try {
                Log.i(TAG, "Starting to unzip");
                InputStream fin = _zipFileStream;
                if(fin == null) {
                    fin = new FileInputStream(zipFile);
                }
                ZipInputStream zin = new ZipInputStream(fin);
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    Log.v(TAG, "Unzipping " + ze.getName());

                    if (ze.isDirectory()) {
                        // A directory entry only creates the folder; the files inside it arrive as
                        // later entries.
                        dirChecker(rootLocation + "/"+ ze.getName());
                    } else {

                        // Example for the check below: with rootLocation /d, an entry named ../x
                        // resolves to /x and is skipped. The separator appended to the root also
                        // rejects ../d2/x, whose path /d2/x shares the prefix /d.
                        File file = new File(rootLocation, ze.getName());
                        // Skip entries that would be written outside the target directory
                        if (!file.getCanonicalPath().startsWith(new File(rootLocation).getCanonicalPath() + File.separator)) {
                            zin.closeEntry();
                            continue;
                        }
                        FileOutputStream fout = new FileOutputStream(file);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int c;
                        // Each chunk is written straight to the file and the buffer is reset, so
                        // at most one 1 KB chunk is held at a time.
                        while ((c = zin.read(buffer)) != -1) {
                            bos.write(buffer, 0, c);
                            byte[] array = bos.toByteArray();
                            fout.write(array);
                            bos.reset();
                        }
                        fout.close();
                        zin.closeEntry();
                    }

                }
                zin.close();
                zipFile.delete();
                // Only the entry named RMNCHA.realm is installed; any other entries stay in the
                // folder.
                copyFileToRealmLocation(new File(rootLocation + "/RMNCHA.realm"));
                Log.i(TAG, "Finished unzip");
            } catch (Exception e) {
                Log.e(TAG, "Unzip Error", e);
                showErrorFinish(getString(R.string.server_error));
            }
        }

        /**
         * Creates the folder and any missing parents when the path is not already a directory.
         */
        private void dirChecker(String dir) {
            File f = new File(dir);
            Log.i(TAG, "creating dir " + dir);
            if(dir.length() >=0){
                if (!f.isDirectory()){
                    f.mkdirs();
                }
            }

        }
    }

    /**
     * Stores districts through SyncRealmController and then requests the reports. A body that
     * fails Utility.isValidString is not stored, but the next step still starts.
     */
    private void getDistrictResponse() {
        if(progressDialog != null)
            progressDialog.setMessage(getString(R.string.loading_districts));
        OkHttpClient okHttpClient = APIClient.getHttpClient();
        Request request = APIClient.getRequest(SplashActivity.this,RmnchAPI.WEB_SERVICE_DISTRICT_METHOD);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showErrorFinish(getString(R.string.no_network_error));
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.isSuccessful()) {
                        final String responseData = response.body().string();
                        try {
                            if(Utility.isValidString(responseData)) {
                                SyncRealmController syncController = new SyncRealmController();
                                syncController.saveDistricts(new JSONArray(responseData));
                            }
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    getReportResponse();
                                }
                            });
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }else{
                        showErrorFinish(getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the reports filtered to srt=NFHS. It builds its own client with a 120-second read
     * timeout instead of using APIClient's shared client.
     */
    private void getReportResponse() {
        if(progressDialog != null)
            progressDialog.setMessage(getString(R.string.loading));

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().readTimeout(120, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = httpClient.build();
        Request request = APIClient.getRequest(SplashActivity.this,RmnchAPI.WEB_SERVICE_BASE_URL + RmnchAPI.WEB_SERVICE_RMNCHA_REPORT + "?filter[where][srt]=NFHS");
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                showErrorFinish(getString(R.string.no_network_error));
            }
            @Override public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the success check, so an error reply is consumed here as
                // well.
                final String responseData = response.body().string();
                try {
                    if(!response.isSuccessful())
                    {
                        showErrorFinish(getString(R.string.no_data));
                    }else{
                        // Realm instances are bound to the thread that opens them, so this one is
                        // opened, used and closed on the callback thread.
                        Realm realm = Realm.getDefaultInstance();
                        // All rows go in one transaction. If any element fails to parse or insert,
                        // cancelTransaction discards every row of this response: a bad 40th
                        // element out of 50 leaves none stored. The factsheet step still starts
                        // afterwards.
                        realm.beginTransaction();
                        try {
                            JSONArray arr = new JSONArray(responseData);
                            for (int i=0; i<arr.length(); i++) {
                                // Only the "_id" object of each element is stored, as a
                                // RealmSubReports row.
                                realm.createObjectFromJson(RealmSubReports.class, arr.getJSONObject(i).optJSONObject("_id"));
                            }
                            realm.commitTransaction();
                        } catch (Exception e) {
                            realm.cancelTransaction();
                            e.printStackTrace();
                        } finally {
                            realm.close();
                        }
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                getFactsheetResponse();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the total indicator count, saves it as the long "syncCount", and then fetches the
     * indicators. Unlike the other steps, it leaves the dialog message unchanged.
     */
    private void getIndicatorsCount() {
        OkHttpClient okHttpClient = APIClient.getHttpClient();
        Request request = APIClient.getRequest(SplashActivity.this, RmnchAPI.WEB_SERVICE_BASE_URL + RmnchAPI.WEB_SERVICE_RMNCHA_INDICATORS_DATA_METHOD_COUNT);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.isSuccessful()) {
                        final String responseData = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseData);
                        SharedPreference.saveValue(SplashActivity.this, "syncCount", jsonObject.optLong("count"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getIndicators();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Stores the factsheets and then moves on to countries. A null body is not stored, but the
     * chain continues.
     */
    private void getFactsheetResponse() {
        if(progressDialog != null)
            progressDialog.setMessage(getString(R.string.loading_factsheet));
        OkHttpClient okHttpClient = APIClient.getHttpClient();
        Request request = APIClient.getRequest(SplashActivity.this,RmnchAPI.WEB_SERVICE_RMNCHA_FACTSHEET_DATA_METHOD);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               showErrorFinish(getString(R.string.no_network_error));
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.isSuccessful()) {
                        final String responseData = response.body().string();
                        if (responseData != null) {
                            SyncRealmController syncController = new SyncRealmController();
                            syncController.saveFactSheets(new JSONArray(responseData));
                        }
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                getCountries();
                            }
                        });
                    }else{
                        showErrorFinish(getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the countries and then requests the country-level indicators.
     */
    private void getCountries() {
        if(progressDialog != null)
            progressDialog.setMessage(getString(R.string.loading_countries));
        OkHttpClient okHttpClient = APIClient.getHttpClient();
        Request request = APIClient.getRequest(SplashActivity.this,RmnchAPI.WEB_SERVICE_COUNTRY_METHOD);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showErrorFinish(getString(R.string.no_network_error));
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.isSuccessful()) {
                        final String responseData = response.body().string();
                        if (responseData != null) {
                            SyncRealmController syncController = new SyncRealmController();
                            syncController.saveCountries(new JSONArray(responseData));
                        }
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                getCountriesIndicators();
                            }
                        });
                    }else{
                        showErrorFinish(getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the country-level indicators and then asks for the indicator count.
     */
    private void getCountriesIndicators() {
        if(progressDialog != null)
            progressDialog.setMessage(getString(R.string.loading_indicators));
        OkHttpClient okHttpClient = APIClient.getHttpClient();
        Request request = APIClient.getRequest(SplashActivity.this,RmnchAPI.WEB_SERVICE_COUNTRY_INDICATORS_METHOD);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showErrorFinish(getString(R.string.no_network_error));
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.isSuccessful()) {
                        final String responseData = response.body().string();
                        if (responseData != null) {
                            SyncRealmController syncController = new SyncRealmController();
                            syncController.saveCountriesIndicators(new JSONArray(responseData));
                        }
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                getIndicatorsCount();
                            }
                        });
                    }else{
                        showErrorFinish(getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs at the end of the fetch chain. After SharedPreference.clear, "strAPIFetched" is written
     * back, so the next launch goes straight to MainActivity.
     */
    private void clearSharedPref()
    {
        SharedPreference.clear(getApplicationContext());
        SharedPreference.saveBoolValue(this, "strAPIFetched", true);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and removes any
     * activities above it. finish removes the splash, so pressing back does not return to it.
     */
    private void goToMainActivity()
    {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Start of the fetch chain: stores the states and then requests the districts. On failure the
     * dialog is dismissed at once and the error exit is posted to the UI thread.
     */
    private void getStateResponse()
    {
        if(progressDialog != null)
            progressDialog.setMessage(getString(R.string.loading_states));
        OkHttpClient okHttpClient = APIClient.getHttpClient();
        Request request = APIClient.getRequest(SplashActivity.this,RmnchAPI.WEB_SERVICE_STATE_METHOD);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e)
            {
                if(progressDialog != null)
                    progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorFinish(getString(R.string.no_network_error));
                    }
                });

            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.isSuccessful()) {
                        final String responseData = response.body().string();
                        try {
                            if(Utility.isValidString(responseData)) {
                                SyncRealmController syncController =  new SyncRealmController();
                                syncController.saveStates(new JSONArray(responseData));
                            }
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    getDistrictResponse();
                                }
                            });
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        showErrorFinish(getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Last fetch of the chain: indicators filtered to srt=NFHS, stored through
     * SyncRealmController. Then, on the UI thread, the preferences are reset and MainActivity
     * opens.
     */
    private void getIndicators()
    {
        if(progressDialog != null)
            progressDialog.setMessage(getString(R.string.loading_indicators));
        OkHttpClient okHttpClient = APIClient.getHttpClient();
        Request request = APIClient.getRequest(SplashActivity.this,RmnchAPI.WEB_SERVICE_BASE_URL + RmnchAPI.WEB_SERVICE_RMNCHA_INDICATORS_DATA_METHOD + "?filter[where][srt]=NFHS");
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               showErrorFinish(getString(R.string.no_network_error));
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.isSuccessful()) {
                        final String responseData = response.body().string();
                        try {
                            if(Utility.isValidString(responseData)) {
                                SyncRealmController syncController = new SyncRealmController();
                                syncController.saveIndicators(new JSONArray(responseData));
                            }
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    clearSharedPref();
                                    goToMainActivity();
                                }
                            });
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }else{
                        showErrorFinish(getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared failure exit for most steps. The toast is posted to the UI thread because callers run
     * on OkHttp threads. A background thread then waits two seconds so the message can be read,
     * and it calls finish in finally, so the activity closes even if the sleep is interrupted.
     */
    private void showErrorFinish(String strMsg) {
        dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SplashActivity.this, strMsg, Toast.LENGTH_LONG).show();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                } finally {
                    finish();
                }
            }
        }).start();
    }

    /**
     * Shows a toast without closing the activity; loadContent schedules the close itself.
     */
    private void ShowToastMessage(String strMsg)
    {
        dismissProgress();
        runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(SplashActivity.this,strMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports a "/splash" screen view. The cast only succeeds when the application context is
        // an RMNCHAApplication.
        AnalyticsController.trackScreen(AnalyticsController.getTracker(((RMNCHAApplication) getApplicationContext())), "/splash");
    }
    /**
     * Dismissing here keeps the dialog's window from outliving the activity when a delayed finish
     * or a navigation destroys it during a load.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if(progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }
    /**
     * The null check is needed because the dialog exists only on the first-run network path.
     */
    private void dismissProgress(){
        if(progressDialog != null)
            progressDialog.dismiss();
    }
}
