/*
 * Stand-in for the document server (not part of the program), for trying the program's online
 * mode (start switch /i) on this machine. It listens on loopback only.
 *
 * It answers what the client sends and parses:
 *   /java_gw.aspx?params=...    sign-in ("login2", "login_token"), "ping2" (also with a posted
 *                               "d=" form) and "change_password", encrypted with the program's own
 *                               app.PbeCipher and the keys the client code uses
 *   /kerem?SIGN                 the up check
 *   /kerem?CLT_ACTIVITY...      activity reports (posted)
 *   /kerem?<request>            the document requests of app.database.ServerDataSource: one status
 *                               byte (0: ok), then the blocks and records app.search.RecordReader
 *                               reads ("CH2L", "INF2", "GEI2", "GDC7", "GTB2", "GIMG", "<id>.toc",
 *                               "<id>.ids", "<id>.leg" (the documents of a product, the generator's
 *                               file), the code list tags, "GET_FILE", "KOZL", "REVL"/"REVLT" the
 *                               reverse links of a document (app.search.RevisionRequest),
 *                               "SRCH&", "RLST&", "RELS&", "SUGG&", "TERM&", "PROF", "GSET&",
 *                               "SSET&", "SOPT&", "VINF", "VINF2", "GEIRV:<hash>" and
 *                               "GEIR:<hash>:v=<version>" the version and the rule file of the
 *                               sample form, "SPED<KB>" the speed test),
 *                               the company register ("CMPY", JSON posted) and the legal
 *                               representative register ("KASZ", JSON posted)
 *   /update/...                 the program update (see update()): the newest version and its
 *                               files, the program's jar of that version and its CRC
 *   /nyomtatvany/<file>         the XSD and the stylesheet of the sample form, which its namespace
 *                               names (stubs/datagen/FormSampleGenerator.java writes the form, its
 *                               XSD, stylesheet and rule file at start; the form is the document
 *                               "Minta formanyomtatvány", served by "INF2"/"GEI2" like the others;
 *                               its company form is the document "Minta cégnyomtatvány")
 * Its documents are the ones of the local sample database: at start it runs
 * stubs/datagen/LocalDatabaseGenerator.java into a temporary folder (or reads a folder given with
 * --data) and serves and searches that content. It signs in the one account of its settings
 * (--user, --password) and refuses any other with "Result=AccessDenied"; it issues no licence key.
 *
 * Run from the project root after the program is compiled (target/classes holds app.PbeCipher; the
 * lucene jar is needed by the generator):
 *   java -cp target/classes:$HOME/.m2/repository/org/apache/lucene/lucene-core/2.9.4/lucene-core-2.9.4.jar \
 *        stubs/server/DocumentServerStub.java --port 8765 [--user demo --password demo] [--data DIR]
 * and start the program with the switches  /i /srv=127.0.0.1 /port=8765 /fsrv=127.0.0.1 /fport=8765
 * (/srv and /port set the document server, /fsrv and /fport the fallback one the program uses before
 * a plan is activated; java -cp ... DocumentServerStub.java --port 0 picks a free port and prints it).
 * --version V sets the version the update answer announces (by default the program's own,
 * app.util.AppConfig.buildDate); the program asks it at the address of <profile>/.publisher/user/update-url,
 * e.g. http://127.0.0.1:8765/update/.
 * --state S makes the ping answer carry the line "AI=S", the state PingThread.processLine hands to
 * AppConfig.setCurrentLocale (by default no such line).
 */

import app.PbeCipher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class DocumentServerStub {

	// The keys the client code encrypts and decrypts with (LoginService, PingThread,
	// ChangePasswordFrame, MainSession.onPageChanged).
	static final String LOGIN_KEY = "";
	static final String PING_KEY = "%JFgwLrZ4}(:`r*Ay4pHJdc,>fD&}7";
	static final String PING_REPLY_KEY = "!CV^0*T[4C1>#a0k$*35-60@grp5tXqX$pg@b<pfa>[WhWl*zz}_^XQS{BFgsS)j1@ANecNe#+vgOPf3NeBI#S9+}v!#XuG+GT]t3thr3*c#hq>2K";
	static final String PASSWORD_KEY = "CIPHER_KEY_PLACEHOLDER";
	static final String FORM_KEY = "PLACEHOLDER_ENCRYPTION_KEY";

	static final Locale HU = new Locale("hu", "HU");
	static final int MAX_CONNECTIONS = 3;
	/** The product of the sample database (LocalDatabaseGenerator.PRODUCT), as a 3-digit code. */
	static final String PRODUCT_CODES = "050";

	// The request tags of the data files (the client's FileTagTable and ServerDataSource).
	static final Map<String, String> FILE_TAGS = new HashMap<>();
	static {
		String[][] tags = {{"kiu_", "kib_.dat"}, {"kib2", "kib2.dat"}, {"tip_", "tip_.dat"}, {"tip2", "tip2.dat"},
				{"jote", "jote.dat"}, {"joro", "joro.dat"}, {"joro2", "joro2.dat"}, {"gvhr", "gvhr.dat"},
				{"tind", "tind.dat"}, {"prod", "prod.dat"}, {"MULG", "multiplegazettes.dat"}, {"GZTS", "gazts.dat"},
				{"SUBJ", "subject.dat"}, {"TYAB", "typical_abbr.dat"}, {"SUFFIXES", "suffixes.dat"},
				{"COVID", "covid19_docs.dat"}, {"COURT2", "courts2.dat"}, {"COLLS", "colleges.dat"},
				{"DOTY", "doctypes.dat"}, {"ISSR2", "issuers2.dat"}, {"JUMPY", "jumpyears.dat"}, {"irsz", "irsz.dat"},
				{"teao", "teao.dat"}, {"CASEMETA", "casemeta_all2.dat"}, {"CASEMETA2", "casemeta_all2.dat"},
				{"CASEJUMP2", "casejump2.dat"}, {"ACCE", "acceldata.dat"}, {"FORMDICT", "formdict.dat"},
				{"GEFR", "general-rules.xml"}, {"LAWLANG", "lawlang.dat"}, {"COMMPARA", "commpara.dat"},
				{"celx", "celx.dat"}, {"info", "info.dat"}};
		for (String[] t : tags) {
			FILE_TAGS.put(t[0], t[1]);
		}
	}

	/** One element of a document text, as RecordReader.readFormat reads it. */
	static final class Element {
		final int ssz;
		final String text;
		final byte type;
		final byte[] raw;
		final List<int[]> links = new ArrayList<>(); // {target document, target paragraph, reverse link code}
		/** The reverse links listed at this row: {linking document, its paragraph, reverse link code}. */
		final List<int[]> reverse = new ArrayList<>();
		/** The reverse link codes of the row, one bit per code (DocElement.hasLinkOfType). */
		short reverseBits;

		Element(int ssz, String text, byte type, byte[] raw) {
			this.ssz = ssz;
			this.text = text;
			this.type = type;
			this.raw = raw;
		}
	}

	/** A document: its record (RecordReader.readItem), compressed text and elements. */
	static final class Doc {
		int key;
		short year;
		byte typeCode;
		short rank;
		short[] tags;
		byte mode;
		String title;
		String subtitle;
		byte[] record;
		byte[] compressed;
		final List<Element> elements = new ArrayList<>();
		/** The year and number of each of its cases (casemeta_all2.dat). */
		final List<int[]> cases = new ArrayList<>();

		String searchText() {
			StringBuilder sb = new StringBuilder();
			for (Element e : elements) {
				sb.append(e.text).append('\n');
			}
			return sb.toString().toLowerCase(HU);
		}

		String titleText() {
			return ((title == null ? "" : title) + " " + (subtitle == null ? "" : subtitle)).toLowerCase(HU);
		}
	}

	/** A company of the register the stand-in holds. */
	static final String[][] COMPANIES = {
			{"1", "Minta Informatikai Korlátolt Felelősségű Társaság", "Minta Informatikai Kft.", "01-09-123456",
					"12345678-2-41", "1011 Budapest, Fő utca 1.", "1011", "Budapest", "Fő", "utca", "1", "AKTÍV"},
			{"2", "Példa Kereskedelmi Betéti Társaság", "Példa Bt.", "13-06-654321",
					"87654321-1-13", "2000 Szentendre, Duna korzó 5.", "2000", "Szentendre", "Duna", "korzó", "5", "AKTÍV"},
			{"3", "Régi Szolgáltató Zártkörűen Működő Részvénytársaság", "Régi Zrt.", "01-10-000001",
					"11111111-2-42", "1051 Budapest, Nádor utca 7.", "1051", "Budapest", "Nádor", "utca", "7", "MEGSZŰNT"}};
	/** The legal representatives of the register: chamber id, name, status. */
	static final String[][] REPRESENTATIVES = {
			{"36063000", "Dr. Minta Márta ügyvéd", "AKTÍV"},
			{"36063001", "Dr. Példa Péter ügyvéd", "FELFÜGGESZTETT"}};

	final String user;
	String password;
	final Map<Integer, Doc> docs = new TreeMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	/** The types of doctypes.dat, for the search scopes and the categories. */
	final List<DocType> docTypes = new ArrayList<>();
	/** The sample form's files by name, and its rule file by the form's hash. */
	final Map<String, byte[]> formFiles = new HashMap<>();
	final Map<String, byte[]> formRules = new HashMap<>();
	/** Client id -> session token of the signed in clients. */
	final Map<String, String> sessions = new ConcurrentHashMap<>();
	final Map<String, String> settings = new ConcurrentHashMap<>();
	HttpServer server;
	/** The version the update answer announces (--version), by default the program's own. */
	String updateVersion;
	/** The program's jar of that version, made at the first request. */
	byte[] programJar;
	/** The state the ping answer's "AI=" line carries (--state), by default none. */
	String state;

	DocumentServerStub(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public static void main(String[] args) throws Exception {
		int port = 8765;
		String user = "demo";
		String password = "demo";
		String data = null;
		String generator = "stubs/datagen/LocalDatabaseGenerator.java";
		String version = null;
		String state = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--port": port = Integer.parseInt(args[i + 1]); break;
				case "--user": user = args[i + 1]; break;
				case "--password": password = args[i + 1]; break;
				case "--data": data = args[i + 1]; break;
				case "--generator": generator = args[i + 1]; break;
				case "--version": version = args[i + 1]; break;
				case "--state": state = args[i + 1]; break;
				default: throw new IllegalArgumentException("unknown switch " + args[i]);
			}
		}
		DocumentServerStub stub = new DocumentServerStub(user, password);
		stub.updateVersion = version;
		stub.state = state;
		File folder = data != null ? new File(data) : generate(generator);
		if (data == null) {
			Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(folder)));
		}
		stub.load(folder);
		stub.start(port);
		stub.loadForm(generateForm(stub.server.getAddress().getPort()));
		System.out.println("Document server stand-in listening on http://127.0.0.1:" + stub.server.getAddress().getPort()
				+ " (" + stub.docs.size() + " documents, account " + user + ")");
	}

	/** Writes the sample database with the given generator (by default LocalDatabaseGenerator) into a temporary folder. */
	static File generate(String generator) throws IOException, InterruptedException {
		File out = Files.createTempDirectory("stub-products").toFile();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), generator, out.getPath())
				.redirectErrorStream(true).start();
		p.getInputStream().transferTo(System.out);
		if (p.waitFor() != 0) {
			throw new IOException("the generator failed: " + generator);
		}
		return out;
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		for (File child : children == null ? new File[0] : children) {
			delete(child);
		}
		file.delete();
	}

	// ---- the data ---------------------------------------------------------------------------

	void load(File folder) throws IOException {
		for (String sub : new String[] {"info_rec", "toc"}) {
			File[] list = new File(folder, sub).listFiles();
			for (File f : list == null ? new File[0] : list) {
				if (f.isFile()) {
					files.put(f.getName(), Files.readAllBytes(f.toPath()));
				}
			}
		}
		loadRecords(files.get("infr.dat"));
		loadCases(files.get("casemeta_all2.dat"));
		loadDocTypes(files.get("doctypes.dat"));
		loadTexts(Files.readAllBytes(new File(folder, "docs/database.idx").toPath()),
				Files.readAllBytes(new File(folder, "docs/database.dat").toPath()));
		linkBack();
	}

	/**
	 * The reverse links: each link of a document is listed, under its reverse link code, at the
	 * structural row of the linked document that holds the linked paragraph (the nearest one at or
	 * before it; the client shows reverse links at these rows only).
	 */
	void linkBack() {
		for (Doc d : docs.values()) {
			for (Element e : d.elements) {
				for (int[] link : e.links) {
					Doc target = docs.get(link[0]);
					Element row = null;
					boolean found = false;
					for (Element t : target == null ? Collections.<Element>emptyList() : target.elements) {
						if (isStructural(t.type)) {
							row = t;
						}
						if (found = t.ssz == link[1]) {
							break;
						}
					}
					if (found && row != null && link[2] > 0) {
						row.reverse.add(new int[] {d.key, e.ssz, link[2]});
						row.reverseBits |= 1 << link[2];
					}
				}
			}
		}
	}

	/**
	 * The structural rows that hold reverse links (AppState.isStructuralType; the title, type 1,
	 * keeps none outside the debug mode, RecordReader.readFormat).
	 */
	static boolean isStructural(byte type) {
		return type >= 2 && type <= 10 || type == 16 || type == 19 || type >= 46 && type <= 54;
	}

	/**
	 * The rows of a document as the client reads them from the server (RecordReader.readFormat
	 * with the reverse links): each element as the database holds it, then its reverse link bits.
	 */
	static byte[] rows(Doc d, Set<Integer> wanted) throws IOException {
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(rows);
		for (Element e : d.elements) {
			if (wanted.isEmpty() || wanted.contains(e.ssz)) {
				out.write(e.raw);
				out.writeShort(e.reverseBits);
			}
		}
		out.flush();
		return rows.toByteArray();
	}

	/**
	 * The cases of the decisions (the layout CaseRegistry.readCaseMetas reads, zipped): per case the
	 * 24-bit document id, 16-bit issuer, year byte (year - 1900), 24-bit number, label and a flag.
	 */
	void loadCases(byte[] casemeta) throws IOException {
		if (casemeta == null) {
			return;
		}
		java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new ByteArrayInputStream(casemeta));
		zip.getNextEntry();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(zip.readAllBytes()));
		while (in.available() > 0) {
			Doc d = docs.get(readUInt24(in));
			in.readShort();
			int year = 1900 + in.readUnsignedByte();
			int number = readUInt24(in);
			in.readUTF();
			in.readBoolean();
			if (d != null) {
				d.cases.add(new int[] {year, number});
			}
		}
	}

	/** Whether one of the document's cases has the registration year and number asked for ("caseyear", "casenum"). */
	static boolean matchesCase(Doc d, Map<String, String> p) {
		Set<String> years = list(p.get("caseyear"));
		Set<String> nums = list(p.get("casenum"));
		if (years == null && nums == null) {
			return true;
		}
		for (int[] c : d.cases) {
			if ((years == null || years.contains(String.valueOf(c[0]))) && (nums == null || nums.contains(String.valueOf(c[1])))) {
				return true;
			}
		}
		return false;
	}

	/** infr.dat: a record count, then the records RecordReader.readItem reads. */
	void loadRecords(byte[] infr) throws IOException {
		ByteArrayInputStream bytes = new ByteArrayInputStream(infr);
		DataInputStream in = new DataInputStream(bytes);
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			int start = infr.length - bytes.available();
			Doc d = new Doc();
			d.key = readUInt24(in);
			d.year = in.readShort();
			readUInt24(in);
			readUInt24(in);
			in.readShort();
			in.readShort();
			in.readShort();
			in.readShort();
			d.typeCode = in.readByte();
			d.rank = in.readShort();
			d.tags = new short[in.readUnsignedByte()];
			for (int t = 0; t < d.tags.length; t++) {
				d.tags[t] = in.readShort();
			}
			in.skipBytes(in.readUnsignedByte());
			in.skipBytes(in.readUnsignedByte() * 2);
			int modeAt = infr.length - bytes.available() - start;
			in.readByte();
			d.title = in.readUTF();
			d.subtitle = in.readUTF();
			if ("#".equals(d.subtitle)) {
				d.subtitle = null;
			}
			d.record = Arrays.copyOfRange(infr, start, infr.length - bytes.available());
			// The mode is sent as the program holds it after reading the file (LocalDatabase.buildIndex).
			d.record[modeAt] = (byte) (d.record[modeAt] + 128);
			d.mode = d.record[modeAt];
			docs.put(d.key, d);
		}
	}

	/** database.idx and database.dat (LocalDatabase.loadIndex, RecordReader.readFormat). */
	void loadTexts(byte[] idx, byte[] dat) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(idx));
		in.skipBytes(12);
		in.skipBytes(readUInt24(in) * 12);
		while (in.available() > 0) {
			int id = readUInt24(in);
			long offset = in.readLong();
			int length = readUInt24(in);
			in.readShort();
			Doc d = docs.get(id);
			if (d == null) {
				continue;
			}
			d.compressed = Arrays.copyOfRange(dat, (int) offset, (int) offset + length);
			byte[] raw = new InflaterInputStream(new ByteArrayInputStream(d.compressed)).readAllBytes();
			ByteArrayInputStream bytes = new ByteArrayInputStream(raw);
			DataInputStream el = new DataInputStream(bytes);
			while (bytes.available() > 0) {
				int start = raw.length - bytes.available();
				String text = el.readUTF();
				int ssz = el.readShort();
				el.readShort();
				el.readShort();
				byte type = el.readByte();
				byte flags = el.readByte();
				List<int[]> links = new ArrayList<>();
				if ((flags & 2) == 2) {
					boolean more = true;
					while (more) {
						el.readShort();
						el.readByte();
						int paragraph = el.readShort();
						el.readUTF();
						el.readShort();
						int source = readUInt24(el);
						more = (source & 0x800000) != 0;
						links.add(new int[] {source & 0x7FFFFF, paragraph, el.readByte()});
					}
				}
				el.readShort();
				if (type == 45) {
					el.readByte();
				}
				Element e = new Element(ssz, text, type, Arrays.copyOfRange(raw, start, raw.length - bytes.available()));
				e.links.addAll(links);
				d.elements.add(e);
			}
		}
	}

	// ---- the update server ------------------------------------------------------------------

	/**
	 * What enter.Updater asks (UpdateInfo, UpdateDownloader): "pubgui2zupdate.htm" lists the newest
	 * version and its files ("version\tsize of hvggui2z.jar"; UpdateInfo reads it through
	 * AppState.xorText, whose key is blank in the program, so it is sent as it is),
	 * "<version digits>/hvggui2z.jar" is the program's jar of that version and "....crc.htm" its CRC32
	 * as AppUtils.crcOfFile writes it.
	 */
	void update(HttpExchange ex) throws IOException {
		String version = updateVersion != null ? updateVersion : app.util.AppConfig.buildDate;
		String path = ex.getRequestURI().getPath().substring("/update/".length());
		String folder = version.replaceAll("[^0-9]", "") + "/";
		System.out.println("update request: " + path);
		if (path.equals("pubgui2zupdate.htm")) {
			reply(ex, (version + "\t" + programJar(version).length + "\n").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals(folder + "hvggui2z.jar")) {
			reply(ex, programJar(version));
		} else if (path.equals(folder + "hvggui2z.jar.crc.htm")) {
			CRC32 crc = new CRC32();
			crc.update(programJar(version));
			reply(ex, String.format("%08X", crc.getValue()).getBytes(StandardCharsets.UTF_8));
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}
	}

	/**
	 * The program's classes (the folder app.util.AppConfig is loaded from, target/classes) as hvggui2z.jar,
	 * the version in its manifest as UpdateLauncher.readJarVersion reads it.
	 */
	synchronized byte[] programJar(String version) throws IOException {
		if (programJar == null) {
			java.util.jar.Manifest manifest = new java.util.jar.Manifest();
			manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
			manifest.getMainAttributes().putValue("Package-Version", version);
			File classes;
			try {
				classes = new File(app.util.AppConfig.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			} catch (java.net.URISyntaxException e) {
				throw new IOException(e);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (java.util.jar.JarOutputStream jar = new java.util.jar.JarOutputStream(bytes, manifest)) {
				for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) Files.walk(classes.toPath()).filter(Files::isRegularFile)::iterator) {
					jar.putNextEntry(new ZipEntry(classes.toPath().relativize(file).toString().replace(File.separatorChar, '/')));
					jar.write(Files.readAllBytes(file));
				}
			}
			programJar = bytes.toByteArray();
		}
		return programJar;
	}

	// ---- the server -------------------------------------------------------------------------

	void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/java_gw.aspx", this::gateway);
		server.createContext("/kerem", this::kerem);
		server.createContext("/update/", this::update);
		server.createContext("/nyomtatvany/", this::formFile);
		server.start();
	}

	static byte[] body(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			return in.readAllBytes();
		}
	}

	static void reply(HttpExchange ex, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** A reply with its status byte: 0 and the data, or the error code alone. */
	static byte[] status(int code, byte[] data) {
		byte[] out = new byte[1 + (code == 0 ? data.length : 0)];
		out[0] = (byte) code;
		if (code == 0) {
			System.arraycopy(data, 0, out, 1, data.length);
		}
		return out;
	}

	static Map<String, String> params(String query) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** Decrypts a gateway command with the first of the given keys that yields one. */
	static String[] decrypt(String encrypted, String... keys) {
		for (String key : keys) {
			try {
				String text = PbeCipher.decryptToString(key, encrypted);
				if (text != null && text.startsWith("cmd=")) {
					return new String[] {key, text};
				}
			} catch (Throwable wrongKey) {
				// try the next key
			}
		}
		return null;
	}

	/** Encrypts a reply as the client decrypts it: Base64 text (PbeCipher.decryptToString). */
	static String seal(String key, String text) {
		return URLDecoder.decode(PbeCipher.encryptToUrl(key, text), StandardCharsets.UTF_8);
	}

	void gateway(HttpExchange ex) throws IOException {
		try {
			String raw = ex.getRequestURI().getRawQuery();
			String encrypted = raw == null ? null : params(raw).get("params");
			String[] command = encrypted == null ? null : decrypt(encrypted, LOGIN_KEY, PING_KEY, PASSWORD_KEY);
			if (command == null) {
				reply(ex, "Result=InvalidRequest".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			Map<String, String> p = params(command[1]);
			String cmd = p.get("cmd");
			if ("login2".equals(cmd) || "login_token".equals(cmd)) {
				reply(ex, seal(LOGIN_KEY, login(p)).getBytes(StandardCharsets.ISO_8859_1));
			} else if ("ping2".equals(cmd)) {
				byte[] posted = body(ex);
				if (posted.length > 0) {
					form(new String(posted, StandardCharsets.UTF_8));
				}
				String answer = (sessions.containsKey(String.valueOf(p.get("ClientId"))) ? "Online\r\n" : "CMD=RELOGIN\r\n")
						+ (state != null ? "AI=" + state + "\r\n" : "");
				System.out.println("ping from client " + p.get("ClientId") + ": " + answer.trim());
				reply(ex, status(0, seal(PING_REPLY_KEY, answer).getBytes(StandardCharsets.ISO_8859_1)));
			} else if ("change_password".equals(cmd)) {
				reply(ex, changePassword(p).getBytes(StandardCharsets.ISO_8859_1));
			} else {
				reply(ex, "Result=InvalidRequest".getBytes(StandardCharsets.ISO_8859_1));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, new byte[0]);
		}
	}

	/** The reply lines LoginService reads: Result, FullName, UpdateFiles (the session token), Log, ... */
	synchronized String login(Map<String, String> p) {
		String client = String.valueOf(p.get("cid"));
		boolean ok;
		if ("login_token".equals(p.get("cmd"))) {
			ok = accountToken().equals(p.get("Customer"));
		} else {
			ok = user.equals(p.get("UserName")) && password.equals(p.get("Password"));
		}
		if (!ok) {
			return "Result=AccessDenied\r\nResultCause=" + ("login_token".equals(p.get("cmd")) ? "UnknownToken" : "WrongPassword") + "\r\n";
		}
		if (!sessions.containsKey(client) && sessions.size() >= MAX_CONNECTIONS) {
			return "Result=OverMaxConnection\r\n";
		}
		String token = accountToken();
		sessions.put(client, token);
		System.out.println("signed in: " + user + " (client " + client + ")");
		return "Result=" + PRODUCT_CODES + "\r\nFullName=" + user + "\r\nUpdateFiles=" + token
				+ "\r\nMaxConnections=" + MAX_CONNECTIONS + "\r\nCentralProf=false\r\nAutoOpenDocs=\r\nLog=false\r\n";
	}

	/**
	 * The session token of the account (UpdateFiles, sent back by a token login): the same for the
	 * account and its password across restarts of the stand-in, so a client that pings a restarted
	 * stand-in can log in again with it.
	 */
	String accountToken() {
		try {
			byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest((user + "\n" + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < 12; i++) {
				hex.append(String.format("%02x", hash[i]));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized String changePassword(Map<String, String> p) {
		if (!user.equals(p.get("username"))) {
			return "UnknownUserName";
		}
		if (!password.equals(p.get("oldpassword"))) {
			return "PasswordError";
		}
		password = p.get("newpassword");
		return "Success";
	}

	/** The form posted with a ping: d=encrypted JSON (the document the user opened). */
	void form(String posted) {
		Map<String, String> p = params(posted);
		if (p.containsKey("d")) {
			try {
				System.out.println("client activity: " + PbeCipher.decryptToString(FORM_KEY, p.get("d")));
			} catch (Throwable e) {
				System.out.println("unreadable ping form");
			}
		}
	}

	void kerem(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		byte[] posted = body(ex);
		byte[] answer;
		try {
			answer = answer(query == null ? "" : query, posted);
		} catch (Exception e) {
			e.printStackTrace();
			answer = status(19, null);
		}
		reply(ex, answer);
	}

	byte[] answer(String query, byte[] posted) throws IOException {
		int amp = query.indexOf('&');
		String token = amp < 0 ? query : query.substring(0, amp);
		String rest = amp < 0 ? "" : query.substring(amp + 1);
		Map<String, String> p = params(rest);
		if (token.equals("SIGN") || token.equals("CHCK")) {
			return status(0, new byte[] {5});
		}
		if (token.startsWith("SPED")) {
			// The speed test of the offline cache (app.offline.SpeedTest): "SPED<size in KB>" reads
			// that many bytes.
			return status(0, new byte[Integer.parseInt(token.substring(4)) << 10]);
		}
		if (token.equals("CLT_ACTIVITY")) {
			System.out.println("client " + p.get("ClientId") + " active: " + p.get("ClientActivity"));
			return status(0, new byte[0]);
		}
		if (token.equals("CH2L")) {
			// The posted modes the client holds, one byte per key (zipped): the records it lacks or
			// holds in another mode are sent (as RequestHandler.sendTocEntries does).
			byte[] modes = new byte[1000000];
			if (posted.length > 0) {
				java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new ByteArrayInputStream(posted));
				zip.getNextEntry();
				new DataInputStream(zip).readFully(modes);
			} else {
				Arrays.fill(modes, (byte) -128);
			}
			List<Integer> changed = new ArrayList<>();
			for (Doc d : docs.values()) {
				if (d.mode != -128 && (modes[d.key] == -128 || modes[d.key] != d.mode)) {
					changed.add(d.key);
				}
			}
			return status(0, zip(records(changed)));
		}
		if (token.startsWith("INF2")) {
			List<Integer> ids = new ArrayList<>();
			for (String id : token.substring(4).split("_")) {
				ids.add(Integer.parseInt(id.split(";")[0]));
			}
			return status(0, zip(records(ids)));
		}
		if (token.startsWith("GEI2")) {
			Doc d = docs.get(Integer.parseInt(token.substring(4)));
			if (d == null || d.compressed == null) {
				return status(4, null);
			}
			if (d.elements.isEmpty()) {
				// the sample form: its body is the form file
				return status(0, d.compressed);
			}
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(text)) {
				z.write(rows(d, Collections.emptySet()));
			}
			return status(0, text.toByteArray());
		}
		if (token.startsWith("GDC7")) {
			String[] args = token.substring(token.startsWith("GDC7S") ? 5 : 4).split(",");
			Doc d = docs.get(Integer.parseInt(args[0]));
			if (d == null) {
				return status(4, null);
			}
			Set<Integer> wanted = new HashSet<>();
			for (int i = 1; i < args.length; i++) {
				wanted.add(Integer.parseInt(args[i]));
			}
			return status(0, zip(rows(d, wanted)));
		}
		if (token.startsWith("GTB2")) {
			// The sample documents hold no tables: a count of 0.
			return docs.containsKey(Integer.parseInt(token.substring(4))) ? status(0, new byte[] {0, 0}) : status(4, null);
		}
		if (token.startsWith("GIMG") || token.startsWith("GKEP")) {
			// The sample documents hold no images.
			return status(4, null);
		}
		if (token.startsWith("GEIR")) {
			// Form rules by hash (LookupRequest): "GEIRV:hash" the version, "GEIR:hash:v=version" the rule file.
			String[] q = token.split(":");
			byte[] rules = q.length > 1 ? formRules.get(q[1]) : null;
			if (rules == null) {
				return status(4, null);
			}
			return status(0, token.startsWith("GEIRV:") ? "1".getBytes(StandardCharsets.UTF_8) : rules);
		}
		if (token.startsWith("REVL") && !token.startsWith("REVLC")) {
			return status(0, reverseLinks(token));
		}
		if (token.startsWith("KOZL")) {
			return status(0, utf("NODATA"));
		}
		if (token.endsWith(".toc") || token.endsWith(".ids") || token.endsWith(".leg")) {
			byte[] file = files.get(token);
			return file == null ? status(4, null) : status(0, file);
		}
		if (token.equals("GET_FILE")) {
			byte[] file = files.get(p.get("filename"));
			return file == null ? status(4, null) : status(0, file);
		}
		if (FILE_TAGS.containsKey(token)) {
			byte[] file = files.get(FILE_TAGS.get(token));
			return file == null ? status(4, null) : status(0, file);
		}
		if (token.equals("VINF") || token.equals("VINF2")) {
			// One version byte per document key, the mode of its record (the version the client
			// keeps with the record) for every document held and -128 (unset) for the others,
			// zipped as app.search.FlagFile reads it: one entry of 1,000,000 bytes.
			byte[] versions = new byte[1000000];
			Arrays.fill(versions, (byte) -128);
			for (Doc d : docs.values()) {
				versions[d.key] = d.mode;
			}
			return status(0, zip(versions));
		}
		if (token.equals("SRCH")) {
			return status(0, search(p));
		}
		if (token.equals("RLST")) {
			return status(0, recordList(p));
		}
		if (token.equals("RELS")) {
			return status(0, relations(p));
		}
		if (token.equals("SUGG")) {
			return status(0, suggestions(p));
		}
		if (token.equals("TERM")) {
			return status(0, terms(p));
		}
		if (token.equals("PROF")) {
			return status(0, ("changeAlertIds=\r\nprofileJson={\"email\":\"" + user + "@localhost\"}\r\n").getBytes(StandardCharsets.UTF_8));
		}
		if (token.equals("GSET")) {
			return status(0, settings.getOrDefault(String.valueOf(p.get("key")), "").getBytes(StandardCharsets.UTF_8));
		}
		if (token.equals("SSET") || token.equals("SOPT")) {
			// The value is posted as the form field d (SyncedSettingsStore, EmailNotificationToggleListener).
			String form = new String(posted, StandardCharsets.UTF_8);
			String value = form.startsWith("d=") ? URLDecoder.decode(form.substring(2), StandardCharsets.UTF_8) : form;
			settings.put(String.valueOf(p.get("key")), value);
			// SSET answers the stored value, SOPT (one option changed) "OK".
			return status(0, (token.equals("SOPT") ? "OK" : value).getBytes(StandardCharsets.UTF_8));
		}
		if (token.equals("CMPY")) {
			return status(0, companies(new String(posted, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
		}
		if (token.equals("KASZ")) {
			return status(0, representative(new String(posted, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
		}
		System.out.println("unknown request: " + token);
		return status(1, null);
	}

	// ---- replies ----------------------------------------------------------------------------

	/** One bit per document key, most significant bit first: key 1 is the top bit of byte 0. */
	byte[] records(java.util.Collection<Integer> ids) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int id : ids) {
			Doc d = docs.get(id);
			if (d != null) {
				out.write(d.record);
			}
		}
		return out.toByteArray();
	}

	/** The words of a search text, lower case. */
	static List<String> words(String text) {
		List<String> words = new ArrayList<>();
		if (text != null) {
			for (String w : text.toLowerCase(HU).split("[^\\p{L}\\p{N}]+")) {
				if (!w.isEmpty()) {
					words.add(w);
				}
			}
		}
		return words;
	}

	/**
	 * A SearchExpression as the client encodes it: the URL-encoded text, then the search type,
	 * negated, in paragraph, in text, in title.
	 */
	static String expressionText(String encoded) {
		if (encoded == null || encoded.isEmpty()) {
			return null;
		}
		String[] parts = encoded.split(" ");
		return URLDecoder.decode(parts[0], StandardCharsets.UTF_8);
	}

	/**
	 * The documents matching all the words in their text (or title), none of the negated ones, of
	 * the types (type bytes or scores) and issuers (the records' tags) asked for.
	 */
	List<Doc> find(List<String> must, List<String> titleMust, List<String> mustNot, Set<String> types, Set<String> issuers, Set<String> ids) {
		List<Doc> found = new ArrayList<>();
		for (Doc d : docs.values()) {
			String text = d.searchText();
			String title = d.titleText();
			boolean ok = true;
			for (String w : must) {
				ok &= text.contains(w) || title.contains(w);
			}
			for (String w : titleMust) {
				ok &= title.contains(w);
			}
			for (String w : mustNot) {
				ok &= !text.contains(w) && !title.contains(w);
			}
			if (types != null && !types.isEmpty()) {
				ok &= types.contains(String.valueOf(d.typeCode)) || types.contains(String.valueOf(d.typeCode + 128));
			}
			if (issuers != null) {
				boolean issuer = false;
				for (short tag : d.tags) {
					issuer |= issuers.contains(String.valueOf(tag));
				}
				ok &= issuer;
			}
			if (ids != null && !ids.isEmpty()) {
				ok &= ids.contains(String.valueOf(d.key));
			}
			if (ok) {
				found.add(d);
			}
		}
		return found;
	}

	static Set<String> list(String value) {
		return value == null || value.trim().isEmpty() ? null : new HashSet<>(Arrays.asList(value.trim().split("[ ;]+")));
	}

	static void block(DataOutputStream out, int kind, byte[] data) throws IOException {
		out.writeByte(kind);
		writeUInt24(out, data.length);
		out.write(data);
	}

	static byte[] intBytes(int v) {
		return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}

	/**
	 * A search reply (RecordReader.readSearchReply): blocks 8, 7, 5, 6 and 10 the issuers, types, years,
	 * numbers and categories of the documents found (see values), block 32 the terms the text was searched
	 * for, block 1 their number, block 31 their number in all, block 33 (exact match), then 4 and the records
	 * of the requested page.
	 */
	byte[] search(Map<String, String> p) throws IOException {
		String text = expressionText(p.get("expression"));
		List<String> must = words(text);
		List<String> titleMust = words(expressionText(p.get("titleexpression")));
		List<String> mustNot = words(expressionText(p.get("negation")));
		mustNot.addAll(words(expressionText(p.get("titlenegation"))));
		List<Doc> found = find(must, titleMust, mustNot, list(p.get("type")), list(p.get("issuer")), list(p.get("ids")));
		// The years and numbers asked for (the law lookup's, the entry form's) and the filters (the
		// kept terms of a narrowing) apply as well.
		Set<String> years = list(p.get("year"));
		Set<String> nums = list(p.get("num"));
		Set<Byte> categoryTypes = categoryTypes(list(p.get("category")));
		found.removeIf(d -> (years != null && !years.contains(String.valueOf(d.year)))
				|| (nums != null && !nums.contains(String.valueOf(d.rank))) || !matchesFilters(d, p.get("filters"))
				|| (categoryTypes != null && !categoryTypes.contains(d.typeCode))
				|| !matchesCase(d, p));
		// Block 31 is the number of documents found in all (the "shown/total" of TitleTextSearchFrame and
		// the length of the list DocumentListFrame pages through). The stand-in matches the words
		// as typed (no word forms): an exact match (block 33).
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		values(out, found, 10);
		// Block 32 (ConfigSettingsReader, RecordReader.readStringList): the words searched for in the
		// text (see text24); a quoted phrase as one entry, its words.
		ByteArrayOutputStream terms = new ByteArrayOutputStream();
		DataOutputStream t = new DataOutputStream(terms);
		boolean quoted = text != null && text.length() > 1 && text.startsWith("\"") && text.endsWith("\"");
		for (String term : quoted ? Collections.singletonList(String.join(" ", must)) : must) {
			text24(t, term);
		}
		block(out, 32, terms.toByteArray());
		out.write(page(found, found.size(), p, 31, true));
		return bytes.toByteArray();
	}

	/**
	 * Whether the document matches every filter of a search: SearchExpressions as the client encodes
	 * them (see expressionText), each URL-encoded again, divided by spaces. The words of a filter are
	 * looked for in the text (in text) and the title (in title): any of them for ANY_WORDS, all of
	 * them otherwise, none of them for a negated one.
	 */
	static boolean matchesFilters(Doc d, String filters) {
		if (filters == null || filters.trim().isEmpty()) {
			return true;
		}
		for (String encoded : filters.trim().split(" ")) {
			String[] parts = URLDecoder.decode(encoded, StandardCharsets.UTF_8).split(" ");
			List<String> filterWords = words(expressionText(parts[0]));
			String scope = (Boolean.parseBoolean(parts[4]) ? d.searchText() : "") + " "
					+ (Boolean.parseBoolean(parts[5]) ? d.titleText() : "");
			int matched = 0;
			for (String w : filterWords) {
				matched += scope.contains(w) ? 1 : 0;
			}
			boolean match = "ANY_WORDS".equals(parts[1]) ? matched > 0 : matched == filterWords.size();
			if (Boolean.parseBoolean(parts[2]) ? matched > 0 : !match) {
				return false;
			}
		}
		return true;
	}

	byte[] page(List<Doc> found, int hits, Map<String, String> p, int hitsKind, boolean exact) throws IOException {
		int from = p.containsKey("fromhits") ? Integer.parseInt(p.get("fromhits")) : 0;
		int size = p.containsKey("hitsno") ? Integer.parseInt(p.get("hitsno")) : found.size();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		block(out, 1, intBytes(found.size()));
		if (hitsKind > 0) {
			block(out, hitsKind, intBytes(hits));
		}
		if (exact) {
			block(out, 33, new byte[0]);
		}
		out.writeByte(4);
		for (int i = Math.max(from, 0); i < Math.min(found.size(), from + size); i++) {
			out.write(found.get(i).record);
		}
		out.flush();
		return bytes.toByteArray();
	}

	/**
	 * A record list (RecordReader.readBlock, SearchSettingsReader): the documents of the words, and
	 * of the issuers (the records' tags), types (type bytes or scores), years and numbers asked for
	 * (ListQuery of LawSearchFrame), and of the types of the scopes of the toggles sent (see
	 * scopeTypes) and of the categories sent (see categoryTypes); block 1 the count, blocks 8, 7, 5,
	 * 6 and 15 the issuers, types, years, numbers and categories these documents have (see values),
	 * then 4 and the records.
	 */
	byte[] recordList(Map<String, String> p) throws IOException {
		Set<Byte> scopeTypes = scopeTypes(list(p.get("togglebutton")));
		Set<Byte> categoryTypes = categoryTypes(list(p.get("category")));
		Set<String> years = list(p.get("year"));
		Set<String> nums = list(p.get("num"));
		List<Doc> found = new ArrayList<>();
		for (Doc d : find(words(p.get("must")), Collections.emptyList(), words(p.get("mustnot")), list(p.get("type")), list(p.get("issuer")), null)) {
			if ((years == null || years.contains(String.valueOf(d.year))) && (nums == null || nums.contains(String.valueOf(d.rank)))
					&& matchesCase(d, p) && (scopeTypes == null || scopeTypes.contains(d.typeCode))
					&& (categoryTypes == null || categoryTypes.contains(d.typeCode))) {
				found.add(d);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		values(out, found, 15);
		// A next page (AdvancedSearchWindow.loadGroup) sends the number of rows shown as
		// shortnamejaid, and the page starts there; a short name search sends its law's key there.
		String shown = p.get("shortnamejaid");
		if (shown != null && !docs.containsKey(Integer.valueOf(shown))) {
			p.put("fromhits", shown);
		}
		out.write(page(found, 0, p, 0, false));
		return bytes.toByteArray();
	}

	/**
	 * Blocks 8, 7, 5, 6 and categoryKind of a record list or a search reply: the issuers (the records'
	 * tags), types, years, numbers and categories (of their types) the documents have (the values of the
	 * filter fields). The search reply's reader (ConfigSettingsReader) takes the categories from block 10,
	 * the record list's (SearchSettingsReader) from block 15.
	 */
	void values(DataOutputStream out, List<Doc> found, int categoryKind) throws IOException {
		Set<Short> issuersFound = new TreeSet<>();
		Set<Byte> typesFound = new TreeSet<>();
		Set<Short> yearsFound = new TreeSet<>();
		Set<Integer> numsFound = new TreeSet<>();
		for (Doc d : found) {
			for (short tag : d.tags) {
				issuersFound.add(tag);
			}
			typesFound.add(d.typeCode);
			yearsFound.add(d.year);
			numsFound.add((int) d.rank);
		}
		ByteArrayOutputStream values = new ByteArrayOutputStream();
		DataOutputStream v = new DataOutputStream(values);
		for (short issuer : issuersFound) {
			v.writeShort(issuer);
		}
		block(out, 8, values.toByteArray());
		values.reset();
		for (byte type : typesFound) {
			v.writeByte(type);
		}
		block(out, 7, values.toByteArray());
		values.reset();
		for (short year : yearsFound) {
			// a range: from the year up to the next one
			v.writeShort(year);
			v.writeShort(year + 1);
		}
		block(out, 5, values.toByteArray());
		values.reset();
		for (int num : numsFound) {
			v.writeInt(num);
		}
		block(out, 6, values.toByteArray());
		values.reset();
		for (DocType t : docTypes) {
			if (!Collections.disjoint(t.types, typesFound)) {
				for (byte category : t.categories) {
					v.writeByte(category);
				}
			}
		}
		block(out, categoryKind, values.toByteArray());
	}

	/**
	 * A type of doctypes.dat, as DocumentType.loadDocuments reads it for the window's lists
	 * (resetFilterLists): the type bytes of its records (its codes, the type scores, less 128), its
	 * categories (DocCategory) and the mask of its search scopes.
	 */
	static final class DocType {
		final Set<Byte> types = new HashSet<>();
		final Set<Byte> categories = new HashSet<>();
		int scopes;
	}

	/** doctypes.dat (zipped): per type the codes, the related codes, the name, the categories and the mask. */
	void loadDocTypes(byte[] doctypes) throws IOException {
		java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new ByteArrayInputStream(doctypes));
		zip.getNextEntry();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(zip.readAllBytes()));
		while (in.available() > 0) {
			DocType t = new DocType();
			for (int i = in.readByte() + 128; i > 0; i--) {
				t.types.add((byte) (in.readShort() - 128));
			}
			in.skipBytes(in.readShort() * 2);
			in.readUTF();
			for (int i = in.readByte() + 128; i > 0; i--) {
				t.categories.add((byte) (in.readByte() + 128));
			}
			t.scopes = in.readInt();
			docTypes.add(t);
		}
	}

	/**
	 * The type bytes of the records of the search scopes of the toggles ("togglebutton" of
	 * AdvancedSearchWindow.buildCriteria: 1 JSZ, DocScope.LAW; 2 BH, DocScope.CASE). Null when no
	 * toggle is sent.
	 */
	Set<Byte> scopeTypes(Set<String> toggles) {
		if (toggles == null) {
			return null;
		}
		int mask = (toggles.contains("1") ? 1 << 1 : 0) | (toggles.contains("2") ? 1 << 2 : 0);
		Set<Byte> types = new HashSet<>();
		for (DocType t : docTypes) {
			if ((t.scopes & mask) != 0) {
				types.addAll(t.types);
			}
		}
		return types;
	}

	/**
	 * The type bytes of the records of the categories asked for (the "category" of a search, chosen
	 * in the Kategória field). Null when none is.
	 */
	Set<Byte> categoryTypes(Set<String> categories) {
		if (categories == null) {
			return null;
		}
		Set<Byte> types = new HashSet<>();
		for (DocType t : docTypes) {
			for (byte category : t.categories) {
				if (categories.contains(String.valueOf(category))) {
					types.addAll(t.types);
				}
			}
		}
		return types;
	}

	/**
	 * Related and reverse links of a document (RecordReader.readIndexMap): block 2 the ids of the
	 * documents linking to it, then block 1: per linking document its title (the entries of
	 * RelatedDocumentsFrame) and the paragraphs with the link.
	 */
	byte[] relations(Map<String, String> p) throws IOException {
		int id = Integer.parseInt(p.get("id"));
		Map<Integer, List<Integer>> linking = new TreeMap<>();
		for (Doc d : docs.values()) {
			for (Element e : d.elements) {
				for (int[] link : e.links) {
					if (link[0] == id) {
						linking.computeIfAbsent(d.key, k -> new ArrayList<>()).add(e.ssz);
					}
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		ByteArrayOutputStream ids = new ByteArrayOutputStream();
		for (int key : linking.keySet()) {
			ids.write(intBytes(key));
		}
		block(out, 2, ids.toByteArray());
		out.writeByte(1);
		for (Map.Entry<Integer, List<Integer>> entry : linking.entrySet()) {
			byte[] key = docs.get(entry.getKey()).title.getBytes(StandardCharsets.UTF_8);
			writeUInt24(out, key.length);
			out.write(key);
			ByteArrayOutputStream paragraphs = new ByteArrayOutputStream();
			for (int ssz : entry.getValue()) {
				paragraphs.write(intBytes(ssz));
			}
			writeUInt24(out, paragraphs.size());
			out.write(paragraphs.toByteArray());
		}
		out.flush();
		return bytes.toByteArray();
	}

	static void text24(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		writeUInt24(out, b.length);
		out.write(b);
	}

	/**
	 * Suggestions (RecordReader.readItemGroup): an empty extras map, block 1 with the documents
	 * whose title holds the text (id, paragraph, title, subtitle, colour), then block 6.
	 */
	byte[] suggestions(Map<String, String> p) throws IOException {
		String text = String.valueOf(p.get("search")).toLowerCase(HU).trim();
		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		DataOutputStream e = new DataOutputStream(entries);
		for (Doc d : docs.values()) {
			if (!text.isEmpty() && (d.titleText().contains(text) || d.searchText().contains(text))) {
				writeUInt24(e, d.key);
				writeUInt24(e, 1);
				text24(e, d.title == null ? "" : d.title);
				text24(e, d.subtitle == null ? "" : d.subtitle);
				text24(e, "");
			}
		}
		e.flush();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		block(out, 1, entries.toByteArray());
		block(out, 6, new byte[0]);
		out.flush();
		return bytes.toByteArray();
	}

	/**
	 * The reverse links of a document (app.search.RevisionRequest, "REVL<id>:<codes>;<codes>" and
	 * "REVLT<id>:<codes>;<codes>:<rows>"): per structural row that lists links of the codes (of the
	 * rows asked for), its 16-bit number and a link chain (RecordReader.readLinkChain): per linking
	 * paragraph a reverse link (start 0, no length) to it, its linking document and its code.
	 */
	byte[] reverseLinks(String token) throws IOException {
		String[] fields = token.substring(token.startsWith("REVLT") ? 5 : 4).split(":");
		Doc d = docs.get(Integer.parseInt(fields[0]));
		Set<Integer> codes = new HashSet<>();
		for (String code : (fields.length > 1 ? fields[1] : "").split("[,;]")) {
			if (!code.isEmpty()) {
				codes.add(Integer.parseInt(code));
			}
		}
		Set<Integer> rows = new HashSet<>();
		for (String row : (token.startsWith("REVLT") && fields.length > 2 ? fields[2] : "").split(",")) {
			if (!row.isEmpty()) {
				rows.add(Integer.parseInt(row));
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Element e : d == null ? Collections.<Element>emptyList() : d.elements) {
			List<int[]> links = new ArrayList<>();
			for (int[] link : e.reverse) {
				if (codes.contains(link[2]) && (rows.isEmpty() || rows.contains(e.ssz))) {
					links.add(link);
				}
			}
			if (links.isEmpty()) {
				continue;
			}
			out.writeShort(e.ssz);
			for (int i = 0; i < links.size(); i++) {
				out.writeShort(0);
				out.writeByte(0);
				out.writeShort(links.get(i)[1]);
				out.writeUTF("");
				out.writeShort(Short.MAX_VALUE);
				writeUInt24(out, links.get(i)[0] | (i + 1 < links.size() ? 0x800000 : 0));
				out.writeByte(links.get(i)[2]);
			}
		}
		out.flush();
		return bytes.toByteArray();
	}

	/** A term list (RecordReader.readKeyValueList): the words of the texts that start with the text. */
	byte[] terms(Map<String, String> p) throws IOException {
		String text = String.valueOf(p.getOrDefault("must", p.getOrDefault("search", ""))).toLowerCase(HU).trim();
		Map<String, Integer> terms = new TreeMap<>();
		for (Doc d : docs.values()) {
			for (String w : words(d.searchText())) {
				if (!text.isEmpty() && w.startsWith(text)) {
					terms.merge(w, 1, Integer::sum);
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Map.Entry<String, Integer> t : terms.entrySet()) {
			text24(out, t.getKey());
			text24(out, t.getValue() + " előfordulás");
		}
		out.flush();
		return bytes.toByteArray();
	}

	static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
	}

	/** The company register (CompanyLookup): the companies whose name, tax or registry number matches. */
	String companies(String request) {
		String query = field(request, "query");
		if (query == null) {
			return "{\"error\":\"missing query\",\"errorCode\":1,\"statusCode\":400}";
		}
		String q = query.toLowerCase(HU).trim();
		StringBuilder results = new StringBuilder();
		for (String[] c : COMPANIES) {
			if (c[1].toLowerCase(HU).contains(q) || c[2].toLowerCase(HU).contains(q) || c[3].replaceAll("\\D", "").equals(query.replaceAll("\\D", "")) || c[4].replaceAll("\\D", "").startsWith(query.replaceAll("[ -]", ""))) {
				if (results.length() > 0) {
					results.append(',');
				}
				results.append("{\"id\":").append(json(c[0])).append(",\"fullName\":").append(json(c[1]))
						.append(",\"shortName\":").append(json(c[2])).append(",\"registryNumber\":").append(json(c[3]))
						.append(",\"vatNumber\":").append(json(c[4])).append(",\"fullAddress\":").append(json(c[5]))
						.append(",\"countryCode\":\"HU\",\"postalCode\":").append(json(c[6])).append(",\"city\":").append(json(c[7]))
						.append(",\"addressName\":").append(json(c[8])).append(",\"addressType\":").append(json(c[9]))
						.append(",\"houseNumber\":").append(json(c[10])).append(",\"status\":").append(json(c[11])).append('}');
			}
		}
		return "{\"status\":200,\"response\":{\"results\":[" + results + "],\"meta\":{\"totalPages\":1}}}";
	}

	/** The legal representative register: the representative of a chamber id or name. */
	String representative(String request) {
		String query = String.valueOf(field(request, "query")).toLowerCase(HU).trim();
		for (String[] r : REPRESENTATIVES) {
			if (r[0].equals(query) || r[1].toLowerCase(HU).contains(query)) {
				return "{\"status\":200,\"response\":{\"id\":" + json(r[0]) + ",\"fullName\":" + json(r[1]) + ",\"status\":" + json(r[2]) + "}}";
			}
		}
		return "{\"status\":200,\"response\":{}}";
	}

	// ---- the sample form ----------------------------------------------------------------------

	/** The document keys of the sample form and of the sample company form. */
	static final int SAMPLE_FORM = 700100, COMPANY_FORM = 700102;

	/** Writes the sample form with its generator into a temporary folder, its namespace on this port. */
	static File generateForm(int port) throws IOException, InterruptedException {
		File out = Files.createTempDirectory("stub-form").toFile();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(out)));
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "stubs/datagen/FormSampleGenerator.java", out.getPath(),
				"http://127.0.0.1:" + port + "/nyomtatvany/").redirectErrorStream(true).start();
		p.getInputStream().transferTo(System.out);
		if (p.waitFor() != 0) {
			throw new IOException("the form generator failed");
		}
		return out;
	}

	/**
	 * The sample form and the sample company form as documents of the form kind, and the sample
	 * form's rule file under the hash the form window keys its rules by (the MD5 of its rule
	 * skeleton).
	 */
	void loadForm(File folder) throws Exception {
		for (File f : folder.listFiles()) {
			formFiles.put(f.getName(), Files.readAllBytes(f.toPath()));
		}
		byte[] form = formFiles.get("minta.kfn");
		addForm(SAMPLE_FORM, "Minta formanyomtatvány", "XML nyomtatvány ellenőrzéssel", form);
		addForm(COMPANY_FORM, "Minta cégnyomtatvány", "Változásbejegyzési kérelem, Kft.", formFiles.get("ceg.kfn"));
		// the skeleton is read from the form's nodes as the form window's getLookupKey does
		java.util.Vector nodes = new utils.form.io.FormFileReader(new app.form.model.XmlDocument(), null).readElements(
				new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(form))), true, (byte) 0, null, null);
		byte[] hash = java.security.MessageDigest.getInstance("MD5").digest(
				app.form.rules.FormRulesXmlWriter.toXmlString(nodes).getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			hex.append(String.format("%02x", b & 0xff));
		}
		formRules.put(hex.toString(), formFiles.get("minta-szabalyok.xml"));
		System.out.println("sample form " + SAMPLE_FORM + ", rules under hash " + hex);
	}

	/**
	 * A form as a document of the form kind (type score 161, tags 207 and 111): its record and its
	 * text (the deflated form file, deflated once more as the document texts are).
	 */
	void addForm(int key, String title, String subtitle, byte[] form) throws Exception {
		Doc d = new Doc();
		d.key = key;
		d.year = 2026;
		d.typeCode = (byte) (161 - 128);
		d.rank = 1;
		d.tags = new short[] {207, 111};
		d.title = title;
		d.subtitle = subtitle;
		d.mode = 0;
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(record);
		writeUInt24(out, d.key);
		out.writeShort(d.year);
		writeUInt24(out, 1);
		writeUInt24(out, 1);
		// category, year code and the time span, as the sample documents have them
		out.write(docs.values().iterator().next().record, 11, 8);
		out.writeByte(d.typeCode);
		out.writeShort(d.rank);
		out.writeByte(d.tags.length);
		for (short t : d.tags) {
			out.writeShort(t);
		}
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(d.mode);
		out.writeUTF(d.title);
		out.writeUTF(d.subtitle);
		d.record = record.toByteArray();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try (java.util.zip.DeflaterOutputStream deflate = new java.util.zip.DeflaterOutputStream(text)) {
			deflate.write(form);
		}
		d.compressed = text.toByteArray();
		docs.put(d.key, d);
		// the form belongs to the product: its bit among the product's documents (<product>.leg)
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			if (e.getKey().endsWith(".leg")) {
				java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new ByteArrayInputStream(e.getValue()));
				zip.getNextEntry();
				byte[] bits = zip.readAllBytes();
				bits[(key - 1) / 8] |= (byte) (0x80 >> ((key - 1) % 8));
				e.setValue(zip(bits));
			}
		}
	}

	/** The files of the sample form its namespace names (/nyomtatvany/minta.xsd, /nyomtatvany/minta.xslt). */
	void formFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] file = formFiles.get(path.substring(path.lastIndexOf('/') + 1));
		if (file == null || path.endsWith(".kfn")) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		reply(ex, file);
	}

	// ---- helpers ----------------------------------------------------------------------------

	static byte[] utf(String s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeUTF(s);
		return bytes.toByteArray();
	}

	/** A zip archive with one entry "1"; the client reads the first entry. */
	static byte[] zip(byte[] content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("1"));
			zip.write(content);
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	static int readUInt24(DataInputStream in) throws IOException {
		int a = in.read();
		int b = in.read();
		int c = in.read();
		if ((a | b | c) < 0) {
			throw new EOFException();
		}
		return (a << 16) | (b << 8) | c;
	}

	static void writeUInt24(DataOutputStream out, int v) throws IOException {
		out.writeByte((v >> 16) & 0xFF);
		out.writeByte((v >> 8) & 0xFF);
		out.writeByte(v & 0xFF);
	}
}
