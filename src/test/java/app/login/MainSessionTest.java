package app.login;

import static org.junit.Assert.assertEquals;

import app.form.FormSession;
import app.license.AppState;
import proxy.AuthResult;

import org.junit.Test;

/**
 * The login again that the ping thread asks for when the server no longer knows the client
 * (PingThread: MainSession.loadDatabases(true)), against the document server stand-in.
 */
public class MainSessionTest {

	@Test
	public void refusedLoginAgainIsReturnedToThePing() throws Exception {
		BasicSession online = FormSession.online();
		MainSession session = new MainSession();
		session.setSession(online.getSession());
		session.setDocumentStore(online.getDocumentStore());
		AppState.setVersionText(null);
		AppState.getServerSettings().setCredentials("demo", "not the password");
		assertEquals(AuthResult.authresultAccessDenied, session.loadDatabases(true));
	}
}
