package app.view;

import app.search.ResponseReader;
import base.Link;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ImageSet {
	private char code;
	private int cellWidth;
	private int cellHeight;
	BufferedImage normalImage;
	BufferedImage overImage;
	BufferedImage inactiveImage;
	private Link owner;
	private String[] labels;

	public ImageSet(BufferedImage image,
			Link owner, char prefix,
			int width, int height, String[] anchors) {
		this.normalImage = image;
		this.owner = null;
		this.code = prefix;
		// Sets built by this constructor always use 16 by 16 cells.
		this.cellWidth = 16;
		this.cellHeight = 16;
        this.labels = anchors;
	}

	public ImageSet(String[] labels, Link owner, char code,
			int headSpan, int origin, BufferedImage normalImage, BufferedImage overImage,
			BufferedImage inactiveImage) {
        this.labels = labels;
		this.normalImage = normalImage;
		this.overImage = overImage;
		this.inactiveImage = inactiveImage;
		this.owner = owner;
		this.code = code;
        this.cellWidth = headSpan;
        // Cell width comes from headSpan, while height is always 16.
        this.cellHeight = 16;

	}

	/**
	 * Gets the identifier character of this ImageSet.
	 */
	public final char getCode() {
		return this.code;
	}

	/**
	 * Gets the image for the normal state.
	 */
	private BufferedImage getNormalImage() {
		return this.normalImage;
	}

	/**
	 * Gets the image for the hovered state.
	 */
	private BufferedImage getOverImage() {
		return this.overImage;
	}

	/**
	 * Gets the image for the inactive state.
	 */
	private BufferedImage getInactiveImage() {
		return this.inactiveImage;
	}

	/**
	 * Gets the labels of this ImageSet.
	 */
	public final String[] getLabels() {
		return this.labels;
	}

	/**
	 * Gets the width of one image in this ImageSet.
	 */
	public final int getCellWidth() {
		return this.cellWidth;
	}

	/**
	 * Gets the height of one image in this ImageSet.
	 */
	private int getCellHeight() {
		return this.cellHeight;
	}

	/**
	 * Gets the Link that owns this ImageSet.
	 */
	public final Link getOwner() {
		return this.owner;
	}

	private ImageSet() {}

	/**
	 * Copies an InputStream to an OutputStream byte-by-byte, then flushes
	 * the OutputStream.
	 */
	public static void copy(InputStream in, OutputStream out)
            throws IOException {
        int b;
        while ((b =  in.read()) != -1) out.write(b);
        out.flush();
	}

	/**
	 * Closes the stream of the given reader, if any.
	 */
	private static void closeWrapped(ResponseReader c) {
		// A null reader is ignored. close() also tolerates a null stream.
		if (c != null) close(c.getStream());
	}

	/**
	 * Closes the given Closeable, ignoring any error.
	 */
	public static void close(Closeable target) {
		if (target != null)
			try {
				// Swallowing the error means a call from a finally block cannot replace an
				// exception already propagating.
				target.close();
			} catch (IOException swallow) {
			}
	}
    
    /**
     * JDBC types throw SQLException on close rather than IOException, hence the separate
     * overloads.
     */
    public static void close(Statement target) {
		if (target != null)
			try {
				target.close();
			} catch (SQLException swallow) {
			}
	}

    public static void close(ResultSet target) {
		if (target != null)
			try {
				target.close();
			} catch (SQLException swallow) {
			}
	}

    public static void close(Connection target) {
		if (target != null)
			try {
				target.close();
			} catch (SQLException swallow) {
			}
	}
    
    public static boolean isNonEmptyFile(String file) {
        File f = new File(file);
        // False both for a missing file and for one of length zero.
        return f.exists() && f.length() != 0;
    }
}
