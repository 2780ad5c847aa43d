/*
 * Adds nothing, giving search results their own type for HomeContactSearchAdapter.
 */
package com.lantebex.app.entity;

public class HomeContactSearchEntity extends HomeContactCommonEntity {
}
