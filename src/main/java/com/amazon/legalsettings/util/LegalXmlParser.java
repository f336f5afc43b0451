/*
 * Finds a device's legal page by streaming the raw map with a pull parser and stopping at the
 * first matching device element. The resource is reopened on every call and nothing is cached. A
 * read or parse failure is logged and gives null, the same answer as a device the map does not
 * list.
 */
package com.amazon.legalsettings.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.amazon.legalsettings.R;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads res/raw/legalmap.xml, which maps device names to legal pages in the assets:
 * {@code <legalmap><device name="ariel" file="..."/>...</legalmap>}.
 */
public final class LegalXmlParser {
    private static final String TAG = LogUtils.getTag(LegalXmlParser.class);
    private static final String DEVICE = "device";
    private static final String NAME = "name";
    private static final String FILE = "file";

    private LegalXmlParser() {
    }

    /**
     * Returns the legal file name mapped to the device, or null when the map has none.
     */
    public static String getLegalFilename(final Context context, final String deviceName) {
        try (InputStream in = context.getResources().openRawResource(R.raw.legalmap)) {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // deviceName must not be null, since equals is called on it. A device listed twice
                // resolves to its first entry, and a matching element without a file attribute
                // yields null from getAttributeValue.
                if (type == XmlPullParser.START_TAG && DEVICE.equals(parser.getName())
                        && deviceName.equals(parser.getAttributeValue(null, NAME))) {
                    return parser.getAttributeValue(null, FILE);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Unable to read the legal map", e);
        }
        return null;
    }
}
