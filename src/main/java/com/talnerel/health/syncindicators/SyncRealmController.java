/*
 * Writes JSON arrays from the server into Realm, one model class per method, and each call uses
 * its own default Realm instance and a single transaction. Each call opens the instance, calls
 * createOrUpdateAllFromJson so rows with an existing primary key are replaced, then commits and
 * closes. If any element fails, the whole batch is rolled back. Failures are only printed, so
 * callers cannot tell whether anything was stored.
 */
package com.talnerel.health.syncindicators;

import com.talnerel.health.realm.RealmCountry;
import com.talnerel.health.realm.RealmCountryIndicators;
import com.talnerel.health.realm.RealmDistrict;
import com.talnerel.health.realm.RealmFactsheet;
import com.talnerel.health.realm.RealmIndicators;
import com.talnerel.health.realm.RealmState;

import io.realm.Realm;

import org.json.JSONArray;

public class SyncRealmController {

    /**
     * Stores states, replacing existing rows by id. The realm is closed on every path, either in
     * the catch block or in the finally block.
     */
    public void saveStates(JSONArray jsonStates) {
        Realm realm = Realm.getDefaultInstance();

        try {
            realm.beginTransaction();
            realm.createOrUpdateAllFromJson(RealmState.class, jsonStates);
        } catch (Exception e) {
            // Cancelling discards every row already written in this call, so a partly valid array
            // stores nothing, and closing it here is the signal that tells the finally block to
            // skip the commit.
            realm.cancelTransaction();
            realm.close();

            e.printStackTrace();
            return;
        } finally {
            // Only commit when the catch block has not already cancelled and closed the realm
            if (!realm.isClosed()) {
                realm.commitTransaction();
                realm.close();
            }
        }
    }

    /**
     * Same pattern as saveStates, applied to districts.
     */
    public void saveDistricts(JSONArray jsonDistricts) {

        Realm realm = Realm.getDefaultInstance();

        try {
            realm.beginTransaction();
            realm.createOrUpdateAllFromJson(RealmDistrict.class, jsonDistricts);
        } catch (Exception e) {
            realm.cancelTransaction();
            realm.close();

            e.printStackTrace();
            return;
        } finally {
            if (!realm.isClosed()) {
                realm.commitTransaction();
                realm.close();
            }
        }
    }

    public void saveCountries(JSONArray jsonCountries) {

        Realm realm = Realm.getDefaultInstance();

        try {
            realm.beginTransaction();
            realm.createOrUpdateAllFromJson(RealmCountry.class, jsonCountries);
        } catch (Exception e) {
            realm.cancelTransaction();
            realm.close();

            e.printStackTrace();
            return;
        } finally {
            if (!realm.isClosed()) {
                realm.commitTransaction();
                realm.close();
            }
        }
    }

    public void saveCountriesIndicators(JSONArray jsonCountryIndicators) {

        Realm realm = Realm.getDefaultInstance();

        try {
            realm.beginTransaction();
            realm.createOrUpdateAllFromJson(RealmCountryIndicators.class, jsonCountryIndicators);
        } catch (Exception e) {
            realm.cancelTransaction();
            realm.close();

            e.printStackTrace();
            return;
        } finally {
            if (!realm.isClosed()) {
                realm.commitTransaction();
                realm.close();
            }
        }
    }

    public void saveFactSheets(JSONArray jsonFactsheets) {

        Realm realm = Realm.getDefaultInstance();

        try {
            realm.beginTransaction();
            realm.createOrUpdateAllFromJson(RealmFactsheet.class, jsonFactsheets);
        } catch (Exception e) {
            realm.cancelTransaction();
            realm.close();

            e.printStackTrace();

            return;
        } finally {
            if (!realm.isClosed()) {
                realm.commitTransaction();
                realm.close();
            }
        }

    }

    /**
     * Same pattern for indicators, matching what SyncIndicatorService does inline for each
     * downloaded page.
     */
    public void saveIndicators(JSONArray jsonindicators) {

        Realm realm = Realm.getDefaultInstance();

        try {
            realm.beginTransaction();
            realm.createOrUpdateAllFromJson(RealmIndicators.class, jsonindicators);
        } catch (Exception e) {
            realm.cancelTransaction();
            realm.close();

            e.printStackTrace();

            return;
        } finally {
            if (!realm.isClosed()) {
                realm.commitTransaction();
                realm.close();
            }
        }

    }
}
