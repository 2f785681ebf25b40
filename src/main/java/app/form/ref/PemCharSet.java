/*
 * Set of Character values built from XsdFormField.charRanges, expanding two-element rows as
 * inclusive ranges and adding one-element rows directly.
 */
package app.form.ref;

import java.util.HashSet;

final class PemCharSet extends HashSet {

	PemCharSet() {
		for(int j=0;j<XsdFormField.charRanges.length; j++) {
			if (XsdFormField.charRanges[j].length==2) {
				for(char c=XsdFormField.charRanges[j][0]; c<=XsdFormField.charRanges[j][1]; c++)
					add(c);
			} else {
				add(XsdFormField.charRanges[j][0]);
			}
		}
	}
	
}
