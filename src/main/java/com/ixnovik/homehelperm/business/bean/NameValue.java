package com.ixnovik.homehelperm.business.bean;

/**
 * A notice type of Order/GetOrderNoticeTypeList. Nothing reads its fields yet.
 */
public class NameValue {
}
