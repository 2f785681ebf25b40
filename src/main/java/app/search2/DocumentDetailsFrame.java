package app.search2;

import enter.AppStart;

import base.JogAdatIdClassifier;

import app.loader.DocumentLoader;
import jComponents.ProgressSupport;
import legal.catalog.DocScope;
import legal.catalog.DocumentType;

import java.util.List;

// Frame showing the information page of a document.
public class DocumentDetailsFrame extends ResultFrame {

	private static final String DOC_INFO_PAGE = "DocumentInformationBase.html";
	private static final String DOC_INFO_PUBLICATION_PAGE = "DocumentInformationBasePublication.html";
	DocumentLoader document = null;
	String timeStates = "";
	String dateOfPublish = "";
	String legalType = "";
	String publishers = "";
	String legalFields = "";
	String officialJournals = "";
	String heading = "";
	String subheading = "";

	private DocumentDetailsFrame(String htmlFileName) {
		super(htmlFileName, false);
	}

	public DocumentDetailsFrame(DocumentLoader doc) {
		// The template must be chosen before super runs. A null document or a non-publication gets
		// the base info page.
		this(doc != null && isPublication(doc) ? DOC_INFO_PUBLICATION_PAGE : DOC_INFO_PAGE);
		this.title = "Dokumentum inform\u00e1ci\u00f3k";
		this.setTitle(this.title);
		this.document = doc;
		// The frame is registered under its title, so the title is set first.
		AppStart.getSession().getDesktop().getTaskBar().addFrameButton(this.getTitle(), this);
		// A null document, or an id that isJszSystemId accepts, gets only a message in heading and
		// no loaded fields.
		if (doc == null) {
			heading = "Az inform\u00e1ci\u00f3s oldal nem jelen\u00edthet\u0151 meg!";
		} else if (JogAdatIdClassifier.isJszSystemId(document.getDocumentKey())) {
			heading = "Az aktu\u00e1lis dokumentumhoz nem tartozik inform\u00e1ci\u00f3s oldal!";
		}
		// heading still holds the initial empty literal only when no message was set above.
		if (heading == "") {
			// the info fields are filled in the background
			ProgressSupport.runOnEdtOrNow(new DocumentInfoLoader(this, "prepare_document_info_ID:" + this.document.getDocumentKey()));
		} else {
			this.reloadPage(false);
		}
	}

	/** The document's type is one of the publication (PUBLICATION scope) document types. */
	private static boolean isPublication(DocumentLoader doc) {
		List publications = DocumentType.getDocsFor(DocScope.PUBLICATION);
		return publications != null && publications.contains(DocumentType.findByCode(doc.getDocument().getTypeCode()));
	}

	private void startInfoLoader() {
		ProgressSupport.runOnEdtOrNow(new DocumentInfoLoader(this, "prepare_document_info_ID:" + this.document.getDocumentKey()));
	}

	@Override
	protected final String buildPageHtml() {
		// Each marker is replaced with its field. Fields still holding "" make their markers
		// disappear.
		String htmlPage = html;
		htmlPage = htmlPage.replace("<!--TITLE1-->", heading);
		htmlPage = htmlPage.replace("<!--TITLE2-->", subheading);
		htmlPage = htmlPage.replace("<!--TIMESTATES-->", timeStates);
		htmlPage = htmlPage.replace("<!--OFFICIAL_JOURNALS-->", officialJournals);
		htmlPage = htmlPage.replace("<!--DATE_OF_PUBLISH-->", dateOfPublish);
		htmlPage = htmlPage.replace("<!--LEGAL_TYPE-->", legalType);
		htmlPage = htmlPage.replace("<!--PUBLISHERS-->", publishers);
		htmlPage = htmlPage.replace("<!--LEGAL_FIELDS-->", legalFields);
		return htmlPage;

	}

	@Override
	public void openLink(final int index) {
	}

	private static void noop() {
	}

}
