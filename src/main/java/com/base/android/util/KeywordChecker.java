/*
 * Answers whether a word is one of a fixed set of Java reserved words and literals, by exact,
 * case-sensitive lookup in a hash set.
 */
package com.base.android.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells Java reserved words, which cannot name a resource (so "try" is drawn as "try_1").
 */
public class KeywordChecker {
	
	/**
	 * true, false and null are literals rather than keywords, but they are listed because they
	 * cannot be identifiers either.
	 */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
			"abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class",
			"const", "continue", "default", "do", "double", "else", "enum", "extends", "final",
			"finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int",
			"interface", "long", "native", "new", "package", "private", "protected", "public",
			"return", "short", "static", "strictfp", "super", "switch", "synchronized", "this",
			"throw", "throws", "transient", "try", "void", "volatile", "while",
			"true", "false", "null"));
	
	/**
	 * A null word gives false, as the set holds no null.
	 */
	public static boolean doCheck(String word) {
		return KEYWORDS.contains(word);
	}
}
