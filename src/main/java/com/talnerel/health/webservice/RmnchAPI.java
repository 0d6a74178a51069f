/*
 * Gathers endpoint URLs, the JSON media type and request field names as interface fields, which
 * Java makes public, static and final. Most URLs are complete and built from WEB_SERVICE_BASE_URL.
 * The report and indicators-data paths are relative, so callers must join them onto the base URL
 * first.
 */
package com.talnerel.health.webservice;

import okhttp3.MediaType;

/**
 * API endpoint class
 */

public interface RmnchAPI {

    MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Read once, when the interface is first loaded, from the rmncha.api.url system property, with
     * a built-in fallback. It ends in a slash, so each path below is appended without a separator.
     */
    String WEB_SERVICE_BASE_URL = System.getProperty("rmncha.api.url", "http://203.0.113.10:3005/api/");
    String WEB_SERVICE_LOGIN_METHOD = WEB_SERVICE_BASE_URL + "Users" + "/login";
    String WEB_SERVICE_COUNTRY_METHOD = WEB_SERVICE_BASE_URL + "Countries";
    String WEB_SERVICE_COUNTRY_INDICATORS_METHOD = WEB_SERVICE_BASE_URL + "CountryIndicatorData";
    String WEB_SERVICE_STATE_METHOD = WEB_SERVICE_BASE_URL + "states";
    String WEB_SERVICE_DISTRICT_METHOD = WEB_SERVICE_BASE_URL + "districts";
    String WEB_SERVICE_RMNCHA_REPORT = "rmnchaIndicatorsData/getReportType";
    String WEB_SERVICE_RMNCHA_FACTSHEET_DATA_METHOD =  WEB_SERVICE_BASE_URL + "rmnchafactsheetdata";
    String WEB_SERVICE_REALM_FILE = WEB_SERVICE_BASE_URL + "containers/realmDatabase/download/RMNCHA.realm.zip";
    String WEB_SERVICE_RMNCHA_FEEDBACK = WEB_SERVICE_BASE_URL + "feedbacks";

    // User Credentials
    String USERNAME = "username";
    String USERNAME_VAL = "YOUR_USERNAME";
    String PASSWORD = "password";
    String PASSWORD_VAL = "YOUR_PASSWORD";

    String CONTENT_TYPE = "Content-Type";
    String APPLICATION_JSON = "application/json";
    String WEB_SERVICE_RMNCHA_INDICATORS_DATA_METHOD = "rmnchaIndicatorsData";
    /**
     * Gives "rmnchaIndicatorsData/count", which is still relative to the base URL.
     */
    String WEB_SERVICE_RMNCHA_INDICATORS_DATA_METHOD_COUNT = WEB_SERVICE_RMNCHA_INDICATORS_DATA_METHOD + "/count";

}
