package app.license;

import app.config.NameValuePair;
import app.util.AppConfig;
import app.util.AppUtils;
import proxy.ProxyHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * @brief Current licensing settings.
 */
public final class LicenseSettings {

	/**
	 * Character map for Hungarian characters with double acute.
	 */
	private static final Map charMap = new HungarianCharMap();

	/**
	 * Codename of the current plan.
	 */
	private String plan = "ingyen";

	/**
	 * Detailed description of the current plan.
	 */
	private String planDetail = "ingyen";

	/**
	 * Codename of the fallback plan. While null, the default plan means the free edition.
	 */
	private String planOverride = null;

	/**
	 * Detailed description for the fallback plan.
	 */
	private String detailOverride = null;

	/**
	 * Label of the current plan.
	 */
	private String planLabel = "Ingyenes";

	/**
	 * Primary update server address.
	 */
	private ServerAddress primaryServer = createServer( "update-primary.example", 80 );

	/**
	 * Secondary update server address.
	 */
	private ServerAddress secondaryServer = createServer( "update-secondary.example", 80 );

	/**
	 * Last text passed to convertText, with the character map applied.
	 */
	private String convertedText;

	/**
	 * True once a plan has been activated.
	 */
	private boolean active = false;

	/**
	 * Whether using the free edition.
	 */
	private boolean freeEdition = false;

	/**
	 * Whether fallback URL is applied.
	 */
	private boolean fallbackEnabled = false;

	private String errorMessage;

	/**
	 * Level of the plan.
	 */
	private Integer level;

	/**
	 * Null if not overridden, true/false otherwise. Overrides the trial status defined by the current plan.
	 */
	private Boolean trialOverride;

	private String clientId;
	/** The tag under which the server serves the legal representative register. */
	private String apiKey = "KASZ";

	/**
	 * True once a plan has been activated.
	 */
	public final boolean isActive() {
		return active;
	}

	public final String getPlanDetail() {
		return planDetail;
	}

	/**
	 * The secondary server is used only before activation and while on the default plan. After
	 * activatePlan the primary is always returned.
	 */
	public final ServerAddress getServer() {
		return !active && isUsingDefaultPlan() ? secondaryServer : primaryServer;
	}

	public final String getPlan() {
		return plan;
	}

	public final String getPlanOverride() {
		return planOverride;
	}

	public final String getDetailOverride() {
		return detailOverride;
	}

	public final boolean isFallbackEnabled() {
		return fallbackEnabled;
	}

	public final void setFallbackEnabled( boolean fallbackEnabled ) {
		this.fallbackEnabled = fallbackEnabled;
	}

	/**
* @return the last text passed to convertText, with the character map applied.
	 */
	public final String getConvertedText() {
		return convertedText;
	}

	/**
	 * Applies the character map and stores the result for getConvertedText. A null input stores
	 * null.
	 */
	public final String convertText( String str ) {
		String convertedStr = str;
		if( str != null ) {
			// Entry order does not matter, because no replacement character is also a key.
			for( Iterator< Entry< Character, Character >> entryIt = charMap.entrySet().iterator(); entryIt.hasNext(); ) {
				Entry< Character, Character > entry = entryIt.next();
				convertedStr = convertedStr.replace( entry.getKey().charValue(), entry.getValue().charValue() );
			}
		}
		convertedText = convertedStr;
		return str;
	}

	/**
* Replaces circumflex and tilde letters with the Hungarian double-acute letters.
	 */
	private static String normalizeHungarian( String str ) {
		String convertedStr = str;
		if( str != null ) {
			for( Iterator< Entry< Character, Character >> entryIt = charMap.entrySet().iterator(); entryIt.hasNext(); ) {
				Entry< Character, Character > entry = entryIt.next();
				convertedStr = convertedStr.replace( entry.getKey().charValue(), entry.getValue().charValue() );
			}
		}
		return convertedStr;
	}

	/**
	 * True when using the free edition.
	 */
	public final boolean isFreeEdition() {
		return freeEdition;
	}

	/**
	 * True when the current plan equals the override plan, or, without an override plan,
	 * when using the free edition.
	 */
	public final boolean isUsingDefaultPlan() {
		return planOverride == null ? freeEdition : planOverride.equals( plan );
	}

	/**
* Clears the active flag.
	 */
	public final void deactivate() {
		active = false;
	}

	/**
* If both values are null/empty, the override plan is used, or the free edition without one.
* @param plan Codename of the plan.
* @param planDetail Detailed description of the plan.
	 */
	public final void setPlan( String plan, String planDetail ) {
		// Both blank selects the fallback. With an override plan, the detail becomes
		// detailOverride, which may be null.
		if( AppUtils.isNullOrEmpty( plan ) && AppUtils.isNullOrEmpty( planDetail ) ) {
			this.plan = planOverride != null ? planOverride : "ingyen";
			this.planDetail = planOverride != null ? detailOverride : "ingyen";
		} else {
			// Both values are trimmed here, so neither may be null unless both are blank.
			this.plan = plan.trim();
			this.planDetail = planDetail.trim();
		}
		// Free edition requires both codename and detail to be "ingyen". A plan with any other
		// detail is not free.
		this.freeEdition = "ingyen".equals( this.plan ) && "ingyen".equals( this.planDetail );
	}

	public final void setPlanFromPair( NameValuePair pair ) {
		if( pair == null ) {
			// A missing pair is treated as two blanks, which selects the fallback plan.
			pair = new NameValuePair( "", "" );
		}
		setPlan( pair.getName(), pair.getValue() );
	}

	public final void setPlanDetail( String planDetail ) {
		// Null or empty details are ignored, so the previous detail stays.
		if( !AppUtils.isNullOrEmpty( planDetail ) )
			this.planDetail = planDetail.trim();
	}

	/**
	 * The plan values are stored as given, without trimming, and freeEdition is left unchanged.
	 */
	public final void activatePlan( String server, int port, String plan, String planDetail ) {
		this.plan = plan;
		this.planDetail = planDetail;
		// Must run before active is set, because setPrimaryServer ignores calls once active.
		setPrimaryServer( server, port );
		this.active = true;
	}

	public final void setOverridePlan( String vdIP, int vdPort, String planOverride, String detailOverride ) {
		this.planOverride = planOverride;
		this.detailOverride = detailOverride;
		setSecondaryServer( vdIP, vdPort );
	}

	/**
	 * Once a plan is active the primary server stays fixed. A port of zero or less becomes 80.
	 */
	public final void setPrimaryServer( String server, int port ) {
		if( !active ) {
			if( port <= 0 ) {
				port = 80;
			}
			this.primaryServer = createServer( server, port );
		}
	}

	/**
	 * Unlike the primary server, the port is used as given, with no default.
	 */
	public final void setSecondaryServer( String vdIP, int vdPort ) {
		this.secondaryServer = createServer( vdIP, vdPort );
	}

	public final String getApiKey() {
		return apiKey;
	}

	public final String getClientId() {
		return clientId;
	}

	public final void setClientId( String clientId ) {
		this.clientId = clientId;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final void setErrorMessage( String errorMessage ) {
		this.errorMessage = errorMessage;
	}

	/**
* Creates a server address, mapping legacy host names to the current ones.
	 */
	private static ServerAddress createServer( String host, int port ) {
		// Only the two legacy host names are remapped. Any other host, including null, passes
		// through unchanged.
		if( "legacy-primary.example".equals( host ) ) {
			host = "update-primary.example";
		} else if( "legacy-secondary.example".equals( host ) ) {
			host = "update-secondary.example";
		}
		return new ServerAddress( host, port );
	}

	/**
* @return the secondaryServer
	 */
	public final ServerAddress getSecondaryServer() {
		return secondaryServer;
	}

	/**
* @return the local address used towards the primary server, or 0.0.0.0
	 */
	public final String getIpAddress() {
		String localAddr = null;
		if( AppConfig.isUpdateCheckPending() ) {
			localAddr = ProxyHelper.getLocalAddressFor( primaryServer.host, primaryServer.port );
		}
		return localAddr == null ? "0.0.0.0" : localAddr;
	}

	public final void setPlanLabel( String planLabel ) {
		this.planLabel = planLabel;
	}

	public final String getPlanLabel() {
		return planLabel;
	}

	public final void setLevel( Integer level ) {
		this.level = level;
	}

	private Integer getLevel() {
		return level;
	}

	public final void setTrialOverride( Boolean trialOverride ) {
		this.trialOverride = trialOverride;
	}

	private Boolean getTrialOverride() {
		return trialOverride;
	}

	/**
	 * Free edition is never restricted. A trial override decides alone; otherwise level 2 is
	 * restricted, level 3 is not, and a null level is not.
	 */
	public final boolean isRestricted() {
		return !freeEdition && ( trialOverride != null ? trialOverride.booleanValue() : ( level != null && level.intValue() <= 2 ) );
	}

	/**
	 * Session values of the logged-in user, filled by the login and the start switches.
	 */
	private boolean online = false;
	private String userName;
	private String password;
	private String userDetail;
	private String autoOpenDocs;
	private Integer maxConnections;
	private Boolean centralProf;
	private String buttonText;
	private String proxyHost;
	private int proxyPort = -1;
	private String proxyUserName;
	private String proxyPassword;

	/**
	 * Set by the login: true after an offline login from the cache, false after a server login.
	 */
	public final boolean isOnline() {
		return online;
	}

	public final void setOnline( boolean online ) {
		this.online = online;
	}

	public final void setCredentials( String userName, String password ) {
		this.userName = userName;
		this.password = password;
		// The login sends the plan and its detail: they are the account.
		setPlan( userName, password );
	}

	public final String getUserName() {
		return userName;
	}

	public final void setPassword( String password ) {
		this.password = password;
		setPlanDetail( password );
	}

	/**
	 * Credentials given at start ("flck", "xlck"): the server they belong to becomes the primary
	 * server, unless a plan is already active.
	 */
	public final void setServerCredentials( String host, int port, String userName, String password ) {
		setPrimaryServer( host, port );
		setCredentials( userName, password );
	}

	/**
	 * A port of -1 (the URL named none) leaves the proxy disabled.
	 */
	public final void setProxyCredentials( String host, int port, String userName, String password ) {
		this.proxyHost = host;
		this.proxyPort = port;
		this.proxyUserName = userName;
		this.proxyPassword = password;
	}

	public final String getProxyHost() {
		return proxyHost;
	}

	public final int getProxyPort() {
		return proxyPort;
	}

	public final boolean isProxyDisabled() {
		return proxyPort < 0;
	}

	public final void setUserDetail( String userDetail ) {
		this.userDetail = userDetail;
	}

	/**
	 * The documents the login asked to open at start, as "id" or "id'row" entries.
	 */
	public final String getAutoOpenDocs() {
		return autoOpenDocs;
	}

	public final void setAutoOpenDocs( String autoOpenDocs ) {
		this.autoOpenDocs = autoOpenDocs;
	}

	public final void setMaxConnections( Integer maxConnections ) {
		this.maxConnections = maxConnections;
	}

	public final void setCentralProf( Boolean centralProf ) {
		this.centralProf = centralProf;
	}

	/**
	 * Change notices go out by e-mail only for users whose profile the server keeps ("CentralProf"
	 * of the login answer); without that answer there is none.
	 */
	public final boolean isEmailSendingAvailable() {
		return centralProf != null && centralProf.booleanValue();
	}

	public final void setButtonText( String buttonText ) {
		this.buttonText = buttonText;
	}

	/**
	 * The login button's text on an empty form: the "fbtn" start switch, or "Belépés".
	 */
	public final String getEmptyFormButtonText() {
		return buttonText != null ? buttonText : "Belépés";
	}
}
