/*
 * Parses the XML fee table once, at construction, into a list of items in document order, and
 * answers lookups by pay id and price together.
 */
package com.brilavan.pay.manager;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The fee table: {@code <fee id price code desc/>} entries, price in fen. */
public class FeeInfo {
    private final List<FeeItem> mItems = new ArrayList<>();

    public FeeInfo(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "utf-8");
        // Walks every pull event; each fee start tag becomes an item, whatever element it sits in.
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG && "fee".equals(parser.getName())) {
                // id and price must be integer attributes, or parseInt throws and the constructor
                // fails; code and desc may be absent and stay null.
                mItems.add(new FeeItem(Integer.parseInt(parser.getAttributeValue(null, "id")),
                        Integer.parseInt(parser.getAttributeValue(null, "price")),
                        parser.getAttributeValue(null, "code"), parser.getAttributeValue(null, "desc")));
            }
        }
    }

    /** The item with this pay id and price, or null. */
    public FeeItem getFeeItem(int payId, int price) {
        for (FeeItem item : mItems) {
            // Both must match: an entry with id 1 at 600 answers (1, 600) but not (1, 300). If
            // entries repeat, the first one wins.
            if (item.id == payId && item.price == price) return item;
        }
        return null;
    }

    public static class FeeItem {
        private final int id, price;
        private final String code, desc;

        FeeItem(int id, int price, String code, String desc) {
            this.id = id;
            this.price = price;
            this.code = code;
            this.desc = desc;
        }

        public String getCode() { return code; }
        public String getDesc() { return desc; }
    }
}
