/*
 * Static string helpers: a blank check that treats null and whitespace-only text alike, its
 * negation, and a URL cleaner that percent-encodes only the non-ASCII parts of a URL.
 */
package com.pelranor.tvconnector.sdk.config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
	private static Random random = new Random();

	private static final StringBuffer digits = new StringBuffer("0123456789");
	private static final StringBuffer letters = new StringBuffer("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
	private static final StringBuffer alphanumerics = new StringBuffer(digits + letters.toString());

	/**
	 * Trims before measuring, so null, "" and "  " all count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static String encodeUrlIfNeeded(String url) {
		if (isEmpty(url)) {
			return url;
		}

		// With a UTF-8 default charset each non-ASCII character takes several bytes, so the counts
		// differ only when such text is present; pure-ASCII URLs are returned unchanged.
		if (url.getBytes().length != url.length()) {
			try {
				// only the non-ASCII runs, so the scheme, slashes and query stay as they are
				Matcher matcher = Pattern.compile("[^\\x00-\\x7f]+").matcher(url);
				StringBuffer encoded = new StringBuffer();
				while (matcher.find()) {
					// For example "é" in a path becomes "%C3%A9"; URLEncoder output holds no
					// dollar sign or backslash, so appendReplacement inserts it literally.
					matcher.appendReplacement(encoded, URLEncoder.encode(matcher.group(), "UTF-8"));
				}
				url = matcher.appendTail(encoded).toString();
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
			}
		}

		return url;
	}
}
