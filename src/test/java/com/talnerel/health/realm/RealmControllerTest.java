/*
 * Runs RealmController's static queries directly against the database installed by startApp and
 * checks the names, order and values of the rows returned. Places are chosen by an approach string
 * plus state and district ids, and several queries keep one latest row per indicator. The names
 * and rows helpers turn results into strings so whole lists are compared in order, with rows
 * showing the district or state score as the screens do. The cases cover empty results for places
 * without data, report types left out by a -1 order, lookups by id, and reopening the database
 * after closeRealm.
 */
package com.talnerel.health.realm;

import com.talnerel.health.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The query rules the screens rest on, run on the database the app installs on its first start.
 */
public class RealmControllerTest extends AppTestBase {

    /**
     * Indicator names shared by the expected lists below.
     */
    private static final String ANC = "Mothers who had at least 4 antenatal care visits (%)";
    private static final String BIRTHS = "Institutional births (%)";
    private static final String BREASTFEEDING = "Breastfeeding within one hour of birth (%)";
    private static final String IMMUNIZED = "Children age 12-23 months fully immunized (%)";
    private static final String SKILLED = "Births attended by skilled personnel (%)";
    private static final String LOW_WEIGHT = "Low birth weight babies (%)";
    private static final String REGISTERED = "Pregnant women registered for ANC in first trimester (%)";
    private static final String NEWBORN_CORNER = "Facilities with a functional newborn care corner (%)";
    private static final String CONTRACEPTIVES = "Facilities with stock of contraceptives (%)";

    /** The indicator names, in the list's order. */
    private static List<String> names(List<RealmIndicators> rows) {
        List<String> names = new ArrayList<>();
        for (RealmIndicators row : rows) {
            // getI is the indicator's name, as the name constants it is compared with show.
            names.add(row.getI());
        }
        return names;
    }

    /** Each row as "name | sR (fy) | score", as the snapshot tables show it. */
    private static List<String> rows(List<RealmIndicators> rows, boolean district) {
        List<String> shown = new ArrayList<>();
        for (RealmIndicators row : rows) {
            // For example, State B's HMIS skilled-birth row reads Births attended by skilled
            // personnel (%) | HMIS (2017-18) | 45.4 when district is false.
            shown.add(row.getI() + " | " + row.getsR() + " (" + row.getFy() + ") | "
                    + (district ? row.getdS() : row.getsS()));
        }
        return shown;
    }

    /**
     * Collects the arguments in order into an ArrayList, to compare with the query results element
     * by element.
     */
    private static List<String> list(String... items) {
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    @Test
    public void indicatorListHasOneLatestRowPerIndicatorOfTheSubReportInTheChosenPlace() throws Exception {
        startApp();

        // State B has HMIS rows of 2017 and 2018; the list sends the row's fy on to the report
        List<RealmIndicators> state = RealmController.getIndicatorList("HMIS", "HMIS", null, "strState", "st-b", null);
        assertEquals(list(SKILLED, LOW_WEIGHT, REGISTERED), names(state));
        for (RealmIndicators row : state) {
            assertEquals("st-b", row.getsId());
            assertEquals("2017-18", row.getFy());
        }
        // District A2 has survey rows only
        assertEquals(list(BREASTFEEDING, IMMUNIZED, BIRTHS, ANC),
                names(RealmController.getIndicatorList("Survey", "NFHS 4", null, "strDistrict", "st-a", "di-a2")));
        // The same district asked for HMIS gives an empty list rather than null, since size is
        // called on the result.
        assertEquals(0, RealmController.getIndicatorList("HMIS", "HMIS", null, "strDistrict", "st-a", "di-a2").size());
    }

    @Test
    public void indicatorListOfAThemeTakesTheRowsWhoseTypeIsTheThemesFirstLetter() throws Exception {
        startApp();

        // Only the theme is given, with no place. The rows taken are those whose type is the
        // theme's first letter, M for Maternal Health.
        List<RealmIndicators> maternal = RealmController.getIndicatorList(null, null, "Maternal Health", null, null, null);

        assertEquals(list(SKILLED, BIRTHS, ANC, REGISTERED), names(maternal));
        // The first row is the HMIS one, so its fy is 2017-18.
        assertEquals("2017-18", maternal.get(0).getFy());
        assertEquals(list(BREASTFEEDING, NEWBORN_CORNER, LOW_WEIGHT),
                names(RealmController.getIndicatorList(null, null, "Newborn Health", null, null, null)));
    }

    @Test
    public void subReportListGroupsEachSubReportTypeOnceWithEachSubReportOnce() throws Exception {
        startApp();

        // State A has NFHS 4 rows for itself and two districts
        List<RealmSubReports> types = RealmController.getSubReportsType("Survey", "strState", "st-a", null);
        assertEquals(1, types.size());
        assertEquals("NFHS", types.get(0).getSrt());
        List<RealmSubReports> subReports = RealmController.getSubReports("Survey", "NFHS", "strState", "st-a", null);
        assertEquals(1, subReports.size());
        assertEquals("NFHS 4", subReports.get(0).getsR());
        // State C has no survey
        assertEquals(0, RealmController.getSubReportsType("Survey", "strState", "st-c", null).size());
    }

    @Test
    public void searchMatchesAnyCaseOncePerIndicatorWithinTheChosenPlace() throws Exception {
        startApp();

        // The capital-letter query still matches every indicator name holding birth in any case,
        // each one once, at national level.
        assertEquals(list(SKILLED, BREASTFEEDING, BIRTHS, LOW_WEIGHT),
                names(RealmController.getSearchIndicatorList("BIRTH", null, "strNational", null, null)));
        assertEquals(list(BREASTFEEDING, BIRTHS),
                names(RealmController.getSearchIndicatorList("bIrTh", null, "strDistrict", "st-a", "di-a2")));
        // State C has no matching rows, so the list is empty.
        assertEquals(0, RealmController.getSearchIndicatorList("birth", null, "strState", "st-c", null).size());
    }

    @Test
    public void reportSnapshotKeepsTheLatestRowOfTheSubReportPerIndicatorInItsOrder() throws Exception {
        startApp();

        // Scores come back as stored text, so NA and a dash pass through unchanged next to numeric
        // ones.
        assertEquals(list(SKILLED + " | HMIS (2017-18) | 45.4",
                LOW_WEIGHT + " | HMIS (2017-18) | NA",
                REGISTERED + " | HMIS (2017-18) | 59.4"),
                rows(RealmController.getReportLatestSnapShot("strState", "st-b", null, "HMIS"), false));
        assertEquals(list(NEWBORN_CORNER + " | SSV (2017-18) | 42.4",
                CONTRACEPTIVES + " | SSV (2017-18) | -"),
                rows(RealmController.getReportLatestSnapShot("strDistrict", "st-a", "di-a1", "SSV"), true));
    }

    /**
     * The expected District A1 list holds the NFHS 4 rows, then the HMIS rows, and no SSV or
     * Census row.
     */
    @Test
    public void rmnchSnapshotLeavesOutUnrankedReportsAndKeepsTheLatestRowPerIndicator() throws Exception {
        startApp();

        // District A1 also has SSV and Census rows, whose rTypeOrder is -1
        assertEquals(list(BIRTHS + " | NFHS 4 (2015-16) | 39.4",
                ANC + " | NFHS 4 (2015-16) | 46.4",
                BREASTFEEDING + " | NFHS 4 (2015-16) | 53.4",
                IMMUNIZED + " | NFHS 4 (2015-16) | 60.4",
                SKILLED + " | HMIS (2017-18) | 42.4",
                LOW_WEIGHT + " | HMIS (2017-18) | 49.4",
                REGISTERED + " | HMIS (2017-18) | 56.4"),
                rows(RealmController.getRMNCHLatestSnapShot("strDistrict", "st-a", "di-a1"), true));
    }

    @Test
    public void adSnapshotTakesOnlyTheDistrictsADRowsOfNfhs4AndHmis() throws Exception {
        startApp();

        // The first argument is null and only the district id picks the rows. District B1 yields
        // all seven NFHS 4 and HMIS indicators.
        assertEquals(list(BIRTHS + " | NFHS 4 (2015-16) | 40.7",
                ANC + " | NFHS 4 (2015-16) | 47.7",
                BREASTFEEDING + " | NFHS 4 (2015-16) | 54.7",
                IMMUNIZED + " | NFHS 4 (2015-16) | 61.7",
                SKILLED + " | HMIS (2017-18) | 43.7",
                LOW_WEIGHT + " | HMIS (2017-18) | 50.7",
                REGISTERED + " | HMIS (2017-18) | 57.7"),
                rows(RealmController.getAllADSnapshot(null, "di-b1"), true));
        // District A2's survey rows are not AD rows
        assertEquals(0, RealmController.getAllADSnapshot(null, "di-a2").size());
    }

    @Test
    public void thematicSnapshotLeavesOutUnrankedRowsAndKeepsTheLatestPerIndicator() throws Exception {
        startApp();

        assertEquals(list(BREASTFEEDING + " | NFHS 4 (2015-16) | 52.2",
                LOW_WEIGHT + " | HMIS (2017-18) | 48.2",
                NEWBORN_CORNER + " | SSV (2017-18) | 41.2"),
                rows(RealmController.getThematicLatestIndicatorList("Newborn Health", "strState", "st-a", null), false));
        // Female literacy rate is an R row of the Census, whose tTypeOrder is -1
        assertEquals(list(CONTRACEPTIVES),
                names(RealmController.getThematicLatestIndicatorList("Reproductive Health", "strState", "st-a", null)));
    }

    @Test
    public void countryNameIsFoundByIdAndEmptyForAnUnknownId() throws Exception {
        startApp();

        assertEquals("Country B", RealmController.getCountryNamesByCountryId("ct-2"));
        // An unknown id gives an empty string, not null.
        assertEquals("", RealmController.getCountryNamesByCountryId("ct-9"));
    }

    @Test
    public void getFactsheetGivesTheStateOrTheDistrictUrl() throws Exception {
        startApp();

        // The approach decides whether the state's or the district's factsheet address is
        // returned. A state without an HMIS factsheet gives null.
        assertEquals("http://example.org/factsheets/nfhs4/state-b.pdf",
                RealmController.getFactsheet("Survey", "NFHS 4", "strState", "st-b", null));
        assertEquals("http://example.org/factsheets/hmis/district-a2.pdf",
                RealmController.getFactsheet("HMIS", "HMIS", "strDistrict", "st-a", "di-a2"));
        assertNull(RealmController.getFactsheet("HMIS", "HMIS", "strState", "st-b", null));
    }

    @Test
    public void queriesAfterCloseRealmOpenTheDatabaseAgain() throws Exception {
        startApp();
        int states = RealmController.getStates().size();
        // After closeRealm, getStates must open the database again and return the same number of
        // states as before.
        RealmController.closeRealm();
        assertEquals(states, RealmController.getStates().size());
    }
}
