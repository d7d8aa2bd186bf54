/*
 * Covers the deprecated PropertiesLoader where it differs from AttrHelper: it reads UTF-8 values,
 * splits lists written without brackets, and takes a global path override through
 * setPropertiesPath.
 */
package com.ixnomex.attrloader;

import com.ixnomex.annotation.AttrList;
import com.ixnomex.annotation.AttrPath;
import com.ixnomex.annotation.AttrValue;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Every test here calls the deprecated loader.
 */
@SuppressWarnings("deprecation")
class PropertiesLoaderTest {

    @AttrPath(AttrHelperTest.CONF)
    static class Conf {
        @AttrValue("name") static String name;
        @AttrList("plain") static List<String> plain;
        @AttrList(value = "plainNums", valueType = Integer.class) static List<Integer> nums;
        /**
         * The value under "empty" is expected to give an empty list, not null.
         */
        @AttrList(value = "empty", valueType = Long.class) static List<Long> empty;
    }

    @AttrPath("missing.properties")
    static class OtherPath {
        @AttrValue(value = "port", valueType = Integer.class) static Integer port;
    }

    @Test
    void redecodesUtf8AndSplitsListsWithoutBrackets() {
        PropertiesLoader.loadProperties(Conf.class);
        assertEquals("Grüße 世界", Conf.name);
        assertEquals(List.of("x", "y"), Conf.plain);
        assertEquals(List.of(1, 2, 3), Conf.nums);
        assertEquals(List.of(), Conf.empty);
    }

    @Test
    void propertiesPathOverridesAttrPath() {
        PropertiesLoader.setPropertiesPath(AttrHelperTest.CONF);
        try {
            PropertiesLoader.loadProperties(OtherPath.class);
        } finally {
            // The override is shared static state; resetting it in finally keeps later loads on
            // @AttrPath even if this one throws.
            PropertiesLoader.setPropertiesPath(null);
        }
        assertEquals(8080, OtherPath.port);
    }
}
