/*
 * Turns the integer codes stored in contact IM rows into fixed English labels, using two static
 * lookups: one for the address category and one for the messaging protocol.
 */
package com.melrivex.colourlifepm.ui.contacts;

import android.provider.ContactsContract.CommonDataKinds;

public class IMType {
    /**
     * Expects a value from the Im TYPE column. Most labels are upper case, but TYPE_HOME gives the
     * mixed-case "Home", so any caller comparing strings must match that exact spelling.
     */
    public static String getActualType(int type) {
        String actualType;
        switch (type) {
            // 自定义标签类型
            case CommonDataKinds.Im.TYPE_CUSTOM:
                actualType = "CUSTOM";
                break;
            // 家庭IM地址
            case CommonDataKinds.Im.TYPE_HOME:
                actualType = "Home";
                break;
            // 工作IM地址
            case CommonDataKinds.Im.TYPE_WORK:
                actualType = "WORK";
                break;
            // 其他IM地址
            case CommonDataKinds.Im.TYPE_OTHER:
                actualType = "OTHER";
                break;
            // Any code not listed falls through to "UNKNOWN", so the method never returns null.
            default:
                actualType = "UNKNOWN";
                break;
        }
        return actualType;
    }
    
    /**
     * Expects a value from the Im PROTOCOL column, not the TYPE column. The two code sets reuse
     * the same small integers; for example TYPE_HOME and PROTOCOL_MSN are both 1. Passing a type
     * code here therefore yields a wrong protocol label rather than "UNKNOWN".
     */
    public static String getActualProtocolType(int type) {
        String actualType;
        switch (type) {
            // 自定义IM地址
            case CommonDataKinds.Im.PROTOCOL_CUSTOM:
                actualType = "CUSTOM";
                break;
            // AIM IM地址
            case CommonDataKinds.Im.PROTOCOL_AIM:
                actualType = "AIM";
                break;
            // Windows Live IM地址
            case CommonDataKinds.Im.PROTOCOL_MSN:
                actualType = "MSN";
                break;
            // Yahoo IM地址
            case CommonDataKinds.Im.PROTOCOL_YAHOO:
                actualType = "YAHOO";
                break;
            // Skype IM地址
            case CommonDataKinds.Im.PROTOCOL_SKYPE:
                actualType = "SKYPE";
                break;
            // QQ IM地址
            case CommonDataKinds.Im.PROTOCOL_QQ:
                actualType = "QQ";
                break;
            // Google Talk IM地址
            case CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
                actualType = "GOOGLE_TALK";
                break;
            // ICQ IM地址
            case CommonDataKinds.Im.PROTOCOL_ICQ:
                actualType = "ICQ";
                break;
            // Jabber IM地址
            case CommonDataKinds.Im.PROTOCOL_JABBER:
                actualType = "JABBER";
                break;
            // NetMeeting IM地址
            case CommonDataKinds.Im.PROTOCOL_NETMEETING:
                actualType = "NETMEETING";
                break;
            // Unlisted protocols, including any code a newer platform adds, map to "UNKNOWN".
            default:
                actualType = "UNKNOWN";
                break;
        }
        return actualType;
    }

}
