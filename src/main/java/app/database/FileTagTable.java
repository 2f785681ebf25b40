/*
 * Maps data file names to the tag strings used to request them, all filled in the constructor.
 */
package app.database;

import java.util.Hashtable;

final class FileTagTable extends Hashtable
{
	FileTagTable()
	{
		super();
		this.put("tind.dat", "tind");
		this.put("gvhr.dat", "gvhr");
		this.put("kib_.dat", "kiu_");
		this.put("kib2.dat", "kib2");
		this.put("joro.dat", "joro");
		this.put("joro2.dat", "joro2");
		this.put("jote.dat", "jote");
		this.put("tip_.dat", "tip_");
		this.put("tip2.dat", "tip2");
		this.put("prod.dat", "prod");
		// Unlike the short tags, this value is a whole parameter string with category, file name
		// and crc switch.
		this.put("kozlony.dat", "GET_FILE&category=info_rec&filename=kozlony.dat&crc=false");
		this.put("multiplegazettes.dat", "MULG");
		this.put("gazts.dat", "GZTS");
		this.put("subject.dat", "SUBJ");
		this.put("doctypes.dat", "DOTY");
		this.put("colleges.dat", "COLLS");
		this.put("issuers2.dat", "ISSR2");
		this.put("jumpyears.dat", "JUMPY");
		this.put("irsz.dat", "irsz");
		this.put("teao.dat", "teao");
		this.put("casemeta_all2.dat", "CASEMETA2");
		this.put("casejump2.dat", "CASEJUMP2");
		this.put("acceldata.dat", "ACCE");
		this.put("typical_abbr.dat", "TYAB");
		this.put("formdict.dat", "FORMDICT");
		this.put("general-rules.xml", "GEFR");
		this.put("lawlang.dat", "LAWLANG");
		this.put("suffixes.dat", "SUFFIXES");
		this.put("covid19_docs.dat", "COVID");
		this.put("courts2.dat", "COURT2");
		this.put("commpara.dat", "COMMPARA");
		// Added last, so any key also present in ServerDataSource.TRANSACTION_FLAGS takes that
		// map's value. Hashtable.putAll throws NullPointerException on a null key or value.
		this.putAll(ServerDataSource.TRANSACTION_FLAGS);
	}
}
