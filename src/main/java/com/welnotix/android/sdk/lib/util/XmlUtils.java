/*
 * Reads XML from a file or a stream into a key-value map. Every start tag named string adds its
 * first attribute's value as the key and its text content as the value. parseFile opens the
 * path, passes the stream to parseStream and closes it.
 */
package com.welnotix.android.sdk.lib.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtils {

    private static final String TAG = "XmlUtils";

    private static final String STRING_TAG = "string";
    private static final String ENCODING = "utf-8";

    public static Map<String, String> parseFile(String xmlFile) throws XmlPullParserException, IOException {
        try (InputStream inputStream = new FileInputStream(xmlFile)) {
            return parseStream(inputStream);
        }
    }

    public static Map<String, String> parseStream(InputStream inputStream) throws XmlPullParserException, IOException {
        Map<String, String> map = new HashMap<>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, ENCODING);
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals(STRING_TAG)) {
                        // Attribute 0 is used whatever its name. nextText moves the parser to the
                        // matching end tag, so the next() below continues after the element. A
                        // repeated key keeps the last value.
                        String key = parser.getAttributeValue(0);
                        String value = parser.nextText();
                        if (key != null) {
                            map.put(key, value);
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return map;
    }
}
