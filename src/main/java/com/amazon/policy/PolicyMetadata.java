package com.amazon.policy;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Metadata as information to the {@link Policy}
 * 
 */
public class PolicyMetadata implements Parcelable {

    /**
     * Also used as the log tag in getBundle.
     */
    public static final String TAG = "policy-metadata";
    
    /*
     * Options for WiFi 
     */
    
    public static final String WIFI_ENTERPRISE_CLIENT_CERT = "wifi.enterprise.client_cert";
    /**
     * Keys are matched by their string values. Changing a value breaks agreement with whatever
     * produced the metadata, while renaming a constant does not.
     */
    public static final String WIFI_PROTOCOL = "wifi.protocol";
    public static final String WIFI_ENTERPRISE_IDENTITY = "wifi.enterprise.identity";
    public static final String WIFI_ENTERPRISE_KEY_ID = "wifi.enterprise.key_id";
    public static final String WIFI_GROUP_CIPHER = "wifi.group.cipher";
    public static final String WIFI_PASSWORD = "wifi.password";
    public static final String WIFI_PROXY_PORT = "wifi.proxy.port";
    public static final String WIFI_PROXY_HOST = "wifi.proxy.host";
    public static final String WIFI_KEY_MGMT = "wifi.key.management";
    public static final String WIFI_SSID_HIDDEN = "wifi.ssid.hidden";
    public static final String WIFI_WEP_KEYS = "wifi.wep.keys";
    public static final String WIFI_ENTERPRISE_CA_CERT = "wifi.enterprise.ca_cert";
    public static final String WIFI_ENTERPRISE_ENGINE_ID = "wifi.enterprise.engine_id";
    public static final String WIFI_ENTERPRISE_ANONYMOUS_IDENTITY = "wifi.enterprise.anonymous_identity";
    public static final String WIFI_ENTERPRISE_EAP = "wifi.enterprise.eap";
    public static final String WIFI_ENTERPRISE_PHASE2 = "wifi.enterprise.phase2";
    public static final String WIFI_ENTERPRISE_PASSWORD = "wifi.enterprise.password";
    public static final String WIFI_SSID = "wifi.ssid";
    public static final String WIFI_ENTERPRISE_ENGINE = "wifi.enterprise.engine";
    public static final String WIFI_STATUS = "wifi.status";
    
    /*
     * Options for Certificate Management
     */
    
    public static final String CERT_PATH = "cert.path";
    /**
     * Unlike the dotted keys around it, this value is a single word. It must be used exactly as
     * written.
     */
    public static final String CERT_PASS = "scepPassword";
    public static final String CERT_NAME = "cert.alias";
    
    /*
     * Options for Proxy Management
     */
    
    public static final String PROXY_EXCLUSION_LIST = "proxy.exclusion.list";
    public static final String PROXY_PORT = "proxy.port";
    public static final String PROXY_HOST = "proxy.host";
    
    /*
     * Options for VPN Management
     */
    public static final String VPN_USERNAME = "vpn.username";
    public static final String VPN_TYPE = "vpn.type";
    public static final String VPN_L2TP_SECRET = "vpn.l2tp.secret";
    public static final String VPN_SEARCHDOMAIN = "vpn.searchdomain";
    public static final String VPN_PASSWORD = "vpn.password";
    public static final String VPN_NAME = "vpn.name";
    public static final String VPN_IPSEC_SECRET = "vpn.ipsec.secret";
    public static final String VPN_SERVER = "vpn.server";
    public static final String VPN_IPSEC_IDENTIFIER = "vpn.ipsec.identifier";
    public static final String VPN_IPSEC_CACERT = "vpn.ipsec.cacert";
    public static final String VPN_DNS = "vpn.dns";
    public static final String VPN_MPPE = "vpn.mppe";
    public static final String VPN_KEY = "vpn.key";
    public static final String VPN_SAVE_LOGIN = "vpn.save_login";
    public static final String VPN_IPSEC_SERVERCERT = "vpn.ipsec.servercert";
    public static final String VPN_IPSEC_USERCERT = "vpn.ipsec.usercert";
    public static final String VPN_ROUTES = "vpn.routes";
    
    /*
     * Kerberos 
     */
    public static final String KERBEROS_CONFIG_CONTENT = "krb5.content";
    
    
    /*
     * Keys for removal of the various policy attributes
     */
    
    /** key for removing the proxy configuration **/
    public static final String KEY_REMOVE_PROXY = "REMOVE_PROXY";
    
    /** key for removing the profile (vpn, wifi and cert) **/
    public static final String KEY_REMOVE_PROFILE = "REMOVE_PROFILE";
    
    /** key for deleting a cert with a given alias **/
    public static final String KEY_DELETE_CERT = "DELETE_CERT";
    
    /**
     * Keys for the various complex policy attributes
     */
    /** key for configuring a proxy (scope) **/
    public static final String KEY_CONFIGURE_PROXY = "CONFIGURE_PROXY";
    
    /** key for configuration list **/
    public static final String KEY_CONFIGURE_PROFILE = "CONFIGURE_PROFILE";
    
    /** key for install app **/
    public static final String KEY_INSTALL_APPLICATIONS = "INSTALL_APPS";
    /** key for uninstall app **/
    public static final String KEY_UNINSTALL_APPLICATIONS = "UNINSTALL_APPS";
    /** key for kill app **/
    public static final String KEY_KILL_APPLICATIONS = "KILL_APPS";
    /** key for clear data **/
    public static final String KEY_CLEAR_DATA = "CLEAR_DATA_APPS";
    
    /** Key for installing cert (scep) **/
    public static final String KEY_INSTALL_CERT = "INSTALL_CERT";
    
    /** Key for installing Kerberos **/
    public static final String KEY_INSTALL_KERBEROS_CONFIG = "INSTALL_KERBEROS_CONFIG";
    /** Key for deleting a Kerberos config **/
    public static final String KEY_DELETE_KERBEROS_CONFIG = "DELETE_KERBEROS_CONFIG";
    
    /*
     * Install Apps Related
     */
    public static final String PACKAGE_LIST = "package_list";
    /**
     * Names of entries expected inside the install-apps Bundle, not top-level keys of this
     * metadata.
     */
    public static final String URI_LIST = "uri_list";

    /**
     * Values are typed Object, but addValue only stores Bundles and getBundle only hands Bundles
     * back. Whatever is stored must be writable by Parcel.writeMap, or parcelling fails.
     */
    private Map<String, Object> map;
      
    private PolicyMetadata(){
       this.map = new HashMap<String, Object>();
    }

    /**
     * Construct an instance of {@link PolicyMetadata}. The metadata will be empty at this time but will be populated 
     * by various methods.
     * 
     * @return An instance of {@link PolicyMetadata}
     */
    public static PolicyMetadata newMetadata(){
        // Each call returns a new, independent empty instance.
        return new PolicyMetadata();
    }

    /**
     * Returns all the keys for values that have been added into metadata 
     * @return
     */
    public Set<String> getKeys() {
        // This is a live view of the keys. Removing a key from the returned set removes its entry
        // from this metadata.
        return this.map.keySet();
    }

    private Object getValue(String key) {
        return this.map.get(key);
    }

    /**
     * Returns null when the key is absent, when it maps to null, or when it holds something other
     * than a Bundle. A failed cast is caught and logged rather than thrown.
     */
    public Bundle getBundle(String key) {
        final Object value = getValue(key);
        Bundle b = null;
        if (value != null) {
           try {
               b = (Bundle) value;
           } catch (Exception e) {
              Log.w(TAG, "Unable to convert value to bundle");
           }
        }
        return b;
    }
    
    /**
     * Replaces any earlier value under the same key. A null Bundle is stored as is and later read
     * back as null. Returns this so calls can be chained.
     */
    public PolicyMetadata addValue(String keyString, Bundle values){
        this.map.put(keyString, values);
        return this;
    }

    /*
     * Process the parcel params
     */
    public static final Parcelable.Creator<PolicyMetadata> CREATOR = new Parcelable.Creator<PolicyMetadata>() {
        
        public PolicyMetadata createFromParcel(Parcel in) {
            return new PolicyMetadata(in);
        }

        public PolicyMetadata[] newArray(int size) {
            return new PolicyMetadata[size];
        }
    };
    
    /**
     * Construction of PolicyMetadata from a Parcel
     * @param p
     */
    
    private PolicyMetadata(Parcel p){
        this.map = new HashMap<String, Object>();
        // Reads the single map written by writeToParcel. Both sides must stay in step.
        p.readMap(this.map, null);
    }
    
    
    
    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
      // No special contents such as file descriptors are declared.
      return 0;
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
       dest.writeMap(this.map);
    }
    
    @Override
    public String toString() {
        return "PolicyMetadata ["+ this.map + "]";
    }
}
