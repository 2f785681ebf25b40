/*
 * Holds shared static state for the form templates: the list of font families, keyboard bindings
 * for dialogs and internal frames, and two lazily loaded code catalogs. loadCatalog reads a
 * compressed ISO-8859-2 text file, either from a web address in online mode or from the session's
 * document store, into the postal-code or the activity-code vector. A failed or empty load is
 * reported once per catalog. The describe and find methods search those vectors linearly and need
 * loadCatalog to have run first for the matching catalog type. The parent frame set here owns the
 * error dialogs.
 */
package app.form.catalog;

import app.form.model.CountedItem;
import app.form.model.CountedSizedItem;
import app.search.ServerClient;
import app.util.AppUtils;
import app.util.ItemList;
import app.view.ImageSet;

import enter.AppStart;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.swing.Action;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;

/**
 * Sablon katalógus.
 */
public class TemplateCatalog {
    
    private static String NO_FILE_TEXT="(nincs csatolt állomány)";
    private static String ATTACHED_FORMAT="(csatolva: %s, méret: %s)";
    
    private static int BUFFER_SIZE=128*1024;
    
    private static String OK_LABEL="Rendben";
    private static String CANCEL_LABEL="Elvet";
    
    private static String loadPathFile="frmLoadTemplatePath.dat";
    private static String savePathFile="frmSaveTemplatePath.dat";
    
    public static final String[] FONT_SIZES=new String[] { "8", "9", "10", "11", "12", "13", "15", "17", "19", "25", "30", "40", "50" }; //14 mellőzése
    
    // Paraméterek, cache
    private static boolean online=false; // offline vagy online módban megyünk? (alapértelmezés: offline)
    /**
     * Null means not loaded or a failed load; loadCatalog fills each vector once and resets it to
     * null on error, so a later call retries.
     */
    private static Vector zipCodes=null, activityCodes;
    /**
     * Keep each catalog's error dialog to at most one showing per run, even though failed loads
     * are retried.
     */
    private static boolean warnedZipCodes=false, warnedActivityCodes=false;
    
    /**
     * Owner of the error dialogs raised by loadCatalog; it stays null until setParentFrame is
     * called.
     */
    private static JFrame parentFrame;
    private static JApplet parentApplet;
    
    /**
     * Filled by the first getFontFamilyNames call and reused afterwards.
     */
    private static String[] fontNames=null;
    
    public TemplateCatalog()
    {
    }
    
    public static boolean isOnline()
    {
    	return online;
    }
    
    private static void setOnline( final boolean b )
    {
    	online=b;
    }
    
    public static JFrame getParentFrame()
    {
    	return parentFrame;
    }
    
    public static void setParentFrame( final JFrame frame )
    {
    	parentFrame=frame;
    }
    
    private static JApplet getParentApplet()
    {
    	return parentApplet;
    }

    private static void setParentApplet( final JApplet applet )
    {
    	parentApplet=applet;
    }
    
    /**
     * Betűtípusok listája.
     */
    public static String[] getFontFamilyNames()
    {
        // Locking the class lets only one thread build the cache; the same array is then handed to
        // every caller, so a change made by one caller is seen by all later ones.
        synchronized( TemplateCatalog.class )
        {
            if( fontNames==null )
            {
	            GraphicsEnvironment ge;
                fontNames=( ge=GraphicsEnvironment.getLocalGraphicsEnvironment() ).getAvailableFontFamilyNames();
                // Names longer than 25 characters are cut to their first 25; for example, a
                // 30-character name loses its last 5.
                for( int i=0; i<fontNames.length; i++ ) if( fontNames[i].length()>25 ) fontNames[i]=fontNames[i].substring( 0, 25 );
            }
        }
        return fontNames;
    } //getFontFamilyNames()

    /**
     * A megadott <i>action</i>-to köti a megadott gombnevet (<i>keyName</i>) 
     * a dialógushoz, hogy a billentyű lenyomására hajtódjon végre. 
     */
    public static void bindKeyToDialog( final Action action, final String keyName, final int key, final JDialog dialog ) {
        TemplateCatalog.bindKeyToDialogWithModifiers( action, keyName, KeyEvent.VK_ESCAPE, dialog, 0 );
    }
    /**
     * A megadott <i>action</i>-to köti a megadott gombnevet (<i>keyName</i>) 
     * a dialógushoz, hogy a megadott billentyű lenyomására hajtódjon végre. 
     * A modifier: mellyik "Shift" és/vagy "Ctrl" és/vagy "Alt" módosítók 
     * eredményének az értéke, amely együtt kell még lenyomni.
     */
    public static void bindKeyToDialogWithModifiers( final Action action, final String keyName, final int key, final JDialog dialog, final int modifier ) {
        // The false flag binds the key press rather than its release; modifier is a key-event
        // modifier mask, with 0 meaning no modifier.
        final KeyStroke k=KeyStroke.getKeyStroke( key, modifier, false );
        // WHEN_IN_FOCUSED_WINDOW fires the binding whichever component in the dialog has focus;
        // keyName links the input-map entry to the action-map entry, so reusing a name replaces
        // the earlier action.
        dialog.getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( k, keyName );
        dialog.getRootPane().getActionMap().put( keyName, action );
    }
    
    /**
     * Same binding as for dialogs, but on an internal frame and with no modifier.
     */
    private static void bindKeyToFrame( final Action action, final String keyName, final int key, final JInternalFrame frame ) {
        final KeyStroke k=KeyStroke.getKeyStroke( key, 0, false );
        frame.getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( k, keyName );
        frame.getRootPane().getActionMap().put( keyName, action );
    }
    
    /**
     * Needs the postal-code catalog loaded, since a null zipCodes throws here. Example: if two
     * entries read Alfa, with values 1011 and 1012, and val_str is alfa, the result is
     * Alfa:1011#1012 in the stored spelling; no match gives an empty string.
     */
    private static String describeCodesByName( final String val_str ) {
        String codes_str="", name_str="";
        for( int i=0; i<zipCodes.size(); i++ )
        {
            if( ( (CountedItem)zipCodes.get( i ) ).getText().equalsIgnoreCase( val_str ))
            {
                name_str=( (CountedItem)zipCodes.get( i ) ).getText();
                if( codes_str.length()!=0 ) codes_str+="#";
                codes_str+=( (CountedItem)zipCodes.get( i ) ).getValue();
            }
        }
        if( name_str.length()!=0 ) return name_str+":"+codes_str;
        else return codes_str;
    }
    /**
     * Returns the texts of all entries whose value equals the parsed number, joined by '#'.
     * Non-numeric input or an unloaded catalog throws inside the try, and the empty catch turns
     * that into an empty string.
     */
    public static String describeCodes( final String val_str )
    {
        int val;
        String codes_str="";
        try {
            val=Integer.parseInt( val_str );
            for( int i=0; i<zipCodes.size(); i++ )
            {
                if( ( (CountedItem)zipCodes.get( i ) ).getValue()==val )
                {
                    if( codes_str.length()!=0 ) codes_str+="#";
                    codes_str+=( (CountedItem)zipCodes.get( i ) ).getText();
                }
            } //for
        }
        catch( Exception e ) {
        } //catch
        return codes_str;
    }
    
    /**
     * Exact, case-sensitive text match that returns the first entry's value as a string, or an
     * empty string when nothing matches; activityCodes must be loaded.
     */
    private static String findActivityCode( final String desc_str )
    {
        String code_str="";
        for( int i=0; i<activityCodes.size(); i++ )
        {
            if( ( (CountedSizedItem)activityCodes.get( i ) ).getText().equals( desc_str ))
            {
                return ""+( (CountedSizedItem)activityCodes.get( i ) ).getValue();
            }
        }
        return code_str;
    }
    /**
     * A leading space in a value of two or more characters becomes 0, so " 5" parses as 5 through
     * "05". Non-numeric input or an unloaded catalog ends in the empty catch and returns whatever
     * was gathered so far.
     */
    public static String describeActivity( String val_str )
    {
        String act_str="";
        if( val_str.length()>=2 ) {
            if( val_str.charAt( 0 )==' ' ) val_str="0"+val_str.substring( 1 );
        } //if
        int val;
        try {
            val=Integer.parseInt( val_str );
            for( int i=0; i<activityCodes.size(); i++ )
            {
                if( ( (CountedSizedItem)activityCodes.get( i ) ).getValue()==val )
                {
                    if( act_str.length()!=0 ) act_str+="#";
                    CountedSizedItem item=(CountedSizedItem)activityCodes.get( i );
                    // The size holds the catalog section the line came from (2003 before the ###
                    // line, 2008 after), so a match from the second section reads "text (2008)".
                    // Several matches are joined by '#'.
                    act_str+=item.getText()+" ("+item.getSize()+")";
                } //if
            } //for
        }
        catch( Exception e ) {
        } //catch
        return act_str;
    }
    
    /**
     * Online mode reads a .zip-named file from the catalog host, and offline mode reads the .dat
     * file from the session's document store; loadCatalog inflates either stream, so both must
     * hold zlib-deflated data.
     */
    private static InputStream openCatalogStream( final String filenameprefix ) throws IOException {
        if( online ) return ItemList.openStream( "http://www.catalog-host.example/docs/"+filenameprefix+".zip" );
        else return AppStart.getSession().getDocumentStore().openDataFile( filenameprefix+".dat", false );
    }

    /**
     * catalogType 0 loads postal codes from the irsz file and 1 loads activity codes from the teao
     * file; any other value loads nothing and shows no message. A catalog already loaded is not
     * read again, so repeated calls only re-check the warning.
     */
    public static void loadCatalog( final int catalogType )
    {
        String excstr="";
            if( ( ( catalogType==0 ) && ( zipCodes==null ) ) || ( ( catalogType==1 ) && ( activityCodes==null ) ) ) {
                // The vector is created before reading; the initial capacities only size it.
                if( catalogType==0 ) zipCodes=new Vector( 4000, 100 );
                else if( catalogType==1 ) activityCodes=new Vector( 1500, 100 );
                long CommId=-1;
                InputStream is=null;
                try {
                    String filenameprefix="irsz";
                    // Section marker copied into each activity item; it switches to 2008 after the
                    // ### separator line and never switches back.
                    int type=2003;
                    if( catalogType==1 ) filenameprefix="teao";
                    // The id is released in finally even when opening or reading fails. If
                    // acquireCommId itself throws, releaseCommId receives -1.
                    CommId=ServerClient.acquireCommId();
                    is=openCatalogStream( filenameprefix );
                    is=new InflaterInputStream( is );
                    // Catalog text is decoded as ISO-8859-2 after decompression.
                    final BufferedReader rd=new BufferedReader( new InputStreamReader( is, "iso-8859-2" ) );
                    String line_str;
                    CountedItem lastItem=null;
                    while(( line_str=rd.readLine() )!=null )
                    {
                        if( line_str.equals( "###" ) ) {
                            // az elválasztó utáni sorok típusa
                            type=2008;
                        }
                        else if( !line_str.trim().equals( "" ) )
                        {
                            // Each non-blank line must read value;text. A line without ';' gives
                            // cnt_i -1 and substring throws, and a non-numeric value throws from
                            // parseInt; either one aborts the whole load in the catch below.
                            final int cnt_i=line_str.indexOf( ";" );
                            if( catalogType==0 )
                            {
                                CountedItem actItem;
                                actItem=new CountedItem();
                                actItem.setValue(Integer.parseInt(line_str.substring(0, cnt_i)));
            
                                final String text_str=line_str.substring( cnt_i+1 );
                                final int sc_i=text_str.indexOf( ";" );
                                // Only the text up to a second ';' is kept, so 1011;Alfa;X gives
                                // the text Alfa; a text starting with ';' (sc_i 0) is kept whole.
                                if( sc_i>0 ) actItem.setText( text_str.substring( 0, sc_i ) );
                                else actItem.setText( text_str );
                                // Skips a line identical in value and text to the line just before
                                // it; duplicates that are not adjacent are kept.
                                if( lastItem==null || lastItem.getValue()!=actItem.getValue() || !lastItem.getText().equals( actItem.getText() )) zipCodes.add( actItem );
                                lastItem=actItem;
                            } else if( catalogType==1 ) {
                                CountedSizedItem actItem=new CountedSizedItem();
                                actItem.setValue(Integer.parseInt(line_str.substring(0, cnt_i)));
                                // Activity text keeps everything after the first ';', further
                                // semicolons included.
                                actItem.setText(line_str.substring(cnt_i+1));
                                actItem.setSize( type );
                                activityCodes.add( actItem );
                            } //else if
                        } //else if
                    } //while
                } //try
                catch( Exception e ) {
                    // Dropping the partial vector lets a later call retry, and the exception text
                    // is shown in the error dialog below.
                    excstr=e.toString();
                    if( catalogType==0 ) zipCodes=null;
                    else if( catalogType==1 ) activityCodes=null;
                } //catch
                finally {
                	// Runs on both success and failure; is may still be null here if opening the
                	// stream failed.
                	ImageSet.close( is );
                    ServerClient.releaseCommId( CommId );
                } //finally
            } //if
        if( catalogType==0 ) {
            // A load that produced no entries gets the same message as a failure, but the empty
            // vector stays set and is not reloaded.
            if( zipCodes==null || zipCodes.size()==0 ) {
                if( !warnedZipCodes ) AppUtils.showError(parentFrame, "<html><b>Hiba történt a fájl olvasása közben. A(z) irányítószám adatbázis hibás, vagy nem található.</b><br><br>További részletek:<br><i>"+excstr+"</i></html>");
                // Set on the first showing as well, so this catalog's dialog appears at most once
                // per run.
                warnedZipCodes=true;
            }
        }
        else if( catalogType==1 ) {
            if( activityCodes==null || activityCodes.size()==0 ) {
                if( !warnedActivityCodes ) AppUtils.showError(parentFrame, "<html><b>Hiba történt a fájl olvasása közben. A(z) teáor adatbázis hibás, vagy nem található.</b><br><br>További részletek:<br><i>"+excstr+"</i></html>");
                warnedActivityCodes=true;
            }
        } //else if
    } //loadCatalog(1p)
    
}
