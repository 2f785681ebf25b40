package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.database.ServerDataSource;
import app.form.FormSession;
import app.license.AppState;
import app.login.MainSession;
import app.registry.ProductRegistry;
import app.search.ErrorLog;
import app.search.RelationRequest;
import app.search.SearchExpression;
import app.search.SearchMode;
import app.search.SearchQuery;
import app.search.SearchRequest;
import app.util.AppConfig;
import base.Campaign;
import base.DocElement;
import base.DocumentRecord;
import base.Link;
import com.sun.net.httpserver.HttpServer;
import enter.AppStart;
import proxy.AuthResult;
import proxy.LoginService;
import proxy.ProxyConfig;
import proxy.ProxyHelper;
import proxy.ProxyMode;

/**
 * The online mode against the document server stand-in (stubs/server/DocumentServerStub.java),
 * started on a free loopback port: the sign-in of the login window (the account put into the
 * settings, LoginService as MainSession.loadDatabases calls it) and the program's online document
 * index, ServerDataSource: a search, a hit opened, a link followed, a missing document, the server
 * gone.
 */
public class OnlineModeStubTest {
	private static int port;
	private static ServerDataSource server;
	private static Object previousSession;
	private static boolean wasOnline;

	@BeforeClass
	public static void startStub() throws Exception {
		// The stand-in the online tests share; the switches /srv, /port, /fsrv and /fport, and the proxy
		// settings MainSession.initialize applies.
		port = FormSession.serverPort();
		FormSession.pointAt(port);
		ProxyConfig direct = new ProxyConfig();
		direct.setMode(ProxyMode.DIRECT);
		ProxyHelper.applySettings(direct);
		// The account as the login window hands it on; the online mode starts as MainSession.onDisplay sets it.
		AppState.setVersionText(null);
		AppState.getServerSettings().setCredentials("demo", "titok");
		assertEquals(AuthResult.authresultOk, login());
		wasOnline = AppConfig.isAutoUpdateEnabled();
		AppConfig.setAutoUpdateEnabled(true);
		// The session of the /i start, with its online document index.
		MainSession session = new MainSession();
		server = new ServerDataSource();
		session.setDocumentStore(server);
		previousSession = sessionField().get(null);
		sessionField().set(null, session);
	}

	@AfterClass
	public static void stopStub() throws Exception {
		// The other tests of the run find the program as before.
		sessionField().set(null, previousSession);
		AppConfig.setAutoUpdateEnabled(wasOnline);
		AppState.setVersionText(null);
	}

	private static Field sessionField() throws NoSuchFieldException {
		Field field = AppStart.class.getDeclaredField("session");
		field.setAccessible(true);
		return field;
	}

	/** The login of MainSession.loadDatabases: the plan of the settings is the account. */
	private static AuthResult login() {
		return new LoginService().login(AppState.getServerSettings().getPlan(), AppState.getServerSettings().getPlanDetail(), null);
	}

	@Test
	public void theAccountSignsInWithItsProducts() {
		AppState.setVersionText(null);
		AppState.getServerSettings().setCredentials("demo", "titok");
		AuthResult result = login();
		assertEquals(AuthResult.authresultOk, result);
		assertEquals(Collections.singletonList(50), result.getCodes());
		// MainSession.applyDatabaseList: the documents of the product become readable.
		AppStart.getSession().getAccessRights().registerAll(result.getCodes());
		assertTrue(ProductRegistry.isProductEnabled(300101, false, false));
	}

	@Test
	public void aSearchFindsTheDocumentHoldingTheWord() throws Exception {
		SearchQuery query = new SearchQuery();
		query.setExpression(new SearchExpression("Kúria", SearchMode.ALL_WORDS, false, false, true, false));
		SearchRequest result = server.search(query.toQueryString());
		Vector hits = result.getResultsVector();
		assertEquals(1, hits.size());
		assertEquals("the court decision", 300101, ((DocumentRecord) hits.get(0)).getDocumentKey());
	}

	@Test
	public void anOpenedHitShowsItsTextAndItsLinkLeadsToTheLaw() {
		Vector body = server.findDocument(300101).getBody();
		assertEquals(4, body.size());
		assertEquals("A Kúria az ítéletet hatályában fenntartotta.", ((DocElement) body.get(3)).getText());
		Link link = ((DocElement) body.get(1)).getSpans();
		assertNotNull("the second paragraph links to the law", link);
		assertEquals(40101, link.getSourceId());
		assertEquals("2026. évi I. törvény", server.getDocument(link.getSourceId()).getTitle());
		// and the law knows the documents that link to it
		assertTrue(server.findRelations(new RelationRequest(40101).toQueryString()).getCollection()
				.containsAll(Arrays.asList(300101, 700101)));
	}

	@Test
	public void aMissingDocumentIsNoneAndKeepsTheProgramOnline() {
		assertNull(server.getDocument(123));
		assertTrue(server.findDocument(123).getBody().isEmpty());
		assertEquals("no connection error", 0, ErrorLog.getConnectError());
		assertTrue(AppConfig.isAutoUpdateEnabled());
	}

	@Test
	public void withoutTheServerTheLoginFailsAndTheProgramGoesOffline() throws Exception {
		int closed;
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		try {
			FormSession.pointAt(closed);
			assertEquals(AuthResult.authresultServerError, login());
			assertTrue(server.findDocument(40101).getBody().isEmpty());
			assertFalse("offline", AppConfig.isAutoUpdateEnabled());
			assertEquals("the connection error ConnectionMonitor acts on", 19, ErrorLog.getConnectError());
		} finally {
			FormSession.pointAt(port);
			// back online as MainSession.onDisplay does it
			AppConfig.setAutoUpdateEnabled(true);
			ErrorLog.record((byte) 0);
		}
	}

	@Test
	public void theCampaignOfADocumentIsAskedForByItsKey() throws Exception {
		// The stand-in has no campaigns: a server of the test's own answers the campaign request
		// CAMPAIGN:id=7 with one campaign (kind, format 1, text, colours, link), all else with an error.
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		out.write(new byte[] {0, 1, 1});
		out.writeUTF("Nyári kampány");
		out.writeUTF("#000000");
		out.writeUTF("#ffffff");
		out.writeUTF("40101");
		HttpServer campaigns = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		campaigns.createContext("/", exchange -> {
			byte[] answer = "CAMPAIGN:id=7".equals(exchange.getRequestURI().getQuery()) ? reply.toByteArray() : new byte[] {1};
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		campaigns.start();
		try {
			FormSession.pointAt(campaigns.getAddress().getPort());
			Campaign campaign = server.getCampaign(7);
			assertNotNull("the campaign the server holds for the key", campaign);
			assertEquals("Nyári kampány", campaign.getText());
		} finally {
			campaigns.stop(0);
			FormSession.pointAt(port);
		}
	}
}
