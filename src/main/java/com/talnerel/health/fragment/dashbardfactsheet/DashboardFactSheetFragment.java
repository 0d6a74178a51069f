/*
 * Dashboard fact-sheet screen that lets the user open report, indicator, search and snapshot
 * screens for one of three approaches, national, state or district, taken from the fragment
 * arguments. onCreate copies the arguments into fields, and onCreateView shows or hides buttons
 * and the state/district pickers by combining that approach with the "strFlow" value stored in
 * preferences. Each picker is a TextView whose tag holds the chosen SpinnerList, filled by a
 * Realm-backed selection dialog, and isPopupVisible keeps two dialogs from opening at once. Clicks
 * go through goToNext, which picks the target activity by report name and then adds the title and
 * state or district ids taken from the picker tags before starting it.
 */
package com.talnerel.health.fragment.dashbardfactsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.talnerel.health.R;
import com.talnerel.health.activity.reportindicator.CountryIndicatorListActivity;
import com.talnerel.health.activity.reportindicator.DashboardFactSheetActivity;
import com.talnerel.health.activity.reportindicator.IndicatorListActivity;
import com.talnerel.health.activity.reportindicator.RMNCHSnapshotActivity;
import com.talnerel.health.activity.reportindicator.ReportListActivity;
import com.talnerel.health.activity.reportindicator.ReportSnapshotActivity;
import com.talnerel.health.activity.reportindicator.SearchIndicatorListActivity;
import com.talnerel.health.activity.reportindicator.StateDistrictTableActivity;
import com.talnerel.health.activity.reportindicator.SubReportListActivity;
import com.talnerel.health.activity.reportindicator.SubReportSnaphotActivity;
import com.talnerel.health.application.RMNCHAApplication;
import com.talnerel.health.component.SelectionItemListDialog;
import com.talnerel.health.fragment.home.ParentFragment;
import com.talnerel.health.modal.SpinnerList;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmDistrict;
import com.talnerel.health.realm.RealmState;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.IUpdateTask;
import com.talnerel.health.utils.SharedPreference;
import com.talnerel.health.utils.Utility;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class DashboardFactSheetFragment extends ParentFragment implements IUpdateTask, View.OnClickListener {
    /**
     * Picker labels. Each one's tag holds the selected SpinnerList, or null when nothing is
     * chosen; goToNext reads the ids from these tags.
     */
    private TextView spnState, spnDistrict;
    private LinearLayout rootLayout;
    /**
     * True while a selection dialog is being prepared or shown. The dialog's dismiss listener
     * clears it, and so does each early-exit path, so the picker can be opened again.
     */
    private boolean isPopupVisible;
    /**
     * strKey is the approach ("strNational", "strState" or "strDistrict") and is stored under the
     * "strApproach" argument key. strFlow is the navigation flow read from preferences.
     */
    private String strFlow, strKey, strTitle, strSubReport, strReport;
    /**
     * Its query is read only when the search button is pressed.
     */
    private SearchView searchView;
    /**
     * When true, the screen acts as a report snapshot: the indicators button gets a dropdown label
     * and the snapshot button opens ReportSnapshotActivity.
     */
    private boolean isReportSnapshot;

    /**
     * The bundle keys here must match the ones onCreate reads. The approach is stored under
     * "strApproach", not "strKey".
     */
    public static DashboardFactSheetFragment newInstance(String strKey, String strTitle, String strReport, String strSubReport, boolean isReportSnapshot) {
        DashboardFactSheetFragment factSheetFragment = new DashboardFactSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("strApproach", strKey);
        bundle.putString("strReport", strReport);
        bundle.putString("strSubReport", strSubReport);
        bundle.putString("strTitle", strTitle);
        bundle.putBoolean("ReportSnapshot", isReportSnapshot);
        factSheetFragment.setArguments(bundle);
        return factSheetFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field stays null or false, so no approach layout is applied and
        // only the flow-based visibility runs.
        if (getArguments() != null) {
            strKey = getArguments().getString("strApproach");
            strTitle = getArguments().getString("strTitle");
            strSubReport = getArguments().getString("strSubReport");
            strReport = getArguments().getString("strReport");
            isReportSnapshot = getArguments().getBoolean("ReportSnapshot");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.datafactsheet_, container, false);
        rootLayout = view.findViewById(R.id.rootLayout);
        // The sub report is added to the title only when it is a valid string, for example "Title
        // - HMIS".
        if (Utility.isValidString(strSubReport)) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle + " - " + strSubReport);
        } else {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle);
        }

        spnDistrict = view.findViewById(R.id.spnDistrict);
        spnState = view.findViewById(R.id.spnState);

        spnState.setOnClickListener(this);
        spnDistrict.setOnClickListener(this);

        // A key other than the three cases leaves the layout as inflated.
        if (Utility.isValidString(strKey)) {
            switch (strKey) {
                case "strNational":
                    setNationalView(view);
                    break;

                case "strState":
                    setStateView(view);
                    break;

                case "strDistrict":
                    setDistrictView(view);
                    break;
            }
        }

        strFlow = SharedPreference.getValue(getActivity(), "strFlow");
        // In the data-source flow only the indicators button is left for navigation; the source
        // buttons, search bar and pickers are hidden.
        if ("strDataSource".equalsIgnoreCase(strFlow)) {
            view.findViewById(R.id.btnRSurvey).setVisibility(View.GONE);
            view.findViewById(R.id.btnHMIS).setVisibility(View.GONE);
            view.findViewById(R.id.btnSSV).setVisibility(View.GONE);
            view.findViewById(R.id.btnCensus).setVisibility(View.GONE);
            view.findViewById(R.id.relSearch).setVisibility(View.GONE);
            view.findViewById(R.id.llSpn).setVisibility(View.GONE);
            view.findViewById(R.id.btnIndicators).setVisibility(View.VISIBLE);

        } else {
            view.findViewById(R.id.btnCensus).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnRSurvey).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnHMIS).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnSSV).setVisibility(View.VISIBLE);
            view.findViewById(R.id.relSearch).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnIndicators).setVisibility(View.GONE);
        }

        // Listeners are attached whether or not the buttons are visible, so hidden buttons need no
        // special handling in onClick.
        view.findViewById(R.id.btnIndicators).setOnClickListener(this);
        view.findViewById(R.id.btnRSurvey).setOnClickListener(this);
        view.findViewById(R.id.btnHMIS).setOnClickListener(this);
        view.findViewById(R.id.btnSSV).setOnClickListener(this);
        view.findViewById(R.id.btnCensus).setOnClickListener(this);
        view.findViewById(R.id.btnSearch).setOnClickListener(this);
        view.findViewById(R.id.btnADSnapshot).setOnClickListener(this);
        searchView = view.findViewById(R.id.searchView);


        // Only the geographical flow shows the RMNCH snapshot button by default.
        if ("strGeographical".equals(strFlow)) {
            view.findViewById(R.id.btnRmnchSnapshot).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnRmnchSnapshot).setOnClickListener(this);

        } else {
            view.findViewById(R.id.btnRmnchSnapshot).setVisibility(View.GONE);
        }
        // This runs after the flow check, so a report snapshot shows the snapshot button in every
        // flow, labelled with the report name, for example "HMIS Snapshot".
        if (isReportSnapshot) {
            ((Button) view.findViewById(R.id.btnIndicators)).setText(getString(R.string.indicator_dropdown));
            view.findViewById(R.id.btnRmnchSnapshot).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnRmnchSnapshot).setOnClickListener(this);
            ((Button) view.findViewById(R.id.btnRmnchSnapshot)).setText(strReport + " " + getString(R.string.snapshot));

        }
        // setNationalView ran above before strFlow was loaded from preferences, so this re-applies
        // the country button's visibility from the stored flow. Only the national approach shows
        // it; the state and district setters have hidden it.
        if ("strGeographical".equals(strFlow) && "strNational".equals(strKey)) {
            view.findViewById(R.id.btnCountry).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnCountry).setOnClickListener(this);

        } else {
            view.findViewById(R.id.btnCountry).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds the district list for the state held in spnState's tag and passes it to
     * showSelectionList. Without a selected state it shows a toast and resets the popup flag, so
     * the next tap can try again.
     */
    private void prepareDistrictList() {
        if (!isPopupVisible) {
            isPopupVisible = true;
            List<SpinnerList> spnBlockList = null;
            String strStateId = "";
            if (spnState != null && spnState.getTag() instanceof SpinnerList) {
                SpinnerList spinnerList = (SpinnerList) spnState.getTag();
                if (spinnerList != null) {
                    strStateId = spinnerList.getId();
                }
            }
            if (!Utility.isValidString(strStateId)) {
                showToastMessage(getString(R.string.please_select_state));
                isPopupVisible = false;
                return;
            }
            try {
                RealmResults<RealmDistrict> realmBlocks = null;
                // strStateId cannot be null here because the validity check above has already
                // returned on an invalid id.
                if (strStateId != null)
                    realmBlocks = RealmController.getDistrictsByStateId(strStateId);

                spnBlockList = new ArrayList<>();
                SpinnerList spinnerBlock = new SpinnerList();

                if (realmBlocks != null && realmBlocks.size() > 0) {

                    for (int i = 0; i < realmBlocks.size(); i++) {
                        SpinnerList spinnerBlock2 = new SpinnerList();
                        spinnerBlock2.setName(realmBlocks.get(i).getDistrict());
                        // Districts are added with the AD status set to false.
                        spinnerBlock2.setAdStatus(false);
                        spinnerBlock2.setId(realmBlocks.get(i).getId());
                        spnBlockList.add(spinnerBlock2);
                    }

                } else {
                    // Placeholder entry so the picker shows that the state has no districts
                    spinnerBlock = new SpinnerList();
                    spinnerBlock.setName("No District");
                    spinnerBlock.setId("-1");
                    spnBlockList.add(spinnerBlock);
                    // The placeholder is also put into the district tag right away. Its id "-1"
                    // makes goToNext refuse to launch with a "no data" message.
                    spnDistrict.setTag(spinnerBlock);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // isPopupVisible is not reset here; showSelectionList resets it when the dialog is
            // dismissed or when there is nothing to show.
            showSelectionList(getActivity(), spnDistrict, spnBlockList, getString(R.string.select_district));
        }
    }

    /**
     * Builds the full state list from Realm. Unlike the district list it adds no placeholder, so
     * an empty result reaches showSelectionList as an empty list and shows "no data".
     */
    private void prepareStateList() {
        if (!isPopupVisible) {
            isPopupVisible = true;
            List<SpinnerList> spnBlockList = null;
            try {

                RealmResults<RealmState> realmBlocks = RealmController.getStates();

                spnBlockList = new ArrayList<>();
                SpinnerList spinnerBlock = new SpinnerList();

                if (realmBlocks != null && realmBlocks.size() > 0) {

                    for (int i = 0; i < realmBlocks.size(); i++) {
                        SpinnerList spinnerBlock2 = new SpinnerList();
                        spinnerBlock2.setName(realmBlocks.get(i).getName());
                        spinnerBlock2.setId(realmBlocks.get(i).getId());
                        spnBlockList.add(spinnerBlock2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showSelectionList(getActivity(), spnState, spnBlockList, getString(R.string.select_state));
        }
    }

    /**
     * Opens a selection dialog for the given picker, preselected with its current text. On Done, a
     * valid answer sets both the label and the tag. A blank answer restores the default label and
     * leaves the tag unchanged.
     */
    private void showSelectionList(Context context, final TextView textView, List<SpinnerList> list, final String defaultMsg) {
        if (list != null && list.size() > 0) {

            SelectionItemListDialog selectionPickerDialog = new SelectionItemListDialog(context, defaultMsg, textView.getText().toString().trim(),
                    list, R.layout.pop_up_question_list, new SelectionItemListDialog.ItemPickerListner() {
                @Override
                public void OnDoneButton(Dialog ansPopup, String strAns, SpinnerList spinnerItem) {
                    ansPopup.dismiss();
                    if (Utility.isValidString(strAns)) {
                        textView.setText(strAns);
                        textView.setTag(spinnerItem);

                    } else {
                        textView.setText(defaultMsg);
                    }
                }
            });
            // Choosing a state again clears the previously chosen district
            if (textView.getId() == spnState.getId()) {
                spnDistrict.setText(getString(R.string.select_district));
                spnDistrict.setTag(null);
            }
            if (!selectionPickerDialog.isShowing()) {
                selectionPickerDialog.show();

            }
            // The listener is added after show(), which still works because dismissal happens
            // later. Clearing the flag here is what lets either picker open again.
            selectionPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isPopupVisible = false;
                }
            });
        } else {
            // No dialog is created on this path, so the flag must be cleared here or both pickers
            // would stay locked.
            isPopupVisible = false;
            showToastMessage(getString(R.string.no_data));
        }


    }

    /**
     * District approach shows both pickers and clears any earlier selections, so goToNext will ask
     * for a state and a district again.
     */
    private void setDistrictView(View view) {

        view.findViewById(R.id.btnCountry).setVisibility(View.GONE);
        view.findViewById(R.id.btnADSnapshot).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle);
        view.findViewById(R.id.llSpn).setVisibility(View.VISIBLE);
        spnState.setTag(null);
        spnState.setText(getString(R.string.select_state));
        spnDistrict.setTag(null);
        spnDistrict.setText(getString(R.string.select_district));
    }

    /**
     * State approach shows only the state picker and clears both tags, so a stale district can
     * never carry over.
     */
    private void setStateView(View view) {
        view.findViewById(R.id.btnCountry).setVisibility(View.GONE);
        view.findViewById(R.id.btnADSnapshot).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle);
        view.findViewById(R.id.llSpn).setVisibility(View.VISIBLE);
        view.findViewById(R.id.spnDistrict).setVisibility(View.GONE);
        spnState.setVisibility(View.VISIBLE);
        spnState.setTag(null);
        spnState.setText(getString(R.string.select_state));
        spnDistrict.setTag(null);
        spnDistrict.setText(getString(R.string.select_district));
    }

    /**
     * The null check covers updateFragment, which passes getView() and may be called before the
     * view exists. The country button visibility here depends on strFlow as it stands at call
     * time.
     */
    private void setNationalView(View view) {
        if (view != null) {
            view.findViewById(R.id.llSpn).setVisibility(View.GONE);
            view.findViewById(R.id.btnADSnapshot).setVisibility(View.GONE);
            if ("strGeographical".equals(strFlow)) {
                view.findViewById(R.id.btnCountry).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btnCountry).setOnClickListener(this);

            } else {
                view.findViewById(R.id.btnCountry).setVisibility(View.GONE);
            }
            // The title is only overwritten when strTitle is valid; otherwise the title set in
            // onCreateView stays.
            if (Utility.isValidString(strTitle)) {
                ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    /**
     * Reapplies the approach layout, which clears picker selections, and then logs a screen view
     * for the lowercased current title. For example, the title "India" is tracked as "/india".
     * Nothing happens when strKey is invalid.
     */
    @Override
    public void updateFragment() {
        if (Utility.isValidString(strKey)) {
            switch (strKey) {
                case "strNational":
                    setNationalView(getView());
                    break;

                case "strState":
                    setStateView(getView());
                    break;

                case "strDistrict":
                    setDistrictView(getView());
                    break;
            }

            // Tracking needs both the activity, for the application tracker, and the view, for the
            // title text.
            if (getActivity() != null && getView() != null) {
                Tracker tracker = AnalyticsController.getTracker(((RMNCHAApplication) getActivity().getApplicationContext()));
                TextView tvTitle = getView().findViewById(R.id.tvTitle);
                if (tvTitle != null) {
                    String title = tvTitle.getText().toString().trim();
                    AnalyticsController.trackScreen(tracker, "/" + title.toLowerCase());
                }
            }
        }
    }

    /**
     * Animates the tapped view and then dispatches by view id. Picker taps open dialogs, the
     * country button has its own launcher, and every other button goes through goToNext with a
     * report name.
     */
    @Override
    public void onClick(View view) {
        Utility.animateView(view);
        if (view.getId() == R.id.btnIndicators) {
            goToNext("strIndicator");

        } else if (view.getId() == R.id.btnRmnchSnapshot) {
            goToNext("RMNCHA_Snapshot");

        } else if (view.getId() == R.id.btnRSurvey) {
            goToNext("Survey");

        } else if (view.getId() == R.id.btnSSV) {
            goToNext("SSV");

        } else if (view.getId() == R.id.btnHMIS) {
            goToNext("HMIS");

        } else if (view.getId() == R.id.btnCensus) {
            goToNext("Census");

        } else if (view.getId() == R.id.btnSearch) {
            goToNext("searchIndicator");

        } else if (view.getId() == R.id.spnState) {
            prepareStateList();

        } else if (view.getId() == R.id.spnDistrict) {
            prepareDistrictList();

        } else if (view.getId() == R.id.btnCountry) {
            goToCountryIndicators();

        } else if (view.getId() == R.id.btnADSnapshot) {
            goToNext("ADSnapshot");

        }
    }

    /**
     * Opens the country indicator list with a fixed sub report of "GHO" and the fragment's own
     * approach and title.
     */
    private void goToCountryIndicators() {
        Intent intent = new Intent(getActivity(), CountryIndicatorListActivity.class);
        intent.putExtra("strApproach", strKey);
        intent.putExtra("strTitle", strTitle);
        intent.putExtra("strSubReport", "GHO");
        startActivity(intent);
    }

    /**
     * First picks the target activity and report extras by reportName; an unmatched name keeps the
     * default SubReportListActivity. After logging the click, it adds approach-specific extras and
     * starts the activity only if the required picker selection exists; otherwise it shows a
     * toast.
     */
    private void goToNext(String reportName) {
        Utility.hideSoftKeyboard(getActivity());
        // The flow is read again from preferences here, so the local value shadows the field.
        String strFlow = SharedPreference.getValue(getActivity(), "strFlow");
        Intent intent = new Intent(getActivity(), SubReportListActivity.class);
        // Census skips the sub-report list and goes straight to indicators, with report and sub
        // report both set to "Census".
        if ("Census".equals(reportName)) {
            intent = new Intent(getActivity(), IndicatorListActivity.class);
            intent.putExtra("strApproach", strKey);
            intent.putExtra("strTitle", strTitle);
            intent.putExtra("strReport", reportName);
            intent.putExtra("strSubReport", reportName);
        } else if ("HMIS".equals(reportName)) {
            // In the data-source flow, HMIS and SSV open another fact-sheet screen in
            // report-snapshot mode. Otherwise they open the sub-report snapshot.
            if ("strDataSource".equals(strFlow)) {
                intent = new Intent(getActivity(), DashboardFactSheetActivity.class);
                intent.putExtra("strReport", reportName);
                intent.putExtra("ReportSnapshot", true);
                intent.putExtra("strSubReport", reportName);
            } else {
                intent = new Intent(getActivity(), SubReportSnaphotActivity.class);
                intent.putExtra("strReport", reportName);
                intent.putExtra("strSubReport", reportName);
            }
        } else if ("SSV".equals(reportName)) {
            if ("strDataSource".equals(strFlow)) {
                intent = new Intent(getActivity(), DashboardFactSheetActivity.class);
                intent.putExtra("strReport", reportName);
                intent.putExtra("ReportSnapshot", true);
                intent.putExtra("strSubReport", reportName);
            } else {
                intent = new Intent(getActivity(), SubReportSnaphotActivity.class);
                intent.putExtra("strReport", reportName);
                intent.putExtra("strSubReport", reportName);
            }
        } else if ("Survey".equals(reportName)) {
            intent = new Intent(getActivity(), SubReportListActivity.class);
            intent.putExtra("strApproach", strKey);
            intent.putExtra("strTitle", strTitle);
            intent.putExtra("strSubReport", reportName);
            intent.putExtra("strReport", reportName);

        } else if ("strIndicator".equals(reportName)) {
            // In the data-source flow the indicators button opens the indicator list directly; in
            // other flows it opens the report list.
            if ("strDataSource".equals(strFlow)) {
                intent = new Intent(getActivity(), IndicatorListActivity.class);
                intent.putExtra("strSubReport", strSubReport);
                intent.putExtra("strReport", strReport);
            } else {
                intent = new Intent(getActivity(), ReportListActivity.class);
            }
            intent.putExtra("strApproach", strKey);
            intent.putExtra("strTitle", strTitle);
            intent.putExtra("strReport", strReport);
            intent.putExtra("strSubReport", strSubReport);
        } else if ("searchIndicator".equals(reportName)) {
            intent = new Intent(getActivity(), SearchIndicatorListActivity.class);
            intent.putExtra("strApproach", strKey);
            intent.putExtra("strTitle", strTitle);
            // The query must be longer than two characters after trimming. For example, "bcg" is
            // sent, while "tb" shows a toast and stops the launch.
            if (searchView != null && searchView.getQuery() != null) {
                String strText = searchView.getQuery().toString().trim();
                // Search text needs more than two characters
                if (Utility.isValidString(strText) && strText.length() > 2) {
                    intent.putExtra("searchIndicator", strText);
                } else {
                    showToastMessage(getString(R.string.please_enter_search_text));
                    return;
                }
            }
        } else if ("RMNCHA_Snapshot".equals(reportName)) {
            // The snapshot button opens the report snapshot in report-snapshot mode and the RMNCH
            // snapshot otherwise.
            if (isReportSnapshot) {
                intent = new Intent(getActivity(), ReportSnapshotActivity.class);
            } else {
                intent = new Intent(getActivity(), RMNCHSnapshotActivity.class);
            }
            intent.putExtra("ReportSnapshot", isReportSnapshot);
            intent.putExtra("strSubReport", strSubReport);
        } else if ("ADSnapshot".equals(reportName)) {
            // This branch starts its activity right here, with the approach fixed to
            // "strDistrict", before the shared code below runs.
            intent = new Intent(getActivity(), StateDistrictTableActivity.class);
            intent.putExtra("ReportSnapshot", isReportSnapshot);
            intent.putExtra("strSubReport", strSubReport);
            intent.putExtra("strApproach", "strDistrict");
            startActivity(intent);
        }
        // The click event is logged before the selection checks below, so it is recorded even when
        // those checks stop the launch.
        Tracker tracker = AnalyticsController.getTracker(((RMNCHAApplication) getActivity().getApplicationContext()));
        AnalyticsController.trackEvent(tracker, "List Item", reportName, "List Item Click");


        // For the national approach no picker is needed, and the title is replaced by the
        // localized "india" string, except for the AD snapshot.
        if ("strNational".equals(strKey)) {
            if (!"ADSnapshot".equals(reportName)) {
                intent.putExtra("strApproach", strKey);
                intent.putExtra("strTitle", getString(R.string.india));
            }
            startActivity(intent);
        } else if ("strState".equals(strKey)) {
            intent.putExtra("strApproach", strKey);
            if (spnState != null) {
                if (spnState.getTag() != null) {
                    if (spnState.getTag() instanceof SpinnerList) {
                        SpinnerList spnList = (SpinnerList) spnState.getTag();
                        if (spnList != null) {
                            intent.putExtra("strTitle", spnList.getName());
                            intent.putExtra("strStateId", spnList.getId());
                        }
                        startActivity(intent);
                    }
                } else {
                    showToastMessage(getString(R.string.please_select_state));
                }
            }

        } else if ("strDistrict".equals(strKey)) {
            intent.putExtra("strApproach", strKey);
            if (spnState != null && spnState.getTag() != null) {
                if (spnState.getTag() instanceof SpinnerList) {
                    SpinnerList spnList = (SpinnerList) spnState.getTag();
                    if (spnList != null) {
                        intent.putExtra("strStateId", spnList.getId());
                    }
                }
                if (spnDistrict != null && spnDistrict.getTag() != null) {
                    if (spnDistrict.getTag() instanceof SpinnerList) {
                        SpinnerList spnList = (SpinnerList) spnDistrict.getTag();
                        if (spnList != null) {
                            // "-1" is the placeholder id that prepareDistrictList adds for a state
                            // with no districts, so launching is refused.
                            if ("-1".equals(spnList.getId())) {
                                showToastMessage(getString(R.string.no_data));
                                return;
                            }
                            // Strip the HTML "AD" marker from the district name used as title
                            if (spnList.getName().contains("<b><font color='#3790d4'> - AD</font></b>")) {
                                intent.putExtra("strTitle", spnList.getName().replaceAll("<b><font color='#3790d4'> - AD</font></b>", ""));
                            } else {
                                intent.putExtra("strTitle", spnList.getName());
                            }

                            intent.putExtra("strDistrictId", spnList.getId());
                        }
                        startActivity(intent);
                    }
                } else {
                    showToastMessage(getString(R.string.please_select_district));
                }
            } else {
                showToastMessage(getString(R.string.please_select_state));
            }

        }
    }


}
