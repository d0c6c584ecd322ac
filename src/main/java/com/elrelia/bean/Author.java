/*
 * Single-field holder for an author name string.
 */
package com.elrelia.bean;

public class Author {
	public String author;
}
