/*
 * Splits a string on one delimiter character in the constructor, then hands the tokens out in
 * order through nextToken, with hasMore telling when they run out.
 */
package com.pelvoza.J2MEShared;

import java.util.Vector;

public class Tokenizer {

	private int position=0;

	public String[] tokens;

	public Tokenizer(String str, char delimiter) {
		Vector vTokens = new Vector();
		StringBuffer buffer = new StringBuffer();

		int len = str.length();
		for(int pos=0; pos<len; pos++) {
			if(str.charAt(pos) != delimiter) {
				buffer.append(str.charAt(pos));
			}

			// A trailing delimiter adds no empty last token ("a,b," gives a and b), but a leading
			// or doubled one does; an empty string gives none.
			if(str.charAt(pos) == delimiter || pos == len-1) {
				vTokens.addElement(buffer.toString());
				buffer = new StringBuffer();
			}
		}

		storeTokens(vTokens);
	}

	private void storeTokens(Vector vTokens) {
		tokens = new String[vTokens.size()];
		for(int i=0; i<tokens.length; i++) {
			tokens[i] = (String) vTokens.elementAt(i);
		}
	}

	/**
	 * Call hasMore first, since reading past the end throws.
	 */
	public String nextToken() {
		return tokens[position++];
	}

	public boolean hasMore() {
		if(position >= tokens.length) {
			return false;
		} else {
			return true;
		}
	}
}
