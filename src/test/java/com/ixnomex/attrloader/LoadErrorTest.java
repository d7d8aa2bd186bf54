/*
 * Checks that failed loads leave fields alone. The targets start with known values; a missing key,
 * a list without brackets, an unreadable file or an unparsable number must not change them or stop
 * the other fields from loading.
 */
package com.ixnomex.attrloader;

import com.ixnomex.annotation.AttrList;
import com.ixnomex.annotation.AttrPath;
import com.ixnomex.annotation.AttrValue;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class LoadErrorTest {

    static final List<String> OLD = List.of("old");

    @AttrPath(AttrHelperTest.CONF)
    static class Unusable {
        @AttrValue("absent") static String absent = "old";
        /**
         * The value under "plain" has no brackets, which this loader does not take as a list.
         */
        @AttrList("plain") static List<String> plain = OLD;
    }

    @AttrPath("no/such.properties")
    static class Unreadable {
        @AttrValue("name") static String name = "old";
    }

    @AttrPath(value = "no/such.properties", inPack = true)
    static class NotInPack {
        @AttrValue("name") static String name = "old";
    }

    @AttrPath(AttrHelperTest.CONF)
    static class NotANumber {
        /**
         * The value under "bad" is not an integer; the field must stay null while name in the same
         * class still loads.
         */
        @AttrValue(value = "bad", valueType = Integer.class) static Integer bad;
        @AttrValue("name") static String name;
    }

    @Test
    void missingKeyAndListWithoutBracketsLeaveFieldsUnchanged() {
        AttrHelper.loadProperties(Unusable.class);
        assertEquals("old", Unusable.absent);
        assertEquals(OLD, Unusable.plain);
    }

    @Test
    @SuppressWarnings("deprecation")
    void unreadableFileLeavesFieldsUnchanged() {
        AttrHelper.loadProperties(Unreadable.class);
        AttrHelper.loadProperties(NotInPack.class);
        // The deprecated loader is held to the same rule for a classpath file that does not exist.
        PropertiesLoader.loadProperties(NotInPack.class);
        assertEquals("old", Unreadable.name);
        assertEquals("old", NotInPack.name);
    }

    @Test
    void nonNumberIsSkippedAndTheOtherFieldsLoad() {
        AttrHelper.loadProperties(NotANumber.class);
        assertNull(NotANumber.bad);
        assertEquals("Grüße 世界", NotANumber.name);
    }
}
