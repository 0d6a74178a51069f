/*
 * Holds shared string values used across the app: keys for stored settings and arguments, report
 * type codes, record field names, export file and sheet names, MIME types, a date pattern and
 * default ids. Many values match field names in the Realm record interfaces exactly. For example,
 * sR, srt, sId, dId and dOrder match fields of RealmSubReports, and stateId, subReportOrder,
 * ADStatus and updatedAt match fields of the factsheet, district and state records. Changing one
 * of these values can stop it matching the field it names.
 */
package com.talnerel.health.utils;

/**
 * Constants to hold global  values
 */
public class Constants {
    public static final String APP_NAME = "TalneRel";


    public static final String LAST_SYNC_DATE = "lastSynchDate";
    public static final String SYNC_DONE = "syncDone";

    //SSV Order
    public static final String HORDER = "hOrder";
    public static final String SSV = "SSV";

    //Report Type Order
    public static final String TTYPEORDER = "tTypeOrder";
    public static final String CENSUS = "Census";
    public static final String DISTRICT = "District";
    public static final String SURVEY = "Survey";

    //Report Type
    public static final String RTYPEORDER = "rTypeOrder";
    public static final String HMIS = "HMIS";
    public static final String GHO = "GHO";

    //Sub Report Type
    public static final String DISPLAY_ORDER = "dOrder";
    public static final String SSVORDER = "ssvOrder";

    /**
     * Short codes such as "i" and "y" are compared as exact text, so they must match the stored
     * keys character for character.
     */
    public static final String INDICATORS = "i"; //Indicators
    /**
     * "stateId" matches the stateId field of the factsheet and district records. The sub-report
     * record uses "sId", given by INDICATOR_STATE_ID below.
     */
    public static final String STATE_ID = "stateId";
    /**
     * "dId" matches the dId field of RealmSubReports, not the districtId field of factsheets.
     */
    public static final String DISTRICT_ID = "dId";
    /**
     * "srt" and the "sR" below match the srt and sR fields of RealmSubReports.
     */
    public static final String SUB_REPORT_TYPE = "srt"; //Sub Report Type
    public static final String SUB_REPORT = "sR";
    /**
     * Matches the int subReportOrder field of RealmFactsheet.
     */
    public static final String SUB_REPORT_FECTSHEET_TYPE_ORDER = "subReportOrder";

    public static final String SYNC_INDICATORS = "syncIndicators";
    public static final String SYNC_COUNT = "syncCount";
    public static final String SYNC_ERROR = "syncError";
    public static final String ALARAM_INDICATORS = "alaramIndicatorsSync";
    public static final String SYNC_SKIP = "syncSkip";

    public static final String RMNCHA = "RMNCA";
    public static final String MATERNAL = "M";
    public static final String NEWBORN = "N";
    public static final String CHILD = "C";
    public static final String REPRODUCTIVE = "R";
    public static final String YEAR = "y";

    public static final String REPORT = "r";

    public static final String ID = "id";
    public static final String CONTACT = "mobile";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String FEEDBACK = "feedback";


    /**
     * "type" is also the name of the type field in RealmCountry.
     */
    public static final String KEY_THEMATIC_TYPE = "type";
    public static final String KEY_INDIA = "India";
    public static final String REPORT_SNAPSHOT = "ReportSnapshot";
    public static final String AD_SNAPSHOT = "ADSnapshot";
    public static final String RMNCHA_SNAPSHOT = "RMNCHA_Snapshot";
    /**
     * Matches the boolean ADStatus field of RealmDistrict.
     */
    public static final String AD_STATUS = "ADStatus";

    //TO display fragment
    public static final String KEY_APPROACH = "strApproach";
    public static final String KEY_FLOW = "strFlow";
    public static final String KEY_TITLE = "strTitle";
    public static final String KEY_REPORT = "strReport";
    public static final String KEY_SEARCH = "searchIndicator";
    public static final String KEY_SUB_REPORT = "strSubReport";
    public static final String KEY_SUB_REPORT_TYPE = "strSubReportType";
    public static final String KEY_GEOGRAPHICAL = "strGeographical";
    public static final String KEY_INDICATOR = "strIndicator";
    public static final String KEY_STATE = "strState";
    public static final String KEY_DISTRICT = "strDistrict";
    public static final String KEY_TECH_THERM ="strTechTherm";
    public static final String KEY_NATIONAL = "strNational";
    public static final String DATA_SOURCE = "strDataSource";
    public static final String SCREEN = "strScreen";
    public static final String KEY_API_FETCHED = "strAPIFetched";
    /**
     * APIClient reads the stored value under this key to fill the Authorization header.
     */
    public static final String KEY_AUTH = "keyAuth";
    public static final String KEY_STATE_ID = "strStateId";
    public static final String KEY_DISTRICT_ID = "strDistrictId";
    public static final String INDICATOR_STATE_ID = "sId";


    /**
     * REPORTING_TYPE_YEAR has the same value "y" as YEAR above, so the two can't be told apart by
     * value.
     */
    public static final String REPORTING_TYPE_MONTHLY = "m";
    public static final String REPORTING_TYPE_QUATERLY = "q";
    public static final String REPORTING_TYPE_YEAR = "y";
    public static final String REPORTING_TYPE_PERIOD = "rP";

    //File Directories

    public static final String DIR_RMNCHA = "/RMNCHPlusApp";

    //File Names
    public static final String SNAPSHOT_REPORT_FILE = "Snapshot_Report.xls";
    /**
     * Each .xls file name is paired with the sheet name written inside it; EXCEL_FILE_TYPE below
     * is the MIME type for these files.
     */
    public static final String SNAPSHOT_REPORT_SHEET = "Snapshot_Report";

    public static final String COMPARATIVE_REPORT_FILE = "Comparative_Data.xls";
    public static final String COMPARATIVE_REPORT_SHEET = "Comparative_Data";


    public static final String RMNCHA_SNAPSHOT_REPORT_FILE = "RMNCHA_Snapshot_Report.xls";
    public static final String RMNCHA_SNAPSHOT_REPORT_SHEET = "RMNCHA_Snapshot_Report";

    public static final String THEMATIC_SNAPSHOT_REPORT_FILE = "Thematic_Snapshot_Report.xls";
    public static final String THEMATIC_SNAPSHOT_SHEET = "Thematic_Snapshot_Sheet";

    public static final String PNG_FILE_TYPE = "image/*";
    public static final String EXCEL_FILE_TYPE = "application/vnd.ms-excel";


    //Realm
    public static final String REALM_FILE_NAME = "/RMNCHA.realm";
    /**
     * Matches the updatedAt field of the district, factsheet and state records.
     */
    public static final String UPDATEDAT = "updatedAt";
    public static final String SUB_FY = "fy";
    /**
     * Minutes and seconds are literal zeros and 'Z' is literal text, so a time of 14:37:05.250
     * formats as T14:00:00.250Z. The formatter's time zone must already be UTC for the Z to be
     * true.
     */
    public static final String utc_format = "yyyy-MM-dd'T'HH:00:00.SSS'Z'";

    // Default data
    public static final String DUMMY_STATE_ID = "5900a7082aaaf719a1a8d74c";
    public static final String DUMMY_DISTRICT_ID = "5900a75d2aaaf719a1a8d750";

}
