/*
 * Reads a UserInfo from an XML stream by walking XmlPull events and copying the text of phoneNum,
 * apppId and userInfo elements found at any depth.
 */
package com.iflytek.pay.ubp.sole.utils;

import android.util.Xml;

import com.iflytek.pay.ubp.sole.bean.UserInfo;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullParser {
    public static UserInfo readUserInfoXML(InputStream is) throws XmlPullParserException,IOException{
        // This object is always returned, even when no matching element appears, so any field
        // never seen stays unset.
        UserInfo userInfo = new UserInfo();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("phoneNum".equals(name)) {
                        // nextText expects the element to contain only text, and throws
                        // XmlPullParserException if it holds child tags.
                        userInfo.setPhoneNum(parser.nextText());
                    } else if ("apppId".equals(name)) {
                        // Each apppId element is passed to addApppId, so repeated elements are all
                        // handed over in document order.
                        userInfo.addApppId(parser.nextText());
                    } else if ("userInfo".equals(name)) {
                        userInfo.setUserInfo(parser.nextText());
                    }
                    break;

                default:
                    break;
            }
            eventType = parser.next();
        }
        return userInfo;
    }
}
