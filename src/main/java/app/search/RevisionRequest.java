package app.search;

import base.DocElement;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Revision request.
 */
public class RevisionRequest extends ListRequestBase {
	/**
	 * Revision request.
	 * @param listType Number
	 * @param groupIds Group Ids
	 * @param versionIds Version Ids
	 * @param sourceIds Text Ids
	 */
	public RevisionRequest(final int listType, final Collection groupIds,
			final Collection versionIds, final Collection sourceIds) {
		super();
		// The int goes to number, not to the listType field, which stays null until setListType.
		this.number = listType;
		this.firstIds = groupIds;
		this.secondIds = versionIds;
		if (sourceIds != null) {
			this.newTextIds();
			final Iterator iterator = sourceIds.iterator();
			while (iterator.hasNext()) {
				final DocElement element = (DocElement) iterator.next();
				// Every element must be a DocElement; a null sourceIds leaves textIds null.
				this.textIds.add(element.getSszCode());
			}
		}
	}

	/**
	 * Single Revision Request.
	 * @param listType Number
	 * @param firstId First id
	 * @param sourceIds Text Ids
	 */
	private RevisionRequest(final int listType, final byte firstId, final Collection sourceIds) {
		this(listType, null, null, sourceIds);
		this.setFirstByte(Byte.valueOf(firstId));
	}

	/**
	 * Revision request.
	 * @param firstId First id
	 */
	public final void setFirstByte(final Byte firstId) {
		// Arrays.asList gives a fixed-size list, so adding to it throws
		// UnsupportedOperationException.
		this.firstIds = Arrays.asList(new Byte[] {firstId});
	}

	/**
	 * Revision request.
	 * @param secondId Second id
	 */
	private void setSecondByte(final Byte secondId) {
		this.secondIds = Arrays.asList(new Byte[] {secondId});
	}

	/**
	 * Revision request.
	 * @return Serialized form
	 */
	public final String serialize() {
		// Example: IDS_WITH_TEXT, number 2, first ids 1 and 3, second id 5, text ids 7 and 8 give
		// REVLT2:1,3;5:7,8. Empty second ids drop the ; part, and text ids appear only for
		// IDS_WITH_TEXT.
		if (listType == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(listType.getPrefix());
		builder.append(Integer.toString(number));
		builder.append(":");
		String delim = "";
		if (firstIds != null) {
			for (Object current : firstIds) {				
				builder.append(delim + current);
				delim = ",";
			}
		}
		if (secondIds != null && !secondIds.isEmpty()) {
			delim = "";
			builder.append(";");
			for (Object current : secondIds) {				
				builder.append(delim + current);
				delim = ",";
			}
		}
		if (listType == ListType.IDS_WITH_TEXT && textIds != null && !textIds.isEmpty()) {
			builder.append(":");
			delim = "";
			for (Object current : textIds) {				
				builder.append(delim + current);
				delim = ",";
			}
		}
		return builder.toString();
		}

	/**
	 * Revision request.
	 * @param number Number to set
	 */
	public RevisionRequest(final int number) {
		super();
		this.number = number;
	}

	/**
	 * Revision request. Parse this object from serialized form.
	 * @param listRequest Serialized request form
	 * @return Parsed request
	 */
	public static RevisionRequest parse(final String listRequest) {
		// type
		final ListType listType = ListType.fromText(listRequest);
		if (listType == null) {
			return null;
		}
		// list
		String serialized = listRequest.substring(listType.getPrefix().length());
		// split drops trailing empty fields, so text with nothing after the first colon has no
		// fields[1].
		String[] fields = serialized.split(":");
		// request
		RevisionRequest request = new RevisionRequest(Integer.parseInt(fields[0]));
		request.setListType(listType);
		// group ids (REVL*NUMBER:numbers(s))
		request.newFirstIds();
		String[] groups = fields[1].split(";");
		if (!AppUtils.isNullOrEmpty(groups[0])) {
			final String[] numbers = groups[0].split(",");
			for (int i = 0; i < numbers.length; i++) {
				try {
					// Ids outside -128..127, such as 200, are logged and skipped; parsing goes on.
					request.getFirstIds().add(Byte.parseByte(numbers[i]));
				}
				catch (NumberFormatException ex) {
					AppUtils.logException(ex);
				}
			}
		}
		// version ids (REVL*NUMBER:numbers(s);numbers)
		request.newSecondIds();
		// Version ids are read only when a semicolon follows the group ids.
		if (groups.length > 1 && !AppUtils.isNullOrEmpty(groups[1])) {
			final String[] versionNumbers = groups[1].split(",");
			for (int i = 0; i < versionNumbers.length; i++) {
				try {
					request.getSecondIds().add(Byte.parseByte(versionNumbers[i]));
				}
				catch (NumberFormatException ex) {
					AppUtils.logException(ex);
				}
			}
		}
		// text ids
		request.newTextIds();
		if (fields.length > 2 && !AppUtils.isNullOrEmpty(fields[2])) {
			final String[] ids = fields[2].split(",");
			for (int i = 0; i < ids.length; i++) {
				try {
					request.getTextIds().add(Integer.parseInt(ids[i]));
				}
				catch (NumberFormatException ex) {
					AppUtils.logException(ex);
				}
			}
		}
		return request;
	}
}
