/*
 * Parsing helpers that accept null and return a default instead of throwing.
 */
package com.jalrorex.utils;

import android.graphics.Color;

import java.util.List;

public class StringUtils {

	public static int parseIntOrDefault(String str, int def) {
		if(StringUtils.isBlank(str)) {
			return def;
		}

		try
		{
			// For example, "42" gives 42, while "4x" or "99999999999" (too large for an int) gives
			// def.
			return Integer.parseInt(str);
		}
		catch(NumberFormatException e)
		{
			return def;
		}
	}

	public static boolean isBlank(String value ){
		// Null, whitespace-only text and the literal text "null" after trimming all count as
		// blank; for example, " null " is blank.
		return value == null || value.trim().equals("") || value.trim().equals("null") || value.isEmpty();
	}


	public static boolean isEmptyList(List list) {
		return list == null || list.size() == 0;
	}

    public static int parseColorOrDefault(String str) {
		if(StringUtils.isBlank(str)) {
			return Color.WHITE;
		}

		try
		{
			// Any colour string that cannot be parsed, such as "#12", falls back to white.
			return Color.parseColor(str);
		}
		catch(Exception e)
		{
			return Color.WHITE;
		}
    }
}
