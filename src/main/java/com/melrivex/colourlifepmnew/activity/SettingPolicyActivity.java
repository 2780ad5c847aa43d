package com.melrivex.colourlifepmnew.activity;

/**
 * 说明/帮助网页，与Html5_Activity相同的extras
 */
public class SettingPolicyActivity extends Html5_Activity {
}
