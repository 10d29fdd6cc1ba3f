/*
 * Holds two static string constants, a partner id value and a key named PUBLIC, in a final class
 * with no other members.
 */
package com.norvomex.main.buymember;

public final class Keys {

	// 合作商户ID
	public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";

	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
}
