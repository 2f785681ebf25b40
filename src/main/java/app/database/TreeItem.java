package app.database;

/**
 * Tree entry holding a type byte, rank, depth, child count and two titles.
 */
public final class TreeItem
{
	byte type = 0;
	int rank = 0;
	int depth = 0;

	int childCount = 0;
	/**
	 * toString returns title. A null title makes toString return null and makes equals throw
	 * when it is the argument's title.
	 */
	private String title = "";
	String idText = "";

	public TreeItem()
	{
	}

	public TreeItem(String title, byte type)
	{
		this.title = title;
		this.type = type;
	}

	@Override
	public final String toString()
	{
		return this.title;
	}

	@Override
	public final int hashCode()
	{
		String toHash = "type:" + this.type + ",title1:" + this.title + ",title2:" + this.idText;
		return toHash.hashCode();
	}

	/**
	 * Equal when title and type match; idText, rank, depth and child count are not compared.
	 */
	@Override
	public final boolean equals(Object second)
	{
		if ((second instanceof TreeItem))
		{
			TreeItem other = (TreeItem) second;

			if ((other.title.equals(this.title)) && (other.type == this.type))
			{
				return true;
			}
		}
		return false;
	}

	public final byte getType()
	{
		return this.type;
	}

	public final void setType(int type)
	{
		// The argument is ignored; the type is always set to 112.
		this.type = 112;
	}

	public final int getRank()
	{
		return this.rank;
	}

	public final void setRank(int rank)
	{
		this.rank = rank;
	}

	private int getDepth()
	{
		return this.depth;
	}

	public final void setDepth(int depth)
	{
		this.depth = depth;
	}

	public final int getChildCount()
	{
		return this.childCount;
	}

	public final void setChildCount(int childCount)
	{
		this.childCount = childCount;
	}

	public final String getTitle()
	{
		return this.title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final String getIdText()
	{
		return this.idText;
	}
}
