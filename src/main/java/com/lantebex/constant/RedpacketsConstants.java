/*
 * Holds the string key names for the red packet feature, such as user id, bank card, transfer and
 * balance fields. Each value is the literal key text, which does not always match the constant's
 * name.
 */
package com.lantebex.constant;

public class RedpacketsConstants {

	/**
	 * The key text is "oaId", so code that sends or reads a user id under this constant uses that
	 * exact spelling.
	 */
	public static final String USERID = "oaId";
	public static final String CARD_NUMBER = "cardNumber";
	public static final String MOBILE = "mobile";
	public static final String BANK_ID = "bankId";
	public static final String TRANSFERTO="transferTo";
	public static final String PWD_CORRECT="pwdCorrect";
	public static final String TRANSFERNOTE="transferNote";
	public static final String ACOUNT_STATE="acountState";//余额
	public static final String WITHDRAW_AMOUNT="withdrawAmount";//提现金额
	public static final String BALANCE="balance";
	/**
	 * Paging key, read or sent as "nextPage".
	 */
	public static final String NEXT_PAGE = "nextPage";
	public static final String BANK_CARD_ID = "bankCardId";
	public static final String CARDHOLDER = "cardholder";
	public static final String COMMUNITY = "community";
	public static final String BANK_NAME = "bankName";

	
}
