package com.dalratra.dalratra.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalratra.dalratra.model.response.DMZ;

import org.junit.Test;

/** Models keep their JSON field names through Gson, both ways. */
public class GsonUtilsTest {

    @Test
    public void modelRoundTripsWithItsJsonFieldNames() {
        DMZ dmz = GsonUtils.INSTANCE.gson().fromJson("{\"ip\":\"10.10.0.9\",\"enabled\":true}", DMZ.class);
        assertEquals("10.10.0.9", dmz.getIp());
        assertTrue(dmz.isEnabled());
        assertEquals("{\"ip\":\"10.10.0.9\",\"enabled\":true}", GsonUtils.INSTANCE.toJson(dmz));
    }
}
