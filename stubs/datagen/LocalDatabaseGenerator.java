/*
 * Data generator for the local product database (not part of the program).
 *
 * Writes a small local database, in the layouts its readers document, into OUTDIR (the program's
 * "products" folder, which it looks for at <working directory>/../products):
 *   docs/database.idx, docs/database.dat    the documents (LocalDatabase.loadIndex, readBytes,
 *                                           readContent; RecordReader.readFormat)
 *   info_rec/infr.dat                       the document records (LocalDatabase.buildIndex,
 *                                           RecordReader.readItem)
 *                                           The law has two time states (its record lists both start
 *                                           dates, DocumentLoader.buildDateRanges): 1. § (2) is valid
 *                                           in the first only, so the two states can be compared.
 *                                           Each link carries the reverse link code under which the
 *                                           linked document lists it (the decision's links code 1,
 *                                           the commentary's 4); the law's heading is the structural
 *                                           row its reverse links belong to.
 *   info_rec/*.dat                          the code lists read by DocumentIndex (kib_, kib2, tip_,
 *                                           tip2, jote, joro, typical_abbr, gvhr, tind, kozlony,
 *                                           celx, info)
 *   toc/<product>.toc, toc/<product>.ids    the table of contents of the product and the document
 *                                           ids under its items (LocalDatabase.ensureLoaded,
 *                                           DocumentIndex.loadIdTable, readTocItemDocuments)
 *   toc/prod.dat                            the product names (ProductRegistry.readProductNames)
 *   toc/<product>.leg                       the documents of the product, one bit per document id
 *                                           (ProductRegistry.loadProduct, readFlagBits)
 *   info_rec/doctypes.dat                   the document types of the searches (DocumentType.loadDocuments)
 *   info_rec/casemeta_all2.dat              the cases of the decision search (CaseRegistry.readCaseMetas,
 *                                           RecordReader.readDateEntries)
 *   info_rec/casejump2.dat                  the courts and case types of the decision search, as the
 *                                           server sends them (CaseRegistry.loadConfig)
 *   info_rec/issuers2.dat, courts2.dat      the issuers of the searches' lists (IssuerRegistry.load)
 *                                           and the courts of the cases (DocumentIndex.loadCourts)
 *   info_rec/jumpyears.dat                  the years of the searches' year pickers (YearIndex.load)
 *   info_rec/gazts.dat                      the gazette document ids (DocumentIndex.loadGazetteIds)
 *   info_rec/irsz.dat, info_rec/teao.dat    the postcodes and activity codes of the forms
 *                                           (TemplateCatalog.loadCatalog)
 *   index/                                  the Lucene index of the documents, with the fields the
 *                                           program's DocFactory writes (id, title, text, date)
 *
 * Run from the project root (Java 17, single-file source launch, lucene-core 2.9.4 on the class path):
 *   java -cp ~/.m2/repository/org/apache/lucene/lucene-core/2.9.4/lucene-core-2.9.4.jar \
 *        stubs/datagen/LocalDatabaseGenerator.java OUTDIR
 */

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;

public final class LocalDatabaseGenerator {

	/** The product of the sample documents; not one of the codes the program handles itself (1, 4, 11, 188). */
	static final int PRODUCT = 50;

	static final int LAW = 40101;
	static final int DECISION = 300101;
	static final int COMMENTARY = 700101;
	/** The news document of the start page (WelcomeFrame). */
	static final int NEWS = 700000;
	/** The system document the loader shows for a document without text. */
	static final int PLACEHOLDER = 79900;
	/** The product documents the Ablak menu opens (AppConfig.productIdA and productIdE: DialogOpenListener, DialogCloseMenuListener). */
	static final int PRODUCT_DOC_A = 704018;
	static final int PRODUCT_DOC_E = 704019;

	/** A date code: (year - 2000) * 372 + (month - 1) * 31 + day. */
	static short dateCode(int year, int month, int day) {
		return (short) ((year - 2000) * 372 + (month - 1) * 31 + day);
	}

	static final short FROM = dateCode(2026, 1, 1);
	/** The start of the law's second time state. */
	static final short AMENDED = dateCode(2026, 7, 1);
	static final short FOREVER = Short.MAX_VALUE;

	/** A link of a paragraph to a paragraph of another document. */
	static final class Ref {
		final String anchor;
		final int document;
		final int paragraph;

		Ref(String anchor, int document, int paragraph) {
			this.anchor = anchor;
			this.document = document;
			this.paragraph = paragraph;
		}
	}

	/** One element of a document text. */
	static final class Para {
		final int number;
		final byte type;
		final short level;
		final String text;
		final List<Ref> refs = new ArrayList<>();
		/** The validity of the element: it shows in the time states that start within it. */
		short validFrom = FROM;
		short validTo = FOREVER;

		Para(int number, int type, int level, String text) {
			this.number = number;
			this.type = (byte) type;
			this.level = (short) level;
			this.text = text;
		}

		Para link(String anchor, int document, int paragraph) {
			refs.add(new Ref(anchor, document, paragraph));
			return this;
		}

		Para validUntil(short lastDay) {
			validTo = lastDay;
			return this;
		}
	}

	/** A document: its record in infr.dat and its text in database.dat. */
	static final class Doc {
		final int key;
		final byte typeCode;
		/**
		 * The reverse link code of the document's links (Link.reverseCodes): the group of its type
		 * score (TypeTables), under which a linked document lists it: 2 law, 1 court decision, 4
		 * literature.
		 */
		final byte reverseCode;
		final String title;
		final String subtitle;
		final List<Para> paras = new ArrayList<>();
		/** The start dates of the document's time states. */
		short[] states = {FROM};

		Doc(int key, int typeScore, String title, String subtitle) {
			this.key = key;
			this.typeCode = (byte) (typeScore - 128);
			this.reverseCode = (byte) (typeScore == 176 ? 1 : typeScore == 49 ? 4 : 2);
			this.title = title;
			this.subtitle = subtitle;
		}

		Doc states(short... starts) {
			states = starts;
			return this;
		}

		Doc add(Para p) {
			paras.add(p);
			return this;
		}

		String plainText() {
			StringBuilder sb = new StringBuilder();
			for (Para p : paras) {
				sb.append(p.text).append('\n');
			}
			return sb.toString();
		}
	}

	static List<Doc> documents() {
		List<Doc> docs = new ArrayList<>();
		// Type score 22 is a law (class 2 of TypeTables), 176 a court decision (class 1), 49 literature (class 4).
		docs.add(new Doc(LAW, 22, "2026. évi I. törvény", "a helyi mintaadatbázis kezeléséről").states(FROM, AMENDED)
				.add(new Para(1, 1, 1, "2026. évi I. törvény a helyi mintaadatbázis kezeléséről"))
				.add(new Para(2, 41, 1, "Az Országgyűlés a jogi adatbázisok helyi használatának rendezése érdekében a következő törvényt alkotja:"))
				// A heading (type 2, a structural row): the reverse links of the paragraphs under it
				// (the decision and the commentary link to 2. § and 1. § (1)) are listed at it.
				.add(new Para(12, 2, 2, "Általános rendelkezések"))
				// A record row (20: §, 22: paragraph) holds only its number, which the document window
				// shows as the prefix of the text row (39) one level below it (DocumentLayout.createRow).
				.add(new Para(3, 20, 2, "1. §"))
				.add(new Para(4, 22, 3, "(1)"))
				.add(new Para(5, 39, 4, "E törvény hatálya a számítógépen tárolt jogszabályokra, bírósági határozatokra és kommentárokra terjed ki."))
				.add(new Para(6, 22, 3, "(2)").validUntil((short) (AMENDED - 1)))
				.add(new Para(7, 39, 4, "A helyi adatbázis tartalomjegyzékét a kiadó állítja össze.")
						.validUntil((short) (AMENDED - 1)))
				.add(new Para(8, 20, 2, "2. §"))
				.add(new Para(9, 39, 3, "Az adatbázisban tárolt dokumentum szövege akkor is olvasható, ha a szolgáltató szervere nem érhető el. A törvény magyarázatát a kommentár tartalmazza.")
						.link("kommentár", COMMENTARY, 3))
				.add(new Para(10, 20, 2, "3. §"))
				.add(new Para(11, 39, 3, "Ez a törvény 2026. január 1-jén lép hatályba.")));
		docs.add(new Doc(DECISION, 176, "BH 2026.1.", "A helyi adatbázis használatáról")
				.add(new Para(1, 17, 1, "BH 2026.1. A helyi adatbázis használatáról"))
				.add(new Para(2, 39, 2, "A dokumentum helyben tárolt szövege a hivatalos szöveggel azonos, ha a tartalomjegyzék szerint hatályos [2026. évi I. törvény 2. §].")
						.link("2026. évi I. törvény 2. §", LAW, 9))
				.add(new Para(3, 39, 2, "Az elsőfokú bíróság megállapította, hogy a felperes a helyi adatbázisból megnyitott szöveget jogszerűen használta."))
				.add(new Para(4, 39, 2, "A Kúria az ítéletet hatályában fenntartotta.")));
		docs.add(new Doc(COMMENTARY, 49, "Kommentár a 2026. évi I. törvényhez", "a helyi mintaadatbázis kezeléséről")
				.add(new Para(1, 1, 1, "Kommentár a 2026. évi I. törvényhez"))
				.add(new Para(2, 20, 2, "Az 1. §-hoz"))
				.add(new Para(3, 39, 3, "A törvény a helyben tárolt jogszabályok, határozatok és kommentárok olvasását szabályozza.")
						.link("törvény", LAW, 4))
				.add(new Para(4, 20, 2, "A 2. §-hoz"))
				.add(new Para(5, 39, 3, "A bírói gyakorlat szerint a helyi szöveg a hivatalos szöveggel azonos (BH 2026.1.).")
						.link("BH 2026.1.", DECISION, 3)));
		docs.add(new Doc(NEWS, 49, "Hírek", null)
				.add(new Para(1, 1, 1, "Hírek"))
				.add(new Para(2, 39, 2, "Elkészült a helyi mintaadatbázis.")));
		docs.add(new Doc(PLACEHOLDER, 22, "A dokumentum nem érhető el", null)
				.add(new Para(1, 1, 1, "A dokumentum szövege ebben az adatbázisban nem érhető el.")));
		docs.add(new Doc(PRODUCT_DOC_A, 49, "Tájékoztató a program használatáról", null)
				.add(new Para(1, 1, 1, "Tájékoztató a program használatáról"))
				.add(new Para(2, 39, 2, "A program menüit és ablakait a súgó írja le.")));
		docs.add(new Doc(PRODUCT_DOC_E, 49, "Előfizetési tájékoztató", null)
				.add(new Para(1, 1, 1, "Előfizetési tájékoztató"))
				.add(new Para(2, 39, 2, "Az előfizetés a megrendeléstől számított egy évig érvényes.")));
		return docs;
	}

	/** The table of contents: title and the documents under it. */
	static final String[] TOC_TITLES = {"Jogszabályok", "Bírósági határozatok", "Kommentárok"};
	static final int[][] TOC_DOCS = {{LAW}, {DECISION}, {COMMENTARY}};

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("usage: LocalDatabaseGenerator OUTDIR");
			System.exit(2);
		}
		File out = new File(args[0]);
		File docs = mkdir(out, "docs");
		File info = mkdir(out, "info_rec");
		File toc = mkdir(out, "toc");
		File index = mkdir(out, "index");
		List<Doc> all = documents();

		writeDatabase(docs, all);
		writeRecords(new File(info, "infr.dat"), all);
		writeTableOfContents(toc);
		writeDocumentBits(new File(toc, PRODUCT + ".leg"), all);
		writeCodeLists(info, toc);
		writeIndex(index, all);
		System.out.println("Local database written to " + out.getAbsolutePath());
	}

	static File mkdir(File parent, String name) throws IOException {
		File dir = new File(parent, name);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		return dir;
	}

	// ---- docs/database.dat and docs/database.idx -------------------------------------------

	/**
	 * database.idx: a 12 character table name, a 24-bit count of further names, then one entry per
	 * document: 24-bit id, 64-bit offset into database.dat, 24-bit length, 16-bit flags.
	 * database.dat: the zlib-compressed element records of each document, back to back.
	 */
	static void writeDatabase(File dir, List<Doc> all) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (DataOutputStream idx = new DataOutputStream(new FileOutputStream(new File(dir, "database.idx")))) {
			idx.writeBytes(String.format("%-12s", "docs"));
			writeUInt24(idx, 0);
			for (Doc d : all) {
				byte[] blob = deflate(elements(d));
				writeUInt24(idx, d.key);
				idx.writeLong(data.size());
				writeUInt24(idx, blob.length);
				idx.writeShort(0);
				data.write(blob);
			}
		}
		try (FileOutputStream dat = new FileOutputStream(new File(dir, "database.dat"))) {
			data.writeTo(dat);
		}
	}

	/**
	 * One record per element (RecordReader.readFormat): modified UTF-8 text, 16-bit number, start
	 * and end date of its validity, type byte, flag byte (2: a link chain follows), the links,
	 * 16-bit level.
	 */
	static byte[] elements(Doc d) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Para p : d.paras) {
			out.writeUTF(p.text);
			out.writeShort(p.number);
			out.writeShort(p.validFrom);
			out.writeShort(p.validTo);
			out.writeByte(p.type);
			out.writeByte(p.refs.isEmpty() ? 0 : 2);
			for (int i = 0; i < p.refs.size(); i++) {
				Ref r = p.refs.get(i);
				int start = p.text.indexOf(r.anchor) + 1;
				if (start == 0) {
					throw new IllegalStateException("anchor not in text: " + r.anchor);
				}
				// RecordReader.readLinkChain: the start of a normal link is stored with its high bit
				// set, the length in a byte, then the target paragraph, the label, the rank (a date
				// code after today keeps the link active), the target document (bit 23 set when
				// another link follows) and the reverse link code: the code under which the target
				// lists this document's link among its reverse links.
				out.writeShort((start + 32768) & 0xFFFF);
				out.writeByte(r.anchor.length());
				out.writeShort(r.paragraph);
				out.writeUTF(r.anchor);
				out.writeShort(FOREVER);
				writeUInt24(out, r.document | (i + 1 < p.refs.size() ? 0x800000 : 0));
				out.writeByte(d.reverseCode);
			}
			out.writeShort(p.level);
		}
		out.flush();
		return bytes.toByteArray();
	}

	static byte[] deflate(byte[] raw) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(bytes)) {
			z.write(raw);
		}
		return bytes.toByteArray();
	}

	// ---- info_rec/infr.dat --------------------------------------------------------------

	/**
	 * A 32-bit record count, then one record per document (RecordReader.readItem): 24-bit key,
	 * 16-bit score, 24-bit first and last number, 16-bit category, publication date, valid from,
	 * valid to, type byte, 16-bit rank, three length-prefixed arrays (tags, flags, codes), mode
	 * byte, title and subtitle ("#" for none). The score is the year, the tags the issuer and the
	 * codes the start dates of the time states.
	 */
	static void writeRecords(File file, List<Doc> all) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(all.size());
			for (Doc d : all) {
				writeUInt24(out, d.key);
				// the year (the law and decision searches show and look it up)
				out.writeShort(2026);
				writeUInt24(out, 1);
				writeUInt24(out, d.paras.size());
				out.writeShort(0);
				out.writeShort(FROM);
				out.writeShort(FROM);
				out.writeShort(FOREVER);
				out.writeByte(d.typeCode);
				out.writeShort(1);
				// the tags: the issuer of kib_.dat, 1 for the law, 2 for the decision, none for the others
				short issuer = d.key == LAW ? (short) 1 : d.key == DECISION ? (short) 2 : 0;
				out.writeByte(issuer == 0 ? 0 : 1);
				if (issuer != 0) {
					out.writeShort(issuer);
				}
				out.writeByte(0);
				out.writeByte(d.states.length);
				for (short start : d.states) {
					out.writeShort(start);
				}
				out.writeByte(-128);
				out.writeUTF(d.title);
				out.writeUTF(d.subtitle == null ? "#" : d.subtitle);
			}
		}
	}

	// ---- toc/ -----------------------------------------------------------------------

	/**
	 * <product>.ids: blocks of a 16-bit byte length and 24-bit document ids.
	 * <product>.toc (zipped): per item the 16-bit position of its parent (-1 for the product's own
	 * first entry, 0 for the product), the offset of its block in the .ids file plus one (0: no
	 * documents), its 16-bit position and its title (FavoritesTree.buildNodesFromCache).
	 */
	static void writeTableOfContents(File dir) throws IOException {
		int[] offsets = new int[TOC_DOCS.length];
		try (DataOutputStream ids = new DataOutputStream(new FileOutputStream(new File(dir, PRODUCT + ".ids")))) {
			for (int i = 0; i < TOC_DOCS.length; i++) {
				offsets[i] = ids.size();
				ids.writeShort(TOC_DOCS[i].length * 3);
				for (int id : TOC_DOCS[i]) {
					writeUInt24(ids, id);
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// the product's own entry (parent -1: not shown), then its items under it (parent 0)
		out.writeShort(-1);
		writeUInt24(out, 0);
		out.writeShort(0);
		out.writeUTF("Helyi mintaadatbázis");
		for (int i = 0; i < TOC_TITLES.length; i++) {
			out.writeShort(0);
			writeUInt24(out, offsets[i] + 1);
			out.writeShort(i + 1);
			out.writeUTF(TOC_TITLES[i]);
		}
		writeZip(new File(dir, PRODUCT + ".toc"), bytes.toByteArray());
		// prod.dat: 16-bit product code, visibility byte, name.
		try (DataOutputStream prod = new DataOutputStream(new FileOutputStream(new File(dir, "prod.dat")))) {
			prod.writeShort(PRODUCT);
			prod.writeByte(1);
			prod.writeUTF("Helyi mintaadatbázis");
		}
	}

	/**
	 * <product>.leg (zipped): 125,000 bytes, one bit per document id, most significant bit first;
	 * id k is bit 7 - (k - 1) % 8 of byte (k - 1) / 8. Every document of the database is set.
	 */
	static void writeDocumentBits(File file, List<Doc> all) throws IOException {
		byte[] bits = new byte[125000];
		for (Doc d : all) {
			bits[(d.key - 1) / 8] |= 1 << (7 - (d.key - 1) % 8);
		}
		writeZip(file, bits);
	}

	// ---- info_rec/ code lists -------------------------------------------------------------

	static void writeCodeLists(File dir, File toc) throws IOException {
		// kib_.dat (zipped): issuers, 16-bit code and name.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeShort(1);
		o.writeUTF("Országgyűlés");
		o.writeShort(2);
		o.writeUTF("Kúria");
		byte[] issuers = b.toByteArray();
		writeZip(new File(dir, "kib_.dat"), issuers);
		// kib2.dat (zipped): issuer groups, code byte (stored -128) and name.
		b = new ByteArrayOutputStream();
		o = new DataOutputStream(b);
		o.writeByte(1 - 128);
		o.writeUTF("Törvényhozás");
		o.writeByte(2 - 128);
		o.writeUTF("Bíróságok");
		writeZip(new File(dir, "kib2.dat"), b.toByteArray());
		// tip_.dat (zipped): document types, type byte and name.
		b = new ByteArrayOutputStream();
		o = new DataOutputStream(b);
		o.writeByte(22 - 128);
		o.writeUTF("törvény");
		o.writeByte(176 - 128);
		o.writeUTF("bírósági határozat");
		o.writeByte(49 - 128);
		o.writeUTF("kommentár");
		writeZip(new File(dir, "tip_.dat"), b.toByteArray());
		// tip2.dat (zipped): UTF-8 lines "codes<TAB>name", CRLF separated.
		writeZip(new File(dir, "tip2.dat"), "22\ttörvény\r\n176\tbírósági határozat\r\n49\tkommentár".getBytes("UTF-8"));
		// jote.dat (zipped): legal fields, code byte and name.
		b = new ByteArrayOutputStream();
		o = new DataOutputStream(b);
		o.writeByte(1 - 128);
		o.writeUTF("Informatikai jog");
		writeZip(new File(dir, "jote.dat"), b.toByteArray());
		// joro.dat (zipped): 32-bit code and name.
		b = new ByteArrayOutputStream();
		o = new DataOutputStream(b);
		o.writeInt(1);
		o.writeUTF("Polgári jog");
		writeZip(new File(dir, "joro.dat"), b.toByteArray());
		// typical_abbr.dat (zipped): 32-bit document id and abbreviation; id 0 is the entry without a law
		// (index 0 of the law and short-name combos of LawSearchFrame and AdvancedSearchWindow).
		b = new ByteArrayOutputStream();
		o = new DataOutputStream(b);
		o.writeInt(0);
		o.writeUTF("");
		o.writeInt(LAW);
		o.writeUTF("Mintatv.");
		writeZip(new File(dir, "typical_abbr.dat"), b.toByteArray());
		// gvhr.dat: 24-bit key, count byte, 24-bit ids.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "gvhr.dat")))) {
			writeUInt24(out, 1);
			out.writeByte(1);
			writeUInt24(out, DECISION);
		}
		// tind.dat: a 24-bit value that is skipped, then 24-bit key and value pairs.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "tind.dat")))) {
			writeUInt24(out, 1);
			writeUInt24(out, DECISION);
			writeUInt24(out, LAW);
		}
		// kozlony.dat: gazette types (index byte, type codes, name) up to a -1 byte, then issues
		// (16-bit id, 16-bit date code, type byte, page byte, flag byte).
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "kozlony.dat")))) {
			out.writeByte(1);
			out.writeUTF("MK");
			out.writeUTF("Magyar Közlöny");
			out.writeByte(-1);
			out.writeShort(1);
			out.writeShort(FROM);
			out.writeByte(1);
			out.writeByte(1);
			out.writeByte(0);
		}
		// celx.dat: 24-bit code, length byte, name, up to the end of the file (RecordReader.readUInt24
		// gives -1 only there, LocalDatabase.loadCelexNames); the sample holds no names.
		new FileOutputStream(new File(dir, "celx.dat")).close();
		// doctypes.dat (zipped): per type a byte count of codes (stored -128) and the 16-bit type
		// scores of the records (the reader shifts them by -128 to the records' type byte), a 16-bit count of related codes, the name, a byte
		// count of categories (stored -128) and the category codes (stored -128), a 32-bit mask of
		// the search scopes (DocScope: bit 0 general, 1 laws, 2 cases, 4 commentaries).
		b = new ByteArrayOutputStream();
		o = new DataOutputStream(b);
		int[][] types = {{22, 0x1, 1 | 2, 1}, {176, 0x2, 1 | 4, 2}, {49, 0xB, 1 | 16, 0}};
		String[] typeNames = {"törvény", "bírósági határozat", "kommentár"};
		for (int i = 0; i < types.length; i++) {
			o.writeByte(1 - 128);
			o.writeShort(types[i][0]);
			// the related codes: the issuer of the type in issuers2.dat (IssuerRegistry.getIssuersFor)
			o.writeShort(types[i][3] == 0 ? 0 : 1);
			if (types[i][3] != 0) {
				o.writeShort(types[i][3]);
			}
			o.writeUTF(typeNames[i]);
			o.writeByte(1 - 128);
			o.writeByte(types[i][1] - 128);
			o.writeInt(types[i][2]);
		}
		writeZip(new File(dir, "doctypes.dat"), b.toByteArray());
		// casemeta_all2.dat (zipped): per case the 24-bit document id, 16-bit issuer, year byte
		// (year - 1900), 24-bit number, the case label and a disabled flag.
		b = new ByteArrayOutputStream();
		o = new DataOutputStream(b);
		writeUInt24(o, DECISION);
		o.writeShort(2);
		o.writeByte(2026 - 1900);
		writeUInt24(o, 1);
		o.writeUTF("BH 2026.1.");
		o.writeBoolean(false);
		writeZip(new File(dir, "casemeta_all2.dat"), b.toByteArray());
		// issuers2.dat (zipped): the issuers of the searches' lists, 16-bit code and name
		// (IssuerRegistry.load): the records of kib_.dat.
		writeZip(new File(dir, "issuers2.dat"), issuers);
		// courts2.dat (zipped): per court the 32-bit code, name, 16-bit court code (the issuer of its
		// cases in casemeta_all2.dat plus 30000) and 32-bit order (DocumentIndex.loadCourts, findBestCourt).
		b = new ByteArrayOutputStream();
		o = new DataOutputStream(b);
		o.writeInt(2);
		o.writeUTF("Kúria");
		o.writeShort(30000 + 2);
		o.writeInt(1);
		writeZip(new File(dir, "courts2.dat"), b.toByteArray());
		// jumpyears.dat: per kind of reference (legal.catalog.ReferenceKind: 1 law, 2 case, 3 BDT,
		// 4 KGD, 5 registration, 6 PJD) the kind byte (stored -128), a 16-bit count and the years as
		// first and last year pairs (YearIndex.load): 2026, the year of the sample documents.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "jumpyears.dat")))) {
			for (int kind = 1; kind <= 6; kind++) {
				out.writeByte(kind - 128);
				out.writeShort(2);
				out.writeShort(2026);
				out.writeShort(2026);
			}
		}
		// casejump2.dat (UTF-8 text, app.ui2.CaseRegistry.loadConfig; the server's copy of the decision
		// search settings): the court (id:case types:name), the case type (id:name) and its rule.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "casejump2.dat"))) {
			out.write("CASE_ISSUERS\n2:176:Kúria\nBHTYPES\n176:bírósági határozat\nRULES\n176:CASE_ISSUERS(2)\n".getBytes("UTF-8"));
		}
		// gazts.dat (zipped): 24-bit ids of gazette documents up to the end; the sample holds none.
		writeZip(new File(dir, "gazts.dat"), new byte[0]);
		// irsz.dat, teao.dat (zlib): ISO-8859-2 lines "code;name"; in teao.dat a "###" line
		// separates the 2003 codes from the 2008 ones.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "irsz.dat"))) {
			out.write(deflate("1011;Budapest\r\n6720;Szeged\r\n".getBytes("ISO-8859-2")));
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, "teao.dat"))) {
			out.write(deflate("7221;Szoftverkiadás\r\n###\r\n5821;Könyvkiadás\r\n5829;Egyéb szoftverkiadás\r\n".getBytes("ISO-8859-2")));
		}
		// info.dat (zipped): the products on offer, 16-bit code and a time stamp stored doubled
		// and offset (ProductRegistry.readProductInfo).
		b = new ByteArrayOutputStream();
		o = new DataOutputStream(b);
		o.writeShort(PRODUCT);
		o.writeLong(System.currentTimeMillis() * 2L - 192837465L);
		writeZip(new File(dir, "info.dat"), b.toByteArray());
	}

	// ---- index/ ---------------------------------------------------------------------

	/**
	 * The fields of the program's DocFactory: "id" stored as is, "title" and "text" in lower case,
	 * "date" the date code; tokenized as the program's IndexAnalyzer does.
	 */
	static void writeIndex(File dir, List<Doc> all) throws IOException {
		Locale hu = new Locale("hu", "HU");
		Analyzer analyzer = new Analyzer() {
			@Override
			public TokenStream tokenStream(String fieldName, java.io.Reader reader) {
				return new StandardFilter(new StandardTokenizer(reader));
			}
		};
		IndexWriter writer = new IndexWriter(dir.getPath(), analyzer, true);
		for (Doc d : all) {
			Document doc = new Document();
			doc.add(new Field("id", String.valueOf(d.key), Field.Store.YES, Field.Index.NOT_ANALYZED));
			doc.add(new Field("title", d.title.toLowerCase(hu), Field.Store.YES, Field.Index.ANALYZED));
			doc.add(new Field("date", String.valueOf(FROM), Field.Store.YES, Field.Index.NOT_ANALYZED));
			doc.add(new Field("text", d.plainText().toLowerCase(hu), Field.Store.NO, Field.Index.ANALYZED));
			writer.addDocument(doc);
		}
		writer.optimize();
		writer.close();
	}

	// ---- helpers ----------------------------------------------------------------------

	static void writeUInt24(DataOutputStream out, int v) throws IOException {
		out.writeByte((v >> 16) & 0xFF);
		out.writeByte((v >> 8) & 0xFF);
		out.writeByte(v & 0xFF);
	}

	/** A zip archive with one entry; the program reads the first entry only. */
	static void writeZip(File file, byte[] content) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry(file.getName()));
			zip.write(content);
			zip.closeEntry();
		}
	}
}
