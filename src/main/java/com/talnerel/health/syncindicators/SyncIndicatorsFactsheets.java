/*
 * Runs a two-step background download as soon as it is constructed: first the indicators, then,
 * only after they are saved, the factsheets. Both requests carry the same filter, built once from
 * the stored last sync date, so they ask only for records updated after it. The new sync date is
 * written only after the factsheets are saved. Any failure along the way leaves the old date, so
 * the next run asks for the same records again. A 401 at either step leads to a fresh login and a
 * retry of that step.
 */
package com.talnerel.health.syncindicators;

import android.content.Context;

import com.talnerel.health.utils.Constants;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;
import com.talnerel.health.webservice.APIClient;
import com.talnerel.health.webservice.RmnchAPI;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the indicators, then the factsheets, changed on the server since the last sync date,
 * saves them into the Realm and stores the new last sync date. A 401 logs in again and retries.
 */
public class SyncIndicatorsFactsheets {

    private final Context context;
    private final String strFilter;

    public SyncIndicatorsFactsheets(Context context) {
        // The callbacks may run after the activity that created this object is gone, and the
        // application context outlives that activity.
        this.context = context.getApplicationContext();
        // Read once here, so both steps ask for changes since the same date.
        this.strFilter = "?filter[where][" + Constants.UPDATEDAT + "][gt]=" + SharedPreference.getValue(context, Constants.LAST_SYNC_DATE);
        sync(true);
    }

    /**
     * Fetches and saves the changed indicators (then goes on to the factsheets) or the changed
     * factsheets (then stores the new last sync date).
     */
    private void sync(final boolean isIndicators) {
        String url = (isIndicators ? RmnchAPI.WEB_SERVICE_BASE_URL + RmnchAPI.WEB_SERVICE_RMNCHA_INDICATORS_DATA_METHOD
                : RmnchAPI.WEB_SERVICE_RMNCHA_FACTSHEET_DATA_METHOD) + strFilter;
        APIClient.getHttpClient().newCall(APIClient.getRequest(context, url)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; nothing retries until the next run.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // OkHttp runs this on a background thread, and the response body can be
                        // read only once.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        if (isIndicators) {
                            new SyncRealmController().saveIndicators(jsonArray);
                            // The factsheet step starts only after the indicators are saved.
                            sync(false);
                        } else {
                            new SyncRealmController().saveFactSheets(jsonArray);
                            // Marks the sync as done; later runs ask only for records updated
                            // after this moment.
                            Utility.saveIndicatorLastSyncDate(context);
                        }
                    } else if (response.code() == 401) {
                        // Any other error code ends the sync without saving a date.
                        userLogin(isIndicators);
                    }
                } catch (Exception e) {
                    // A parse or save error also stops the chain here, so the sync date stays as
                    // it was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs in again, then retries the indicators or the factsheets.
     */
    private void userLogin(final boolean isIndicators) {
        RequestBody requestBody = new FormBody.Builder()
                .add(RmnchAPI.USERNAME, RmnchAPI.USERNAME_VAL)
                .add(RmnchAPI.PASSWORD, RmnchAPI.PASSWORD_VAL)
                .build();
        Request request = APIClient.getPostRequest(context, RmnchAPI.WEB_SERVICE_LOGIN_METHOD, requestBody);
        APIClient.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        // optString gives empty text when the response has no id; the value is
                        // saved either way.
                        SharedPreference.saveValue(context, Constants.KEY_AUTH, jsonResponse.optString("id"));
                        // Repeats only the step that was refused, not the whole sync.
                        sync(isIndicators);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
