/*
 * Builds and validates the Swing editor for one XSD element or attribute value. The constructor
 * picks a text field, an enumeration combo box or a boolean combo box from the schema type, then
 * wires a listener that calls back into the field on each change. Each callback rechecks the
 * current value with conformsToType and paints the background green or red. Static helpers check a
 * value against the types or pattern facets of a list of schema nodes, and normalize certificate
 * text into PEM form using the character set built from charRanges.
 */
package app.form.ref;

import java.awt.Color;
import java.awt.Component;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.xml.bind.DatatypeConverter;

import org.apache.ws.jaxme.xs.XSAtomicType;
import org.apache.ws.jaxme.xs.XSAttribute;
import org.apache.ws.jaxme.xs.XSElement;
import org.apache.ws.jaxme.xs.XSEnumeration;
import org.apache.ws.jaxme.xs.XSObject;
import org.apache.ws.jaxme.xs.XSSimpleType;
import org.apache.ws.jaxme.xs.XSType;
import org.apache.ws.jaxme.xs.types.XSAnyType;
import org.apache.ws.jaxme.xs.types.XSBoolean;
import org.apache.ws.jaxme.xs.types.XSByte;
import org.apache.ws.jaxme.xs.types.XSDecimal;
import org.apache.ws.jaxme.xs.types.XSDouble;
import org.apache.ws.jaxme.xs.types.XSFloat;
import org.apache.ws.jaxme.xs.types.XSInt;
import org.apache.ws.jaxme.xs.types.XSInteger;
import org.apache.ws.jaxme.xs.types.XSLong;
import org.apache.ws.jaxme.xs.types.XSNegativeInteger;
import org.apache.ws.jaxme.xs.types.XSNonNegativeInteger;
import org.apache.ws.jaxme.xs.types.XSNonPositiveInteger;
import org.apache.ws.jaxme.xs.types.XSPositiveInteger;
import org.apache.ws.jaxme.xs.types.XSShort;
import org.apache.ws.jaxme.xs.types.XSString;
import org.apache.ws.jaxme.xs.types.XSUnsignedByte;
import org.apache.ws.jaxme.xs.types.XSUnsignedInt;
import org.apache.ws.jaxme.xs.types.XSUnsignedLong;
import org.apache.ws.jaxme.xs.types.XSUnsignedShort;

import app.AppUtil;

public final class XsdFormField {

	/**
	 * Only restriction types whose name ends with this suffix have their pattern facets enforced
	 * by matchesPatternFacets; for other types the patterns are ignored.
	 */
	private static final String TYPE_NAME_SUFFIX = "cjszoveg";
	/**
	 * The order fixes the boolean combo indices: the constructor selects index i when the initial
	 * value equals entry i, and conformsToType accepts exactly these four strings for xs:boolean.
	 */
	private static final String[] booleanValues={ "true", "1", "false", "0" };
	
	private static String certPattern="-----BEGIN CERTIFICATE-----[a-zA-Z0-9\\+\\n\\r=/]+-----END CERTIFICATE-----";

	/**
	 * Rows of length two are inclusive character ranges and rows of length one single characters;
	 * PemCharSet expands them, so {'a','z'} alone contributes 26 entries.
	 */
	static final char[][] charRanges=new char[][] {
		{'a', 'z'}, {'A', 'Z'}, {'0', '9'},
		{'+'},
		{'\n'}, {'\r'}, {'='},
		{'/'}
	};
	
	/**
	 * Must stay declared after charRanges: static initializers run in textual order, and
	 * PemCharSet reads charRanges while this class is still initializing, so an earlier
	 * declaration would see it as null.
	 */
	private static final Set pemChars=new PemCharSet();
	
	/**
	 * These markers delimit the certificate body in isPemBodyValid and toPemString; the end
	 * marker's length of 25 also sets the minimum text length those methods accept.
	 */
	private static String certBegin="-----BEGIN CERTIFICATE-----";
	private static String certEnd="-----END CERTIFICATE-----";
	
	private XSType type;
	private XSElement element;
	private XSAttribute attribute;
	private Component component;
	/**
	 * Holds the result of the last validation; the constructor, each change callback and setValue
	 * refresh it, and isValid returns it.
	 */
	private boolean valid=false;
	
	/**
	 * Index 0 is the background for a valid value, index 1 for an invalid one.
	 */
	private Color[] colors=
		{ new Color(128, 255, 128), new Color(255, 128, 128) };
	
	public XsdFormField(SchemaNode node, String initValue) {
		String fixedValue;
		// A node carrying an attribute describes that attribute; otherwise its element supplies
		// the type and the fixed value.
		if (node.getAttribute()==null) {
			this.element=node.getElement();
			this.type=this.element.getType();
			fixedValue=this.element.getFixed();
		} else {
			this.attribute=node.getAttribute();
			this.type=this.attribute.getType();
			fixedValue=this.attribute.getFixed();
		}
		
		// A fixed value in the schema replaces the caller's initial value.
		if (fixedValue!=null) initValue=fixedValue;
		
		// Throws an unchecked exception via sneakyThrow for a null, complex, list or union type,
		// so no component is built for them.
		this.type=checkSupportedType(this.type);
		
		boolean text=true;
		boolean combo=false;
		boolean booleanCombo=false;

		XSSimpleType simple=null;
		XSEnumeration[] enumsToBind=null;
		
		// xs:anyType and types with neither enumerations nor a boolean type get a text field;
		// enumerations are tested first, so an enumerated boolean shows its enumeration values.
		if (type instanceof XSAnyType) {
			text=true;
		} else {
			simple=simpleTypeOf(type);
			enumsToBind=simple.getEnumerations();
			if (enumsToBind!=null && enumsToBind.length>0) {
				text=false; combo=true;
			} else if (this.type instanceof XSBoolean) {
				text=false; booleanCombo=true;
			}
		}
		if (text) {
			JTextField tFld=new JTextField(initValue);
			// Only a text field is locked for a fixed value; combo boxes stay selectable.
			tFld.setEditable(fixedValue==null);
			this.component=tFld;
			// The listener is added after the text is set, so construction raises no callback; the
			// initial check is done explicitly below.
			tFld.getDocument().addDocumentListener(new TextChangeListener(this));
		} else if (combo) {
			DefaultComboBoxModel cbml=new DefaultComboBoxModel();
			JComboBox cbm=new JComboBox(cbml);
			for(int i=0; i<enumsToBind.length; i++) {
				cbm.addItem(enumsToBind[i].getValue());
			}
			// For this non-editable combo box, an initValue that is not among the enumeration
			// values leaves the first item selected, as addItem selected it when the model was
			// empty.
			cbm.setSelectedItem(initValue);
			this.component=cbm;
			cbm.addActionListener(new EnumChangeListener(this));
		} else if (booleanCombo) {
			DefaultComboBoxModel cbml=new DefaultComboBoxModel();
			JComboBox cbm=new JComboBox(cbml);
			for(int i=0; i<booleanValues.length; i++) {
				cbm.addItem(booleanValues[i]);
				// Example: initValue "0" selects index 3; null or an unlisted value keeps "true"
				// selected.
				if (initValue!=null && initValue.equals(booleanValues[i])) {
					cbm.setSelectedIndex(i);
				}
			}
			this.component=cbm;
			cbm.addActionListener(new BooleanChangeListener(this));
		}
		
		this.component.getBackground();
		// Initial validation and coloring, the same two steps each change callback repeats.
		this.valid=isCurrentValueValid();
		this.component.setBackground(colors[ this.valid ? 0 : 1]);
	}
	
	/**
	 * Each list item must be a SchemaNode; returns false at the first node whose pattern facets
	 * reject the value, and true for an empty list.
	 */
	public static boolean matchesAllPatterns(List sharedTypes, String value) {
		SchemaNode node;
		for(Iterator i=sharedTypes.iterator(); i.hasNext();) {
			node=(SchemaNode)i.next();
			if(!matchesPatternFacets(node.getSchemaObject(), value)) {
				return false;
			}
		}
		return true;
	}
	
	private static boolean matchesPatternFacets(XSObject xsSchemaObject, 
			String value) {
		
		try {
			// Unresolvable or non-simple types, and simple types that are not restrictions, impose
			// no pattern and accept the value.
			XSType xsType=resolveType(xsSchemaObject);
			if (xsType!=null && xsType.isSimple()) {
				if (!xsType.getSimpleType().isRestriction()) {
					return true;
				}
				String[][] patterns=null;
				XSType r=xsType;
				// Walks down the restriction chain to the nearest type that declares a pattern, so
				// a type without its own pattern uses its base's.
				while ( r!=null
					 && r.isSimple()
					 && r.getSimpleType()!=null
					 && r.getSimpleType().isRestriction()) {
					if (r.getSimpleType()==null
						 || r.getSimpleType().getPattern()==null ) {
						r=r.getSimpleType().getRestrictedType();
					} else {
						// Patterns are enforced only for named types ending in TYPE_NAME_SUFFIX;
						// any other type with a pattern accepts the value outright.
						if ( r.getName()==null 
							 || !r.getName().toString().endsWith(
									TYPE_NAME_SUFFIX) ) {
							return true;
						}
						patterns=r.getSimpleType().getPattern();
						break;
					}
				}
				// If the chain ends without a pattern, or every pattern group is null, the value
				// passes.
				if (patterns==null) return true;
				boolean patternsEmpty=true;
				int i;
				for(i=0; i<patterns.length; i++) {
					if (patterns[i]!=null) {
						patternsEmpty=false;
						break;
					}
				}
				if (patternsEmpty) return true;
				
				// only the first non-null pattern group is checked
				boolean matches=false;
				String[] subPatterns=patterns[i];
				// Within the group the sub-patterns are alternatives: the first whose Java regex
				// matches the whole value accepts it.
				for(int j=0; !matches && j<subPatterns.length; j++) {
					try {
						Pattern pattern=Pattern.compile(subPatterns[j]);
						Matcher matcher=pattern.matcher(value);
						matches=matcher.matches();
						if (matches) {
							break;
						}
					} catch (PatternSyntaxException pse) {
						// A pattern that Java cannot compile is logged and counted as a match, so
						// such a facet never blocks input.
						AppUtil.logMessage(
							"Failed to compile xsd-facet to java.util.regex.Pattern!"
							+" Failing pattern["+i+"]["+j+"]='"
							+subPatterns[j]+"'");
						AppUtil.logError(pse);
						return true;
					}
				}

				return matches;
			}
		} catch (Exception e) {
			// Any other failure while reading the schema is logged and also counts as a match.
			AppUtil.logError(e);
			return true;
		}
		return true;
	}

	public static XSType resolveType(XSObject xsSchemaObject) {
		// Element and attribute types pass through resolveSupportedType and become null when
		// unsupported; an XSType is returned as is, and any other object yields null.
		XSType resolved=xsSchemaObject instanceof XSElement
			? resolveSupportedType(((XSElement)xsSchemaObject).getType())
			: xsSchemaObject instanceof XSAttribute
			? resolveSupportedType(((XSAttribute)xsSchemaObject).getType())
			: xsSchemaObject instanceof XSType
			? (XSType)xsSchemaObject
			: null;
		return resolved;
	}
	
	private boolean isCurrentValueValid() {
		boolean valid=false;
		String value=null;
		// Reads the text field's text or the combo box's selected item; any other component leaves
		// the value null, which conformsToType rejects.
		if (this.component instanceof JTextField) {
			value=((JTextField)this.component).getText();
		} else if (this.component instanceof JComboBox) {
			value=(String)((JComboBox)this.component).getSelectedItem();
		}
		
		valid=isValidValue(value);

		return valid;
	}
	
	/**
	 * Checks the value's lexical form and range against each SchemaNode's type; fails at the first
	 * mismatch, and an empty list passes.
	 */
	public static boolean conformsAllTypes(List formFields, String value) {
		SchemaNode node;
		for(Iterator i=formFields.iterator(); i.hasNext();) {
			node=(SchemaNode)i.next();
			if(!conformsToType(node.getSchemaObject(), value)) {
				return false;
			}
		}
		return true;
	}
	
	private static boolean conformsToType(XSObject _type, String value) {
		boolean ok=true;
		// A null value, or a null or unresolvable type, gives false; xs:anyType accepts anything.
		if (value==null || _type==null) return false;
		XSType type;
		type=resolveType(_type);
		
		if (type==null) return false;
		if (type instanceof XSAnyType) return true; 
		
		XSSimpleType simple=null;
		XSAtomicType atomic=null;
		XSSimpleType restricted=null;
		if (type.isSimple()) {
			XSEnumeration[] enumsToBind=null;
			simple=simpleTypeOf(type);
			enumsToBind=simple.getEnumerations();
			// Enumerations decide alone: the value must equal one enumeration value exactly, and
			// case matters.
			if (enumsToBind!=null && enumsToBind.length>0) {
				boolean valid=false;
				for(XSEnumeration enumeration : enumsToBind) {
					if (enumeration.getValue().equals(value)) {
						valid=true;
						break;
					}
				}
				return valid;
			}
			if (simple.isAtomic()) {
				atomic=simple.getAtomicType();
			}
			// The base of a restriction is what the built-in branches below test, together with
			// the atomic type, so a type derived from xs:int falls into the int branch.
			if (simple.isRestriction()) {
				restricted=simpleTypeOf(simple.getRestrictedType());
			}
		}
		
		// A type that is not a simple restriction leaves restricted null and is rejected here.
		if (restricted==null) return false;
		if (restricted instanceof XSBoolean || atomic instanceof XSBoolean) {
			// matches() needs the whole string, so only the four literals pass; "yes" or "true "
			// fail.
			ok=value.matches("^(true|1|false|0)");
		} else if (restricted instanceof XSString || atomic instanceof XSString) {
			ok=true;
		} else if (restricted instanceof XSInteger || atomic instanceof XSInteger) {
			// An optional sign then digits: "+42" and "-0" pass, "4.0" fails.
			ok=value.matches("^[\\+\\-]{0,1}\\d+");
		} else if (restricted instanceof XSPositiveInteger || atomic instanceof XSPositiveInteger) {
			// Leading zeros are allowed before a non-zero digit: "+007" passes, "0" fails.
			ok=value.matches("^[\\+]{0,1}0*[1-9]\\d*");
		} else if (restricted instanceof XSNegativeInteger || atomic instanceof XSNegativeInteger) {
			ok=value.matches("^\\-{0,1}[1-9]\\d*");
		} else if (restricted instanceof XSNonNegativeInteger || atomic instanceof XSNonNegativeInteger) {
			ok=value.matches("^\\+{0,1}\\d+");
		} else if (restricted instanceof XSNonPositiveInteger || atomic instanceof XSNonPositiveInteger) {
			// Either a minus sign with digits or exactly "0": "-12" and "0" pass, "12" fails.
			ok=value.matches("^(\\-\\d+)|0");
		} else if (restricted instanceof XSDecimal || atomic instanceof XSDecimal) {
			// Accepts forms such as "3", "-3.25" and ".5", but not "3." or an exponent.
			ok=value.matches("^[\\+\\-]{0,1}(\\d+|\\d+\\.\\d+|\\d+|\\.\\d+)");
		} else {
			long longVal;
			try {
				// The 64-bit cases use BigInteger because the unsigned bound exceeds long's range:
				// "18446744073709551616" is one above it and fails, while unparsable text throws
				// and yields false.
				if (restricted instanceof XSUnsignedLong || atomic instanceof XSUnsignedLong) {
					BigInteger bigInt=new BigInteger(value);
					BigInteger lower=new BigInteger("0");
					BigInteger upper=new BigInteger("18446744073709551615");
					ok=bigInt.compareTo(lower)>=0 && bigInt.compareTo(upper)<=0;
					return ok;
				} else if (restricted instanceof XSLong || atomic instanceof XSLong) {
					BigInteger bigInt=new BigInteger(value);
					BigInteger lower=new BigInteger("-9223372036854775808");
					BigInteger upper=new BigInteger("9223372036854775807");
					ok=bigInt.compareTo(lower)>=0 && bigInt.compareTo(upper)<=0;
					return ok;
				}
				// The narrower integer types parse as long and then compare with their inclusive
				// bounds, so "256" fails xs:unsignedByte's 0..255; a parse failure reaches the
				// catch and gives false.
				longVal = Long.parseLong(value);
				if (restricted instanceof XSUnsignedInt || atomic instanceof XSUnsignedInt) {
					ok=longVal>=0 && longVal<=4294967295L;
				} else if (restricted instanceof XSUnsignedShort || atomic instanceof XSUnsignedShort) {
					ok=longVal>=0 && longVal<=65535;
				} else if (restricted instanceof XSUnsignedByte || atomic instanceof XSUnsignedByte) {
					ok=longVal>=0 && longVal<=255;
				} else if (restricted instanceof XSInt || atomic instanceof XSInt) {
					ok=longVal>=-2147483648 && longVal<=2147483647L;
				} else if (restricted instanceof XSShort || atomic instanceof XSShort) {
					ok=longVal>=-32768 && longVal<= 32767;
				} else if (restricted instanceof XSByte || atomic instanceof XSByte) {
					ok=longVal>=-128 && longVal<=127;
				} else if (restricted instanceof XSFloat || atomic instanceof XSFloat) {
					float f=Float.parseFloat(value);
				} else if (restricted instanceof XSDouble || atomic instanceof XSDouble) {
					double d=Double.parseDouble(value);
				} else {
					// A type matching none of the branches is rejected.
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		
		return ok;
	}

	private boolean isValidValue(String value) {
		try {
			// Exceptions from reading the schema, such as the IllegalStateException from
			// simpleTypeOf, count as invalid instead of reaching the Swing event handler.
			return conformsToType(this.type, value);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * StringField text changed event handler (callback)
	 */
	protected final void onTextChanged() {
		// TextChangeListener calls this on every insert, remove or attribute change, so validation
		// runs for each keystroke.
		this.valid=isCurrentValueValid();
		this.component.setBackground(colors[ this.valid ? 0 : 1]);
	}

	/**
	 * Boolean comboBox value changed event handler (callback)
	 */
	protected final void onBooleanChanged() {
		this.valid=isCurrentValueValid();
		this.component.setBackground(colors[ this.valid ? 0 : 1]);
	}

	/**
	 * xs:enumeration valued Combobox value changed event handler (callback)
	 */
	protected final void onEnumChanged() {
		this.valid=isCurrentValueValid();
		this.component.setBackground(colors[ this.valid ? 0 : 1]);
	}
	
	/**
	 * helper
	 * @param type
	 * @return type itself
	 * @throws Exception if type is not supported (editable)
	 */
	private static XSType checkSupportedType(XSType type) {
		try {
			// xs:anyType is accepted before the null check and is edited as free text.
			if (type instanceof XSAnyType) return type;
			
			if (type==null) {
				throw new Exception("az adott objektum nem megengedett XML objektum!");
			}

			if (!type.isSimple()) {
				throw new Exception("az adott XML objektum típusa nem szerkeszthető!");
			}

			XSSimpleType simple=type.getSimpleType();
			
			if (simple.isList()) {
				throw new Exception("nem értelmezhető lista-típus!");
			}
			
			if (simple.isUnion()) {
				throw new Exception("nem értelmezhető unió!");
			}

			return type;
		} catch (Throwable t) {
			// Rethrows the original exception unwrapped; resolveSupportedType relies on catching
			// it as Exception to turn unsupported types into null.
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * helper
	 * @param type
	 * @return type itself if supported else null
	 */
	private static XSType resolveSupportedType(XSType type) {
		XSType resultType;
		try {
			// Catching Exception also catches the checked exceptions that checkSupportedType
			// throws without declaring them, so any unsupported type yields null.
			resultType=checkSupportedType(type);
		} catch (Exception e) {
			resultType=null;
		}
		return resultType;
	}
	
	/**
	 * getComponent
	 * @return Component - the UI Component (JComboBox or JTextField
	 *         instance)
	 */
	public final Component getComponent() {
		return this.component;
	}

	/**
	 * isValid
	 * @return true if component has valid value (they are controlled as user types)
	 */
	public final boolean isValid() {
		return this.valid;
	}
	
	private void removeComponent() {
		if (this.component.getParent()!=null) {
			this.component.getParent().remove(this.component);
		}
	}
	
	public final String getValue() {
		// Reads the value the same way as isCurrentValueValid; null when no component exists or it
		// is neither a text field nor a combo box.
		if (this.component!=null) {
			if (this.component instanceof JTextField) {
				return ((JTextField)this.component).getText();
			} else if (this.component instanceof JComboBox) {
				return (String)((JComboBox)this.component).getSelectedItem();
			} else {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * setValue
	 * @param value the new value with which the fields content will be set
	 * @return true if value is of proper type and set successfully
	 */
	public final boolean setValue(String value) {
		// A non-editable combo box ignores a value outside its items, so the returned flag
		// reflects the selection actually shown, not the requested value.
		if (this.component instanceof JTextField) {
			((JTextField)this.component).setText(value);
		} else if (this.component instanceof JComboBox) {
			((JComboBox)this.component).setSelectedItem(value);
		} else {
			return false;
		}
		this.valid=isCurrentValueValid();
		this.component.setBackground(colors[ this.valid ? 0 : 1]);
		return this.valid;
	}
	
	/**
	 * Checks that the text contains a certificate block whose body
	 * consists of PEM characters only (null counts as valid).
	 */
	private static boolean isPemBodyValid(String certText) {
		// A null text skips every check and falls through to true.
		if (certText==null) {
		} else if (certText.length()<=certEnd.length()+2) {
			return false;
		} else {
			int iStart=certText.indexOf(certBegin);
			// The end marker is searched only after the begin marker, so an end marker earlier in
			// the text is ignored.
			int iEnd=iStart>=0 ? certText.indexOf(certEnd, iStart) : -1;
			if (iStart<0 || iEnd<0) {
				return false;
			}
			
			// Only the body between the markers is checked against pemChars; text outside the
			// markers is not examined.
			char[] chArr=certText.substring(iStart+certBegin.length(),
				iEnd).toCharArray();
			
			for (char ch: chArr) {
				if (!pemChars.contains(ch)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * toPemString
	 * 
	 * @param cert certificate text
	 * @return null if cert equals null otherwise
	 *         "-----BEGIN CERTIFICATE-----\n[base64String 64 chars per row]\n
	 *          -----END CERTIFICATE-----"
	 */
	public static String toPemString(String cert) {
		// Null and empty strings skip the checks, and an empty string comes back unchanged.
		if (cert!=null && cert.length()>0) {
			boolean valid=true;
			// The same test as isPemBodyValid: a short text, missing markers or a body character
			// outside pemChars marks the text as not PEM.
			if (cert.length()<=certEnd.length()+2) {
				valid=false;
			} else {
				int iStart=cert.indexOf(certBegin);
				int iEnd  =iStart>=0 ? cert.indexOf(certEnd, iStart) : -1;
				if (iStart<0||iEnd<0) {
					valid=false;
				} else {
					char[] chArr=
						cert.substring(iStart+certBegin.length(), iEnd)
							.toCharArray();
					for(char ch: chArr) {
						if (!pemChars.contains(ch)) {
							valid=false;
							break;
						}
					}
				}
			}
		
			// Non-PEM text is wrapped: each char is narrowed to its low 8 bits, Base64-encoded and
			// broken after every 64 characters, so "abc" becomes the begin marker, "YWJj" and the
			// end marker on three lines.
			if (!valid) {
				StringBuilder build=new StringBuilder(certBegin);
				build.append("\n");
				byte[] binary=new byte[cert.length()];
				for(int i=0; i<binary.length;i++) {
					binary[i]=(byte)cert.charAt(i);
				}
				String base64String=DatatypeConverter.printBase64Binary(binary);
				base64String=base64String.replaceAll("(.{64})", "$1\n");
				build.append(base64String);
				build.append("\n");
				build.append(certEnd);
				
				cert=build.toString();
				build=null;
			}
		}
		// Carriage returns are stripped from every non-null result, so CRLF line ends in valid PEM
		// input become LF.
		return cert != null ? cert.replaceAll("\r","") : null;
	}

	/** Rethrows any throwable without declaring checked exceptions. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the throwable propagates unchanged; at the call site T is
		// inferred as RuntimeException, and callers write "throw sneakyThrow(t)" only so the
		// compiler sees the path end.
		throw (T) thrown;
	}
	

	/**
	 * The simple type of a type; the schema library reports a broken schema as SAXException.
	 */
	private static XSSimpleType simpleTypeOf(XSType type) {
		try {
			// Wrapping the checked SAXException as IllegalStateException lets the constructor and
			// conformsToType call this without declaring it, and keeps the original as the cause.
			return type.getSimpleType();
		} catch (org.xml.sax.SAXException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

}
