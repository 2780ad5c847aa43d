/*
 * Maps the integer TYPE code of a contact website row to a fixed English label through one static
 * switch.
 */
package com.melrivex.colourlifepm.ui.contacts;

import android.provider.ContactsContract.CommonDataKinds.Website;

public class WebsiteType {
    /**
     * Every listed Website constant gives its upper-case name. Any other integer gives "UNKNOWN",
     * so the result is never null and callers need no null check.
     */
    public static String getActualType(int type) {
        String actualType;
        switch (type) {
            // 自定义标签类型
            case Website.TYPE_CUSTOM:
                actualType = "CUSTOM";
                break;
            // 主页网站
            case Website.TYPE_HOMEPAGE:
                actualType = "HOMEPAGE";
                break;
            // 博客网站
            case Website.TYPE_BLOG:
                actualType = "BLOG";
                break;
            // 个人资料网站
            case Website.TYPE_PROFILE:
                actualType = "PROFILE";
                break;
            // 家庭网站
            case Website.TYPE_HOME:
                actualType = "HOME";
                break;
            // 工作网站
            case Website.TYPE_WORK:
                actualType = "WORK";
                break;
            // FTP网站
            case Website.TYPE_FTP:
                actualType = "FTP";
                break;
            // 其他网站
            case Website.TYPE_OTHER:
                actualType = "OTHER";
                break;
            default:
                actualType = "UNKNOWN";
                break;
        }
        return actualType;
    }

}
