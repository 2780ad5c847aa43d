package com.melrivex.colourlifepm.ui.contacts;

public class WebsiteType {
    public static String getActualType(int type) {
        String actualType;
        switch (type) {
            // 自定义标签类型
            case 0:
                actualType = "CUSTOM";
                break;
            // 主页网站
            case 1:
                actualType = "HOMEPAGE";
                break;
            // 博客网站
            case 2:
                actualType = "BLOG";
                break;
            // 个人资料网站
            case 3:
                actualType = "PROFILE";
                break;
            // 家庭网站
            case 4:
                actualType = "HOME";
                break;
            // 工作网站
            case 5:
                actualType = "WORK";
                break;
            // FTP网站
            case 6:
                actualType = "FTP";
                break;
            // 其他网站
            case 7:
                actualType = "OTHER";
                break;
            default:
                actualType = "UNKNOWN";
                break;
        }
        return actualType;
    }

}
