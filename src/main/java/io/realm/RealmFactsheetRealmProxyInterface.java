/*
 * Declares realmGet$ and realmSet$ accessors for a factsheet record. The record links a state and
 * a district, each with an id, name and URL, to a report and sub-report with their order, type and
 * own URL, plus created and updated timestamps. Every field is a String except subReportOrder.
 */
package io.realm;

public interface RealmFactsheetRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$stateId();
    public void realmSet$stateId(String value);
    public String realmGet$stateName();
    public void realmSet$stateName(String value);
    public String realmGet$stateUrl();
    public void realmSet$stateUrl(String value);
    public String realmGet$districtId();
    public void realmSet$districtId(String value);
    public String realmGet$districtName();
    public void realmSet$districtName(String value);
    public String realmGet$districtUrl();
    public void realmSet$districtUrl(String value);
    public String realmGet$reportOrder();
    public void realmSet$reportOrder(String value);
    public String realmGet$report();
    public void realmSet$report(String value);
    /**
     * subReportOrder is an int while reportOrder is a String, so the two orders hold values of
     * different types.
     */
    public int realmGet$subReportOrder();
    public void realmSet$subReportOrder(int value);
    public String realmGet$subReportType();
    public void realmSet$subReportType(String value);
    public String realmGet$subReport();
    public void realmSet$subReport(String value);
    /**
     * Url is separate from stateUrl and districtUrl; it has its own getter and setter.
     */
    public String realmGet$Url();
    public void realmSet$Url(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
}
