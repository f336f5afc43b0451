package com.amazon.policy;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A collection of {@link PolicyAttribute}s that is part of a basic {@link Policy} (see {@link BasicPolicy}).
 * <p>
 * 
 * For details refer {@link PolicyAttribute}
 * 
 */
public class PolicyAttributes implements Parcelable {

	/**
	 * Element name that wraps the attribute list in XML. readFromXml stops at the first end tag
	 * not named "policy-attribute", which is normally this one.
	 */
	public static final String TAG = "policy-attributes";

	/**
	 * Keyed by attribute name, so each name holds at most one attribute. addAttribute merges a
	 * repeated name instead of overwriting it.
	 */
	private Map<String, PolicyAttribute> attributes;
      
    private PolicyAttributes(){
       this.attributes = new HashMap<String, PolicyAttribute>();
    }

    /**
     * Construct an instance of {@link PolicyAttributes}. The policy attributes
     * will be empty at this time but will be populated with
     * {@link #addAttribute(PolicyAttribute)} and
     * {@link #removeAttribute(String)}.
     * 
     * @return An instance of {@link PolicyAttributes}
     */
    public static PolicyAttributes newAttributes(){
        return new PolicyAttributes();
    }

    /**
     * Returns the attribute based on the name
     * 
     * @param name
     * @return
     */
    public PolicyAttribute getAttribute(String name) {
        return  attributes.get(name);
    }
    
    
    /**
     * Returns the attributes in this bag of attributes
     * @return
     */
    public Collection<PolicyAttribute> getAttributes(){
        // This is a live view of the map. It reflects later adds and removes, and removing through
        // it removes from this object.
        return attributes.values();
    }
    
	/**
     * Writes out a xml representation of this object
     * 
     * @param serializer
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     * @hide
     */
    public void writeToXml(XmlSerializer serializer) throws IllegalArgumentException,
            IllegalStateException, IOException {
        // Do we have any attributes to write?	
		if (!attributes.isEmpty()){
			// An empty bag writes no element at all, so a missing element has to be read as an
			// empty bag.
			serializer.startTag(null, TAG);
			// Note: we write the attributes in the order that they
			// are in the set.
			for (Map.Entry<String,PolicyAttribute> eachAttr: attributes.entrySet()) {
			    // HashMap iteration order is unspecified, so the written order can differ from the
			    // order of adding. readFromXml does not depend on order.
			    eachAttr.getValue().writeToXml(serializer);
			}
			serializer.endTag(null, TAG);
		}
    }

    /**
     * Constructs a PolicyAttributes object from a Xml
     * 
     * @param parser
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     * @hide
     */
    public static PolicyAttributes readFromXml(XmlPullParser parser) throws XmlPullParserException, IOException{
    	PolicyAttributes attributes = new PolicyAttributes();
      
	    	int type;
	        // Expects the parser on the opening tag. next() runs before any check, so the current
	        // element itself is never examined.
	        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
	            if (type == XmlPullParser.TEXT) {
	                continue;
	            }
	            if (type == XmlPullParser.END_TAG) {
	            	// Closing tags of single attributes are passed over. Any other closing tag
	            	// ends the list, and so does the end of the document.
	            	if("policy-attribute".equals(parser.getName())){
	            		continue;
	            	} else {
	            		// end of the attributes
	            		break;
	            	}
	            }
	            // Other start tags are ignored. A name that repeats is merged through
	            // addAttribute.
	            if("policy-attribute".equals(parser.getName())){
	            	attributes.addAttribute(PolicyAttribute.readFromXml(parser));
	            }
	        }
	        
    	    return attributes;
    }
    
    
    /**
     * Add an attribute. If there is already an attribute with the same name,
     * the two are merged (see {@link PolicyUtil#merge(PolicyAttribute, PolicyAttribute)})
     * and the result replaces the existing one.
     * 
     * @param policyAttribute
     * @return this instance.
     */
    public PolicyAttributes addAttribute(PolicyAttribute policyAttribute) {
    	
    	// A null attribute is ignored, and the call still returns this.
    	if (policyAttribute != null) {
    		
        	// Add it, merging with any existing one with the same name
        	final String name = policyAttribute.getName();
        	if (attributes.containsKey(name)) {
        	   
        		// Merge them
        		attributes.put(name, PolicyUtil.merge(getAttribute(name), policyAttribute));
        	    
        	    	
        	} else {
        	    attributes.put(name, policyAttribute);
        	}
    	}
        return this;
    }

    /**
     * Remove an attribute. If there is no attribute with the given name,
     * it doesn't have any effect.
     * 
     * @param attributeName
     * @return this instance.
     */
    public PolicyAttributes removeAttribute(String attributeName) {
        synchronized (this) {
            // An unknown or absent name leaves the map unchanged.
            attributes.remove(attributeName);
            return this;
        }
    }

    
    /*
     * Process the parcel params
     */
    public static final Parcelable.Creator<PolicyAttributes> CREATOR = new Parcelable.Creator<PolicyAttributes>() {
        
        public PolicyAttributes createFromParcel(Parcel in) {
            return new PolicyAttributes(in);
        }

        public PolicyAttributes[] newArray(int size) {
            return new PolicyAttributes[size];
        }
    };
    
    /**
     * Construction of PolicyAttributes from a Parcel
     * @param p
     */
    
    private PolicyAttributes(Parcel p){
        this.attributes = new HashMap<String, PolicyAttribute>();
        // Must read back exactly the one map that writeToParcel writes. The two have to change
        // together.
        p.readMap(this.attributes, null);
    }
    
    
    
    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
      return 0;
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(this.attributes);
    }
    
    @Override
    public String toString() {
        return "PolicyAttributes [" + attributes  +"]";
    }
}
