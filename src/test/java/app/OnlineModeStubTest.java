package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.zip.InflaterInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The online mode against the document server stand-in (stubs/server/DocumentServerStub.java),
 * started on a free loopback port: sign-in and its refusal through the program's PbeCipher with the
 * login key of LoginService, a search and a document request in the framing RecordReader reads.
 * (ServerClient, LoginService and ServerDataSource do not compile yet, so the requests are sent
 * as they build them.)
 */
public class OnlineModeStubTest {
	private static final String LOGIN_KEY = "";
	private static Process stub;
	private static String server;

	@BeforeClass
	public static void startStub() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		stub = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "stubs/server/DocumentServerStub.java",
				"--port", String.valueOf(port), "--user", "demo", "--password", "titok").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream(), "UTF-8"));
		String line;
		while ((line = out.readLine()) != null && !line.contains("listening")) {
			System.out.println(line);
		}
		assertNotNull("the stand-in did not start", line);
		new Thread(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (IOException ignored) {
			}
		}).start();
		server = "http://127.0.0.1:" + port;
	}

	@AfterClass
	public static void stopStub() {
		if (stub != null) {
			stub.destroy();
		}
	}

	private static byte[] get(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = con.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** The sign-in request of LoginService and the reply lines it reads. */
	private static Properties login(String user, String password) throws IOException {
		String cmd = "cmd=login2&UserName=" + URLEncoder.encode(user, "utf-8") + "&Password=" + URLEncoder.encode(password, "utf-8")
				+ "&cid=test-client&ver=10.4&clientos=Linux&internalip=127.0.0.1";
		byte[] reply = get(server + "/java_gw.aspx?params=" + PbeCipher.encryptToUrl(LOGIN_KEY, cmd));
		Properties p = new Properties();
		for (String line : PbeCipher.decryptToString(LOGIN_KEY, new String(reply, "ISO-8859-1")).split("[\r\n]+")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				p.setProperty(line.substring(0, eq).toLowerCase(), line.substring(eq + 1));
			}
		}
		return p;
	}

	@Test
	public void theAccountSignsIn() throws Exception {
		Properties p = login("demo", "titok");
		String result = p.getProperty("result");
		assertTrue("product codes of 3 digits: " + result, result.length() > 0 && result.length() % 3 == 0);
		assertEquals("demo", p.getProperty("fullname"));
		assertTrue(p.getProperty("updatefiles").length() > 0);
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		Properties p = login("demo", "rossz");
		assertEquals("AccessDenied", p.getProperty("result"));
		assertTrue(p.getProperty("resultcause").length() > 0);
	}

	@Test
	public void aSearchFindsTheDocumentHoldingTheWord() throws Exception {
		// SearchQuery.toQueryString: the expression is the URL-encoded text and its flags, encoded again.
		String expression = URLEncoder.encode(URLEncoder.encode("Kúria", "UTF-8") + " ALL false false true false", "UTF-8");
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				get(server + "/kerem?SRCH&ver=V8&expression=" + expression + "&fromhits=0&rowsearch=0")));
		assertEquals("status", 0, in.readByte());
		int found = -1;
		// RecordReader.readBlockGroup: kind, 24-bit length and data, until kind 4 and the records.
		for (byte kind; (kind = in.readByte()) != 4;) {
			byte[] data = new byte[in.readUnsignedShort() << 8 | in.readUnsignedByte()];
			in.readFully(data);
			if (kind == 1) {
				found = new DataInputStream(new ByteArrayInputStream(data)).readInt();
			}
		}
		assertEquals(1, found);
		int key = in.readUnsignedShort() << 8 | in.readUnsignedByte();
		assertEquals("the court decision", 300101, key);
	}

	@Test
	public void aDocumentRequestReturnsItsText() throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(get(server + "/kerem?GEI2" + 40101)));
		assertEquals("status", 0, in.readByte());
		// The compressed element records RecordReader.readFormat reads: the text comes first.
		DataInputStream text = new DataInputStream(new InflaterInputStream(in));
		assertEquals("2026. évi I. törvény a helyi mintaadatbázis kezeléséről", text.readUTF());
	}

	@Test
	public void anUnknownDocumentIsAnError() throws Exception {
		byte[] reply = get(server + "/kerem?GEI2" + 123);
		assertEquals(1, reply.length);
		assertTrue(reply[0] != 0);
	}
}
