/*
 * Checks the policy value types working together. It covers attribute parsing, how a bag of
 * attributes merges repeated names by list action, and XML and Parcel round trips of a whole bag.
 * It also covers containsAttributeValue matching, metadata bundles with the PolicyUtil lookups
 * that read them, and getMap's attribute conversion. The helpers build XML snippets and leave a
 * pull parser on their first tag.
 */
package com.amazon.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.util.Xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // nextTag moves to the first start tag, where the readFromXml methods expect the parser to
        // stand.
        parser.nextTag();
        return parser;
    }

    /**
     * Values are pasted raw inside single quotes, so they must not contain a quote.
     */
    private static PolicyAttribute attr(String name, String type, String value) throws Exception {
        return PolicyAttribute.readFromXml(parser(
                "<policy-attribute name='" + name + "' type='" + type + "' value='" + value + "'/>"));
    }

    private static String list(String name, String action, String values) {
        return "<policy-attribute name='" + name + "' type='LIST_STRING' action='" + action + "' value='" + values + "'/>";
    }

    private static HashSet<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    @Test
    public void bagMergesRepeatedNamesAndSurvivesXmlAndParcel() throws Exception {
        // Each list name appears twice, first as PUT a,b. A second PUT b,c replaces it, leaving b
        // and c. UPDATE b,c adds to it, giving a, b and c. DELETE b,c removes those, leaving a.
        PolicyAttributes bag = PolicyAttributes.readFromXml(parser("<policy-attributes>"
                + list("put", "PUT", "a,b") + list("put", "PUT", "b,c")
                + list("update", "PUT", "a,b") + list("update", "UPDATE", "b,c")
                + list("delete", "PUT", "a,b") + list("delete", "DELETE", "b,c")
                + "<policy-attribute name='n' type='INTEGER' value='7'/></policy-attributes>"));
        assertEquals(set("b", "c"), bag.getAttribute("put").getAllStrings());
        assertEquals(set("a", "b", "c"), bag.getAttribute("update").getAllStrings());
        assertEquals(set("a"), bag.getAttribute("delete").getAllStrings());
        assertEquals(7, (int) bag.getAttribute("n").getInteger());

        StringWriter out = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out);
        bag.writeToXml(serializer);
        serializer.flush();
        // The written XML is read back from its root tag, and the result must print the same as
        // the original bag.
        assertEquals(bag.toString(), PolicyAttributes.readFromXml(parser(out.toString())).toString());

        Parcel parcel = Parcel.obtain();
        bag.writeToParcel(parcel, 0);
        // Reading starts where writing ended unless the position is reset to zero first.
        parcel.setDataPosition(0);
        assertEquals(bag.toString(), PolicyAttributes.CREATOR.createFromParcel(parcel).toString());

        // removeAttribute changes the bag itself, as the size check shows: three of the four names
        // remain.
        assertNull(bag.removeAttribute("n").getAttribute("n"));
        assertEquals(3, bag.getAttributes().size());
    }

    @Test
    public void containsAttributeValueNeedsSameNameTypeAndValues() throws Exception {
        PolicyAttribute integer = attr("i", "INTEGER", "7");
        // Matching needs the same name and data type. Scalars must be equal, and a list matches
        // when it holds every value of the other, so a,c lies inside a,b,c but a,d does not.
        assertTrue(PolicyUtil.containsAttributeValue(integer, attr("i", "INTEGER", "7")));
        assertFalse(PolicyUtil.containsAttributeValue(integer, attr("i", "INTEGER", "8")));
        assertTrue(PolicyUtil.containsAttributeValue(attr("d", "DOUBLE", "1.5"), attr("d", "DOUBLE", "1.5")));
        assertFalse(PolicyUtil.containsAttributeValue(attr("b", "BOOLEAN", "true"), attr("b", "BOOLEAN", "false")));

        PolicyAttribute abc = attr("l", "LIST_STRING", "a,b,c");
        assertTrue(PolicyUtil.containsAttributeValue(abc, attr("l", "LIST_STRING", "a,c")));
        assertFalse(PolicyUtil.containsAttributeValue(abc, attr("l", "LIST_STRING", "a,d")));

        // The same value under another name or type fails, and a null second attribute gives false
        // instead of throwing.
        assertFalse(PolicyUtil.containsAttributeValue(integer, attr("j", "INTEGER", "7")));
        assertFalse(PolicyUtil.containsAttributeValue(integer, attr("i", "DOUBLE", "7")));
        assertFalse(PolicyUtil.containsAttributeValue(integer, null));
    }

    @Test
    public void metadataKeepsBundlesAndNamesThePolicy() {
        Bundle bundle = new Bundle();
        // The lookups read the bundle stored under the key policy: label and description ids as
        // ints, the package name as a string.
        bundle.putInt(PolicyUtil.RES_LABEL, 3);
        bundle.putInt(PolicyUtil.RES_DESCRIPTION, 4);
        bundle.putString(PolicyUtil.PACKAGE_NAME, "com.example.policy");
        Parcel parcel = Parcel.obtain();
        PolicyMetadata.newMetadata().addValue("policy", bundle).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PolicyMetadata metadata = PolicyMetadata.CREATOR.createFromParcel(parcel);
        assertNull(metadata.getBundle("other"));

        // Policy has a single method, so a lambda serves as a policy returning the parcelled
        // metadata.
        Policy policy = () -> metadata;
        assertEquals(3, (int) PolicyUtil.getPolicyLabel(policy));
        assertEquals(4, (int) PolicyUtil.getPolicyDesc(policy));
        assertEquals("com.example.policy", PolicyUtil.getPolicyPackage(policy));

        // Null metadata, metadata without the policy bundle, and an empty policy bundle all give
        // -1 for both ids and null for the package.
        for (PolicyMetadata missing : new PolicyMetadata[] {null, PolicyMetadata.newMetadata(),
                PolicyMetadata.newMetadata().addValue("policy", new Bundle())}) {
            Policy empty = () -> missing;
            assertEquals(-1, (int) PolicyUtil.getPolicyLabel(empty));
            assertEquals(-1, (int) PolicyUtil.getPolicyDesc(empty));
            assertNull(PolicyUtil.getPolicyPackage(empty));
        }
    }

    @Test
    public void getMapReadsResourceAttributesAsIds() throws Exception {
        // Resource attributes come back as Integer and others as String: res_label 7 is read under
        // PolicyUtil.RES_LABEL as the Integer 7, while name stays the string p.
        Map<String, Object> map = PolicyUtil.getMap(parser("<policy name='p' res_label='7'/>"));
        assertEquals("p", map.get("name"));
        assertEquals(7, map.get(PolicyUtil.RES_LABEL));
    }
}
