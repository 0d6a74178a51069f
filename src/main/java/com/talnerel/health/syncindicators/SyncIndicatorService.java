/*
 * Downloads all indicators from the web service page by page and stores each page in Realm,
 * reporting progress through broadcasts. Progress is kept in SharedPreferences ("syncCount",
 * "syncSkip", "syncDone"), so a restarted service resumes where it stopped, and a finished sync
 * makes later starts stop at once. Control runs from onCreate into an optional count request, then
 * a chain of getIndicators calls linked through syncNextPage. A 401 from either request calls
 * userLogin, which saves a new "keyAuth" and retries the step that failed.
 */
package com.talnerel.health.syncindicators;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.talnerel.health.realm.RealmIndicators;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;
import com.talnerel.health.webservice.APIClient;
import com.talnerel.health.webservice.RmnchAPI;

import io.realm.Realm;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncIndicatorService extends Service {

    /**
     * The page size is limit and the offset of the next page is skip. indicatorCount only decides
     * whether the count request runs first, because paging ends on an empty page and never
     * compares against the count.
     */
    private long limit = 5000, skip = 0, indicatorCount = 0;

    @Override
    public void onCreate() {

        // The restored values decide where to resume: with no saved count the count is fetched
        // first, and otherwise downloading goes on from the saved offset.
        skip = SharedPreference.getLongValue(this, "syncSkip");
        indicatorCount = SharedPreference.getLongValue(this,"syncCount");

        if (!SharedPreference.getBoolValue(this, "syncDone")) {
            if (indicatorCount == 0){
                getIndicatorsCount();
            }else{
                notifyList(false);
                getIndicators(skip);
            }

        }else{
            stopSelf();
        }
    }
    /**
     * Asks the server for the total number of indicators and saves it as "syncCount", then starts
     * paging from the current skip. Paging starts even when the body holds no count.
     */
    private void getIndicatorsCount(){
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().readTimeout(2, TimeUnit.MINUTES);
        OkHttpClient okHttpClient = httpClient.build();

        String url = RmnchAPI.WEB_SERVICE_BASE_URL + RmnchAPI.WEB_SERVICE_RMNCHA_INDICATORS_DATA_METHOD_COUNT;
        Request request = APIClient.getRequest(SyncIndicatorService.this, url);

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyList(false, "Please check internet connection.");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    if (response != null && response.isSuccessful()) {
                        String responseData = response.body().string();
                        if (responseData != null){
                            JSONObject jsonResponse = new JSONObject(responseData);
                            // optLong gives 0 when "count" is missing, and a saved 0 makes the
                            // next onCreate request the count again.
                            indicatorCount = jsonResponse.optLong("count");
                            SharedPreference.saveValue(SyncIndicatorService.this, "syncCount", indicatorCount);
                        }
                        getIndicators(skip);

                    } else if (response != null && response.code() == 401) {
                        // Unauthorized: log in again, then retry
                        userLogin();
                    } else {
                        notifyList(false, response.message());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts a form login, stores the response's "id" as "keyAuth" and retries whichever request
     * was pending. The retry fetches the count when none is known, and otherwise the page at the
     * current skip.
     */
    private void userLogin() {
        OkHttpClient okHttpClient = APIClient.getHttpClient();
        RequestBody requestBody = new FormBody.Builder().add("username", "YOUR_USERNAME").add("password", "YOUR_PASSWORD").build();
        String url = RmnchAPI.WEB_SERVICE_LOGIN_METHOD;
        Request request = APIClient.getPostRequest(SyncIndicatorService.this, url, requestBody);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyList(false, "Please check internet connection.");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.isSuccessful()) {
                        String responseData = response.body().string();
                        if (responseData != null) {
                            JSONObject jsonResponse = new JSONObject(responseData);
                            SharedPreference.saveValue(SyncIndicatorService.this.getApplicationContext(), "keyAuth", jsonResponse.optString("id"));
                        }
                        if (indicatorCount == 0){
                            getIndicatorsCount();
                        }else{
                            getIndicators(skip);
                        }

                    } else {
                        notifyList(false, response.message());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches one page that leaves out rows whose srt is NFHS. With limit 5000 and skip 10000 the
     * filter asks for rows 10001 to 15000. A successful page is stored, and the next page is then
     * requested.
     */
    private void getIndicators(final long skip) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().readTimeout(2, TimeUnit.MINUTES);
        OkHttpClient okHttpClient = httpClient.build();

        String url = RmnchAPI.WEB_SERVICE_BASE_URL + RmnchAPI.WEB_SERVICE_RMNCHA_INDICATORS_DATA_METHOD + "?filter[where][srt][neq]=NFHS&filter[limit]=" + limit + "&filter[skip]=" + skip;
        Request request = APIClient.getRequest(SyncIndicatorService.this, url);

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyList(false, "Please check internet connection.");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.isSuccessful()) {

                        String responseData = response.body().string();
                        final JSONArray jsonIndicators = new JSONArray(responseData);

                        // An empty page means every indicator has been downloaded
                        if (jsonIndicators.length() == 0 ) {
                            SharedPreference.saveBoolValue(SyncIndicatorService.this.getApplicationContext(), "syncDone", true);
                            Utility.saveIndicatorLastSyncDate(SyncIndicatorService.this);
                            notifyList(true);
                        } else {
                            notifyList(false);
                            // The offset of the page being stored is saved before the write, so a
                            // restart refetches this page and the primary key lets it overwrite
                            // rows stored earlier.
                            SharedPreference.saveValue(SyncIndicatorService.this.getApplicationContext(), "syncSkip", skip);

                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            try {
                                realm.createOrUpdateAllFromJson(RealmIndicators.class, jsonIndicators);
                            } catch (Exception e) {
                                realm.cancelTransaction();
                                realm.close();

                                e.printStackTrace();
                                notifyList(false);
                                // When a page fails to store, its transaction is rolled back, the
                                // page is skipped and paging carries on with the next offset.
                                syncNextPage();
                                return;
                            } finally {
                                // Only commit when the catch block has not cancelled and closed the realm
                                if (!realm.isClosed()) {
                                    realm.commitTransaction();
                                    realm.close();
                                }
                            }
                        }
                        // The next page is asked for only once this one is stored
                        syncNextPage();

                    } else if (response != null && response.code() == 401) {
                        // Unauthorized: log in again, then retry
                        userLogin();
                    } else {
                        notifyList(false, response.message());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    notifyList(false, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Calling setAction replaces the "notifyIndicators" action given to the constructor, so
     * receivers must filter on "syncIndicators". This form also ends the service and is used for
     * errors.
     */
    private void notifyList(boolean isSync, String error){
        Intent intent = new Intent("notifyIndicators");
        intent.setAction("syncIndicators");
        intent.putExtra("syncDone", isSync);
        intent.putExtra("syncError", error);
        sendBroadcast(intent);
        stopSelf();
    }
    /**
     * Progress broadcast that has no error extra and leaves the service running.
     */
    private void notifyList(boolean isSync){
        Intent intent = new Intent("notifyIndicators");
        intent.setAction("syncIndicators");
        intent.putExtra("syncDone", isSync);
        sendBroadcast(intent);
    }

    /**
     * Moves the offset forward by one page, for example from 5000 to 10000. After an empty page
     * has set "syncDone", this call sends a final completion broadcast and stops the service
     * instead of fetching again.
     */
    private void syncNextPage(){
        skip += limit;
        if (!SharedPreference.getBoolValue(this, "syncDone")) {
            getIndicators(skip);
        }else{
            notifyList(true);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
