/*
 * Flattens a one-level XML record into a map from each child tag name of the root to its content
 * as a string. It walks the document with a pull parser using nextToken. The current depth-2
 * element is tracked as the key, and any deeper markup is rebuilt as text in the value buffer,
 * which is stored when that element closes. Empty input or any parse error yields null.
 */
package com.galvolio.util;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 试题 XML 解析
 */
public class XmlUtil {

    private XmlUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Maps each child element of the root to its content, e.g.
     * {@code <Q><Title>a</Title><Stem>b</Stem></Q>} gives {Title=a, Stem=b}. Markup nested inside a
     * child (HTML in a stem) is kept as text. Returns null for empty or unparsable input.
     */
    public static Map<String, Object> xml2Map(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        // Values are always Strings although the map is typed Object; a repeated child name keeps
        // its last occurrence.
        Map<String, Object> map = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String key = null;
            StringBuilder value = new StringBuilder();
            // nextToken is used rather than next, so CDATA sections and entity references arrive
            // as their own events and are copied too.
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Depth 1 is the root, 2 its children, and more than 2 is markup inside a child;
                // on END_TAG the parser reports the same depth as the matching START_TAG.
                int depth = parser.getDepth();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (depth == 2) {
                            key = parser.getName();
                            value.setLength(0);
                        } else if (depth > 2 && key != null) {
                            // Nested tags are rebuilt from their name and attributes, e.g. a <br/>
                            // inside Stem is appended as "<br></br>" because the parser reports a
                            // start and an end event.
                            value.append('<').append(parser.getName());
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                value.append(' ').append(parser.getAttributeName(i))
                                        .append("=\"").append(parser.getAttributeValue(i)).append('"');
                            }
                            value.append('>');
                        }
                        break;
                    case XmlPullParser.TEXT:
                    case XmlPullParser.CDSECT:
                    case XmlPullParser.ENTITY_REF:
                        // Text directly under the root or between children is skipped because key
                        // is null there; for ENTITY_REF getText gives the replacement, so &amp; is
                        // appended as a bare &.
                        if (key != null && parser.getText() != null) {
                            value.append(parser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (depth == 2 && key != null) {
                            map.put(key, value.toString());
                            // Clearing key makes text after this element, up to the next child, be
                            // ignored.
                            key = null;
                        } else if (depth > 2 && key != null) {
                            value.append("</").append(parser.getName()).append('>');
                        }
                        break;
                    default:
                        break;
                }
                event = parser.nextToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On error the partly filled map is discarded and the caller gets null.
            return null;
        }
        return map;
    }
}
