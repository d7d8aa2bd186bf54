package com.ixnomex.attrloader;

import com.ixnomex.annotation.AttrList;
import com.ixnomex.annotation.AttrPath;
import com.ixnomex.annotation.AttrValue;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LoadErrorTest {

    static final List<String> OLD = List.of("old");

    @AttrPath(AttrHelperTest.CONF)
    static class Unusable {
        @AttrValue("absent") static String absent = "old";
        @AttrList("plain") static List<String> plain = OLD;
    }

    @AttrPath("no/such.properties")
    static class Unreadable {
        @AttrValue("name") static String name = "old";
    }

    @AttrPath(AttrHelperTest.CONF)
    static class NotANumber {
        @AttrValue(value = "bad", valueType = Integer.class) static Integer bad;
    }

    @Test
    void missingKeyAndListWithoutBracketsLeaveFieldsUnchanged() {
        AttrHelper.loadProperties(Unusable.class);
        assertEquals("old", Unusable.absent);
        assertEquals(OLD, Unusable.plain);
    }

    @Test
    void unreadableFileLeavesFieldsUnchanged() {
        AttrHelper.loadProperties(Unreadable.class);
        assertEquals("old", Unreadable.name);
    }

    @Test
    void nonNumberReachesTheCaller() {
        assertThrows(NumberFormatException.class, () -> AttrHelper.loadProperties(NotANumber.class));
    }
}
