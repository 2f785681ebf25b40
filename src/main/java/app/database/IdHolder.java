/*
 * Holds an Integer id and Short codes; codes have a public setter but only a private getter.
 */
package app.database;

class IdHolder
{
	private Integer id;

	private Short[] codes;

	public final Integer getId()
	{
		return this.id;
	}

	public final void setId(Integer id)
	{
		this.id = id;
	}

	private Short[] getCodes()
	{
		return this.codes;
	}

	public final void setCodes(Short[] codes)
	{
		this.codes = codes;
	}
}
