/*
 * Writes search and document data to a compact big-endian binary stream, building on
 * DataOutputStream and adding a 24-bit integer writer and a modified-UTF string writer that
 * reports its byte count. Most public writers return how many bytes they produced, and
 * writeFieldInfo adds in the size of an element's span chain by calling writeCodeBody. Span chains
 * are linked through getParent. writeCodeBody first cuts any span longer than 127 into a copied
 * chain of pieces, spliced in by relinkChain and lastNode, so that each length fits in one byte.
 * Some writers also change the object they write: empty titles are cleared and out-of-range levels
 * are reset.
 */
package app.search;

import base.DocElement;
import base.DocumentRecord;
import base.LabelRecord;
import base.Link;
import base.PropertyBag;
import base.SizeRecord;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import app.database.IndexEntry;
import app.database.TreeItem;
import app.search3.OnlineQuery;

public final class ClassFileWriter extends DataOutputStream {
    private OutputStream output;

    public ClassFileWriter(OutputStream output) {
        super(output);
    }

    /**
     * Layout: the intext flag byte, two 24-bit values, the intitle, fuzzy and expanded flag bytes,
     * then query and text as writeUTF strings with their 2-byte length prefix. Each flag is
     * written as 1 or 0.
     */
    private void writeRecord(OnlineQuery query, int first, int second)
            throws IOException {
        if (query.isIntext()) {
            writeByte(1);
        } else {
            writeByte(0);
        }

        writeUInt24(first);
        writeUInt24(second);
        if (query.isIntitle()) {
            writeByte(1);
        } else {
            writeByte(0);
        }

        if (query.isFuzzy()) {
            writeByte(1);
        } else {
            writeByte(0);
        }

        if (query.isExpanded()) {
            writeByte(1);
        } else {
            writeByte(0);
        }

        writeUTF(query.getQuery());
        writeUTF(query.getText());
    }

    /**
     * Writes a short type, a 24-bit child count, a short rank and the title as a writeUTF string,
     * which is 7 bytes plus the string.
     */
    private void writeHeader(TreeItem header) throws IOException {
        writeShort(header.getType());
        writeUInt24(header.getChildCount());
        writeShort(header.getRank());
        writeUTF(header.getTitle());
    }

    /**
     * A null reference writes nothing. Otherwise it writes 16 bytes: a 24-bit id, an 8-byte
     * offset, a 24-bit length and 2-byte flags.
     */
    private void writeRecordRef(IndexEntry ref) throws IOException {
        if (ref == null) {
            return;
        } else {
            writeUInt24(ref.getId());
            writeLong(ref.getOffset());
            writeUInt24(ref.getLength());
            writeShort(ref.getFlags());
            return;
        }
    }

    // Writes the low 24 bits of the value, big-endian.
    public final void writeUInt24(int value) {
        // write throws the checked IOException, which sneakyThrow passes on unchanged, so this
        // method needs no throws clause. Values above 16777215 lose their top byte; for example,
        // 0x01020304 is written as 02 03 04.
        try {
            write((value >>> 16) & 255);
            write((value >>> 8) & 255);
            write(value & 255);
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same layout and byte count as writeMethodInfo.
     */
    private int writeMethod(DocumentRecord record, boolean flag) throws IOException {
        int size = 22;
        writeUInt24(record.getDocumentKey());
        writeShort(record.getYear());
        writeUInt24(record.getFirstNumber());
        writeUInt24(record.getLastNumber());
        writeShort(record.getCategoryCode());
        writeShort(record.getPublishYearCode());
        writeShort(record.getValidFrom());
        writeShort(record.getValidTo());
        writeByte(record.getTypeCode());
        writeShort(record.getRank());
        size = (size + this.writeArray(record.getTagCodes(), Short.TYPE) + this.writeArray(record.getByteFlags(), Byte.TYPE) + this.writeArray(record.getBoxedCodes(), Short.class) + 1);
        writeByte(record.getMode());
        if (record.getTitle() != null && !record.getTitle().equals("")) {
            size = (size + this.writeModifiedUtf(record.getTitle()));
        } else {
            size = (size + this.writeModifiedUtf("#"));
            record.setTitle(null);
        }

        if (record.getSubtitleWithYear() != null && !record.getSubtitleWithYear().equals("")) {
            size = (size + this.writeModifiedUtf(record.getSubtitleWithYear()));
        } else {
            size = (size + this.writeModifiedUtf("#"));
            record.setSubtitle(null);
        }

        return size;
    }

    /**
     * Writes a document record and returns its byte count. The count starts at 22, which covers
     * the fixed fields that follow: three 24-bit values (9 bytes), six shorts (12) and one type
     * byte (1).
     */
    public final int writeMethodInfo(DocumentRecord record) throws IOException {
        int size = 22;
        writeUInt24(record.getDocumentKey());
        writeShort(record.getYear());
        writeUInt24(record.getFirstNumber());
        writeUInt24(record.getLastNumber());
        writeShort(record.getCategoryCode());
        writeShort(record.getPublishYearCode());
        writeShort(record.getValidFrom());
        writeShort(record.getValidTo());
        writeByte(record.getTypeCode());
        writeShort(record.getRank());
        // Each writeArray result already includes its count byte, and the trailing 1 is the mode
        // byte written next. For example, two tag codes (5), no byte flags (1) and one boxed code
        // (3) bring the count to 22+5+1+3+1 = 32 before the strings.
        size = (size + this.writeArray(record.getTagCodes(), Short.TYPE) + this.writeArray(record.getByteFlags(), Byte.TYPE) + this.writeArray(record.getBoxedCodes(), Short.class) + 1);
        writeByte(record.getMode());
        // A null or empty title is written as "#", costing 3 bytes, and the record's title is set
        // to null, so writing the record also changes it.
        if (record.getTitle() != null && !record.getTitle().equals("")) {
            size = (size + this.writeModifiedUtf(record.getTitle()));
        } else {
            size = (size + this.writeModifiedUtf("#"));
            record.setTitle(null);
        }

        // The subtitle is tested through getSubtitleWithYear but cleared through setSubtitle.
        if (record.getSubtitleWithYear() != null && !record.getSubtitleWithYear().equals("")) {
            size = (size + this.writeModifiedUtf(record.getSubtitleWithYear()));
        } else {
            size = (size + this.writeModifiedUtf("#"));
            record.setSubtitle(null);
        }

        return size;
    }

    /**
     * Writes a count byte, then each element at the width its type calls for: 4 bytes for int, 2
     * for short or Short, 1 for byte. It returns elementSize * length + 1; for example, a short[]
     * of 2 gives 5. A null or empty array writes the count byte 0 and returns 1. The count byte
     * keeps only the low 8 bits of the length.
     */
    private int writeArray(Object array, Class componentType) throws IOException {
        int elementSize = 1;
        int length;
        if (array == null) {
            length = 0;
        } else {
            length = Array.getLength(array);
        }

        this.writeByte(length);
        if (length == 0) {
            return 1;
        } else {
            short index = 0;
            while (index < length) {
                if (componentType == Integer.TYPE) {
                    this.writeInt(((int[]) array)[index]);
                    elementSize = 4;
                } else if (componentType == Short.TYPE) {
                    this.writeShort(((short[]) array)[index]);
                    elementSize = 2;
                } else if (componentType == Short.class) {
                    this.writeShort(((Short[]) array)[index].shortValue());
                    elementSize = 2;
                } else if (componentType == Byte.TYPE) {
                    try {
                        this.writeByte(((byte[]) array)[index]);
                    } catch (ClassCastException e) {
                        // A short[] passed as Byte.TYPE fails the byte[] cast and lands here. Each
                        // value is shifted down by 128 before its low byte is written, so 200 is
                        // written as 72.
                        this.writeByte(((short[]) array)[index] - 128);
                    }
                }
                index = (short) (index + 1);
            }

            return elementSize * length + 1;
        }
    }

    /**
     * Writes a span chain with labels included; writeCodeBody gives the record layout and the
     * returned size.
     */
    public final int writeCode(Link link) throws IOException {
        return this.writeCodeBody(link, true);
    }

    /**
     * Returns link itself when no span in the chain is longer than 127. Otherwise it works on
     * link.copy(), cutting each long span into a head of 127 and following pieces; for example,
     * start 10 length 300 becomes 10/127, 137/127 and 264/46. The pieces are collected per node
     * while the original parent links are walked, and a second loop splices them in afterwards.
     */
    private static Link splitWideChars(Link link) {
        int found = 0;
        Link current = link;
        while (current != null) {
            if (current.getLength() > 127) {
                found = 1;
                break;
            }
            current = current.getParent();
        }

        if (found == 0) {
            return link;
        }
        Link copy = link.copy();
        Map pieces = new HashMap();
        Link node = copy;
        while (node != null) {
            List list = new ArrayList();
            pieces.put(node, list);
            Link part = node;
            while (part.getLength() > 127) {
                Link rest = new Link();
                rest.setSourceId(part.getSourceId());
                rest.setTargetId(part.getTargetId());
                rest.setStart((short) (part.getStart() + 127));
                rest.setLength((short) (part.getLength() - 127));
                rest.setWeight(part.getWeight());
                rest.setRank(part.getRank());
                list.add(rest);
                part.setLength((short) 127);
                part = rest;
            }
            node = node.getParent();
        }

        // Once a node's pieces are inserted, the cursor moves to the chain's final node as found
        // by lastNode. A node without pieces just steps to its parent.
        Link cursor = copy;
        while (cursor != null) {
            List list = (List) pieces.get(cursor);
            if (list != null && list.size() != 0) {
                relinkChain(cursor, list);
                cursor = lastNode(cursor);
            } else {
                cursor = cursor.getParent();
            }
        }

        return copy;
    }

    /**
     * Follows parent links to the node that has none, and returns null only when given null.
     */
    private static Link lastNode(Link link) {
        Link current = link;
        while (current != null) {
            if (current.getParent() == null) {
                return current;
            }

            current = current.getParent();
        }

        return null;
    }

    // Inserts the given pieces right after the node, keeping the rest of the chain behind them.
    private static void relinkChain(Link node, List pieces) {
        // An empty list leaves the chain unchanged.
        if (pieces.size() != 0) {
            Iterator iterator = pieces.iterator();
            Link first = (Link) iterator.next();
            Link tail = first;
            while (iterator.hasNext()) {
                Link next = (Link) iterator.next();
                tail.setParent(next);
                tail = next;
            }

            // The tail takes node's old parent before node is pointed at the first piece; in the
            // other order the rest of the chain would be lost. For example, A→B with pieces p1, p2
            // becomes A→p1→p2→B.
            tail.setParent(node.getParent());
            node.setParent(first);
        }
    }

    /**
     * Writes each node of a span chain as a 17-byte record, plus a label string when withLabels is
     * set, and returns the total bytes. A null link writes nothing and returns 0.
     */
    public final int writeCodeBody(Link link, boolean withLabels) throws IOException {
        int needsSplit = 0;
        Link current = link;
        while (current != null) {
            if (current.getLength() > 127) {
                needsSplit = 1;
                break;
            }
            current = current.getParent();
        }

        Link nodes = link;
        if (needsSplit != 0) {
            // Spans longer than 127 are cut into pieces of at most 127.
            nodes = link.copy();
            Map pieces = new HashMap();

            for (Link node = nodes; node != null;) {
                List list = new ArrayList();
                pieces.put(node, list);

                for (Link part = node; part.getLength() > 127;) {
                    Link rest = new Link();
                    rest.setSourceId(part.getSourceId());
                    rest.setTargetId(part.getTargetId());
                    rest.setStart((short) (part.getStart() + 127));
                    rest.setLength((short) (part.getLength() - 127));
                    rest.setWeight(part.getWeight());
                    rest.setRank(part.getRank());
                    list.add(rest);
                    part.setLength((short) 127);
                    part = rest;
                }

                node = node.getParent();
            }

            Link node = nodes;

            while (node != null) {
                List list = (List) pieces.get(node);
                if (list == null || list.size() == 0) {
                    node = node.getParent();
                } else {
                    relinkChain(node, list);
                    node = lastNode(node);
                }
            }
        }

        int i = 0;
        int j = 0;

        for (Link node = nodes; node != null; node = node.getParent()) {
            i++;
            // Starts of non-reverse links are shifted down by 32768, which sets the top bit of the
            // 16-bit value for starts below 32768. For example, 100 becomes (short) -32668, bit
            // pattern 0x8064. Reverse links keep their start as it is.
            int start = !node.isReverseLinkType()
                    ? (short) (node.getStart() - 32768)
                    : (short) node.getStart();
            writeShort(start);
            // Only the low 8 bits of the length are written, which is why longer spans were first
            // split to at most 127.
            writeByte(node.getLength());
            writeShort(node.getTargetId());
            if (withLabels) {
                // A missing label is written as a zero length, the same 2 bytes an empty string
                // would take.
                if (node.getLabel() == null) {
                    j += 2;
                    writeShort(0);
                } else {
                    j += writeModifiedUtf(node.getLabel());
                }
            }

            writeShort(node.getRank());
            // The source id fills the low 23 bits, and bit 23 (8388608) is set when another node
            // follows. For example, source 5 with a successor is written as 0x800005.
            int flagBit = node.getSourceId();
            if (node.getParent() != null) {
                flagBit |= 8388608;
            }

            writeUInt24(flagBit);
            // Writes the first byte that Link.reverseCodes holds for this type, in the order the
            // collection's iterator yields it, or 0 when the type has no entry.
            if (Link.reverseCodes.containsKey(node.getType())) {
                Collection collection = (Collection) Link.reverseCodes.get(node.getType());
                writeByte(((Byte) collection.iterator().next()).byteValue());
            } else {
                writeByte(0);
            }

            // Every record takes its weight from link, the head passed in, not from node. The four
            // zero bytes that follow complete the 17.
            writeShort(link.getWeight());
            writeInt(0);
        }

        // The fixed part is 2+1+2+2+3+1+2+4 = 17 bytes per node. For example, three labelled nodes
        // where one label is "ab" (4 bytes) and two are null (2 each) give 3*17+8 = 59.
        return i * 17 + j;
    }

    /**
     * Writes 7 bytes: start and end as shorts, then kind, level and extra as single bytes.
     */
    private void writeExceptionEntry(SizeRecord record) throws IOException {
        writeShort(record.getStart());
        writeShort(record.getEnd());
        writeByte(record.getKind());
        writeByte(record.getLevel());
        writeByte(record.getExtra());
    }

    /**
     * Writes the type byte, then name and title as writeUTF strings.
     */
    private void writeAnnotation(LabelRecord label) throws IOException {
        writeByte(label.getType());
        writeUTF(label.getName());
        writeUTF(label.getTitle());
    }

    private void writeField(DocElement element) throws IOException {
        this.writeFieldInfo(element, true, true);
    }

    /**
     * The boolean argument is not passed on; both flags go to writeFieldInfo as true.
     */
    private int writeFieldHeader(DocElement element, boolean columnBooleanParam) throws IOException {
        return writeFieldInfo(element, true, true);
    }

    /**
     * i is 0 only for an element of type 39 when columnBooleanParam is false, and such an element
     * is written with empty text and without its spans. The method returns the bytes written; for
     * example, text "abc" (5), three shorts (6), the flag byte (1) and the level (2) give 14 for a
     * type with no spans or subtype.
     */
    public final int writeFieldInfo(DocElement element, boolean columnBooleanParam, boolean timeDividedSymbol) throws IOException {
        int i = element.getType() != 39 || columnBooleanParam ? 1 : 0;
        int size = 0;
        if (element.getText() != null && !element.getText().equals("") && i != 0) {
            size += writeModifiedUtf(element.getText());
        } else {
            size += writeModifiedUtf("");
        }

        writeShort(element.getSszCode());
        size += 2;
        writeShort(element.getStartDate());
        size += 2;
        writeShort(element.getEndDate());
        size += 2;
        // The type byte doubles as a flag byte: bit 128 marks a dirty element and bit 64 marks
        // that a span chain follows. For example, a dirty type 3 with spans is written as 0xC3.
        byte j = element.getType();
        if (element.isDirty()) {
            j = (byte) (j | 128);
        }

        if (element.getSpans() != null && i != 0) {
            j = (byte) (j | 64);
        }

        writeByte(j);
        int total = size + 1;
        if ((j & 64) == 64) {
            total += writeCodeBody(element.getSpans(), timeDividedSymbol);
        }

        // A level above 10 is reset to 1 on the element itself before it is written, except for
        // type 40.
        if (element.getLevel() > 10 && element.getType() != 40) {
            element.setLevel((short) 1);
        }

        writeShort(element.getLevel());
        total += 2;
        // Type 45 carries one extra subtype byte.
        if (element.getType() == 45) {
            writeByte(element.getSubtype());
            total += 1;
        }

        return total;
    }

    /**
     * writeBytes keeps only the low byte of each char and adds no length prefix, so nothing in the
     * stream marks where the text ends.
     */
    public final void writeAsciiString(String text) throws IOException {
        this.writeBytes(text);
    }

    /**
     * Encodes like DataOutputStream.writeUTF but returns the byte count. Chars 1 to 127 take 1
     * byte, char 0 and chars 128 to 2047 take 2, and higher chars take 3. The 2-byte length comes
     * first and all bytes go out in one write; for example, "aé" gives length 3 and bytes 00 03 61
     * C3 A9, returning 5.
     */
    public final int writeModifiedUtf(String text) throws IOException {
        int length = text.length();
        int utfLength = 0;
        char[] chars = new char[length];
        text.getChars(0, length, chars, 0);

        for (int index = 0; index < length; index++) {
            char c = chars[index];
            if (c > 0 && c <= 127) {
                utfLength++;
            } else if (c > 2047) {
                utfLength += 3;
            } else {
                utfLength += 2;
            }
        }

        // Text longer than 65535 encoded bytes throws UTFDataFormatException before anything is
        // written.
        if (utfLength > 65535) {
            throw new UTFDataFormatException();
        } else {
            byte[] bytes = new byte[utfLength + 2];
            int headerPos = 0 + 1;
            bytes[0] = (byte) (utfLength >>> 8);
            int pos = headerPos + 1;
            bytes[headerPos] = (byte) utfLength;
            int index = 0;
            while (index < length) {
                char c = chars[index];
                if (c > 0 && c <= 127) {
                    bytes[pos++] = (byte) c;
                } else if (c > 2047) {
                    bytes[pos++] = (byte) (224 | c >> 12 & 15);
                    bytes[pos++] = (byte) (128 | c >> 6 & 63);
                    bytes[pos++] = (byte) (128 | c & 63);
                } else {
                    bytes[pos++] = (byte) (192 | c >> 6 & 31);
                    bytes[pos++] = (byte) (128 | c & 63);
                }
                ++index;
            }

            this.write(bytes);
            return utfLength + 2;
        }
    }

    /**
     * Writes the 26 strings A to Z in order, each as a length-prefixed modified-UTF string. A null
     * string throws NullPointerException at text.length(), leaving the strings before it already
     * written.
     */
    public final void writeConstants(PropertyBag bag) throws IOException {
        this.writeModifiedUtf(bag.getStringA());
        this.writeModifiedUtf(bag.getStringB());
        this.writeModifiedUtf(bag.getStringC());
        this.writeModifiedUtf(bag.getStringD());
        this.writeModifiedUtf(bag.getStringE());
        this.writeModifiedUtf(bag.getStringF());
        this.writeModifiedUtf(bag.getStringG());
        this.writeModifiedUtf(bag.getStringH());
        this.writeModifiedUtf(bag.getStringI());
        this.writeModifiedUtf(bag.getStringJ());
        this.writeModifiedUtf(bag.getStringK());
        this.writeModifiedUtf(bag.getStringL());
        this.writeModifiedUtf(bag.getStringM());
        this.writeModifiedUtf(bag.getStringN());
        this.writeModifiedUtf(bag.getStringO());
        this.writeModifiedUtf(bag.getStringP());
        this.writeModifiedUtf(bag.getStringQ());
        this.writeModifiedUtf(bag.getStringR());
        this.writeModifiedUtf(bag.getStringS());
        this.writeModifiedUtf(bag.getStringT());
        this.writeModifiedUtf(bag.getStringU());
        this.writeModifiedUtf(bag.getStringV());
        this.writeModifiedUtf(bag.getStringW());
        this.writeModifiedUtf(bag.getStringX());
        this.writeModifiedUtf(bag.getStringY());
        this.writeModifiedUtf(bag.getStringZ());
    }

    /**
     * Same 16-byte layout as writeRecordRef. A null entry writes nothing, so no bytes mark its
     * absence.
     */
    public final void writeIndexEntry(IndexEntry entry) throws IOException {
        if (entry == null) {
            return;
        } else {
            writeUInt24(entry.getId());
            writeLong(entry.getOffset());
            writeUInt24(entry.getLength());
            writeShort(entry.getFlags());
            return;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(...), so the compiler
        // treats the call as ending the method.
        throw (T) thrown;
    }
}
