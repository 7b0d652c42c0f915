/*
 * Starts one StubServer per test run and re-applies its URL settings on every call.
 */
package pv.evacuum;

import stubserver.StubServer;

/** The stand-in web service, started once per run and with the app's URL settings pointed at it. */
public final class Stub {
	private static StubServer server;

	public static synchronized StubServer server() {
		// Port 0 lets the system choose a free port. baseUrl then reports the real one.
		if (server == null) server = StubServer.start(0);
		// Re-applied on each call, so settings changed by an earlier test are reset.
		server.applySettings();
		return server;
	}
}
