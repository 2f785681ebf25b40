/*
 * Reads a configuration XML document and pushes each recognized setting into the application
 * through static setters. applyConfig first runs parseConfig over the whole string. parseConfig
 * walks the root's direct children in document order, maps each tag name to a ConfigKey, and uses
 * a per-kind helper to turn the tag into a typed value kept in an insertion-ordered map. Only
 * after parsing finishes does applyConfig walk that map, cast each value back to the type its
 * parse branch produced, and hand it to the matching setter. Several helpers let named integer
 * lists, defined before use, replace numbers in later space-separated lists. Any failure leaves
 * applyConfig as the original throwable through sneakyThrow.
 */
package app.config;

import base.AiButton;
import base.Campaign;
import base.CampaignLinkType;
import base.ClassificationData;
import base.DocumentRecord;
import base.TypeTables;

import company.data.CompanyData;
import app.form.ref.XmlUtil;
import app.xsd.formtest.FormMessages;
import app.xsd.formtest.FormTestCase;
import app.xsd.formtest.FormTestRunner;
import app.license.AppState;
import app.license.UiResources;
import app.search.CompanyFormType;
import app.search2.SavedFormsFrame;
import app.util.AppUtils;
import app.util.DocumentOrder;
import app.util.GroupBy;
import app.util.GroupingOptions;
import app.util.LinkStyle;
import app.util.Pair;
import app.util.AppConfig;
import app.util.StringUtils;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Parses the config XML and applies its settings to the running application.
 */
public final class ConfigLoader {
  
  /**
   * Path of the config resource.
   */
  private static String configPath = "/config.xml";
  
  
  /**
   * Only static members are used, so the private constructor keeps the class from being
   * instantiated.
   */
  private ConfigLoader() {}


  /**
   * Applies the config resource the program carries ({@link #configPath}).
   */
  public static void applyConfig() {
    // If the read yields null or an empty string, the overload below throws instead of quietly
    // applying nothing.
    applyConfig(AppUtils.readResource(ConfigLoader.class, configPath));
  }



  /**
   * Parses the given config XML and applies every known setting. Unknown elements are skipped.
   * 
   * @param configXml the config XML
   */
  public static void applyConfig(final String configXml) {
    try {
      // A null or empty string raises a checked Exception, which the catch below rethrows
      // unchanged, so callers receive a java.lang.Exception even though this method declares none.
      if (configXml == null || configXml.length() == 0) throw new Exception("No config xml to apply.");
      final Map<ConfigKey, Object> configMap;
      // Parsing completes before any setting is applied, so malformed XML or a bad attribute
      // aborts with nothing changed. An empty map, for example a root element with no children, is
      // only logged.
      if ((configMap = parseConfig(configXml)).isEmpty()) {
        AppUtils.logInfo("Info: empty config found: '" + configXml + "'");

        return;
      }
      
      // Entries come out in the order their keys were first inserted by parseConfig. Each
      // unchecked cast below holds only while it matches the value built by the corresponding
      // parseConfig branch. Settings applied before a failing entry stay applied, because nothing
      // is rolled back.
      for (Map.Entry<ConfigKey, Object> configEntry : configMap.entrySet()) {
        switch (configEntry.getKey()) {
          case BH_ORDER: {
            final DocumentOrder primaryMapping = (DocumentOrder) configEntry.getValue();
            AppUtils.logInfo("Overriding ordering of BH with " + primaryMapping.toXml());
            AppConfig.setPrimaryMapping(primaryMapping);
            continue;
          }
          case JSZ_ORDER: {
            final DocumentOrder secondaryMapping = (DocumentOrder) configEntry.getValue(); 
            AppUtils.logInfo("Overriding ordering of JSZ with " + secondaryMapping.toXml());
            AppConfig.setSecondaryMapping(secondaryMapping);
            continue;
          }
          case PUB_ORDER: {
            final DocumentOrder tertiaryMapping = (DocumentOrder) configEntry.getValue();
            AppUtils.logInfo("Overriding ordering of publications with " + tertiaryMapping.toXml());
            AppConfig.setTertiaryMapping(tertiaryMapping);
            continue;
          }
          case OBSOLETE_FORM_XSD: {
            final Map<CompanyFormType, String> xsdbyNameMap = (Map<CompanyFormType, String>) configEntry.getValue();
            AppUtils.logInfo("Overriding obsolete form xsds with " + xsdbyNameMap);
            AppConfig.setCompanyFormNames(xsdbyNameMap);
            continue;
          }
          case WELCOME_DOC: {
            final Integer welcomeDocument = (Integer) configEntry.getValue();
            AppUtils.logInfo("Overriding startup docid to " + welcomeDocument);
            AppConfig.setSelectedProductId(welcomeDocument);
            continue;
          }
          case FORM_XML_VALIDATOR_URL: {
            // The first element is the display text, which parseConfig fills from url when the tag
            // has no text attribute. Either element can still be null and is then logged as empty.
            final Pair<String, String> urlPair = (Pair<String, String>) configEntry.getValue();
            AppUtils.logInfo(
                "Overriding xml-validator url with " +
                "txt=" + (urlPair.getFirst() != null ? "'" + urlPair.getFirst() + "'" : "") +
                ", url=" + (urlPair.getSecond() == null ? "" : "'" + urlPair.getSecond() + "'")
            );
            AppConfig.setCompanyFormValidatorUrls(urlPair.getFirst(), urlPair.getSecond());
            continue;
          }
          case FORM_XML_PDF_CONVERTER_URL: {
            final Pair<String, String> urlPair = (Pair<String, String>) configEntry.getValue();
            AppUtils.logInfo(
                "Overriding xml-pdf converter url with " +
                "txt=" + (urlPair.getFirst() != null ? "'" + urlPair.getFirst() + "'" : "") +
                ", url=" + (urlPair.getSecond() == null ? "" : "'" + urlPair.getSecond() + "'")
            );
            AppConfig.setXmlUploadUrls(urlPair.getFirst(), urlPair.getSecond());
            continue;
          }
          case DOC_PRIO: {
            final Map<Integer, List<Integer>> docPriorityBestToWorst = (Map<Integer, List<Integer>>) configEntry.getValue();
            AppUtils.logInfo("Overriding in-source doc-prio by config with " + docPriorityBestToWorst.size() + " documents.");
            DocumentRecord.initRegistry(docPriorityBestToWorst);
            continue;
          }
          case CAMPAIGN: {
            final Map<Integer, Campaign> idToLinkData = (Map<Integer, Campaign>) configEntry.getValue();
            // When AppState.isFlagE() is set, the whole map is logged; otherwise only the document
            // ids are logged.
            AppUtils.logInfo("Overriding campaigns with " + (AppState.isFlagE() ? idToLinkData : idToLinkData.keySet()));
            AppConfig.setComponentsById(idToLinkData);
            continue;
          }
          case FORM_QUICK_LINKS: {
            final String html = (String) configEntry.getValue();
            AppUtils.logInfo("Ovverriding Saved Forms QuickLinks");
            SavedFormsFrame.setHtmlFileName(html);
            continue;
          }
          case FORM_XML_TEST: {
            final FormMessages messages = (FormMessages) configEntry.getValue();
            FormTestRunner.setMessages(messages);
            continue;
          }
          case FORM_COMPANY_DATA_MANAGERS: {
            final List<CompanyData> companyDataLists = (List<CompanyData>) configEntry.getValue();
            CompanyData.setCompanyDataList(companyDataLists);
            continue;
          }
          case DISABLE_SYNONYM: {
            final Boolean disableSynonymSearch = (Boolean) configEntry.getValue();
            AppConfig.setSynonymSearchDisabled(disableSynonymSearch);
            continue;
          }
          case DISABLE_SPELLCHECK: {
            final Boolean disableSpellCheck = (Boolean) configEntry.getValue();
            AppConfig.setSpellCheckDisabled(disableSpellCheck);
            continue;
          }
          case ENABLE_FULL_SPELLCHECK: {
            final Boolean enableFullSpellcheck = (Boolean) configEntry.getValue();
            AppConfig.setFullSpellCheckEnabled(enableFullSpellcheck);
            continue;
          }
          case DISABLE_DECISIONEXTRACT: {
            final Boolean disableDecisionExtract = (Boolean) configEntry.getValue();
            AppConfig.setDecisionExtractDisabled(disableDecisionExtract);
            continue;
          }
          case UI_COLOR: {
            final Map<String, Color> colorsToSet = (Map<String, Color>) configEntry.getValue();
            // Colors are buffered through putColor and applied together by the single
            // applyPendingColors call after the loop; that call runs even when the map is empty.
            for (Map.Entry<String, Color> color : colorsToSet.entrySet()) {
              // getRGB packs alpha into the top byte, so masking with 0xFFFFFF keeps only red,
              // green and blue. An opaque Color(0x33, 0x66, 0x99) gives 0xFF336699, which is
              // logged as #336699.
              AppUtils.logInfo(
                  String.format(
                      "Rewrite color: name=%s color=#%06x",
                      color.getKey(),
                      color.getValue().getRGB() & 0x0FFFFFF
                  )
              );
              UiResources.putColor(color.getKey(), color.getValue());
            }
            UiResources.applyPendingColors();
            continue;
          }
          case AI_BUTTON: {
            final List<AiButton> aiButtons = (List<AiButton>) configEntry.getValue();
            AiButton.setInstances(aiButtons);
            continue;
          }
          case FLOWYER_BUTTON: {
            final LinkStyle linkStyle = (LinkStyle) configEntry.getValue();
            AppConfig.setConnectionInfo(linkStyle);
            continue;
          }
          case FEATURE_SET: {
            final Map<FeatureFlag, Boolean> flagSetting = (Map<FeatureFlag, Boolean>) configEntry.getValue();
            FeatureFlag.setFlags(flagSetting);
            continue;
          }
          case PROPERTY: {
            final Map<String, String> properties = (Map<String, String>) configEntry.getValue();
            AppConfig.putSettings(properties);
            continue;
          }
          case CLASSIFICATION: {
            final ClassificationData replacement = (ClassificationData) configEntry.getValue();
            AppUtils.logInfo("Overriding classification of JogadatClassifier with " + replacement.toString());
            TypeTables.replaceData(replacement);
            continue;
          }
          default: AppUtils.logInfo("Unknown config type: " + configEntry.getKey());
        }
      }
    } catch (Throwable thrown) {
      // Every throwable leaves this method unwrapped, including the checked Exception above and
      // JDOMException or IOException from parsing. The throw keyword only satisfies the compiler,
      // since sneakyThrow throws by itself.
      throw ConfigLoader.<RuntimeException>sneakyThrow(thrown);
    }
  }
  
  
  private static Map<ConfigKey, Object> parseConfig(String configXml) throws JDOMException, IOException {
    // The map keeps insertion order so applyConfig sees settings in document order. A repeated key
    // keeps its first position but takes the later value: tags A, B, A are applied as A (second
    // value), then B.
    final Map<ConfigKey, Object> result = new LinkedHashMap<ConfigKey, Object>();
    
    SAXBuilder xmlBuilder = new SAXBuilder();
    // external entities and DTDs resolve to nothing
    xmlBuilder.setEntityResolver(new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId) {
        // Each request gets a new empty source, so no external file or URL is opened while
        // parsing.
        return new InputSource(new StringReader(""));
      }
    });
    // Malformed XML throws JDOMException here, before any entry is collected.
    Document document = xmlBuilder.build(new StringReader(configXml));
    Element config = document.getRootElement();
    // Only direct children of the root are read, whatever the root element is called; deeper
    // elements are handled by the per-kind helpers.
    List<Element> tags = config.getChildren();
    for (int tagPointer = 0; tagPointer < tags.size(); tagPointer++) {
      Element currentTag = tags.get(tagPointer); // NB!The config XML is read from top to bottom!
      ConfigKey setting = ConfigKey.fromKey(currentTag.getName()); // if there is a duplicate, the last will be applied!
      switch (setting) {
        case CAMPAIGN: {
          final Map<Integer, Campaign> campaignMap;
          // Campaign, obsolete-form and doc-priority tags are stored only when they yield at least
          // one entry. An empty repeat therefore leaves an earlier tag's value in place instead of
          // replacing it.
          if ((campaignMap = parseCampaigns(currentTag)) != null && !campaignMap.isEmpty()) {
            result.put(setting, campaignMap);
          }
          continue;
        }
        case OBSOLETE_FORM_XSD: {
          final Map<CompanyFormType, String> xsdByFormName;
          if ((xsdByFormName = parseObsoleteFormXsds(currentTag)) != null && !xsdByFormName.isEmpty()) {
            result.put(setting, xsdByFormName);
          }
          continue;
        }
        case WELCOME_DOC: {
          // A missing or non-numeric id makes parseInt throw NumberFormatException, which aborts
          // the whole config.
          final Integer docId = Integer.parseInt(currentTag.getAttributeValue("id"));
          result.put(setting, docId);
          continue;
        }
        case DOC_PRIO: {
          final Map<Integer, List<Integer>> docIdsBestToWorst;
          if ((docIdsBestToWorst = parseDocPriority(currentTag)) != null && !docIdsBestToWorst.isEmpty()) {
            result.put(setting, docIdsBestToWorst);
          }
          continue;
        }
        case BH_ORDER:
        case PUB_ORDER:
        case JSZ_ORDER: {
          // The three order kinds share one parser but keep separate keys, so each can be set
          // independently.
          result.put(setting, parseDocOrder(currentTag));
          continue;
        }
        case UI_COLOR: {
          // Color and property tags accumulate. Every repeated tag merges into the same map
          // instead of replacing it, and a later tag wins for a name already present.
          Map<String, Color> colorMap = (Map<String, Color>) result.get(setting);
          if (colorMap == null) result.put(setting, colorMap = new LinkedHashMap<String, Color>());
          colorMap.putAll(parseUiColors(currentTag));
          continue;
        }
        case FORM_XML_VALIDATOR_URL:
        case FORM_XML_PDF_CONVERTER_URL: {
          final String text = currentTag.getAttributeValue("text");
          final String url = currentTag.getAttributeValue("url");
          result.put(
              setting,
              new Pair<String, String>(text == null ? url : text, url)
          );
          continue;
        }
        case FORM_QUICK_LINKS: {
          result.put(setting, parseSavedFormsHtml(currentTag));
          continue;
        }
        case FORM_XML_TEST: {
          result.put(setting, parseFormTests(currentTag));
          continue;
        }
        case FORM_COMPANY_DATA_MANAGERS: {
          result.put(setting, GroupingOptions.parseManagers(currentTag));
          continue;
        }
        case DISABLE_SYNONYM: {
          // Boolean.parseBoolean is true only for "true" in any letter case. A missing attribute
          // yields false, so the tag then actively stores false.
          result.put(setting, Boolean.parseBoolean(currentTag.getAttributeValue("disable")));
          continue;
        }
        case DISABLE_SPELLCHECK: {
          result.put(setting, Boolean.parseBoolean(currentTag.getAttributeValue("disable")));
          continue;
        }
        case ENABLE_FULL_SPELLCHECK: {
          // This tag reads enable rather than disable, with the same false default.
          result.put(setting, Boolean.parseBoolean(currentTag.getAttributeValue("enable")));
          continue;
        }
        case DISABLE_DECISIONEXTRACT: {
          result.put(setting, Boolean.parseBoolean(currentTag.getAttributeValue("disable")));
          continue;
        }
        case AI_BUTTON: {
          result.put(setting, parseAiButtons(currentTag));
          continue;
        }
        case FLOWYER_BUTTON: {
          // The element itself is handed to the LinkStyle constructor without any parsing here.
          result.put(setting, new LinkStyle(currentTag));
          continue;
        }
        case FEATURE_SET: {
          result.put(setting, FeatureFlag.parseFlags(currentTag));
          continue;
        }
        case PROPERTY: {
          Map<String, String> properties = (Map<String, String>) result.get(setting);
          if (properties == null) result.put(setting, properties = new HashMap<String, String>());
          parseProperty(properties, currentTag);
          continue;
        }
        case CLASSIFICATION: {
          result.put(setting, parseClassification(currentTag));
          continue;
        }
        case UNKNOWN: {
          // No continue is needed because this is the last case; the tag is skipped and nothing is
          // stored.
          AppUtils.logInfo("WARNING: Skipping unknown config element, nodename='" + currentTag.getName() + "'");
        }
      }
    }
    
    return result;
  }
  
  
  /**
   * Each doc child maps its numeric id to the integers in its list attribute, kept in written
   * order. A later doc with the same id replaces an earlier one, and a missing id or list
   * attribute throws.
   */
  private static Map<Integer, List<Integer>> parseDocPriority(Element currentTag) {
    final Map<Integer, List<Integer>> result = new HashMap<Integer, List<Integer>>();
    List<Element> docs = currentTag.getChildren("doc");
    for (int docCounter = 0; docCounter < docs.size(); docCounter++) {
      Element currentDoc = docs.get(docCounter);
      int docId = Integer.parseInt(currentDoc.getAttributeValue("id"));
      List<Integer> priority = new ArrayList<Integer>();
      // The list is split on single whitespace characters, so doubled spaces produce an empty
      // token, which parseInt rejects.
      for (String securityIdStr : currentDoc.getAttributeValue("list").split("\\s")) {
        priority.add(Integer.parseInt(securityIdStr));
      }
      result.put(docId, priority);
    }
    return result;
  }



  /**
   * Consts are read first and in document order, so a const may use any const defined above it,
   * and doc entries may use all of them.
   */
  private static DocumentOrder parseDocOrder(Element currentTag) {
    final DocumentOrder result = new DocumentOrder();
    
    Map<String, int[]> constMap = new HashMap<String, int[]>();
    List<Element> consts = currentTag.getChildren("const");
    for (int pointer = 0; pointer < consts.size(); pointer++) {
      Element currentConst = consts.get(pointer);
      String name = currentConst.getAttributeValue("name");
      int[] idList = resolveIntList(currentConst.getAttributeValue("values"), constMap);
      constMap.put(name, idList);
    }
    List<Element> docs = currentTag.getChildren("d");
    // Implicit indices start at 1 and count only d entries that lack idx. The sequence d, d
    // idx=10, d gives 1, 10, 2.
    int idx = 1;
    for (int pointer = 0; pointer < docs.size(); pointer++) {
      Element currentDoc = docs.get(pointer);
      // A missing types or issuers attribute gives null, which is passed to addOrder as is.
      int[] typeIds = resolveIntList(currentDoc.getAttributeValue("types"), constMap);
      int[] issuerIds = resolveIntList(currentDoc.getAttributeValue("issuers"), constMap);
      GroupBy[] groupOrder = GroupBy.parse(currentDoc.getAttributeValue("order"));
      // the running counter only advances for entries without an explicit idx
      final int orderIdx = currentDoc.getAttribute("idx") == null ? idx++ : Integer.parseInt(currentDoc.getAttributeValue("idx"));
      result.addOrder(typeIds, issuerIds, orderIdx, groupOrder);      
    }
    
    return result;
  }



  /**
   * Builds one row per d child: row[0] holds the class values, row[1] the types and, only when an
   * issuers attribute is present, row[2] the issuers. Const names can replace numbers in all
   * three, as in parseDocOrder.
   */
  private static ClassificationData parseClassification(Element currentTag) {
    
    Map<String, int[]> constMap = new HashMap<String, int[]>();
    List<Element> consts = currentTag.getChildren("const");
    for (int entryPointer = 0; entryPointer < consts.size(); entryPointer++) {
      Element currentConst = consts.get(entryPointer);
      String name = currentConst.getAttributeValue("name");
      int[] idList = resolveIntList(currentConst.getAttributeValue("values"), constMap);
      constMap.put(name, idList);
    }

    List<Element> docs = currentTag.getChildren("d");
    short[][][] classData = new short[docs.size()][][];
    for (int entryPointer = 0; entryPointer < docs.size(); entryPointer++) {
      Element currentDoc = docs.get(entryPointer);
      int[] cls     = resolveIntList(currentDoc.getAttributeValue("class"), constMap);
      int[] types   = resolveIntList(currentDoc.getAttributeValue("types"), constMap);
      int[] issuers = resolveIntList(currentDoc.getAttributeValue("issuers"), constMap);
      // Rows therefore differ in length, 2 without issuers and 3 with them. A missing class or
      // types attribute is not rejected: toShortArray passes the null through into the row.
      classData[entryPointer] = new short[issuers != null ? 3 : 2][];
      classData[entryPointer][0] = toShortArray(cls);
      classData[entryPointer][1] = toShortArray(types);
      if (issuers != null) classData[entryPointer][2] = toShortArray(issuers);
    }

    return new ClassificationData(classData);
  }



  /**
   * Translates the given string containing space separated integers to an array of ints. If the value is a key in the
   * const-map then the values are used.
   * 
   * @param value either a string containing space separated integers or a const-name
   * @param constMap map of const-names to int[]
   * @return the parsed integers
   */
  private static int[] resolveIntList(String value, Map<String, int[]> constMap) {
    // A missing attribute gives null rather than an empty array, which lets parseClassification
    // tell an absent issuers list from a present one.
    if (value == null) return null;
    // Tokens are split on single whitespace characters. Each token is tried as an integer first;
    // if that fails, it is expanded from constMap in place. With const a = "1 2", the value "a 3"
    // gives [1, 2, 3].
    final String[] ids = value.split("\\s");
    final List<Integer> resultValues = new ArrayList<Integer>();
    for (int ip = 0; ip < ids.length; ip++) {
      try {
        resultValues.add(Integer.parseInt(ids[ip]));
      } catch (NumberFormatException e) {
        // probably a const-string
        int[] constValues = constMap.get(ids[ip]);
        if (constValues == null) {
          // A token that is neither a number nor a known const aborts the whole config; the
          // message includes the current const map for diagnosis.
          throw new NumberFormatException(
              "Failed to parse '" + ids[ip] + "' as integer, and not found as constant! constmap=" + constMap
          );
        }
        for (int i = 0; i < constValues.length; i++) {
          resultValues.add(constValues[i]);
        }
      }
    }
    final int[] result = new int[resultValues.size()];
    int ip = 0;
    for (int constValue : resultValues) {
      result[ip++] = constValue;
    }
    return result;
  }
  
  
  /**
   * Each doc child becomes a Campaign keyed by its numeric id. The type code is converted through
   * CampaignLinkType.fromCode, while colors, text and link are copied as raw strings. A repeated
   * id keeps the later doc.
   */
  private static Map<Integer, Campaign> parseCampaigns(Element currentTag) {
    final Map<Integer, Campaign> result = new HashMap<Integer, Campaign>();
    
    List<Element> docs = currentTag.getChildren("doc");
    for (int docCounter = 0; docCounter < docs.size(); docCounter++) {
      Element currentDoc = docs.get(docCounter);
      int docId = Integer.parseInt(currentDoc.getAttributeValue("id"));
      CampaignLinkType type = CampaignLinkType.fromCode(Integer.parseInt(currentDoc.getAttributeValue("type")));
      Campaign campaign = new Campaign(type);
      campaign.withBgColor(currentDoc.getAttributeValue("bgcolor"));
      campaign.withTextColor(currentDoc.getAttributeValue("textcolor"));
      campaign.withText(currentDoc.getAttributeValue("text"));
      campaign.withLinkValue(currentDoc.getAttributeValue("link"));
      result.put(docId, campaign);
    }
    
    return result;
  }



  /**
   * Collects the namespace regex from valid_ns_regex for each form template. Templates that
   * CompanyFormType.fromName does not resolve, and entries without the regex, are logged and left
   * out rather than aborting.
   */
  private static Map<CompanyFormType, String> parseObsoleteFormXsds(Element currentTag) {
    final Map<CompanyFormType, String> result = new HashMap<CompanyFormType, String>();
    
    final List<Element> formTemplates = currentTag.getChildren("form");
    for (int ftc = 0; ftc < formTemplates.size(); ftc++) {
      Element currentTemplate = formTemplates.get(ftc);
      CompanyFormType formName = CompanyFormType.fromName(currentTemplate.getAttributeValue("template"));
      String validNamespaceRegex = currentTemplate.getAttributeValue("valid_ns_regex");
      if (formName != null) {
        if (validNamespaceRegex != null) {
          result.put(formName, validNamespaceRegex);
        } else {
          AppUtils.logInfo(
              "Warning: Config skipped formtemplate=" + formName + " because missing obsolete_ns_regex attribute"
          );
        }
      } else {
        AppUtils.logInfo(
            "Warning: Config skipped unknown formtemplate=" + currentTemplate.getAttributeValue("template") +
            " in obsolete list"
        );
      }
    }
    
    return result;
  }
  

  /**
   * A test needs non-empty template and xml attributes and non-empty normalized text as its hint.
   * Incomplete tests are only logged at debug level and then dropped.
   */
  private static FormMessages parseFormTests(final Element currentTag) {
    List<FormTestCase> tests = new ArrayList<FormTestCase>();
    for (Object node : currentTag.getChildren("test")) {
      Element testElement = (Element) node;
      String template = testElement.getAttributeValue("template");
      String xml = testElement.getAttributeValue("xml");
      String hint = testElement.getTextNormalize();
      
      boolean isValidTest = StringUtils.isNotEmpty(template) && StringUtils.isNotEmpty(xml) && StringUtils.isNotEmpty(hint);
      if (!isValidTest) {
        AppUtils.logDebug("FormTest | Invalid test: " + currentTag);
        continue;
      }
      
      tests.add(new FormTestCase(template, xml, hint));
    }

    Element firstChild;
    // Missing message or debug children fall back to the values from FormMessages.DEFAULT;
    // firstChild is reused for both lookups.
    String message = (firstChild = currentTag.getChild("message")) != null ? firstChild.getTextTrim() : FormMessages.DEFAULT.getHint();
    String debug = (firstChild = currentTag.getChild("debug")) != null ? firstChild.getTextTrim() : FormMessages.DEFAULT.getFailureHeader();
    
    return new FormMessages(message, debug, tests);
  }

  
  /**
   * A tag without child elements yields null, and that null is still stored and later handed to
   * SavedFormsFrame.setHtmlFileName.
   */
  private static String parseSavedFormsHtml(final Element currentTag) {
    if (currentTag.getChildren().size() == 0) return null;
    
    // Renaming the detached copy leaves the parsed document untouched, and the children come along
    // as the div's content.
    final Element div = (Element) currentTag.clone(); // the copy keeps its children and becomes the frame div
    div.setName("div");
    div.setAttribute("id", "FrmSavedFormsFrame");
    return XmlUtil.toXmlString(div, "UTF-8", true);
  }

  
  /**
   * Reads one color tag: a name plus a hex color written without a leading #. For example,
   * color="336699" becomes Color(0x33, 0x66, 0x99) stored under that name.
   */
  private static Map<String, Color> parseUiColors(Element element) {
    final Map<String, Color> result = new LinkedHashMap<String, Color>();
    
    String colorName = element.getAttributeValue("name");
    String colorStr = element.getAttributeValue("color");
    // Without a color, the tag contributes nothing and any black attribute is ignored as well.
    if (AppUtils.isNullOrEmpty(colorStr)) return result;

    final Color color = Color.decode('#' + colorStr);
    result.put(colorName, color);
    // An optional black variant is stored under name + ".black". The values "darker" and
    // "brighter" derive it from the main color through Color.darker or Color.brighter; any other
    // value is decoded as another hex color.
    final String blackStr = element.getAttributeValue("black");
    if (AppUtils.isNotEmpty(blackStr)) {
      final Color blackAlgoResult;
      if ("darker".equalsIgnoreCase(blackStr)) {
        blackAlgoResult = color.darker();
      } else if ("brighter".equalsIgnoreCase(blackStr)) {
        blackAlgoResult = color.brighter();
      } else {
        blackAlgoResult = Color.decode('#' + blackStr);
      }
      result.put(colorName + ".black", blackAlgoResult);
    }
    
    return result;
  }



  /**
   * Each button child becomes an AiButton. Each button is parsed inside its own try, so a bad
   * number or color drops and logs only that button, and the rest are still returned.
   */
  private static List<AiButton> parseAiButtons(final Element container) {
    final List<AiButton> result = new ArrayList<AiButton>();
    
    final List<Element> buttons = container.getChildren("button");
    for (Object node : buttons) {
      try {
        Element element = (Element) node;
        // Missing size and id attributes become "" so the isNotEmpty checks below can pick
        // defaults in one way.
        final String docTypeStr = StringUtils.defaultString(element.getAttributeValue("doctype"), "");
        final String issuerStr = StringUtils.defaultString(element.getAttributeValue("issuer"), "");
        final String widthStr = StringUtils.defaultString(element.getAttributeValue("width"), "");
        final String heightStr = StringUtils.defaultString(element.getAttributeValue("height"), "");
        final String minWidthStr = StringUtils.defaultString(element.getAttributeValue("min-width"), "");
        final String minHeightStr = StringUtils.defaultString(element.getAttributeValue("min-height"), "");
        final String colorStr = element.getAttributeValue("color");
        final String bgColorStr = element.getAttributeValue("bgcolor");
        final String hoverColorStr = element.getAttributeValue("hover-color");
        final String hoverBgColorStr = element.getAttributeValue("hover-bgcolor");
        final String tooltipStr = element.getAttributeValue("tooltip");
        final String minTooltipStr = element.getAttributeValue("min-tooltip");
        final String webFuncStr = StringUtils.defaultString(element.getAttributeValue("web-func"), "LQ");
        final String minActionStr = element.getAttributeValue("min-action");

        final byte[] docTypes;
        // Doc types and issuers are comma-separated here, unlike the whitespace lists of
        // resolveIntList, and an empty attribute yields an empty array.
        final String[] docTypeArr = StringUtils.isNotEmpty(docTypeStr) ? docTypeStr.split(",") : new String[0];
        docTypes = new byte[docTypeArr.length];
        // For example, doctype="0,128,255" becomes bytes -128, 0, 127; values outside 0..255 wrap
        // when cast.
        for (int ip = 0; ip < docTypeArr.length; ip++) {
          // doc types are shifted into the signed byte range
          docTypes[ip] = (byte) (Integer.parseInt(docTypeArr[ip]) - 0x080);
        }

        final short[] issuerIds;
        final String[] issuerArr = StringUtils.isNotEmpty(issuerStr) ? issuerStr.split(",") : new String[0];
        issuerIds = new short[issuerArr.length];
        for (int ip = 0; ip < issuerArr.length; ip++) {
          // Short.parseShort rejects values outside -32768..32767, which drops the whole button
          // through the catch.
          issuerIds[ip] = Short.parseShort(issuerArr[ip]);
        }

        // Defaults are 240 by 80, and the min size falls back to the full size.
        final int width = StringUtils.isNotEmpty(widthStr) ? Integer.parseInt(widthStr) : 240;
        final int height = StringUtils.isNotEmpty(heightStr) ? Integer.parseInt(heightStr) : 80;
        final int minWidth = StringUtils.isNotEmpty(minWidthStr) ? Integer.parseInt(minWidthStr) : width;
        final int minHeight = StringUtils.isNotEmpty(minHeightStr) ? Integer.parseInt(minHeightStr) : height;
        // Colors go to Color.decode as written, so a hex value needs its own # or 0x prefix, and
        // plain digits are read as decimal. By default, text is black on white; hover keeps the
        // text color and uses a brighter background.
        final Color color = StringUtils.isNotEmpty(colorStr) ? Color.decode(colorStr) : Color.BLACK;
        final Color bgColor = StringUtils.isNotEmpty(bgColorStr) ? Color.decode(bgColorStr) : Color.WHITE;
        final Color hoverColor = StringUtils.isNotEmpty(hoverColorStr) ? Color.decode(hoverColorStr) : color;
        final Color hoverBgColor = StringUtils.isNotEmpty(hoverBgColorStr) ? Color.decode(hoverBgColorStr) : bgColor.brighter();

        String content;
        final String minContent;
        // A non-blank content child switches to structured mode, where min-content supplies the
        // compact text. Otherwise the button's own trimmed text is the content and there is no
        // compact text.
        if ((content = StringUtils.trimToNull(element.getChildText("content"))) == null) {
          content = element.getTextTrim();
          minContent = null;
        } else {
          minContent = StringUtils.trimToNull(element.getChildText("min-content"));
        }

        // The compact tooltip falls back to the full tooltip when min-tooltip is absent.
        final String minTooltip = StringUtils.defaultString(minTooltipStr, tooltipStr);
        
        result.add(
            new AiButton(
                docTypes,
                issuerIds,
                width,
                height,
                minWidth,
                minHeight,
                color,
                bgColor,
                hoverColor,
                hoverBgColor,
                tooltipStr,
                minTooltip,
                content,
                minContent,
                webFuncStr,
                minActionStr
            )
        );
      } catch (Exception e) {
        AppUtils.logInfo("Bad ai-button: " + node);
        AppUtils.logException(e);
      }
    }
    
    return result;
  }

  
  private static void parseProperty(Map<String, String> properties, Element property) {
    // The name comes from XmlUtil.getRequiredAttribute. The value is the trimmed element text or,
    // when that is empty, the content attribute, defaulting to "". An element with name="a", no
    // text and content="x" stores a mapped to x.
    final String name = XmlUtil.getRequiredAttribute(property, "name");
    String propertyValue = property.getTextTrim();
    if (propertyValue.isEmpty()) propertyValue = property.getAttributeValue("content", "");
    // A repeated name overwrites the earlier value, because all property tags share one map.
    properties.put(name, propertyValue);
  }



  /**
   * Translates every element to a short[]. If the last element is null it will not be translated and the resulting
   * array will be 1 shorter.
   * 
   * @param intData nested arrays of integers to translate
   * @return translated numbers in shorts
   */
  private static short[][] toShortArrays(final int[][] intData) {
    final short[][] result = new short[intData[intData.length -1] == null ? intData.length - 1 : intData.length][];
    for (int ip = 0; ip < intData.length; ip++) {
      if (ip == intData.length -1 && intData[ip] == null) {
        continue;
      }
      result[ip] = toShortArray(intData[ip]);
    }
    return result;
  }



  private static short[] toShortArray(final int[] intData) {
    // Null passes through, so a missing attribute stays null in the classification row.
    if (intData == null) return null;
    final short[] result = new short[intData.length];
    for (int ip = 0; ip < intData.length; ip++) {
      // The cast keeps the low 16 bits, so values beyond the short range wrap: 40000 becomes
      // -25536.
      result[ip] = (short) intData[ip];
    }
    return result;
  }



  // rethrows any throwable unchanged without declaring checked exceptions
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site and the cast is erased at run time, so
    // the original throwable is thrown as is, with its own type and stack trace.
    throw (T) thrown;
  }
}
