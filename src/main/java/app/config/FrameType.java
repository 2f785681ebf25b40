/*
 * Frame kinds in restore data; fromLabel matches exact names and returns NONE for null or
 * unmatched labels.
 */
package app.config;

public enum FrameType
{
	NONE,
	DOC;

	private FrameType()
	{
	}

	public static FrameType fromLabel(String s)
	{
		FrameType[] types;
		int count = (types = values()).length;

		for (int i = 0; i < count; i++) {
			FrameType ft = types[i];
			if (ft.toString().equals(s)) {
				return ft;
			}
		}

		return NONE;
	}
}
