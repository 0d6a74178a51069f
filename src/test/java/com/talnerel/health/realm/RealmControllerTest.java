package com.talnerel.health.realm;

import com.talnerel.health.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RealmControllerTest extends AppTestBase {

    @Test
    public void getFactsheetGivesTheStateOrTheDistrictUrl() throws Exception {
        startApp();

        assertEquals("http://example.org/factsheets/nfhs4/state-b.pdf",
                RealmController.getFactsheet("Survey", "NFHS 4", "strState", "st-b", null));
        assertEquals("http://example.org/factsheets/hmis/district-a2.pdf",
                RealmController.getFactsheet("HMIS", "HMIS", "strDistrict", "st-a", "di-a2"));
        assertNull(RealmController.getFactsheet("HMIS", "HMIS", "strState", "st-b", null));
    }
}
