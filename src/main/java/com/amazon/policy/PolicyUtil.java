package com.amazon.policy;

import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PolicyUtil {

    public static String RES_LABEL = "res_label";
    public static String RES_DESCRIPTION = "res_description";
    public static String PACKAGE_NAME = "package_name";
    private static final String TAG = "PolicyUtil";
    /**
     * Sentinel for "no resource", also used by getMap.
     */
    private static final int DEFAULT_RES_ID = -1;

    
    /**
     * Meant to parse through and store all the values within the XmlPullParser
     * 
     * @param parser
     * @return Map
     */
    public static Map<String, Object> getMap(XmlPullParser parser) {
        final AttributeSet attrSet = Xml.asAttributeSet(parser);
        final Map<String, Object> elements = new HashMap<String, Object>();
        // Outside a start tag the count is -1. The loop then runs zero times and an empty map
        // comes back.
        final int attrSize = attrSet.getAttributeCount();

        for (int a = 0; a < attrSize; a++) {

            final String attrName = attrSet.getAttributeName(a);
            // Names starting with "res_", such as RES_LABEL and RES_DESCRIPTION, are read as
            // resource ids boxed to Integer, with -1 when there is none. Every other attribute
            // stays a String.
            final Object value = attrName.startsWith("res_") ? attrSet.getAttributeResourceValue(a, DEFAULT_RES_ID)
                    : attrSet.getAttributeValue(a);
            elements.put(attrName, value);

        }

        return elements;
    }
    
    /**
     * If the incoming policy attribute has an attribute which exists in the old policy attribute, it
     * is merged based on the {@link PolicyAttribute.ListAction}, if not the same instances is returned
     * 
     * @param old
     * @param incoming
     * @return
     */
    public static PolicyAttribute merge(PolicyAttribute old, PolicyAttribute incoming) {
        // On a name or type mismatch, or for any non-list type, incoming is returned unchanged, so
        // the newer attribute simply replaces the old one.
        if ((old.getName().equals(incoming.getName()) && old.getDataType().equals(incoming.getDataType()))) {
        	if (PolicyAttribute.DataType.LIST_STRING.equals(incoming.getDataType())) {
                final Collection<String> oldValues = old.getAllStrings();
                final Collection<String> incomingValues = incoming.getAllStrings();

                // Take old {a, b} and incoming {b, c}. PUT gives {b, c}, UPDATE gives {a, b, c},
                // and DELETE gives {a}. The result is always rebuilt as a new list attribute.
                switch (incoming.getListAction()) {
                    case PUT:
                        oldValues.clear();
                        oldValues.addAll(incomingValues);
                        break;

                    case UPDATE:
                        oldValues.addAll(incomingValues);
                        break;

                    case DELETE:
                        oldValues.removeAll(incomingValues);
                        break;
                }
                
                // replace it with the appropriate list value
                incoming = PolicyAttribute.newListAttribute(incoming.getName(), new HashSet<String>(oldValues));
            }
        }
        return incoming;
    }
    
    /**
     * If the incoming policy attribute is a sub set, true is returned else false.
     * 
     * @param assumedSuperSet
     * @param subSet
     * @return
     */
    public static boolean containsAttributeValue(PolicyAttribute assumedSuperSet, PolicyAttribute subSet) {
    	
        boolean contained = false;

        // assumedSuperSet must be non-null. A null subSet, or a mismatch in name or type, yields
        // false.
        if (subSet != null && assumedSuperSet.getName().equals(subSet.getName())
                && assumedSuperSet.getDataType().equals(subSet.getDataType())) {
        	
            try {
                // Scalars must be equal. Lists need every value of the subset present, so {a, b,
                // c} contains {a, c}. A type with no case here, or any exception, leaves the
                // result false.
                switch (subSet.getDataType()) {

                    case INTEGER:
                        contained = subSet.getInteger().equals(assumedSuperSet.getInteger());
                        break;

                    case DOUBLE:
                        contained = subSet.getDouble().equals(assumedSuperSet.getDouble());
                        break;

                    case BOOLEAN:
                        contained = subSet.getBoolean().equals(assumedSuperSet.getBoolean());
                        break;

                    case LIST_STRING:
                        contained = assumedSuperSet.getAllStrings().containsAll(subSet.getAllStrings());
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in comparing attributes:", e);
            }
        }
        return contained;
    }
    

    /**
     * Returns the resource id for the label for the policy or -1.
     * 
	 * @param policy
	 * @return The resource id of the label
	 */
	public static Integer getPolicyLabel(Policy policy) {
	   // policy must be non-null. Returns -1 when there is no metadata, no "policy" bundle, or no
	   // label entry in that bundle.
	   Integer id = DEFAULT_RES_ID; 
	   final PolicyMetadata md = policy.getMetadata();
		 if (md == null) {
			 id = DEFAULT_RES_ID;
		 } else {
			final Bundle bundle = md.getBundle("policy");
			 if (bundle != null) {
				 id = bundle.getInt(RES_LABEL, DEFAULT_RES_ID);
			 }
		 }
		return id;
	}
	
	/**
     * Returns the resource id for the description for the policy or -1.
     * 
     * @param policy
     * @return The resource id of the description.
     */
	public static Integer getPolicyDesc(Policy policy) {
	   // Same lookup as getPolicyLabel, but reading the description entry. It falls back to -1 in
	   // the same cases.
	   Integer id = DEFAULT_RES_ID;
		final PolicyMetadata md = policy.getMetadata();
		 if (md == null) {
			 id = DEFAULT_RES_ID;
		 } else {
			final Bundle bundle = md.getBundle("policy");
			 if (bundle != null) {
				 id = bundle.getInt(RES_DESCRIPTION, DEFAULT_RES_ID);
			 }
		 }
    	return id;
  }
	
	/**
     * Returns the pkdg name for the policy
     * 
     * @param policy
     * @return pkg name or null
     */
    public static String getPolicyPackage(Policy policy) {
       // Stays null when the metadata, the "policy" bundle or its package entry is missing.
       String pkg = null;
        final PolicyMetadata md = policy.getMetadata();
        if (md != null) {
            final Bundle bundle = md.getBundle("policy");
            if (bundle != null) {
                pkg = bundle.getString(PACKAGE_NAME, null);
            }
        }
        return pkg;
   }
}
