package proxy;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * 
 * Modális ablak proxy-beállítások szerkesztésére.
 *
 */
public final class ProxySettingsDialog extends JDialog {
	
	/**
	 * Ablak eredménye: 1, ha az OK gombbal a beállítás sikeresen alkalmazva lett, különben 0
	 */
	int result = 0; 

	/**
	 * Segédfüggvénykönyvtár a proxy kezeléséhez
	 */
	private ProxyHelper helper;
	
	/**
	 * Ablak tartalmi grafikus panelje, az összes widgettel
	 */
	private JPanel panel = new JPanel();
	
	/**
	 * Grafikus layout menedzser
	 */
	private GroupLayout layout = new GroupLayout(panel);
	
	// Widgetek deklarálása
	//
	
	// Címkék

	private JLabel proxyModeLabel = new JLabel("Proxy haszn\u00e1lat m\u00f3dja:");
	private JLabel proxyHostLabel = new JLabel("Proxy szerver IP c\u00edme:");
	private JLabel proxyPortLabel = new JLabel("Proxy szerver portja:");
	private JLabel authLabel = new JLabel("Felhaszn\u00e1l\u00f3 hiteles\u00edt\u00e9se:");
	private JLabel usernameLabel = new JLabel("Felhaszn\u00e1l\u00f3i n\u00e9v:");
	private JLabel passwordLabel = new JLabel("Jelsz\u00f3:");
	private JLabel domainLabel = new JLabel("Windows domain:");
	
	// Beviteli mezők

	// Proxy használat módja
	JComboBox proxyModeCombo = new JComboBox(new String[] {
			"K\u00f6zvetlen kapcsolat", "Rendszer proxy", "Egyedi be\u00e1ll\u00edt\u00e1sok"});
	
	// Proxy szerver címe
	JTextField hostField = new JTextField();
	
	// Proxy szerver portja
	JTextField portField = new JTextField();
	
	// Azonosítás módja
	JComboBox authCombo = new JComboBox(new String[] {
			"Nincs", "Egyszer\u0171 (Basic)", "Windows (NTLM)",
			"Windows (NTLMv2)"
	});
	
	// Azonosításhoz szükséges NTLM (Windows) domain - csak NTLM és NTLMv2 esetén szükséges
	JTextField domainField = new JTextField();
	
	// Felhasználónév
	JTextField usernameField = new JTextField();
	
	// Jelszó
	JPasswordField passwordField = new JPasswordField();
	
	// Funkció gombok

	// Kapcsolat tesztelése
	private JButton testButton = new JButton("Kapcsolat tesztel\u00e9se");
	
	// Rendben
	private JButton okButton = new JButton("Rendben");
	
	// Mégsem
	private JButton cancelButton = new JButton("M\u00e9gsem");
	
	/**
	 * Konstruktor.
	 * @param config Megnyitás pillanatában bejegyzett proxy-konfiguráció
	 */
	public ProxySettingsDialog(ProxyConfig config) {
		super();
		
		// Ablak alapbeállítások
		setTitle("Proxy be\u00e1ll\u00edt\u00e1sok");
		setBounds(300, 100, 380, 340);
		setPreferredSize(new Dimension(380, 340));
		// Modal, so setVisible(true) in showDialog blocks until a listener or the close box
		// disposes the window; result is read only after that. Closing with the close box leaves
		// result at 0.
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// Összeállított GUI-panel beillesztése dialógusba
		buildLayout();
		
		// Kezdőértékek bejegyzése
		loadConfig(config);
	}
	
	/**
	 * Ablak megjelenítése és felhasználói találat (gombkattintás) visszaadása.
	 * @return Az ablak eredménye
	 */
	public final int showDialog() {
		
		// Modális megjelenítés
		setVisible(true);
		
		// Válasz visszaadása
		return result;
	}

	/**
	 * Elkészíti az ablak tartalmát megjelenítő GUI-grafikát.
	 */
	private void buildLayout() {
		
		// The GroupLayout was built around this panel and is installed on it here, making the
		// panel its container.
		panel.setLayout(layout);
		
		// Input-mezők letiltása alapból
		hostField.setEnabled(false);
		// Every dependent input starts disabled. A combo fires no item event when setSelectedIndex
		// keeps the same index, so with DIRECT mode or no authentication (index 0) loadConfig
		// leaves these fields off.
		portField.setEnabled(false);
		usernameField.setEnabled(false);
		passwordField.setEnabled(false);
		domainField.setEnabled(false);
		authCombo.setEnabled(false);
		
		// Panel hozzáadása tartalomrészhez
		getContentPane().add(panel);
		
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		// Two columns: labels aligned right, inputs aligned left with a shared width; the
		// OK/Cancel row is centred under both columns.
		layout.setHorizontalGroup(
			layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							.addComponent(proxyModeLabel)
							.addComponent(proxyHostLabel)
							.addComponent(proxyPortLabel)
							.addComponent(authLabel)
							.addComponent(usernameLabel)
							.addComponent(passwordLabel)
							.addComponent(domainLabel)
						)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(proxyModeCombo)
							.addComponent(hostField)
							.addComponent(portField)
							.addComponent(authCombo)
							.addComponent(usernameField)
							.addComponent(passwordField)
							.addComponent(domainField)
							.addComponent(testButton)
						)
					)
					.addGroup(layout.createSequentialGroup()
						.addComponent(okButton)
						.addComponent(cancelButton)
					)
				)
		);
		
		// Each row aligns its label and input on the baseline. The 10 and 20 px gaps separate the
		// mode, server, authentication and button blocks.
		layout.setVerticalGroup(
			layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(proxyModeLabel)
					.addComponent(proxyModeCombo)
				)
				.addGap(10)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(proxyHostLabel)
					.addComponent(hostField)
				)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(proxyPortLabel)
					.addComponent(portField)
				)
				.addGap(20)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(authLabel)
					.addComponent(authCombo)
				)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(usernameLabel)
					.addComponent(usernameField)
				)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(passwordLabel)
					.addComponent(passwordField)
				)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(domainLabel)
					.addComponent(domainField)
				)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(testButton)
				)
				.addGap(20)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(okButton)
					.addComponent(cancelButton)
				)
		);
		
		// Event-listenerek beállítása
		proxyModeCombo.addItemListener(new ProxyModeListener(this));
		// Listeners are attached before the constructor calls loadConfig, so setting the loaded
		// indices also sets which fields are enabled.
		authCombo.addItemListener(new AuthModeListener(this));
		testButton.addActionListener(new TestConnectionListener(this));
		okButton.addActionListener(new SaveSettingsListener(this));
		cancelButton.addActionListener(new CancelListener(this));
	}
	
	/**
	 * Feltölti a megadott proxy-beállítást az összes widgetbe.
	 * @param config Betöltendő proxy-beállítás
	 */
	private void loadConfig(ProxyConfig config) {
		
		// Mezők kitöltése
		proxyModeCombo.setSelectedIndex(config.getMode().getCode());
		hostField.setText(config.getHost());
		// A stored port of -1 shows up as the text "-1".
		portField.setText(String.valueOf(config.getPort()));
		// getCode values are used directly as combo indices, so both enums' codes must follow the
		// item order of their combos.
		authCombo.setSelectedIndex(config.getAuthScheme().getCode());
		usernameField.setText(config.getUsername());
		passwordField.setText(config.getPassword());
		domainField.setText(config.getDomain());
	}
	
	/**
	 * Ellenőrzi a mezőértékeket a mentés előtt, hogy elkerülje az értelmetlen beállítás beírását.
	 * @return Igazat ad vissza, ha a beállítás rögzíthető.
	 */
	final boolean validateInput() {
		
		// readConfig supplies only the mode and scheme; the checks below read the field text
		// directly. They run in order and stop at the first failure, which shows a single message.
		ProxyConfig config = readConfig();
		ProxySettingsDialog self = this;
		
		// Ellenőrzöm a mezőértékeket.
		// Ne fogadjak be értelmetlen adatokat.
		
		// Ha proxy használata előírt: mindenféleképpen kell lennie proxy címnek és portnak
		if (config.getMode() == ProxyMode.USE_CUSTOM) {
			
			// Ha valamelyik hiányzik: hibaüzenet és kilépés
			if ("".equals(hostField.getText())) {
				// Only an exactly empty string counts as missing; text made of spaces passes.
				ProxyHelper.showResultMessage(ProxyTestResult.HOST_MISSING, self);
				hostField.grabFocus();
				return false;
			}
			else if ("".equals(portField.getText())) {
				ProxyHelper.showResultMessage(ProxyTestResult.PORT_MISSING, self);
				return false;
			}
			
			// Ha a portérték nem szám: hibaüzenet
			if (!"".equals(portField.getText())) {
				try {
					// Parsed only to test the format, and the value is discarded. readConfig uses
					// Integer.valueOf and stores -1 for text outside int range.
					Long.parseLong(portField.getText());
				}
				catch (NumberFormatException e) {
					ProxyHelper.showResultMessage(ProxyTestResult.PORT_BAD, self);
					return false;
				}
			}
			
		}
		
		// Ha felhasználó-azonosítás előírt: mindenféleképpen kell lennie felhasználónévnek,
		// és NTLM/NTLMv2 séma esetén domainnek is
		if (config.getAuthScheme() != AuthScheme.NONE && usernameField.isEnabled()) {
			
			// Ha valamelyik hiányzik: hibaüzenet és kilépés
			if ("".equals(usernameField.getText())) {
				// This runs only while the username field is enabled, so a scheme left selected in
				// a disabled authCombo does not block saving.
				ProxyHelper.showResultMessage(
						ProxyTestResult.AUTH_USERNAME_MISSING, self);
				usernameField.grabFocus();
				return false;
			}
			else if (config.getAuthScheme() != AuthScheme.BASIC
					&& "".equals(domainField.getText())) {
				// Reached only for NTLM and NTLMv2, since NONE and BASIC are excluded above.
				ProxyHelper.showResultMessage(ProxyTestResult.AUTH_NTLM_DOMAIN_MISSING, self);
				domainField.grabFocus();
				return false;
			}
		}
		
		// The password is never checked, so it may be empty in every scheme.
		return true;
	}
	
	/**
	 * Leolvassa a mezők értékét és egy proxy-beállítási struktúrába rögzíti.
	 * @return Proxy-beállítási struktúra
	 */
	final ProxyConfig readConfig() {
		
		// Proxy-beállítási struktúra létrehozása üresen
		ProxyConfig config = new ProxyConfig();
		
		// Proxy mód rögzítése
		switch (proxyModeCombo.getSelectedIndex()) {
			// Cases follow the item order of proxyModeCombo. Index 0 and -1 (no selection) both
			// fall to DIRECT.
			case 1:
				config.setMode(ProxyMode.USE_SYSTEM_DEFAULTS);
				break;
			case 2:
				config.setMode(ProxyMode.USE_CUSTOM);
				break;
			default:
				config.setMode(ProxyMode.DIRECT);
		}
		
		// Proxy szerver címének és portjának rögzítése
		config.setHost(hostField.getText());
		try {
			// Empty or non-numeric text, or a value outside int range, throws
			// NumberFormatException and is stored as -1. For example "3128" gives 3128 and ""
			// gives -1.
			config.setPort(Integer.valueOf(portField.getText()));
		}
		catch (Exception e) {
			// Ha rossz szám lenne, alapértelmezettként -1-et írok be.
			config.setPort(-1);
		}
		
		// Felhasználó-azonosítás módjának rögzítése
		switch (authCombo.getSelectedIndex()) {
			// Indices match AuthScheme codes. Index 0 and -1 fall to NONE.
			case 1:
				config.setAuthScheme(AuthScheme.BASIC);
				break;
			case 2:
				config.setAuthScheme(AuthScheme.NTLM);
				break;
			case 3:
				config.setAuthScheme(AuthScheme.NTLMv2);
				break;
			default:
				config.setAuthScheme(AuthScheme.NONE);
		}
		
		// Azonosítási adatok rögzítése
		config.setUsername(usernameField.getText());
		// getPassword returns a char[], which is turned into a String for ProxyConfig.
		config.setPassword(new String(passwordField.getPassword()));
		config.setDomain(domainField.getText());
		
		// enabled is never set here, so the returned config keeps false. Disabled fields are read
		// too, so any text left in them is kept.
		return config;
	}
}
