/*
 * Stores one Realm record per unique id describing a report entry: state and district names, ids
 * and URLs, a report and sub-report with their order values, and text timestamps. subReport and
 * subReportType are indexed for equality queries. Public getters and setters pass to the
 * realmGet$/realmSet$ methods of RealmFactsheetRealmProxyInterface, which read or write the fields
 * directly until Realm's proxy overrides them for managed objects. The nested snapshotType is a
 * plain holder pairing a name with an order number and is not itself a Realm class.
 */
package com.talnerel.health.realm;

import io.realm.RealmFactsheetRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

/**
 * Every non-static field here becomes a column, so changing the field list changes the schema and
 * needs a migration for existing databases. The nested class adds no columns because it is a type,
 * not a field.
 */
public class RealmFactsheet extends RealmObject implements RealmFactsheetRealmProxyInterface {

    private String Url;

    private String stateName;

    private String districtName;

    private String stateUrl;

    private String districtUrl;

    /**
     * subReportType and subReport are indexed, which makes equality filters on them faster but
     * slows inserts and grows the file.
     */
    @Index
    private String subReportType;

    /**
     * reportOrder is text while subReportOrder is an int, so sorting by reportOrder compares
     * strings. For example, "10" sorts before "2", whereas subReportOrder values 10 and 2 sort as
     * 2 then 10.
     */
    private String reportOrder;

    /**
     * id is the primary key and must be unique. Inserting a duplicate fails unless it is done as
     * an insert-or-update, and Realm refuses to change the value on a managed object.
     */
    @PrimaryKey
    private String id;

    private String stateId;

    private String createdAt;

    private String districtId;

    private String updatedAt;

    private String report;

    @Index
    private String subReport;
    /**
     * subReportOrder is a primitive int that reads 0 when never set, so unset records sort ahead
     * of those with positive orders.
     */
    private int subReportOrder;

    public int getSubReportOrder() {
        return realmGet$subReportOrder();
    }

    public void setSubReportOrder(int subReportOrder) {
        realmSet$subReportOrder(subReportOrder);
    }

    public String getUrl() {
        return realmGet$Url();
    }

    public void setUrl(String Url) {
        realmSet$Url(Url);
    }

    public String getStateName() {
        return realmGet$stateName();
    }

    public void setStateName(String stateName) {
        realmSet$stateName(stateName);
    }

    public String getDistrictName() {
        return realmGet$districtName();
    }

    public void setDistrictName(String districtName) {
        realmSet$districtName(districtName);
    }

    public String getStateUrl() {
        return realmGet$stateUrl();
    }

    public void setStateUrl(String stateUrl) {
        realmSet$stateUrl(stateUrl);
    }

    public String getDistrictUrl() {
        return realmGet$districtUrl();
    }

    public void setDistrictUrl(String districtUrl) {
        realmSet$districtUrl(districtUrl);
    }

    public String getSubReportType() {
        return realmGet$subReportType();
    }

    public void setSubReportType(String subReportType) {
        realmSet$subReportType(subReportType);
    }

    public String getReportOrder() {
        return realmGet$reportOrder();
    }

    public void setReportOrder(String reportOrder) {
        realmSet$reportOrder(reportOrder);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getStateId() {
        return realmGet$stateId();
    }

    public void setStateId(String stateId) {
        realmSet$stateId(stateId);
    }

    public String getDistrictId() {
        return realmGet$districtId();
    }

    public void setDistrictId(String districtId) {
        realmSet$districtId(districtId);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public String getReport() {
        return realmGet$report();
    }

    public void setReport(String report) {
        realmSet$report(report);
    }

    public String getSubReport() {
        return realmGet$subReport();
    }

    public void setSubReport(String subReport) {
        realmSet$subReport(subReport);
    }


    /**
     * These reads return the fields directly, and Realm's proxy replaces them for managed objects.
     * They are the only route the public getters use to reach stored values.
     */
    @Override
    public String realmGet$Url() {
        return Url;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$districtId() {
        return districtId;
    }

    @Override
    public String realmGet$districtName() {
        return districtName;
    }

    @Override
    public String realmGet$districtUrl() {
        return districtUrl;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$report() {
        return report;
    }

    @Override
    public String realmGet$reportOrder() {
        return reportOrder;
    }

    @Override
    public String realmGet$stateId() {
        return stateId;
    }

    @Override
    public String realmGet$stateName() {
        return stateName;
    }

    @Override
    public String realmGet$stateUrl() {
        return stateUrl;
    }

    @Override
    public String realmGet$subReport() {
        return subReport;
    }

    @Override
    public int realmGet$subReportOrder() {
        return subReportOrder;
    }

    @Override
    public String realmGet$subReportType() {
        return subReportType;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    /**
     * Here these setters only assign the field. On a managed object the proxy versions write to
     * the database and must run inside a write transaction.
     */
    @Override
    public void realmSet$Url(String Url) {
        this.Url = Url;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$districtId(String districtId) {
        this.districtId = districtId;
    }

    @Override
    public void realmSet$districtName(String districtName) {
        this.districtName = districtName;
    }

    @Override
    public void realmSet$districtUrl(String districtUrl) {
        this.districtUrl = districtUrl;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$report(String report) {
        this.report = report;
    }

    @Override
    public void realmSet$reportOrder(String reportOrder) {
        this.reportOrder = reportOrder;
    }

    @Override
    public void realmSet$stateId(String stateId) {
        this.stateId = stateId;
    }

    @Override
    public void realmSet$stateName(String stateName) {
        this.stateName = stateName;
    }

    @Override
    public void realmSet$stateUrl(String stateUrl) {
        this.stateUrl = stateUrl;
    }

    @Override
    public void realmSet$subReport(String subReport) {
        this.subReport = subReport;
    }

    @Override
    public void realmSet$subReportOrder(int subReportOrder) {
        this.subReportOrder = subReportOrder;
    }

    @Override
    public void realmSet$subReportType(String subReportType) {
        this.subReportType = subReportType;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }


    /**
     * snapshotType is a non-static inner class, so each instance needs an enclosing
     * RealmFactsheet, created as factsheet.new snapshotType(). Its fields are not persisted and do
     * not go through any proxy.
     */
    public class snapshotType {

       private String typeName;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        /**
         * orderNo starts at 0 until setOrderNo is called.
         */
        private int orderNo;

        public int getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(int orderNo) {
            this.orderNo = orderNo;
        }
    }
}
