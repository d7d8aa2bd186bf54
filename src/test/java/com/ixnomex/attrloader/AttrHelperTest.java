/*
 * Checks AttrHelper against conf.properties. Each nested class is a separate target whose static
 * fields carry the key annotations; some declare a path with @AttrPath, some have none. The tests
 * call every form of loadProperties (by class, by class with a path, by class name, by class name
 * with a path) and compare the fields with the file's values. CONF is a relative path, so it
 * resolves against the working directory.
 */
package com.ixnomex.attrloader;

import com.ixnomex.annotation.AttrJson;
import com.ixnomex.annotation.AttrList;
import com.ixnomex.annotation.AttrMap;
import com.ixnomex.annotation.AttrPath;
import com.ixnomex.annotation.AttrValue;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

class AttrHelperTest {

    static final String CONF = "src/test/resources/conf.properties";

    @AttrPath(CONF)
    static class Conf {
        @AttrValue("name") static String name;
        /**
         * Declared final, yet the test expects 8080; null is not a constant expression, so reads
         * of port are not inlined and see the value written at load.
         */
        @AttrValue(value = "port", valueType = Integer.class) static final Integer port = null;
        @AttrValue(value = "big", valueType = Long.class) static Long big;
        @AttrValue(value = "ratio", valueType = Double.class) static Double ratio;
        @AttrValue(value = "on", valueType = Boolean.class) static Boolean on;
        @AttrList(value = "nums", valueType = Integer.class) static List<Integer> nums;
        @AttrMap(value = "counts", valueType = Long.class) static Map<String, Long> counts;
        /**
         * Both fields read the same key "none" and are expected to become an empty list and an
         * empty map, not null.
         */
        @AttrList(value = "none", valueType = Integer.class) static List<Integer> noNums;
        @AttrMap(value = "none", valueType = Long.class) static Map<String, Long> noCounts;
        @AttrJson("obj") static Map<String, Object> obj;
        /**
         * With arrayOrObject = List.class the JSON value arrives as a List; obj, without it, is
         * compared with a Map.
         */
        @AttrJson(value = "arr", arrayOrObject = List.class) static List<Object> arr;
    }

    /**
     * Same file name, but with inPack = true it is looked up on the classpath rather than as a
     * file path.
     */
    @AttrPath(value = "conf.properties", inPack = true)
    static class InPack {
        @AttrValue(value = "port", valueType = Integer.class) static Integer port;
    }

    static class NoPath {
        @AttrValue(value = "port", valueType = Integer.class) static Integer port;
    }

    @AttrPath("missing.properties")
    static class OtherPath {
        @AttrValue(value = "port", valueType = Integer.class) static Integer port;
    }

    @AttrPath(CONF)
    static class ByName {
        @AttrValue(value = "port", valueType = Integer.class) static Integer port;
    }

    static class ByNameWithPath {
        @AttrValue(value = "port", valueType = Integer.class) static Integer port;
    }

    @Test
    void loadsEveryKindOfFieldFromTheFileSystem() {
        AttrHelper.loadProperties(Conf.class);
        // Expects the non-ASCII text to arrive intact.
        assertEquals("Grüße 世界", Conf.name);
        assertEquals(8080, Conf.port);
        assertEquals(9000000000L, Conf.big);
        assertEquals(2.5, Conf.ratio);
        assertEquals(true, Conf.on);
        assertEquals(List.of(1, 2, 3), Conf.nums);
        assertEquals(Map.of("a", 1L, "b", 2L), Conf.counts);
        assertEquals(List.of(), Conf.noNums);
        assertEquals(Map.of(), Conf.noCounts);
        // The number must come back as Integer 1, since equals on maps compares value types too.
        assertEquals(Map.of("k", "v", "n", 1), Conf.obj);
        assertEquals(List.of(1, "two"), Conf.arr);
    }

    @Test
    void readsFromTheClasspathWhenInPack() {
        AttrHelper.loadProperties(InPack.class);
        assertEquals(8080, InPack.port);
    }

    @Test
    void explicitPathIsUsedAndWinsOverAttrPath() {
        // NoPath has no @AttrPath, so only the argument gives it a file; OtherPath's own missing
        // file is passed over.
        AttrHelper.loadProperties(NoPath.class, CONF);
        AttrHelper.loadProperties(OtherPath.class, CONF);
        assertEquals(8080, NoPath.port);
        assertEquals(8080, OtherPath.port);
    }

    @Test
    void loadsByClassName() {
        AttrHelper.loadProperties(ByName.class.getName());
        AttrHelper.loadProperties(ByNameWithPath.class.getName(), CONF);
        assertEquals(8080, ByName.port);
        assertEquals(8080, ByNameWithPath.port);
        // An unknown class name must be absorbed, not thrown.
        assertDoesNotThrow(() -> AttrHelper.loadProperties("com.ixnomex.NoSuchClass"));
    }
}
