/*
 * Fills the inherited snapshot list with one row per stored value of the chosen indicator,
 * labelled with the country name. The parent's table and export then read that list.
 */
package com.talnerel.health.activity.reportindicator;

import com.talnerel.health.modal.IndiaReport;
import com.talnerel.health.realm.RealmController;
import com.talnerel.health.realm.RealmCountryIndicators;

/**
 * The table of one country indicator's value in each country, with the Excel export of
 * {@link LatestSnapshotReportActivity}.
 */
public class LatestCountrySnapshotReportActivity extends LatestSnapshotReportActivity {

    @Override
    protected void prepareSnapshot() {
        // Cleared first so that a second call does not add the rows twice.
        snapshotList.clear();
        for (RealmCountryIndicators realmIndicator : RealmController.getThematicResultSetSnapshotReport(strIndicator)) {
            IndiaReport indiaReport = new IndiaReport();
            indiaReport.setName(RealmController.getCountryNamesByCountryId(realmIndicator.getcId()));
            indiaReport.setScore(realmIndicator.getiS());
            // For example, sR "X" and fy "Y" give the report name "X (Y)".
            indiaReport.setReportName(realmIndicator.getsR() + " (" + realmIndicator.getFy() + ")");
            snapshotList.add(indiaReport);
        }
    }
}
