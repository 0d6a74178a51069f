/*
 * Shows a report-scope screen where the user picks national, state or district scope and then
 * opens a report activity for it. The fragment arguments decide the mode, and the mode decides
 * which selectors are visible in onCreateView and again in updateFragment. Tapping a selector
 * loads states or districts from Realm into a SpinnerList dialog; the chosen item is stored as the
 * view's tag and later read back in onClick. A district list can only be built after a state has
 * been chosen, because the state tag supplies the id for the query. The isPopupVisible flag keeps
 * at most one picker open at a time.
 */
package com.talnerel.health.fragment.dashbardfactsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.talnerel.health.R;
import com.talnerel.health.activity.reportindicator.SnapshotComparativeReportGraphActivity;
import com.talnerel.health.activity.reportindicator.ThematicRMNCHSnapshotActivity;
import com.talnerel.health.application.RMNCHAApplication;
import com.talnerel.health.component.SelectionItemListDialog;
import com.talnerel.health.fragment.home.ParentFragment;
import com.talnerel.health.modal.SpinnerList;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmDistrict;
import com.talnerel.health.realm.RealmState;
import com.talnerel.health.utils.AnalyticsController;
import com.talnerel.health.utils.IUpdateTask;
import com.talnerel.health.utils.Utility;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ThematicDashboardFragment extends ParentFragment implements IUpdateTask, View.OnClickListener {


    /**
     * Scope mode read from the "strApproach" argument; only "strNational", "strState" and
     * "strDistrict" lead to a layout change and a launch, and any other value leaves the button
     * doing nothing.
     */
    private String strKey;
    private String strIndicator;
    /**
     * These selectors hold their choice in two places: the shown text and a SpinnerList tag.
     * onClick reads only the tag, so a null tag means nothing has been chosen.
     */
    private TextView spnState, spnDistrict;

    private Button btnNational;

    /**
     * Set when a picker starts to open and cleared on dismiss, on empty data or on a missing
     * state, so repeated taps cannot stack dialogs.
     */
    private boolean isPopupVisible;
    private String strTitle;
    private String strSubReport;
    private String strType;
    private String strReport;
    /**
     * Chooses ThematicRMNCHSnapshotActivity over SnapshotComparativeReportGraphActivity when the
     * report button is pressed.
     */
    private boolean isThematicSnaphot;

    /**
     * The mode is stored under "strApproach" and the snapshot flag under "RMNCHA_Snapshot";
     * onCreate reads back the same keys, so both methods must change together.
     */
    public static ThematicDashboardFragment newInstance(String strKey, String strTitle, String strSubReport, String strIndicator,String strType, boolean isThematicSnapshot,String strReport) {
        ThematicDashboardFragment fragment = new ThematicDashboardFragment();
        Bundle args = new Bundle();
        args.putString("strApproach", strKey);
        args.putString("strTitle", strTitle);
        args.putString("strSubReport", strSubReport);
        args.putString("type", strType);
        args.putString("strReport", strReport);
        args.putString("strIndicator",strIndicator);
        args.putBoolean("RMNCHA_Snapshot",isThematicSnapshot);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            strKey = getArguments().getString("strApproach");
            strTitle = getArguments().getString("strTitle");
            strType = getArguments().getString("type");
            strSubReport = getArguments().getString("strSubReport");
            strReport = getArguments().getString("strReport");
            strIndicator = getArguments().getString("strIndicator");
            isThematicSnaphot = getArguments().getBoolean("RMNCHA_Snapshot");

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The report name is added as " - strReport" only when it is a valid string, but each mode
        // method below sets the title back to strTitle alone (national does so only when strTitle
        // is valid).
        View view = inflater.inflate(R.layout.national_techthem, container, false);

        ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle);
        if (Utility.isValidString(strReport) ) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(((TextView) view.findViewById(R.id.tvTitle)).getText().toString() + " - " + strReport);

        }
        // Both selectors must be found before the mode switch, because setStateView and
        // setDistrictView write to spnState and spnDistrict.
        spnDistrict = view.findViewById(R.id.spnDistrict);
        spnState = view.findViewById(R.id.spnState);

        spnState.setOnClickListener(this);
        spnDistrict.setOnClickListener(this);

        // A null or invalid mode skips every layout change, and the layout's default visibility
        // stays in place.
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
        // Looked up again here because only the mode methods assign btnNational, and none of them
        // runs for an unknown mode.
        btnNational = view.findViewById(R.id.btnNational);
        btnNational.setOnClickListener(this);
        return view;
    }

    /**
     * District mode leaves the llSpn visibility as the layout defines it. It clears both tags, so
     * any earlier choice is dropped and onClick will again ask for a state.
     */
    private void setDistrictView(View view) {
        ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle);
        btnNational = view.findViewById(R.id.btnNational);
        btnNational.setText(getString(R.string.next));
        spnState.setTag(null);
        spnState.setText(getString(R.string.select_state));

        spnDistrict.setTag(null);
        spnDistrict.setText(getString(R.string.select_district));
    }

    /**
     * State mode hides the district selector but still clears its tag, so onClick sends ADStatus
     * false for state reports.
     */
    private void setStateView(View view) {
        ((TextView) view.findViewById(R.id.tvTitle)).setText(strTitle);
        view.findViewById(R.id.llSpn).setVisibility(View.VISIBLE);
        view.findViewById(R.id.spnDistrict).setVisibility(View.GONE);

        btnNational = view.findViewById(R.id.btnNational);
        btnNational.setText(getString(R.string.next));
        spnState.setVisibility(View.VISIBLE);
        spnState.setTag(null);
        spnState.setText(getString(R.string.select_state));
        spnDistrict.setTag(null);
        spnDistrict.setText(getString(R.string.select_district));
    }

    /**
     * Reads the state id from the state tag. A missing or invalid id shows a toast and releases
     * the popup flag, so the user can try again after choosing a state.
     */
    private void prepareDistrictList() {
        if (!isPopupVisible) {
            isPopupVisible = true;
            List<SpinnerList> spnBlockList = null;
            RealmResults<RealmDistrict> realmBlocks = null;
            String id = "";
            if (spnState != null && spnState.getTag() instanceof SpinnerList) {
                SpinnerList list = (SpinnerList) spnState.getTag();
                if (list != null) {
                    id = list.getId();
                }
            }
            if (!Utility.isValidString(id)) {
                showToastMessage(getString(R.string.please_select_state));
                isPopupVisible = false;
                return;
            } else {
                try {
                    if (id != null) {
                        // For example, a state tag with id "5" lists the districts returned by
                        // getDistrictsByStateId("5").
                        realmBlocks = RealmController.getDistrictsByStateId(id);
                    }
                    spnBlockList = new ArrayList<>();
                    SpinnerList spn = new SpinnerList();

                    if (realmBlocks != null && realmBlocks.size() > 0) {
                        for (int i = 0; i < realmBlocks.size(); i++) {
                            spn = new SpinnerList();
                            // Both branches copy the same name; the flag is kept so
                            // showSelectionList can render the name as HTML and onClick can send
                            // ADStatus.
                            if (realmBlocks.get(i).isADStatus()) {
                                String source = realmBlocks.get(i).getDistrict();
                                spn.setName(source);
                                spn.setAdStatus(true);
                            } else {
                                spn.setName(realmBlocks.get(i).getDistrict());
                                spn.setAdStatus(false);
                            }
                            spn.setId(realmBlocks.get(i).getId());
                            spnBlockList.add(spn);
                        }
                    } else {
                        // placeholder entry so the user sees that the state has no districts
                        spn = new SpinnerList();
                        spn.setName("No District");
                        spn.setId("-1");
                        spnBlockList.add(spn);
                        // The tag is set even before the user picks it, so a later tap on the
                        // report button meets id "-1" and shows the no-data toast instead of
                        // launching.
                        spnDistrict.setTag(spn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showSelectionList(getActivity(), spnDistrict, spnBlockList, getString(R.string.select_district));
            }
        }
    }

    /**
     * Same flow as the district list but with no precondition. An empty Realm result leaves an
     * empty list, which showSelectionList reports as no data.
     */
    private void prepareStateList() {
        if (!isPopupVisible) {
            isPopupVisible = true;
            List<SpinnerList> spnBlockList = null;
            RealmResults<RealmState> realmBlocks;
            try {
                realmBlocks = RealmController.getStates();
                spnBlockList = new ArrayList<>();
                SpinnerList spn = new SpinnerList();

                if (realmBlocks != null && realmBlocks.size() > 0) {
                    for (int i = 0; i < realmBlocks.size(); i++) {
                        spn = new SpinnerList();
                        spn.setName(realmBlocks.get(i).getName());
                        spn.setId(realmBlocks.get(i).getId());
                        spnBlockList.add(spn);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            showSelectionList(getActivity(), spnState, spnBlockList, getString(R.string.select_state));
        }
    }

    /**
     * The current text of the selector, trimmed, is given to the dialog alongside the items. An
     * empty or null list never opens a dialog and instead resets isPopupVisible so later taps
     * still work.
     */
    private void showSelectionList(Context context, final TextView textView, List<SpinnerList> strArr, final String defaultMsg) {
        if (strArr != null && strArr.size() > 0) {
            SelectionItemListDialog selectionPickerDialog = new SelectionItemListDialog(context, defaultMsg, textView.getText().toString().trim(), strArr, R.layout.pop_up_question_list, new SelectionItemListDialog.ItemPickerListner() {
                @Override
                public void OnDoneButton(Dialog ansPopup, String strAns, SpinnerList spinnerItem) {
                    ansPopup.dismiss();
                    // An empty answer restores the prompt text but leaves any earlier tag in
                    // place, so the last real choice still counts in onClick.
                    if (Utility.isValidString(strAns)) {
                        if (spinnerItem.isAdStatus()) {
                            textView.setText(Html.fromHtml(strAns));
                        } else {
                            textView.setText(strAns);
                        }
                        textView.setTag(spinnerItem);
                    } else {
                        textView.setText(defaultMsg);
                    }
                }
            });
            // The district choice is cleared as soon as the state picker opens, before any pick,
            // so cancelling the state dialog also drops the district.
            if (textView.getId() == spnState.getId()) {
                spnDistrict.setText(getString(R.string.select_district));
                spnDistrict.setTag(null);
            }
            if (!selectionPickerDialog.isShowing()) {
                selectionPickerDialog.show();
            }
            // The listener is attached after show(). Dismissing in OnDoneButton, or cancelling, is
            // what clears isPopupVisible.
            selectionPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isPopupVisible = false;
                }
            });

        } else {
            isPopupVisible = false;
            showToastMessage(getString(R.string.no_data));
        }
    }

    private void setNationalView(View view) {
        if (view != null) {
            view.findViewById(R.id.llSpn).setVisibility(View.GONE);
            btnNational = view.findViewById(R.id.btnNational);
            btnNational.setText(getString(R.string.national));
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
     * Re-applies the mode layout on the current view, which also clears any state and district
     * selection. It then logs a screen view named after the title text: a title "Maternal Health"
     * is tracked as "/maternal health".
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


            // Both checks matter: the tracker needs the application from the activity, and the
            // title is read from the view, so neither step runs once the fragment is detached.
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

    @Override
    public void onClick(View view) {
        // Only the report button, the state selector and the district selector are handled; clicks
        // from other views are only animated.
        Utility.animateView(view);
        if (view.getId()==R.id.btnNational){
            Intent intent = new Intent(getActivity(),SnapshotComparativeReportGraphActivity.class);
            // The intent is rebuilt rather than changed, so every extra below is put after the
            // target class is settled.
            if (isThematicSnaphot){
                intent = new Intent(getActivity(),ThematicRMNCHSnapshotActivity.class);
            }
            intent.putExtra("type",strType);
            intent.putExtra("strSubReport",strSubReport);
            intent.putExtra("strReport",strReport);
            intent.putExtra("strIndicator",strIndicator);
            intent.putExtra("strApproach",strKey);
            // ADStatus is true only when a district tag exists and its flag is set; the
            // placeholder district has the flag unset, so it gives false.
            if (spnDistrict != null && spnDistrict.getTag() != null) {
                if (((SpinnerList) spnDistrict.getTag()).isAdStatus()) {
                    intent.putExtra("ADStatus", true);
                }else{
                    intent.putExtra("ADStatus", false);
                }
            }else{
                intent.putExtra("ADStatus", false);
            }
            if ("strNational".equals(strKey)) {
                // National reports always launch and use the localized India string as the title,
                // with no state or district ids.
                intent.putExtra("strTitle", getString(R.string.india));
                startActivity(intent);
            } else if ("strState".equals(strKey)) {
                if (spnState != null) {
                    // A tag that is present but not a SpinnerList starts nothing and shows no
                    // message.
                    if (spnState.getTag() != null) {
                        if (spnState.getTag() instanceof SpinnerList) {
                            SpinnerList spn = (SpinnerList) spnState.getTag();
                            if (spn != null) {
                                intent.putExtra("strTitle", spn.getName());
                                intent.putExtra("strStateId", spn.getId());
                            }
                            startActivity(intent);
                        }
                    } else {
                        showToastMessage(getString(R.string.please_select_state));

                    }
                }
            } else if ("strDistrict".equals(strKey)) {
                // District mode needs both choices. Without a state tag the state toast appears
                // and the district is not checked.
                if (spnState != null && spnState.getTag() != null) {
                    if (spnState.getTag() instanceof SpinnerList) {
                        SpinnerList spn = (SpinnerList) spnState.getTag();
                        if (spn != null) {
                            intent.putExtra("strStateId", spn.getId());
                        }
                    }
                    if (spnDistrict != null && spnDistrict.getTag() != null) {
                        if (spnDistrict.getTag() instanceof SpinnerList) {
                            SpinnerList spn = (SpinnerList) spnDistrict.getTag();
                            if (spn != null) {
                                if ("-1".equals(spn.getId())) {
                                    showToastMessage(getString(R.string.no_data));
                                    return;
                                }
                                // strip the HTML "AD" marker from the district name used as title
                                if (spn.getName().contains("<b><font color='#3790d4'> - AD</font></b>")) {
                                    intent.putExtra("strTitle", spn.getName().replaceAll("<b><font color='#3790d4'> - AD</font></b>", ""));
                                } else {
                                    intent.putExtra("strTitle", spn.getName());
                                }
                                intent.putExtra("strDistrictId", spn.getId());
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
        }else if (view.getId()==R.id.spnState){
            prepareStateList();
        }
        else if (view.getId()==R.id.spnDistrict){
            prepareDistrictList();
        }
    }
}
