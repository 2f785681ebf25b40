/*
 * Classifies result blocks: all kinds but Default carry case context, and only the three paragraph
 * kinds count as paragraph kinds.
 */
package app.search2;

public enum BlockKind {
	Default, Case, CaseParagraph, Paragraph, PrecedentParagraph, Precedent;
	
	public final boolean hasCaseContext() {
		return this == Case || this == CaseParagraph || this == Paragraph || this == Precedent
						|| this == PrecedentParagraph;
	}
	
	public final boolean isParagraphKind() {
		return this == CaseParagraph || this == Paragraph || this == PrecedentParagraph;
	}
}
