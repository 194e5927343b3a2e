/*
 * Checks JsonUtil and Tools on fixed inputs. JSON parsing must give nested HashMaps, ArrayLists,
 * Doubles and nulls, read back through the HttpUtil keys. The string, phone-number, number and
 * boolean helpers are tried on null, blank, decimal and invalid values.
 */
package com.elvatix.luck.paradisegolf.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void jsonUtilParsesNestedObjectsArraysAndNumbers() {
        HashMap<String, Object> map = JsonUtil.parseJsonFinal(
                "{\"status\":\"1\",\"data\":{\"total_page\":3,\"score\":4.5,\"ok\":true,"
                        + "\"list\":[{\"id\":7},\"x\"],\"none\":null}}");
        assertEquals("1", map.get(HttpUtil.STATUS));
        HashMap<String, Object> data = (HashMap<String, Object>) map.get(HttpUtil.DATA);
        assertEquals(3, Tools.formatNumInt(data.get("total_page")));
        assertEquals(4.5, (Double) data.get("score"), 0.0);
        assertTrue(Tools.formatBoolean(data.get("ok")));
        ArrayList<Object> list = (ArrayList<Object>) data.get("list");
        // formatString prints an integral number without a fraction (3.0 gives 3 below), so id 7
        // reads as 7.
        assertEquals("7", Tools.formatString(((HashMap<String, Object>) list.get(0)).get("id")));
        assertEquals("x", list.get(1));
        assertNull(data.get("none"));
        // what a screen gets for a broken answer: an empty map, no exception
        assertTrue(JsonUtil.parseJsonFinal("<html>").isEmpty());
        assertTrue(JsonUtil.parseJsonFinal3("").isEmpty());
    }

    @Test
    public void toolsChecksAndConversions() {
        assertTrue(Tools.isNull((String) null));
        assertTrue(Tools.isNull("  "));
        // The literal text null counts as empty, as does whitespace, but 0 does not.
        assertTrue(Tools.isNull("null"));
        assertFalse(Tools.isNull("0"));
        assertTrue(Tools.isMobileNO("13812345678"));
        // 12812345678 has eleven digits yet fails, so the check looks at the prefix as well as the
        // length.
        assertFalse(Tools.isMobileNO("12812345678"));
        assertFalse(Tools.isMobileNO("1381234567"));
        assertEquals("3", Tools.formatString(3.0));
        assertEquals("3.5", Tools.formatString(3.5));
        assertEquals("", Tools.formatString(null));
        assertEquals(12, Tools.formatNumInt("12"));
        // 2.9 gives 2, so the fraction is cut off rather than rounded; a non-number such as abc
        // gives 0.
        assertEquals(2, Tools.formatNumInt(2.9));
        assertEquals(0, Tools.formatNumInt("abc"));
        assertFalse(Tools.formatBoolean("0"));
    }
}
