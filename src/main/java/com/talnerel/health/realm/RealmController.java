/*
 * Serves read-only lookups of states, districts, countries, indicators, sub-reports and factsheets
 * from one Realm instance held in a static field. Each query method first calls checkForOpenRealm,
 * which opens the default instance on first use or after closeRealm has cleared it, and every
 * returned RealmResults stays tied to that instance. Most indicator queries take an approach
 * string: "strState" filters on sId, "strDistrict" filters on dId, and "strNational" or any other
 * value usually applies neither. Many of them then re-query their own results to re-sort by rP or
 * an order field, and keep one row per indicator name i through distinct.
 */
package com.talnerel.health.realm;

import com.talnerel.health.utils.Constants;
import com.talnerel.health.utils.Utility;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class RealmController {

    /**
     * Shared by every query method. It is null until the first query and again after closeRealm.
     * Results returned below read through this instance, so closing it leaves them unusable.
     */
    private static Realm realm;

    private RealmController() {
        this.realm = Realm.getDefaultInstance();
    }

    /**
     * Opens the default Realm only while the field is null, so repeated calls reuse one instance
     * until closeRealm resets it.
     */
    private static Realm getRealm() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    /**
     * Called at the start of each query so the static field is non-null before realm.where runs.
     * It delegates to getRealm only when nothing is open.
     */
    private static void checkForOpenRealm() {
        if (realm == null) {
            realm = getRealm();
        }
    }

    /**
     * Closes the shared instance if one was opened, so that the next query opens a new one. Does
     * nothing when no query has run yet.
     */
    public static void closeRealm() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    // this will return list of states

    public static RealmResults<RealmState> getStates() {
        // Lists all states by name, A to Z, leaving out the row whose id equals
        // Constants.DUMMY_STATE_ID.
        checkForOpenRealm();
        RealmResults<RealmState> realmStateList = realm.where(RealmState.class)
                .notEqualTo("id", Constants.DUMMY_STATE_ID)
                .findAllSorted("name", Sort.ASCENDING);
        return realmStateList;
    }

    /**
     * Returns the districts of one state sorted by their District field, leaving out the row whose
     * id equals Constants.DUMMY_DISTRICT_ID. An unknown state id gives an empty result, not null.
     */
    public static RealmResults<RealmDistrict> getDistrictsByStateId(String strStateId) {
        checkForOpenRealm();
        RealmResults<RealmDistrict> realmDistrictList = realm.where(RealmDistrict.class)
                .equalTo("stateId", strStateId)
                .notEqualTo("id", Constants.DUMMY_DISTRICT_ID)
                .findAllSorted("District", Sort.ASCENDING);
        return realmDistrictList;
    }

    // this will return the states matching the given id
    public static List<RealmState> getStateNamesByStateId(String strStateID) {
        // The RealmResults itself is returned under the List type, so it still reads through the
        // shared instance. An id with no match gives an empty list.
        checkForOpenRealm();
        RealmResults<RealmState> realmStateList = realm.where(RealmState.class)
                .equalTo("id", strStateID)
                .findAllSorted("name", Sort.ASCENDING);
        return realmStateList;
    }

    // this will return the country name for the given id, or an empty string
    public static String getCountryNamesByCountryId(String strCountryId) {
        checkForOpenRealm();
        String strCountry = "";

        // The name of the first match in name order is taken. For example, an id with no country
        // row leaves the size at 0, so the caller gets the empty string rather than null.
        RealmResults<RealmCountry> realmCountries = realm.where(RealmCountry.class)
                .equalTo("id", strCountryId)
                .findAllSorted("name", Sort.ASCENDING);
        if(realmCountries != null && realmCountries.size() > 0){
            strCountry = realmCountries.get(0).getName();
        }else{
            strCountry = "";
        }
        return strCountry;
    }

    /**
     * Returns the rows for one indicator i, newest y first, with ties broken by rP descending. The
     * approach sets the scope: all rows for "strNational", sId for "strState" and dId for
     * "strDistrict". Any other approach, including null, returns null. A query failure caught
     * below also leaves null, so callers must null-check.
     */
    public static RealmResults<RealmIndicators> getIndicatorsTimeTrendReport(String strStateID, String strDistrictId, String strIndicator,
                                                                             String strApproach, String strSubReport) {
        RealmResults<RealmIndicators> realmIT = null;

        // This runs outside the try, so a failure while opening the Realm still reaches the
        // caller; only failures in the queries are swallowed.
        checkForOpenRealm();
        try {
            // Approach strings are compared exactly, so a value with different case or spelling
            // falls through every branch and the method returns null.
            if (strApproach != null && strApproach.equals("strNational")) {
                realmIT = realm.where(RealmIndicators.class)
                        .equalTo("i", strIndicator)
                        .findAllSorted("y", Sort.DESCENDING, "rP", Sort.DESCENDING);
            } else if (strApproach != null && strApproach.equals("strState")) {
                realmIT = realm.where(RealmIndicators.class)
                        .equalTo("sId", strStateID)
                        .equalTo("i", strIndicator)
                        .findAllSorted("y", Sort.DESCENDING, "rP", Sort.DESCENDING);
            } else if (strApproach != null && strApproach.equals("strDistrict")) {
                realmIT = realm.where(RealmIndicators.class)
                        .equalTo("dId", strDistrictId)
                        .equalTo("i", strIndicator)
                        .findAllSorted("y", Sort.DESCENDING, "rP", Sort.DESCENDING);
            }
        } catch (Exception e) {

        }
        return realmIT;
    }

    /**
     * Lists sub-report types: rows with a non-null sR, ordered by dOrder, reduced to one row per
     * srt value. "strState" and "strDistrict" narrow the rows by sId or dId; any other approach,
     * null included, queries every row.
     */
    public static RealmResults<RealmSubReports> getSubReportsType(String strReport, String strApproach, String strStateId, String strDistrictId) {
        checkForOpenRealm();
        RealmResults<RealmSubReports> realmSubReports;

        if (strApproach != null && strApproach.equals("strState")) {
            realmSubReports = realm.where(RealmSubReports.class)
                    .equalTo("sId", strStateId)
                    .isNotNull("sR")
                    .findAllSorted("dOrder", Sort.ASCENDING)
                    .distinct("srt");
        } else if (strApproach != null && strApproach.equals("strDistrict")) {
            realmSubReports = realm.where(RealmSubReports.class)
                    .equalTo("dId", strDistrictId)
                    .isNotNull("sR")
                    .findAllSorted("dOrder", Sort.ASCENDING)
                    .distinct("srt");
        } else {
            realmSubReports = realm.where(RealmSubReports.class)
                    .isNotNull("sR")
                    .findAllSorted("dOrder", Sort.ASCENDING)
                    .distinct("srt");
        }

        return realmSubReports;
    }

    /**
     * Lists the sub-reports of one type srt, one row per sR value, sorted by sR descending. A
     * state or district approach adds an sId or dId filter, and any other approach searches all
     * rows. The RealmResults is returned under the List type.
     */
    public static List<RealmSubReports> getSubReports(String strReport, String strReportType, String strApproach, String strStateId, String strDistrictId) {
        checkForOpenRealm();
        RealmResults<RealmSubReports> subReports;

        if (strApproach != null && strApproach.equals("strState")) {
            subReports = realm.where(RealmSubReports.class)
                    .equalTo("srt", strReportType)
                    .equalTo("sId", strStateId)
                    .findAllSorted("sR", Sort.DESCENDING)
                    .distinct("sR");
        } else if (strApproach != null && strApproach.equals("strDistrict")) {
            subReports = realm.where(RealmSubReports.class)
                    .equalTo("srt", strReportType)
                    .equalTo("dId", strDistrictId)
                    .findAllSorted("sR", Sort.DESCENDING)
                    .distinct("sR");
        } else {
            subReports = realm.where(RealmSubReports.class)
                    .equalTo("srt", strReportType)
                    .findAllSorted("sR", Sort.DESCENDING)
                    .distinct("sR");
        }

        return subReports;
    }

    /**
     * Picks indicator rows in one of three modes, tried in order. A valid type filters only on
     * tType and ignores report, sub-report and place. Otherwise a non-null strSubReport filters on
     * report r and on sR; failing both, the filter is on r alone. In the last two modes the
     * approach adds the sId or dId filter.
     */
    public static List<RealmIndicators> getIndicatorList(String strReport, String strSubReport, String type, String strApproach, String strStateId, String strDistrictId) {
        checkForOpenRealm();
        RealmResults<RealmIndicators> realmResult = null;

        if (Utility.isValidString(type)) {
            // Only the first character is compared with tType; for example, type "Abc" becomes
            // "A". substring(0, 1) needs at least one character.
            String strType = type.substring(0, 1);
            realmResult = realm.where(RealmIndicators.class)
                    .equalTo("tType", strType)
                    .isNotNull("tType")
                    .findAllSorted("y", Sort.DESCENDING);
        } else if (strSubReport != null) {
            if (strApproach != null && strApproach.equals("strState")) {
                realmResult = realm.where(RealmIndicators.class)
                        .equalTo("r", strReport)
                        .equalTo("sR", strSubReport)
                        .equalTo("sId", strStateId)
                        .findAllSorted("y", Sort.DESCENDING);

            } else if (strApproach != null && strApproach.equals("strDistrict")) {
                realmResult = realm.where(RealmIndicators.class)
                        .equalTo("r", strReport)
                        .equalTo("sR", strSubReport)
                        .equalTo("dId", strDistrictId)
                        .findAllSorted("y", Sort.DESCENDING);

            } else {
                realmResult = realm.where(RealmIndicators.class)
                        .equalTo("r", strReport)
                        .equalTo("sR", strSubReport)
                        .findAllSorted("y", Sort.DESCENDING);
            }
        } else {
            if (strApproach != null && strApproach.equals("strState")) {
                realmResult = realm.where(RealmIndicators.class)
                        .equalTo("r", strReport)
                        .equalTo("sId", strStateId)
                        .findAllSorted("y", Sort.DESCENDING);
            } else if (strApproach != null && strApproach.equals("strDistrict")) {
                realmResult = realm.where(RealmIndicators.class)
                        .equalTo("r", strReport)
                        .equalTo("dId", strDistrictId)
                        .findAllSorted("y", Sort.DESCENDING);
            } else {
                realmResult = realm.where(RealmIndicators.class)
                        .equalTo("r", strReport)
                        .findAllSorted("y", Sort.DESCENDING);
            }
        }

        if (realmResult != null) {
            // For report "SSV" the rows are first put in rP-descending order and then sorted by i
            // before distinct, so the rP ordering is applied ahead of the reduction to one row per
            // indicator. Other reports go straight to an i-ascending distinct.
            if ("SSV".equals(strReport)) {
                realmResult = realmResult
                        .where()
                        .findAllSorted("rP", Sort.DESCENDING)
                        .where()
                        .findAllSorted("i")
                        .distinct("i");
            } else {
                realmResult = realmResult
                        .where()
                        .findAllSorted("i", Sort.ASCENDING)
                        .distinct("i");
            }
        }

        return realmResult;
    }

    /**
     * Returns one country-level row per indicator name i, sorted A to Z, with no filter.
     */
    public static RealmResults<RealmCountryIndicators> getCountryIndicators() {
        checkForOpenRealm();
        RealmResults<RealmCountryIndicators> realmResult = null;

        realmResult = realm.where(RealmCountryIndicators.class)
                .findAllSorted("i", Sort.ASCENDING)
                .distinct("i");

        return realmResult;
    }

    /**
     * Case-insensitive substring search on indicator name i, returning one row per name, A to Z.
     * For example, key "cov" matches names containing "Cov" or "COV".
     */
    public static RealmResults<RealmIndicators> getSearchIndicatorList(String strKey, String type, String strApproach, String strStateId, String strDistrictId) {
        checkForOpenRealm();
        RealmResults<RealmIndicators> realmResult = null;

        // A valid type first narrows the rows to those whose tType equals its first character,
        // already reduced to one row per name.
        if (Utility.isValidString(type)) {
            String strType = type.substring(0, 1);
            realmResult = realm.where(RealmIndicators.class)
                    .equalTo("tType", strType)
                    .isNotNull("tType")
                    .findAllSorted("i", Sort.ASCENDING)
                    .distinct("i");
        }
        // The state and district branches refine the type-filtered result when there is one, and
        // otherwise query the table directly; both then apply the key and keep one row per name.
        if (strApproach != null && strApproach.equals("strState")) {
            if (realmResult != null) {
                realmResult = realmResult.where()
                        .equalTo("sId", strStateId)
                        .contains("i", strKey, Case.INSENSITIVE)
                        .findAllSorted("i", Sort.ASCENDING)
                        .distinct("i");
            } else {
                realmResult = realm.where(RealmIndicators.class)
                        .equalTo("sId", strStateId)
                        .contains("i", strKey, Case.INSENSITIVE)
                        .findAllSorted("i", Sort.ASCENDING)
                        .distinct("i");
            }
        } else if (strApproach != null && strApproach.equals("strDistrict")) {
            if (realmResult != null) {
                realmResult = realmResult.where()
                        .equalTo("dId", strDistrictId)
                        .contains("i", strKey, Case.INSENSITIVE)
                        .findAllSorted("i", Sort.ASCENDING)
                        .distinct("i");
            } else {
                realmResult = realm.where(RealmIndicators.class)
                        .equalTo("dId", strDistrictId)
                        .contains("i", strKey, Case.INSENSITIVE)
                        .findAllSorted("i", Sort.ASCENDING)
                        .distinct("i");
            }
        } else {
            // Used for "strNational", null or any other approach. It starts from the full table,
            // so a type filter from above is replaced rather than combined.
            realmResult = realm.where(RealmIndicators.class)
                    .contains("i", strKey, Case.INSENSITIVE)
                    .findAllSorted("i", Sort.ASCENDING)
                    .distinct("i");
        }

        return realmResult;
    }

    /**
     * Narrows an already fetched result set by place and orders it newest y first, with ties by sR
     * descending. "strNational" and "strDistrict" both require sId to match, and "strState" adds
     * dId only when a district id is given. Any other approach returns the input unchanged. When
     * an approach matches, the input must be non-null.
     */
    public static RealmResults<RealmIndicators> getThematicResultSetSnapshotReport(String strStateId, String strDistrictId,
                                                                                   String strApproach, RealmResults<RealmIndicators> realmResult) {
        checkForOpenRealm();

        if (strApproach != null && strApproach.equals("strNational")) {
            realmResult = realmResult
                    .where()
                    .equalTo("sId", strStateId)
                    .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
        } else if (strApproach != null && strApproach.equals("strState")) {
            if (strDistrictId != null) {
                realmResult = realmResult
                        .where()
                        .equalTo("sId", strStateId)
                        .equalTo("dId", strDistrictId)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            } else {
                realmResult = realmResult
                        .where()
                        .equalTo("sId", strStateId)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            }
        } else if (strApproach != null && strApproach.equals("strDistrict")) {
            realmResult = realmResult
                    .where()
                    .equalTo("sId", strStateId)
                    .equalTo("dId", strDistrictId)
                    .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
        }

        return realmResult;
    }

    /**
     * Returns the country-level rows for one indicator i, newest y first.
     */
    public static RealmResults<RealmCountryIndicators> getThematicResultSetSnapshotReport(String strIndicator) {
        checkForOpenRealm();
        RealmResults<RealmCountryIndicators> realmIndicatorList = null;

        realmIndicatorList = realm.where(RealmCountryIndicators.class)
                .equalTo("i", strIndicator)
                .findAllSorted("y", Sort.DESCENDING);

        return realmIndicatorList;
    }

    /**
     * Fetches the rows for one indicator i in one of three modes. A non-null strType matches tType
     * on its first character, a valid strSubReports matches sR, and otherwise no extra filter
     * applies. "strNational" keeps every place, while "strState" and "strDistrict" filter on sId
     * or dId. Any other approach, null included, returns null.
     */
    public static RealmResults<RealmIndicators> getThematicNationalSnapshotReport(String strStateId, String strDistrictId, String strIndicator,
                                                                                  String strApproach, String strType, String strSubReports) {
        RealmResults<RealmIndicators> realmIndicatorList = null;

        checkForOpenRealm();
        if (strType != null) {
            // Only the first character is compared, as in getIndicatorList. Only null is checked
            // here, so an empty strType would make substring throw.
            String strTypeKey = strType.substring(0, 1);
            if (strApproach != null && strApproach.equals("strNational")) {
                realmIndicatorList = realm.where(RealmIndicators.class)
                        .equalTo("tType", strTypeKey)
                        .isNotNull("tType")
                        .equalTo("i", strIndicator)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            } else if (strApproach != null && strApproach.equals("strDistrict")) {
                realmIndicatorList = realm.where(RealmIndicators.class)
                        .equalTo("dId", strDistrictId)
                        .equalTo("tType", strTypeKey)
                        .isNotNull("tType")
                        .equalTo("i", strIndicator)
                        .findAllSorted("i", Sort.DESCENDING);
            } else if (strApproach != null && strApproach.equals("strState")) {
                realmIndicatorList = realm.where(RealmIndicators.class)
                        .equalTo("sId", strStateId)
                        .equalTo("tType", strTypeKey)
                        .isNotNull("tType")
                        .equalTo("i", strIndicator)
                        .findAllSorted("i", Sort.DESCENDING);
            }
        } else if (Utility.isValidString(strSubReports)) {
            // Strips an "SSV (" prefix and any ")" so that a label like "SSV (X)" becomes "X"
            // before it is compared with sR. Labels without them, such as "HMIS", pass through
            // unchanged.
            strSubReports = strSubReports.replace("SSV (", "").replace(")", "");

            if (strApproach != null && strApproach.equals("strNational")) {
                realmIndicatorList = realm.where(RealmIndicators.class)
                        .equalTo("sR", strSubReports)
                        .equalTo("i", strIndicator)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            } else if (strApproach != null && strApproach.equals("strDistrict")) {
                realmIndicatorList = realm.where(RealmIndicators.class)
                        .equalTo("dId", strDistrictId)
                        .equalTo("sR", strSubReports)
                        .equalTo("i", strIndicator)
                        .findAllSorted("i", Sort.DESCENDING);
            } else if (strApproach != null && strApproach.equals("strState")) {
                realmIndicatorList = realm.where(RealmIndicators.class)
                        .equalTo("sId", strStateId)
                        .equalTo("sR", strSubReports)
                        .equalTo("i", strIndicator)
                        .findAllSorted("i", Sort.DESCENDING);
            }
        } else {
            if (strApproach != null && strApproach.equals("strNational")) {
                realmIndicatorList = realm.where(RealmIndicators.class)
                        .equalTo("i", strIndicator)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            } else if (strApproach != null && strApproach.equals("strDistrict")) {
                realmIndicatorList = realm.where(RealmIndicators.class)
                        .equalTo("dId", strDistrictId)
                        .equalTo("i", strIndicator)
                        .findAllSorted("i", Sort.DESCENDING);
            } else if (strApproach != null && strApproach.equals("strState")) {
                realmIndicatorList = realm.where(RealmIndicators.class)
                        .equalTo("sId", strStateId)
                        .equalTo("i", strIndicator)
                        .findAllSorted("i", Sort.DESCENDING);
            }
        }

        // Whichever mode ran, the returned rows are re-sorted so the final order is by rP
        // descending, not by the sort keys used in each branch.
        if (realmIndicatorList != null) {
            realmIndicatorList = realmIndicatorList.where()
                    .findAllSorted("rP", Sort.DESCENDING);
        }

        return realmIndicatorList;
    }

    /**
     * Returns latest-snapshot indicators for a type: rows whose tTypeOrder is not -1 and whose
     * tType equals the first character of latestSnapType, scoped by sId or dId for state or
     * district. An invalid latestSnapType returns null.
     */
    public static List<RealmIndicators> getThematicLatestIndicatorList(String latestSnapType, String strApproach, String strStateId, String strDistrictId) {
        checkForOpenRealm();
        RealmResults<RealmIndicators> realmResult = null;

        if (Utility.isValidString(latestSnapType)) {
            String strType = latestSnapType.substring(0, 1);
            if (strApproach != null && strApproach.equals("strState")) {
                realmResult = realm.where(RealmIndicators.class)
                        .notEqualTo("tTypeOrder", -1)
                        .equalTo("tType", strType)
                        .equalTo("sId", strStateId)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);

            } else if (strApproach != null && strApproach.equals("strDistrict")) {
                realmResult = realm.where(RealmIndicators.class)
                        .notEqualTo("tTypeOrder", -1)
                        .equalTo("tType", strType)
                        .equalTo("dId", strDistrictId)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);

            } else {
                realmResult = realm.where(RealmIndicators.class)
                        .notEqualTo("tTypeOrder", -1)
                        .equalTo("tType", strType)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);

            }

            // Puts the rows in rP-descending order before the final sort by tTypeOrder and the
            // reduction to one row per indicator name i.
            if (realmResult != null) {
                realmResult = realmResult
                        .where()
                        .findAllSorted("rP", Sort.DESCENDING);
            }

            realmResult = realmResult
                    .where()
                    .findAllSorted("tTypeOrder")
                    .distinct("i");
        }

        return realmResult;
    }

    /**
     * Follows the same steps as getThematicLatestIndicatorList, but it selects rows whose
     * rTypeOrder is not -1, applies no type filter, and ends in rTypeOrder order with one row per
     * indicator name i. Any approach other than state or district returns rows for every place.
     */
    public static RealmResults<RealmIndicators> getRMNCHLatestSnapShot(String strApproach, String strStateId, String strDistrictId) {
        checkForOpenRealm();
        RealmResults<RealmIndicators> realResults = null;

        if (strApproach != null && strApproach.equals("strState")) {
            realResults = realm.where(RealmIndicators.class)
                    .notEqualTo("rTypeOrder", -1)
                    .equalTo("sId", strStateId)
                    .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);

        } else if (strApproach != null && strApproach.equals("strDistrict")) {
            realResults = realm.where(RealmIndicators.class)
                    .notEqualTo("rTypeOrder", -1)
                    .equalTo("dId", strDistrictId)
                    .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);

        } else {
            realResults = realm.where(RealmIndicators.class)
                    .notEqualTo("rTypeOrder", -1)
                    .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
        }

        // Sets rP-descending order ahead of the rTypeOrder sort and the distinct on i.
        if (realResults != null) {
            realResults = realResults
                    .where()
                    .findAllSorted("rP", Sort.DESCENDING);
        }

        realResults = realResults
                .where()
                .findAllSorted("rTypeOrder", Sort.ASCENDING)
                .distinct("i");

        return realResults;
    }

    /**
     * Builds a report-wide snapshot with no place filter. A valid strSubReport uses hOrder when it
     * equals "HMIS" and ssvOrder for any other value; otherwise rTypeOrder is used. Rows whose
     * chosen order field is -1 are left out, and one row per i remains.
     */
    public static RealmResults<RealmIndicators> getAllRMNCHReportLatestSnapShot(String strSubReport) {
        checkForOpenRealm();
        RealmResults<RealmIndicators> realResults = null;

        // Utility.isValidString decides the mode; a sub-report it rejects falls through to the
        // rTypeOrder snapshot.
        if (Utility.isValidString(strSubReport)) {
            if ("HMIS".equals(strSubReport)) {
                realResults = realm.where(RealmIndicators.class)
                        .notEqualTo("hOrder", -1)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            } else {
                realResults = realm.where(RealmIndicators.class)
                        .notEqualTo("ssvOrder", -1)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            }

            // Only the HMIS path also requires sR to equal the sub-report. The other path keeps
            // every row that has an ssvOrder, whatever its sR.
            if("HMIS".equals(strSubReport)){
                realResults = realResults
                        .where().equalTo("sR", strSubReport)
                        .findAllSorted("hOrder")
                        .distinct("i");
            } else {
                realResults = realResults
                        .where()
                        .findAllSorted("ssvOrder")
                        .distinct("i");
            }

        } else {
            realResults = realm.where(RealmIndicators.class)
                    .notEqualTo("rTypeOrder", -1)
                    .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);

            realResults = realResults
                    .where()
                    .findAllSorted("rTypeOrder", Sort.ASCENDING)
                    .distinct("i");
        }

        return realResults;
    }

    /**
     * Returns snapshot rows. A valid strSubReport selects by hOrder or ssvOrder as in
     * getAllRMNCHReportLatestSnapShot, but without any sR or district filter, so strDistrictId is
     * used only when strSubReport is not valid.
     */
    public static RealmResults<RealmIndicators> getAllADSnapshot(String strSubReport, String strDistrictId) {
        checkForOpenRealm();
        RealmResults<RealmIndicators> realResults = null;

        if (Utility.isValidString(strSubReport)) {
            if ("HMIS".equals(strSubReport)) {
                realResults = realm.where(RealmIndicators.class)
                        .notEqualTo("hOrder", -1)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            } else {
                realResults = realm.where(RealmIndicators.class)
                        .notEqualTo("ssvOrder", -1)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            }

            if ("HMIS".equals(strSubReport)) {
                realResults = realResults
                        .where()
                        .findAllSorted("hOrder")
                        .distinct("i");
            } else {
                realResults = realResults
                        .where()
                        .findAllSorted("ssvOrder")
                        .distinct("i");
            }

        } else {
            // Without a sub-report, keeps the rows of one district that are flagged ADStatus true
            // and whose sR is one of the two listed values. These are then ordered by rTypeOrder
            // with one row per i.
            String[] values = {"NFHS 4", "HMIS"};
            realResults = realm.where(RealmIndicators.class)
                    .equalTo("dId", strDistrictId)
                    .equalTo("ADStatus", true)
                    .in("sR", values)
                    .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);

            realResults = realResults
                    .where()
                    .findAllSorted("rTypeOrder", Sort.ASCENDING)
                    .distinct("i");
        }

        return realResults;
    }

    /**
     * Returns the snapshot for one sub-report, scoped by approach like the other queries. "HMIS"
     * selects rows with an hOrder other than -1; any other value, null included, selects rows with
     * an ssvOrder other than -1.
     */
    public static List<RealmIndicators> getReportLatestSnapShot(String strApproach, String strStateId, String strDistrictId, String strSubReport) {
        checkForOpenRealm();
        RealmResults<RealmIndicators> realResults = null;

        if (strApproach != null && strApproach.equals("strState")) {
            if ("HMIS".equals(strSubReport)) {
                realResults = realm.where(RealmIndicators.class)
                        .notEqualTo("hOrder", -1)
                        .equalTo("sId", strStateId)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            } else {
                realResults = realm.where(RealmIndicators.class)
                        .notEqualTo("ssvOrder", -1)
                        .equalTo("sId", strStateId)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            }

        } else if (strApproach != null && strApproach.equals("strDistrict")) {
            if ("HMIS".equals(strSubReport)) {
                realResults = realm.where(RealmIndicators.class)
                        .notEqualTo("hOrder", -1)
                        .equalTo("dId", strDistrictId)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            } else {
                realResults = realm.where(RealmIndicators.class)
                        .notEqualTo("ssvOrder", -1)
                        .equalTo("dId", strDistrictId)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            }

        } else {
            if ("HMIS".equals(strSubReport)) {
                realResults = realm.where(RealmIndicators.class)
                        .notEqualTo("hOrder", -1)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            } else {
                realResults = realm.where(RealmIndicators.class)
                        .notEqualTo("ssvOrder", -1)
                        .findAllSorted("y", Sort.DESCENDING, "sR", Sort.DESCENDING);
            }
        }

        // Sets rP-descending order before the final reduction below.
        if (realResults != null) {
            realResults = realResults
                    .where()
                    .findAllSorted("rP", Sort.DESCENDING);
        }

        // Reduces the rows to one per i. "HMIS" and "SSV" also require sR to equal the sub-report
        // and sort by their own order field; any other value keeps all ssvOrder rows, whatever
        // their sR, sorted by ssvOrder.
        if (realResults != null) {
            if("HMIS".equals(strSubReport)){
                realResults = realResults
                        .where().equalTo("sR", strSubReport)
                        .findAllSorted("hOrder", Sort.ASCENDING)
                        .distinct("i");
            } else if("SSV".equals(strSubReport)) {
                realResults = realResults
                        .where()
                        .equalTo("sR", strSubReport)
                        .findAllSorted("ssvOrder")
                        .distinct("i");
            } else {
                realResults = realResults
                        .where()
                        .findAllSorted("ssvOrder")
                        .distinct("i");
            }
        }

        return realResults;
    }

    /**
     * Looks up the first factsheet for a report and sub-report, then returns its state URL under
     * "strState" or its district URL under "strDistrict". Null is returned when nothing matches,
     * and also for any other approach, since only those two branches read a URL.
     */
    public static String getFactsheet(String strReportName, String strSubReport, String strApproach, String strStateId, String strDistrictId) {
        checkForOpenRealm();
        RealmFactsheet realmFactsheets;
        String strUrl = null;

        if (strApproach != null && strApproach.equals("strState")) {
            realmFactsheets = realm.where(RealmFactsheet.class)
                    .equalTo("report", strReportName)
                    .equalTo("stateId", strStateId)
                    .equalTo("subReport", strSubReport)
                    .findFirst();

            if (realmFactsheets != null) {
                strUrl = realmFactsheets.getStateUrl();
            }
        } else if (strApproach != null && strApproach.equals("strDistrict")) {
            realmFactsheets = realm.where(RealmFactsheet.class)
                    .equalTo("report", strReportName)
                    .equalTo("districtId", strDistrictId)
                    .equalTo("subReport", strSubReport)
                    .findFirst();

            if (realmFactsheets != null) {
                strUrl = realmFactsheets.getDistrictUrl();
            }
        } else {
            realmFactsheets = realm.where(RealmFactsheet.class)
                    .equalTo("report", strReportName)
                    .equalTo("subReport", strSubReport)
                    .findFirst();
        }

        return strUrl;
    }

    /**
     * Returns all factsheets, ordered by subReportOrder ascending.
     */
    public static RealmResults<RealmFactsheet> getFactsheetList() {
        checkForOpenRealm();
        RealmResults<RealmFactsheet> realResults = realm.where(RealmFactsheet.class)
                .findAllSorted("subReportOrder");

        return realResults;
    }
}
