/*
 * Shows the annotation-driven loader on one class: four static fields each name a key, read as a
 * plain string, an integer list, an integer-valued map and a JSON object, and main fills them with
 * one call before printing them.
 */
import com.ixnomex.annotation.AttrJson;
import com.ixnomex.annotation.AttrList;
import com.ixnomex.annotation.AttrMap;
import com.ixnomex.annotation.AttrPath;
import com.ixnomex.annotation.AttrValue;
import com.ixnomex.attrloader.AttrHelper;

import java.util.List;
import java.util.Map;

/**
 * Fills its static fields from example/example.properties; run it from the project root.
 */
@AttrPath("example/example.properties")
public class Example {

    @AttrValue("greeting")
    static String greeting;

    @AttrList(value = "ports", valueType = Integer.class)
    static List<Integer> ports;

    @AttrMap(value = "limits", valueType = Integer.class)
    static Map<String, Integer> limits;

    @AttrJson("server")
    static Map<String, Object> server;

    public static void main(String[] args) {
        // Must run before the prints; until then every annotated field still holds null, the
        // default of a static reference field.
        AttrHelper.loadProperties(Example.class);
        System.out.println("greeting = " + greeting);
        System.out.println("ports = " + ports);
        System.out.println("limits = " + limits);
        System.out.println("server = " + server);
    }
}
