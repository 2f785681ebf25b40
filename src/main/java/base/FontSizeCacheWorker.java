/*
 * Background ProgressWorker that fills a table of per-font glyph widths and line metrics for every
 * font UiResources reports. It applies the configured font family and size, fingerprints the font
 * list as an MD5 hex string, and tries to read the table from a file named after that fingerprint
 * in path 19. If reading is off or fails, it deletes old glyph files there, measures each font on
 * a 1x1 probe image and writes the new table back. glyphWidth and getMetric read that table, so
 * they need compute to have finished first.
 */
package base;

import enter.AppStart;

import app.license.UiResources;
import app.config.ViewSettings;
import app.util.AppUtils;
import app.util.ProgressWorker;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FontSizeCacheWorker
	extends ProgressWorker
{
	/**
	 * Initializes a new instance of the {@link FontSizeCacheWorker} class.
	 */
	public FontSizeCacheWorker()
	{
		setTitle("Betűkészlet betöltése");
	}
	
	/**
	 * Initializes a new instance of the {@link FontSizeCacheWorker} class.
	 */
	public FontSizeCacheWorker(boolean noCache)
	{
		this();
		
		// Any call of this constructor turns the cache off, whatever its argument; the table is
		// then always rebuilt and rewritten.
		this.useCache = false;
	}
	
	// Methods
	public final byte      charWidth(char ch, Font f)
	{
		// Fresh metrics are taken from the probe image for each call; the width is cast to byte,
		// so 130 would come back as -126.
		this.metrics = this.probeImage.getGraphics().getFontMetrics(f);
		return (byte)this.metrics.charWidth(ch);
	}
	
	public final byte      glyphWidth(int idx, int code)
	{
		// idx is a font's position in UiResources.getAllFonts and code a char below 500, the range
		// the table covers.
		return this.sizes.bytes[idx][code];
	}
	
	public final float     getMetric(int idx, FontMetricKind kind)
	{
		// The arrays store values one name off: widths holds ascent, ascents holds descent,
		// descents holds leading. The cases here read them back in that same mapping, so filling
		// and reading must change together; any other kind returns 0.
		switch (kind)
		{
			case Ascent:
				return this.sizes.widths[idx];
				
			case Descent:
				return this.sizes.ascents[idx];
				
			case Leading:
				return this.sizes.descents[idx];
		}
		return 0;
	}
	
	@Override
	protected final Void
	                       compute()
	{
		ViewSettings       settings = AppStart.getSession().
		                              getSession().getProject();
		
		UiResources.applyFontFamily(settings.getFontName(),
							   settings.getFontSize());
		
		// Check if size info has been written earlier
		String             md5 = getResult();
		// Example name: prefix v3glyphs_, 32 hex digits of the digest, then .dat, in the directory
		// from path 19.
		String             cacheFileName = CACHE_PREFIX + md5 + CACHE_SUFFIX;
		ObjectInputStream  inStream = null;
		
		if (this.useCache)
			try
			{
				inStream = new ObjectInputStream(new FileInputStream(
					AppStart.getPaths().getPath(19) + cacheFileName));
				this.sizes = (FontTableData)inStream.readObject();
				AppUtils.logInfo("Loaded fontsizes from " +
								 AppStart.getPaths().getPath(19) + cacheFileName);
			}
			catch (Exception ex)
			{
				// Any read failure, such as a missing file or a class that no longer matches,
				// leaves sizes null so the table is rebuilt below.
				AppUtils.logInfo("Failed to load fontsizes from " +
								 AppStart.getPaths().getPath(19) + cacheFileName +
								 ", recreating.");
				sizes = null;
			}
			finally
			{
				AppUtils.closeQuietly(inStream);
			}
		
		if (this.sizes == null)
		{
			// Every file matching GlyphCacheFilter is deleted, so after a successful write only
			// the current fingerprint's file remains.
			closeDialog(); // Remove files of previous version
			this.sizes = new FontTableData();
		
			// Iterate over all supported fonts
			int            fontCount   = UiResources.getAllFonts().length;
		
			// The font count is published up front and perform is called once per font in the
			// loop.
			publishProgress(fontCount);
		
			this.sizes.bytes  = new byte[fontCount][500];
			this.sizes.widths = new float[fontCount];
			this.sizes.ascents= new float[fontCount];
			this.sizes.descents=new float[fontCount];
		
			for (byte i = 0; i < fontCount; i++)
			{
				perform();
			
				this.metrics = this.probeImage.getGraphics().getFontMetrics(
					UiResources.getAllFonts()[i]);
				// Chars 0 to 499 are measured per font, each width cast to byte.
				for (char ch = 0; ch < 500; ch++)
					this.sizes.bytes[i][ch] = (byte)this.metrics.charWidth(ch);
			
				this.sizes.widths[i]  = this.metrics.getAscent();
				this.sizes.ascents[i] = this.metrics.getDescent();
				this.sizes.descents[i]= this.metrics.getLeading();
			}

			ObjectOutputStream outStream = null;

			try
			{
				outStream = new ObjectOutputStream(new FileOutputStream(AppStart.getPaths().getPath(19) + cacheFileName));
				outStream.writeObject(this.sizes);
				AppUtils.logInfo("Stored fontsizes to " + AppStart.getPaths().getPath(19) + cacheFileName);
			}
			catch (Exception ex)
			{
				// A write failure is only logged; the freshly built table stays in memory for this
				// run.
				AppUtils.logException(ex);
			}
			finally
			{
				AppUtils.closeQuietly(outStream);
			}
		}
		
		return null;
	}
	
	@Override
	protected final Object doInBackground()
	{
		return compute();
	}
	
	private static void    closeDialog()
	{
		File               dir = new File(AppStart.getPaths().
											 getPath(19));
		File               files[] = dir.listFiles(new GlyphCacheFilter());
		
		for (File rem: files)
			if (!rem.delete())
				AppUtils.logInfo("Can't remove " + rem.getAbsolutePath());
	}
	
	private static String  getResult()
	{
		// Assess current fonts
		StringBuilder      builder = new StringBuilder();
		
		for (Font f: UiResources.getAllFonts())
			builder.append(f);
		
		// Process string
		md5.reset();
		// The fingerprint covers each font's toString in list order, so any change to the font
		// list gives a new cache file name.
		return toHex(md5.digest(builder.toString().getBytes()));
	}
	
	private static String  toHex(byte[] hash)
    {
        StringBuilder      buf = new StringBuilder(hash.length << 1);
        int                j;

        for (int i = 0; i < hash.length; i++)
        {            
            // Masking turns a negative byte into 0 to 255, and values below 16 get a leading zero,
            // so each byte gives two hex digits: -1 gives ff, 10 gives 0a.
            j = hash[i] & 0xff;
            
            if (j < 16) buf.append("0");
            
            buf.append(Integer.toHexString(j));
        }
     
        return buf.toString();
    }

	
	// Static data
	private static MessageDigest md5;
	
	/** Prefix of cached font glyph database. */
	private static final String    CACHE_PREFIX = "v3glyphs_";
	/** Suffix of cached font glyph database. */	
	private static final String    CACHE_SUFFIX = ".dat"; 
	
	static
	{
		try
		{
			// One MessageDigest is shared by all instances and reset before each use in getResult.
			md5 = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException ex)
		{
			md5 = null;
			AppUtils.logException(ex);
		}
	}
	// Data
	private BufferedImage  probeImage = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_INDEXED);	
	private FontMetrics    metrics = null;
	private FontTableData  sizes = null;
	private boolean        useCache = true;
}
