/*
 * Collects a name, email, contact number and feedback text, checks them in a fixed order and posts
 * them as one JSON object to the feedback web service. The submit listener set up in onCreateView
 * is the only caller of sendFeedback. It reaches it only after a completed sync, filled fields, a
 * valid email, a 10-character contact and an available network, and each failed check shows its
 * own toast instead. sendFeedback shows a progress dialog and sends the request asynchronously
 * through OkHttp. Its callbacks then dismiss the dialog, toast the outcome and, on success, clear
 * every input.
 */
package com.talnerel.health.fragment.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.talnerel.health.R;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;
import com.talnerel.health.webservice.APIClient;
import com.talnerel.health.webservice.RmnchAPI;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends ParentFragment {
    /**
     * Bound in onCreateView and used again by the network callback, which clears all five after a
     * successful post; edtLastName is never validated or sent, only cleared.
     */
    private EditText edtName, edtEmail, edtLastName, edtFeedback, edtContact;
    /**
     * Taken from getActivity() in onCreateView so that sendFeedback can build its progress dialog
     * on it.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_help, container, false);
        context = getActivity();
        edtName = view.findViewById(R.id.edtName);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtLastName = view.findViewById(R.id.edtLastName);
        edtFeedback = view.findViewById(R.id.edtFeedback);
        edtContact=view.findViewById(R.id.edtContact);
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsController.trackEvent(tracker, "Feedback", getString(R.string.feedback), "Feedback");
                Utility.hideSoftKeyboard(getActivity());
                // Until the stored "syncDone" flag reads true, no field is checked and only the
                // sync-in-progress toast appears.
                boolean isSync = SharedPreference.getBoolValue(getActivity(), "syncDone");
                if (!isSync) {
                    showToastMessage(getString(R.string.indictor_sync_progress));
                } else {
                    // Read once here because it feeds both the length check and the request body.
                    String contact=edtContact.getText().toString().trim();
                    // All four sent fields must pass Utility.validateEditText before the email
                    // format is looked at; any failure gives the single please_fill_form toast.
                    if (Utility.validateEditText(edtEmail) && Utility.validateEditText(edtName) && Utility.validateEditText(edtContact) && Utility.validateEditText(edtFeedback)) {
                        if (Utility.isValidEmaillId(edtEmail.getText().toString().trim())) {
                            // Only the trimmed length is compared: "9876543210" passes, while
                            // "98765 43210" keeps its inner space, is 11 characters long and gets
                            // the error_mobile toast.
                            if(contact.length()==10) {
                                String name = edtName.getText().toString().trim();
                                String email = edtEmail.getText().toString().trim();
                                String feedback = edtFeedback.getText().toString().trim();
                                // Connectivity is checked last, so an offline user sees no_network
                                // only once the form itself is valid.
                                if (Utility.isNetworkAvailable(getActivity())) {
                                    sendFeedback(name, email,contact, feedback);
                                } else {
                                    showToastMessage(getString(R.string.no_network));
                                }
                            }else{
                                showToastMessage(getString(R.string.error_mobile));

                            }
                        } else {
                            showToastMessage(getString(R.string.please_enter_email));
                        }
                    } else {
                        showToastMessage(getString(R.string.please_fill_form));
                    }
                }
            }
        });


        return view;
    }

    private void clearEdt(EditText editText) {
        editText.getText().clear();
    }

    private void sendFeedback(String name, String email,String contact, String feedback) {
        // The contact number travels under the key "mobile"; the other three keys match their
        // field names.
        JSONObject jsonSubmitReq = new JSONObject();
        try {
            jsonSubmitReq.put("name", name);
            jsonSubmitReq.put("email", email);
            jsonSubmitReq.put("mobile", contact);
            jsonSubmitReq.put("feedback", feedback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built on the context stored in onCreateView, and dismissed from the callbacks below
        // whether the call fails or returns.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.sending));
        progressDialog.show();
        OkHttpClient okHttpClient = APIClient.getHttpClient();
        // The JSON text is sent with the RmnchAPI.JSON media type; APIClient.getPostRequest wraps
        // it in a POST to the feedback URL.
        RequestBody requestBody = RequestBody.create(RmnchAPI.JSON, jsonSubmitReq.toString());
        String url = RmnchAPI.WEB_SERVICE_RMNCHA_FEEDBACK;
        Request request = APIClient.getPostRequest(getActivity(), url, requestBody);
        // The answer may come after the user has left the screen, when getActivity() is null.
        final Activity activity = getActivity();
        // enqueue runs the call off the main thread, so every toast and field change in the
        // callbacks is posted back through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached when no HTTP response arrives at all, for example on a timeout or
                // dropped connection, and reported as a network error.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        Toast.makeText(activity, activity.getString(R.string.no_network_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    // isSuccessful is true only for HTTP 2xx codes; any other code, such as 500,
                    // takes the server_error branch.
                    if (response != null && response.isSuccessful()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, activity.getString(R.string.feedback_submitted), Toast.LENGTH_SHORT).show();
                                clearEdt(edtName);
                                clearEdt(edtLastName);
                                clearEdt(edtFeedback);
                                clearEdt(edtEmail);
                                clearEdt(edtContact);
                            }
                        });

                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception thrown while handling the response is only printed, so the user
                    // sees no toast for it.
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the response body and its connection on every
                    // path, successful or not.
                    response.close();
                }
            }
        });


    }
}
