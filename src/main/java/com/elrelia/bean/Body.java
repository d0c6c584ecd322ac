/*
 * Response body carrying two lists whose element types are chosen independently.
 */
package com.elrelia.bean;

import java.util.List;

/**
 * 体
 */
public class Body<T1, T2> {
	public List<T1> table1;
	public List<T2> table2;
}
