/*
 * Stateless facade: each method makes a single call to AppUtils, JAXB's DatatypeConverter, a new
 * WordListDialog or the given stream and passes back any result, and no method depends on another,
 * so calls may come in any order.
 */
package app;

import app.form.editor.WordListDialog;
import app.util.AppConfig;
import app.util.AppUtils;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

import javax.swing.JFrame;
import javax.xml.bind.DatatypeConverter;

/**
 * Static helpers that forward to AppUtils, AppConfig and JAXB. The class holds only static
 * members.
 */
public final class AppUtil
{

/// Konstansok:
  
  /**
   * A globális {@link java.text.Collator java.text.Collator} objektum.
   */
  public static final Collator COLLATOR = AppConfig.hungarianCollator;

  /**
   * A program {@link java.util.Locale java.util.Locale} objektuma.
   */
  public static final Locale LOCALE = AppConfig.hungarianLocale;

  public static String formatMessage(Object[] args, String format)
  {
    return AppUtils.joinArray(args, format);
  }

  public static String normalize(String transcription, boolean repair)
  {
    return AppUtils.articleWithVowel(transcription, true);
  }

  public static boolean isBlank(String spin)
  {
    return AppUtils.isDigitsAfterFirst(spin);
  }

  public static void logError(Exception ex)
  {
    AppUtils.logException(ex);
  }

  public static void logMessage(String msg)
  {
    AppUtils.logInfo(msg);
  }

  /**
   * Buffers the whole stream in memory and decodes it as UTF-8; the stream is read to its end but
   * is not closed here.
   */
  public static String readAll(InputStream is) throws IOException
  {
    return new String(is.readAllBytes(), "UTF-8");
  }

  public static int showDialog(Component parent, Object message, String spin, int flags)
  {
    return AppUtils.confirmWith(parent, message, spin, 1);
  }

  public static void showMessage(Component parent, String spin)
  {
    AppUtils.showError(parent, spin);
  }

  /**
   * Parses text in the XML Schema xsd:date lexical form through JAXB's DatatypeConverter.
   */
  public static Calendar parseDate(String date)
  {
    return DatatypeConverter.parseDate(date);
  }

  /**
   * Creates the dialog over the given stream and collection and makes it visible immediately.
   */
  public static void showWordList(JFrame parent, InputStream is, Collection collection)
  {
    WordListDialog wld = new WordListDialog(null, is, collection);
    wld.setVisible(true);
  }

  /**
   * The result is AppUtils.daysBetween(lower, upper), with the arguments kept in the given order.
   */
  public static int compareDates(Calendar lower, Calendar upper)
  {
    return AppUtils.daysBetween(lower, upper);
  }

  /**
   * Parsing is left to AppUtils.parseRomanNumber; isEnabled below delegates to
   * AppUtils.isRomanNumeral.
   */
  public static int toInteger(String number)
  {
    return AppUtils.parseRomanNumber(number);
  }

  public static boolean isEnabled(String number)
  {
    return AppUtils.isRomanNumeral(number);
  }

}
