/*
 * Holds one month value, kept as a string rather than a number.
 */
package com.elrelia.bean;

public class HistoryMonths {
	public String months;// 月份

}
