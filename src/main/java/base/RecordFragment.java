package base;

import app.offline.OfflineCache;
import app.search.RecordReader;
import app.util.AppUtils;
import app.view.ImageSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.AttributedCharacterIterator;
import java.util.Collection;

/**
 * Attribútummal ellátott szövegrészlet, illetve rekordokkal kapcsolatos segédműveletek.
 */
public class RecordFragment {
	
	/**
	 * Szöveghez rendelt attribútum.
	 */
	private AttributedCharacterIterator.Attribute attribute;
	
	/**
	 * Attribútum értéke.
	 */
	private Object value;
	
	/**
	 * A szöveget hordozó adatelem.
	 */
	private DocElement fragment;
	
	/**
	 * Kezdőpozíció a szövegben.
	 */
	private int offset;
	
	/**
	 * Végpozíció, ha nincs szöveget hordozó adatelem.
	 */
	private int length;
	
	/**
	 * Konstruktor.
	 * @param attribute szöveg attribútumaként az adathoz rendelt azonosító
	 * @param value az adathoz rendelt érték.
	 * @param offset az objektum szöveghez való kezdőpozíciója
	 * @param length a végpozíció, ha nincs fragmentum
	 */
	public RecordFragment(final AttributedCharacterIterator.Attribute attribute, final Object value, final int offset, final int length){
		this.attribute= attribute;
		this.value= value;
		this.offset= offset;
		this.length= length;
	}
	
	/**
	 * Konstruktor szöveget hordozó adatelemmel.
	 * @param attribute szöveg attribútumaként az adathoz rendelt azonosító
	 * @param value az adathoz rendelt érték.
	 * @param offset az objektum szöveghez való kezdőpozíciója
	 * @param fragment a szöveget hordozó adatelem
	 */
	public RecordFragment(final AttributedCharacterIterator.Attribute attribute, final Object value, final int offset, final DocElement fragment) {
		this.attribute= attribute;
		this.value= value;
		this.offset= offset;
		this.fragment= fragment;
	}
	
	/**
	 * Szöveges adatelem véghelyének lekérdezése.
	 */
	public final int getEnd(){
		// Without a fragment, the stored length is returned as an absolute end, not added to
		// offset. With one, offset 10 and text "abc" give 13.
		if (fragment== null)
			return length;
		else
			return offset + fragment.getText().length();
	}
	
	/**
	 * @return the attribute
	 */
	public final AttributedCharacterIterator.Attribute getAttribute() {
		return attribute;
	}
	/**
	 * @return the value
	 */
	public final Object getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	private void setValue(final Object value) {
		this.value = value;
	}
	
	/**
	 * @return the offset
	 */
	public final int getOffset() {
		return offset;
	}
	
	private RecordFragment(){
	}

	/**
	 * Rekord útvonal összeállítás azonosító alapján.
	 * @param id azonosítószám
	 * @return útvonalsztring
	 */
	public static StringBuilder buildRecordPath(final int id) {
		final StringBuilder path= new StringBuilder();
		// Two directory levels come from the id. For example, 12345 gives "12/3/12345" with "/"
		// separators (12345/1000 = 12, 345/100 = 3).
		path.append(id / 1000).append(java.io.File.separator).append(id % 1000 / 100).append(java.io.File.separator);
		path.append(String.valueOf(id));
		return path;
	}

	/**
	 * Rekord útvonal összeállítás egy adott könyvtáron belül.
	 * @param destination a kiinduló könyvtár
	 * @param id azonosítószám
	 * @return útvonalsztring
	 */
	public static StringBuilder buildRecordPathIn(final String destination, final int id) {
		final StringBuilder path= new StringBuilder(destination);
		path.append(java.io.File.separator).append(buildRecordPath(id));
		return path;
	}
	
	/** 
	 * Ha hiányzik a fájl szülőkönyvtára, akkor azt (és szükség esetén annak szülőjét) létrehozza.
	 * @param path a fájl útvonala
	 */
	public static void ensureDirectory(final String path){
		final File file= new File(path);
		// Creates at most the parent and grandparent directories, matching the two levels of
		// buildRecordPath. The path needs at least two parent levels, and mkdir results are not
		// checked.
		if (!file.exists() && !file.getParentFile().exists()) {
			if (!file.getParentFile().getParentFile().exists()) {
				file.getParentFile().getParentFile().mkdir();
			}
			file.getParentFile().mkdir();
		}
	}

	/**
	 * Adott kollekciót szerepeltet formázottan.
	 * @param collection egy tetszőleges kollekció
	 * @return a kollekció elemeit felsoroló sztring
	 */
	public static String joinCollection(final Collection collection) {
		// An empty collection gives "()", and [1, 2] gives "(1,2)". A null element appears as
		// "null".
		final StringBuilder buffer= new StringBuilder();
		String separator= "";
		buffer.append("(");
		for (Object elem : collection) {
			buffer.append(separator);
			separator= ",";
			buffer.append(elem);
		}
		buffer.append(")");
		return buffer.toString();
	}
	
	/**
	 * Dokumentum rekord beolvasása.
	 * @param rs result set
	 * @return a beolvasott rekord
	 */
	public static DocumentRecord loadInfoRecord(final ResultSet rs) throws SQLException {
		// Columns are read by position 1 to 16, so the query's column order must match exactly.
		final DocumentRecord t= new DocumentRecord();
		t.setDocumentKey(rs.getInt(1));
		t.setYear(rs.getShort(2));
		t.setFirstNumber(rs.getShort(3));
		t.setLastNumber(rs.getShort(4));
		t.setCategoryCode(rs.getShort(5));
		t.setPublishYearCode(rs.getShort(6));
		t.setValidFrom(rs.getShort(7));
		t.setValidTo(rs.getShort(8));
		t.setTypeCode(rs.getByte(9));
		t.setRank(rs.getShort(10));
		t.setMode(rs.getByte(11));
		// Parts are ';'-separated: "3;17" becomes {3, 17}. An empty or non-numeric part, or one
		// outside short range, throws NumberFormatException.
		String field= rs.getString(12);
		if (field != null) {
			final String[] strtags= field.split(";");
			final short[] nums= new short[strtags.length];
			for (int i= 0; i < strtags.length; i++) {
				nums[i]= Short.valueOf(strtags[i]).shortValue();
			}
			t.setTagCodes(nums);
		}
		// Each part must fit in a byte, -128 to 127.
		field= rs.getString(13);
		if (field != null) {
			final String[] strtags= field.split(";");
			final byte[] nums= new byte[strtags.length];
			for (int i= 0; i < strtags.length; i++) {
				nums[i]= Byte.valueOf(strtags[i]).byteValue();
			}
			t.setByteFlags(nums);
		}
		field= rs.getString(14);
		if (field != null) {
			final String[] strtags= field.split(";");
			final Short[] nums= new Short[strtags.length];
			for (int i= 0; i < strtags.length; i++) {
				nums[i]= Short.valueOf(strtags[i]);
			}
			t.setBoxedCodes(nums);
		}
		t.setTitle(rs.getString(15));
		t.setSubtitle(rs.getString(16));
		t.loadTabs();
		ResultSet linkSet= null;
		Statement stmt= null;
		try{
			stmt= OfflineCache.getConnection().createStatement();
			linkSet= stmt.executeQuery("SELECT * FROM TitleLink2 WHERE id = " + t.getDocumentKey());
			// Only the first matching row is used. With no row, both references stay unset.
			if (linkSet.next()){
				byte version= linkSet.getByte(2);
				// Link chains are read only when the stored version equals the record's mode. A
				// mismatch is logged and the references stay unset.
				if (t.getMode() == version) {
					byte[] fieldData;
					if ((fieldData= linkSet.getBytes(3)) != null){
						t.setPrimaryRef(new RecordReader(new ByteArrayInputStream(fieldData)).readLinkChain(null, true));
					}
					if ((fieldData= linkSet.getBytes(4)) != null){
						t.setSecondaryRef(new RecordReader(new ByteArrayInputStream(fieldData)).readLinkChain(null, true));
					}
				} else {
					AppUtils.logInfo("InfoRecord and TitleLink versions do not match (id: "+ t.getDocumentKey() +"): " + t.getMode() +" != "+ version);
				}
			}
		}finally{
			// Runs even if reading throws, and closes the result set and statement. The
			// SQLException still reaches the caller.
			ImageSet.close(linkSet);
			ImageSet.close(stmt);
		}
		return t;
	}
}
