/*
 * Loads whole packages: loadPackage with and without recursion, the deprecated package loader, and
 * ClazzUtil's jar branch.
 */
package com.ixnomex.attrloader;

import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixnomex.fixture.PkgConf;
import com.ixnomex.fixture.Plain;
import com.ixnomex.fixture.sub.SubConf;
import com.ixnomex.util.ClazzUtil;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PackageLoadTest {

    @Test
    void loadPackageTakesSubpackagesOnlyWhenRecursive() {
        // Static fields outlive each test in the same JVM, so port is cleared first for the null
        // check to mean anything.
        SubConf.port = null;
        AttrHelper.loadPackage("com.ixnomex.fixture");
        assertEquals(8080, PkgConf.port);
        assertNull(SubConf.port);
        // Plain.port is expected to stay null after the package load.
        assertNull(Plain.port);
        AttrHelper.loadPackage("com.ixnomex.fixture", true);
        assertEquals(8080, SubConf.port);
    }

    @Test
    @SuppressWarnings("deprecation")
    void propertiesLoaderFillsThePackage() {
        // Cleared so that only this call can have set it.
        PkgConf.port = null;
        PropertiesLoader.loadPropertiesByPkg("com.ixnomex.fixture");
        assertEquals(8080, PkgConf.port);
    }

    @Test
    void findsClassesInsideAJar() {
        // Jackson's classes come from a jar, so this exercises the jar-entry scan, not the folder
        // walk.
        assertTrue(ClazzUtil.getClazzFileByPkg("com.fasterxml.jackson.databind.json").contains(JsonMapper.class));
    }
}
