/*
 * Holds one list row's text in a public, reassignable field.
 */
package com.jalrorex.text;

public class TextItem {
	public String text;

	public TextItem(String t) {
		text = t;
	}
}
