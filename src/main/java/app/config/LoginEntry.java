package app.config;

/**
 * One row of the login log (PersonalStore subtype 11): a login or logout of the user, with the
 * machine, address and program version it happened on.
 */
public final class LoginEntry {
	private final long time;
	private final String user;
	private final String event;
	private final String machine;
	private final String address;
	private final String version;

	public LoginEntry(long time, String user, String event, String machine, String address, String version) {
		this.time = time;
		this.user = user;
		this.event = event;
		this.machine = machine;
		this.address = address;
		this.version = version;
	}
}
