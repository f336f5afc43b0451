/*
 * Holds one immutable policy value and moves it between the object, a single XML element and a
 * Parcel. In both outer forms the value travels as text from valueToString and is read back by
 * valueFromString. Each reader takes the data type first and picks the parser from it. Lists are
 * held as a HashSet, so duplicate strings collapse and order is not kept.
 */
package com.amazon.policy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * A named, typed value of a policy: an integer, a double, a boolean or a list of strings. A list
 * carries a {@link ListAction} that tells {@link PolicyUtil#merge(PolicyAttribute, PolicyAttribute)}
 * how it combines with an earlier list of the same name.
 */
public class PolicyAttribute implements Parcelable {

    /**
     * Element name of one attribute in XML.
     */
    public static final String TAG = "policy-attribute";

    /**
     * XML attribute names; readFromXml looks them up in the map that PolicyUtil.getMap builds from
     * the element, keyed by these names.
     */
    private static final String ATTR_NAME = "name";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_ACTION = "action";
    private static final String ATTR_VALUE = "value";
    /**
     * Joins list values on write and splits them on read. An empty list is written as an empty
     * string, which valueFromString turns back into an empty set, not a set holding one empty
     * string.
     */
    private static final String LIST_SEPARATOR = ",";

    public enum DataType {
        INTEGER, DOUBLE, BOOLEAN, LIST_STRING
    }

    public enum ListAction {
        PUT, UPDATE, DELETE
    }

    private final String name;
    private final DataType dataType;
    /**
     * newListAttribute always sets PUT; UPDATE or DELETE arrive only through XML or a parcel.
     * Non-list types carry an action too, and it is written for them as well.
     */
    private final ListAction listAction;
    /**
     * An Integer, Double, Boolean or Set of Strings, as the data type says.
     */
    private final Object value;

    private PolicyAttribute(String name, DataType dataType, ListAction listAction, Object value) {
        this.name = name;
        this.dataType = dataType;
        this.listAction = listAction;
        this.value = value;
    }

    /**
     * Construct a list attribute whose action is {@link ListAction#PUT}.
     * 
     * @param name
     * @param values
     * @return An instance of {@link PolicyAttribute}
     */
    public static PolicyAttribute newListAttribute(String name, Set<String> values) {
        // Copies the caller's set, so later changes to it do not reach this attribute; a null set
        // throws a NullPointerException here.
        return new PolicyAttribute(name, DataType.LIST_STRING, ListAction.PUT, new HashSet<String>(values));
    }

    public String getName() {
        return name;
    }

    public DataType getDataType() {
        return dataType;
    }

    public ListAction getListAction() {
        return listAction;
    }

    /**
     * The typed getters cast without checking the data type, so calling one that does not match
     * getDataType throws a ClassCastException.
     */
    public Integer getInteger() {
        return (Integer) value;
    }

    public Double getDouble() {
        return (Double) value;
    }

    public Boolean getBoolean() {
        return (Boolean) value;
    }

    /**
     * Returns a new modifiable copy of the list values, so changing it leaves this attribute as it is.
     */
    @SuppressWarnings("unchecked")
    public Collection<String> getAllStrings() {
        return new HashSet<String>((Set<String>) value);
    }

    /**
     * The value as written to XML and parcels: a list's values are joined by commas.
     */
    private String valueToString() {
        // Example: a list holding a and b becomes "a,b" or "b,a", as HashSet order is not fixed;
        // other types use String.valueOf, so 7 becomes "7".
        return DataType.LIST_STRING.equals(dataType) ? TextUtils.join(LIST_SEPARATOR, getAllStrings())
                : String.valueOf(value);
    }

    /**
     * Reverses valueToString for the given type. With no value text, BOOLEAN reads as false and
     * LIST_STRING as an empty set, while INTEGER and DOUBLE throw; non-numeric text also throws.
     */
    private static Object valueFromString(DataType dataType, String text) {
        switch (dataType) {
            case INTEGER:
                return Integer.valueOf(text);
            case DOUBLE:
                return Double.valueOf(text);
            case BOOLEAN:
                return Boolean.valueOf(text);
            default:
                return new HashSet<String>(TextUtils.isEmpty(text) ? Arrays.<String>asList()
                        : Arrays.asList(text.split(LIST_SEPARATOR)));
        }
    }

    /**
     * Writes out a xml representation of this object
     * 
     * @param serializer
     * @throws IOException
     * @hide
     */
    public void writeToXml(XmlSerializer serializer) throws IOException {
        // Emits one empty element whose attributes readFromXml reads back by name, so their order
        // does not matter.
        serializer.startTag(null, TAG);
        serializer.attribute(null, ATTR_NAME, name);
        serializer.attribute(null, ATTR_TYPE, dataType.name());
        serializer.attribute(null, ATTR_ACTION, listAction.name());
        serializer.attribute(null, ATTR_VALUE, valueToString());
        serializer.endTag(null, TAG);
    }

    /**
     * Constructs a PolicyAttribute from the start tag that the parser stands on, and leaves the
     * parser there. A missing action is read as {@link ListAction#PUT}.
     * 
     * @param parser
     * @return
     * @hide
     */
    public static PolicyAttribute readFromXml(XmlPullParser parser) {
        // The type attribute is required and must match a constant name exactly, since
        // DataType.valueOf throws on null or an unknown name.
        final Map<String, Object> map = PolicyUtil.getMap(parser);
        final DataType dataType = DataType.valueOf((String) map.get(ATTR_TYPE));
        final String action = (String) map.get(ATTR_ACTION);
        return new PolicyAttribute((String) map.get(ATTR_NAME), dataType,
                action == null ? ListAction.PUT : ListAction.valueOf(action),
                valueFromString(dataType, (String) map.get(ATTR_VALUE)));
    }

    /*
     * Process the parcel params
     */
    public static final Parcelable.Creator<PolicyAttribute> CREATOR = new Parcelable.Creator<PolicyAttribute>() {

        public PolicyAttribute createFromParcel(Parcel in) {
            // Reads the four strings in the order writeToParcel writes them; changing one order
            // without the other mixes up the fields.
            final String name = in.readString();
            final DataType dataType = DataType.valueOf(in.readString());
            final ListAction listAction = ListAction.valueOf(in.readString());
            return new PolicyAttribute(name, dataType, listAction, valueFromString(dataType, in.readString()));
        }

        public PolicyAttribute[] newArray(int size) {
            return new PolicyAttribute[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(dataType.name());
        dest.writeString(listAction.name());
        dest.writeString(valueToString());
    }

    @Override
    public String toString() {
        return "PolicyAttribute [" + name + ", " + dataType + ", " + listAction + ", " + value + "]";
    }
}
