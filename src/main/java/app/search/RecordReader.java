/*
 * Decodes big-endian binary records from a wrapped stream into application objects: document
 * records, link chains, formatted text nodes, search replies, suggestion lists and typed number
 * lists. Most formats use a three-byte length or id from readUInt24, which returns -1 when the
 * stream is already at its end, so many loops stop on a negative value or on EOFException.
 * Top-level readers read a kind byte, then either a length-prefixed block or a run of records.
 * Static helpers parse such blocks by wrapping the bytes in a new reader. Strings come either from
 * readUTF or from readModifiedUtf, which trims trailing spaces and can drop a leading '~'.
 */
package app.search;

import app.ui2.CaseMeta;

import app.search2.SearchSettingsReader;
import app.search2.ConfigSettingsReader;

import app.view.ImageSet;
import app.util.AppUtils;
import app.database.IndexEntry;
import app.database.TreeItem;
import app.search3.OnlineQuery;
import app.config.Favorite;
import app.license.AppState;
import app.DateCodes;

import base.DocElement;
import base.Link;
import base.DocumentRecord;
import base.Campaign;
import base.CampaignLinkType;
import base.LinkType;
import base.Span;
import base.PropertyBag;
import base.SizeRecord;
import base.LabelRecord;

import enter.AppStart;

import jComponents.PacketHandler;

import lombok.SneakyThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecordReader extends DataInputStream {

   public RecordReader(InputStream stream) {
      super(stream);
   }

   /**
    * Returns the two numbers of one entry: a signed short, then a three-byte value. The flags
    * short and the title are consumed so the stream lands on the next entry. EOF on the first
    * field means a clean end and yields null; EOF on any later field propagates.
    */
   public final int[] readIndexEntry() throws IOException {
      int d[] = new int[2];
      try {
         d[0] = readShort();
      } catch (EOFException eof) {
         return null;
      }
      d[1] = readUInt24();
      short flags = readShort();
      String title = readModifiedUtf(true);
      return d;
   }

   /**
    * Each flag byte counts as true only when it equals 1, so any other value, such as 2, reads as
    * false. The two strings follow as standard readUTF strings, each with a two-byte length
    * prefix.
    */
   public final OnlineQuery readNameEntry() throws IOException {
      OnlineQuery condition = new OnlineQuery();
      condition.setIntext(readByte() == 1 ? true : false);
      condition.setIntitle(readByte() == 1 ? true : false);
      condition.setQuery(readUTF());
      condition.setText(readUTF());
      return condition;
   }

   /**
    * Only EOF on the depth short counts as a clean end and yields null. A record cut off after
    * that point throws instead.
    */
   public final TreeItem readRefEntry() throws IOException {
      TreeItem chunk = new TreeItem();
      try {
         chunk.setDepth(readShort());
      } catch (EOFException eof) {
         return null;
      }
      chunk.setChildCount(readUInt24());
      chunk.setRank(readShort());
      chunk.setTitle(readModifiedUtf(true));
      return chunk;
   }

   /**
    * Layout is a three-byte id, an eight-byte offset, a three-byte length and a two-byte flags
    * field, 16 bytes in all. An id of -1 comes only from readUInt24 at end of stream, so a clean
    * end yields null.
    */
   private IndexEntry readRangeRecord() throws IOException {
      IndexEntry r = new IndexEntry();
      r.setId(readUInt24());
      if (r.getId() == -1) {
         return null;
      }
      r.setOffset(readLong());
      r.setLength(readUInt24());
      r.setFlags(readShort());
      return r;
   }


   /**
    * Each section before kind 4 is a kind byte plus a three-byte length and payload, handed to
    * onMatch. Kind 4 starts the document run, which continues until readItemRecord returns null,
    * and the method then returns without reading further sections.
    */
   public final SearchSettingsReader readRecordList() throws IOException {
      byte kind;
      SearchSettingsReader settings = new SearchSettingsReader();
      while (true) {
         try {
            kind = readByte();
            switch (kind) {
               case 4: {
                  DocumentRecord item;
                  while ((item = readItemRecord(true, null)) != null) {
                     settings.add(item);
                     // The record is added before its tabs are loaded, so the settings object
                     // holds every document read so far, even if loading tabs throws.
                     item.loadTabs();
                  }
                  return settings;
               }
               default: {
                  int size = readUInt24();
                  byte data[] = readBytes(size);
                  settings.onMatch(kind, data);
                  break;
               }
            }
         } catch (EOFException eof) {
            break;
         }
      }
      return settings;
   }

   /**
    * Kind 1 holds key/list pairs until readUInt24 returns -1 at end of stream, so it consumes the
    * rest of the data. Kind 2 is one block of ints added to the shared collection. Any other kind
    * is skipped by its length.
    */
   public final RelationCollections readIndexMap() throws IOException {
      int count;
      byte kind;
      byte data[];
      RelationCollections settings = new RelationCollections();
      while (true) {
         try {
            kind = readByte();
            switch (kind) {
               case 1: {
                  Map values = settings.getMap();
                  // Each pair is a length-prefixed UTF-8 key, then a length-prefixed block of
                  // four-byte ints. For example, a block of 8 bytes gives a two-element list.
                  while ((count = readUInt24()) >= 0) {
                     String key = new String(readBytes(count), "UTF-8");
                     List list = new ArrayList();
                     count = readUInt24();
                     data = readBytes(count);
                     readIntValues(list, data);
                     values.put(key, list);
                  }
                  break;
               }
               case 2: {
                  count = readUInt24();
                  RecordReader.readIntValues(settings.getCollection(), readBytes(count));
                  break;
               }
               default: {
                  count = readUInt24();
                  readBytes(count);
               }
            }
         } catch (EOFException eof) {
            break;
         }
      }
      return settings;
   }

   /**
    * Each record is a kind byte mapped through CampaignLinkType, then a format byte. Format 1
    * carries four readUTF strings; any other format is followed by a three-byte length and that
    * many skipped bytes. The loop runs to end of stream, and the result is the last record
    * constructed, or null if the stream was empty.
    */
   public final Campaign readTagged() throws IOException {
      byte kind;
      Campaign tagRecord = null;
      while (true) {
         try {
            kind = readByte();
            tagRecord = new Campaign(CampaignLinkType.fromCode(kind));
            switch (readByte()) {
               case 1:
                  tagRecord.withText(readUTF());
                  tagRecord.withTextColor(readUTF());
                  tagRecord.withBgColor(readUTF());
                  tagRecord.withLinkValue(readUTF());
                  break;
               default:
                  readBytes(readUInt24());
            }
         } catch (EOFException eof) {
            break;
         }
     }
      return tagRecord;
   }

   /**
    * The group starts with a string-list map stored into extras, then a series of blocks, each a
    * kind byte, a three-byte length and its payload.
    */
   public final PacketHandler readItemGroup() throws IOException {
      byte kind;
      PacketHandler itemGroup = new PacketHandler();
      try {
         readStringListMap(itemGroup.getExtras());
         while (true) {
            kind = readByte();
            // The payload is read before dispatch, so the stream stays aligned even for kinds the
            // switch ignores.
            byte data[] = readBytes(readUInt24());
            switch (kind) {
               default: {
                  break;
               }
               // Only kind 6 calls markDone(). A group cut short by end of stream is returned
               // without it.
               case 6: {
                  itemGroup.markDone();
                  return itemGroup;
               }
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 8: {
                  RecordReader.parseAEntries(kind, data, itemGroup.getItems());
                  break;
               }
               case 7: {
                  // Kind 7 falls out of the switch and the loop goes on to the next block.
                  RecordReader.parseAzEntries(data, itemGroup.getItems());
               }
            }
         }
      } catch (EOFException eof) {
        return itemGroup;
      } 
   }

   /**
    * Each entry is a three-byte id, a three-byte ssz value, a length-prefixed UTF-8 title and a
    * length-prefixed UTF-8 tooltip, and every entry gets the block's kind as its type.
    */
   public static List parseAEntries(byte kind, byte data[], List items) {
      int count;
      RecordReader reader = new RecordReader(new ByteArrayInputStream(data));
      try {
         while (true) {
            SuggestionItem item = new SuggestionItem();
            item.setType(kind);
            item.setId(reader.readUInt24());
            item.setSsz(reader.readUInt24());
            count = reader.readUInt24();
            // At the end of the data readUInt24 returns -1, and readBytes(-1) then fails with a
            // negative array size. That throwable ends the loop through the catch below, and the
            // entries added so far are kept.
            item.setTitle(new String(reader.readBytes(count), "UTF-8"));
            count = reader.readUInt24();
            item.setTooltip(new String(reader.readBytes(count), "UTF-8"));
            // The colour field is read whenever any bytes remain after the tooltip, so only the
            // last entry of a block can leave it out.
            if (reader.available() > 0) {
               count = reader.readUInt24();
               item.setBackgroundColorName(new String(reader.readBytes(count), "UTF-8"));
            }
            items.add(item);
         }
      } catch (EOFException eof) {
        
      } catch (Throwable t) {
         
         return items;
      } finally {
         AppUtils.closeQuietly(reader);
      }
      return items;
   }

   /**
    * Each suggestion is a count of one-byte types, then a byte length of two-byte years, a byte
    * length of two-byte issuers, then a length-prefixed title and tooltip.
    */
   public static List parseAzEntries(byte data[], List items) {
      int count;
      RecordReader reader = new RecordReader(new ByteArrayInputStream(data));
      try {
         while (true) {
            SearchSuggestion suggestion = new SearchSuggestion();
            count = reader.readUInt24();
            // A negative count means readUInt24 hit the end of the data, which is turned into the
            // normal end of the loop.
            if (count < 0) {
               throw new EOFException();
            }
            for (int i = 0; i < count; i++) {
               byte kind = reader.readByte();
               suggestion.addType(kind);
            }
            // The stored value is a byte length, so it is halved to get the number of shorts; for
            // example, 6 gives three years.
            int years = reader.readUInt24() / 2;
            for (int i = 0; i < years; i++) {
               short year = reader.readShort();
               suggestion.addYear(year);
            }
            int issuers = reader.readUInt24() / 2;
            for (int i = 0; i < issuers; i++) {
               short issuer = reader.readShort();
               suggestion.addIssuer(issuer);
            }
            int ssz = reader.readUInt24();
            suggestion.setTitle(new String(reader.readBytes(ssz), "UTF-8"));
            int seperatorPos = reader.readUInt24();
            suggestion.setTooltip(new String(reader.readBytes(seperatorPos), "UTF-8"));
            items.add(suggestion);
         }
      } catch (EOFException eof) {
         
      } catch (Throwable t) {
         return items;
         
      } finally {
         AppUtils.closeQuietly(reader);
      }
      return items;
   }

   /**
    * Uses the same section layout as readRecordList, except documents go to addResult and no tabs
    * are loaded. Kind 4 again ends the method after the last document.
    */
   public final ConfigSettingsReader readSearchReply() throws IOException {
      byte kind;
      int size;
      ConfigSettingsReader items = new ConfigSettingsReader();
      while (true) {
         try {
            kind = readByte();
            switch (kind) {
               case 4: {
                  DocumentRecord item;
                  while ((item = readItemRecord(true, null)) != null) {
                     items.addResult(item);
                  }
                  return items;
               }
               default: {
                  byte data[];
                  size = readUInt24();
                  data = readBytes(size);
                  items.onMatch(kind, data);
                  break;
               }
            }
         } catch (EOFException eof) {
            break;
         }
      }
      return items;
   }

   /**
    * Reads pairs of length-prefixed UTF-8 title and tooltip until a length of -1 marks the end of
    * the stream.
    */
   public final TermListQuery readKeyValueList() throws IOException {
      int size;
      TermListQuery items = new TermListQuery();
      try {
         List values = items.getTermResultList();
         while (true) {
            NextTermResult t = new NextTermResult();
            size = readUInt24();
            // A pair cut off after its title is dropped, because the explicit EOF comes before
            // values.add.
            if (size < 0) {
               throw new EOFException();
            }
            t.setTitle(new String(readBytes(size), "UTF-8"));
            size = readUInt24();
            if (size < 0) {
               throw new EOFException();
            }
            t.setTooltip(new String(readBytes(size), "UTF-8"));
            values.add(t);
         }
      } catch (EOFException eof) {
         
      }
      return items;
   }

   /**
    * Each entry is a four-byte key, a four-byte count and that many shorts. A truncated last entry
    * ends the loop before map.put, so it is not stored.
    */
   public static Map readIntShortLists(Map map, byte data[]) throws IOException {
      int key;
      DataInputStream reader = new DataInputStream(new ByteArrayInputStream(data));
      try {
         while (true) {
            key = reader.readInt();
            int size = reader.readInt();
            // The capacity is limited to the shorts that can still be read, which is available()
            // divided by 2, so a huge or corrupt count cannot force a large allocation up front.
            List list = new ArrayList(Math.min(size, reader.available() / 2));
            for (int i = 0; i < size; ++i) {
               list.add(Short.valueOf(reader.readShort()));
            }
            map.put(key, list);
         }
      } catch (EOFException eof) {
         
      } finally {
         ImageSet.close(reader);
      }
      return map;
   }

   /**
    * Reads a four-byte entry count, then for each entry a key byte, two boolean flags and a
    * string-list map. The map is consumed from the stream, and the stored value is a
    * PropertyConverter built from the two flags.
    */
   public static Map readByteBoolMap(Map map, byte data[]) throws IOException {
      RecordReader reader = new RecordReader(new ByteArrayInputStream(data));
      try {
         int size = reader.readInt();
         for (int i = 0; i < size; ++i) {
            byte key = reader.readByte();
            boolean stripBraces = reader.readBoolean();
            boolean useShortDate = reader.readBoolean();
            Hashtable values = new Hashtable();
            reader.readStringListMap(values);
            PropertyConverter converter = new PropertyConverter(stripBraces, useShortDate);
            map.put(key, converter);
         }
      } catch (EOFException eof) {
         
      } finally {
         ImageSet.close(reader);
      }
      return map;
   }

   /**
    * Length-prefixed UTF-8 strings are read until readUInt24 returns -1 at the end of the data. A
    * length of 0 adds an empty string.
    */
   public static List readStringList(List list, byte data[]) throws IOException {
      RecordReader reader = new RecordReader(new ByteArrayInputStream(data));
      int i = 0;
      try {
         while ((i = reader.readUInt24()) >= 0) {
            list.add(new String(reader.readBytes(i), "UTF-8"));
         }
      } catch (EOFException eof) {
         
      } finally {
         ImageSet.close(reader);
      }
      return list;
   }

   /**
    * Each value is a LinkedHashMap, so the keys keep the order in which they were read.
    */
   public static Map readByteLinkedMaps(Map map, byte data[]) throws IOException {
      RecordReader reader = new RecordReader(new ByteArrayInputStream(data));
      try {
         int size = reader.readInt();
         for (int i = 0; i < size; ++i) {
            byte key = reader.readByte();
            Map values = new LinkedHashMap();
            reader.readStringListMap(values);
            map.put(key, values);
         }
      } catch (EOFException eof) {
         
      } finally {
         ImageSet.close(reader);
      }
      return map;
   }

   /**
    * Reads a four-byte count, then each key as a modified UTF string and each value as a four-byte
    * length followed by that many compressed bytes. The value is inflated and decoded as UTF-8.
    * The map keeps insertion order.
    */
   public final Map readStringMap(boolean useUtf) throws IOException {
      int i = 0;
      int size = readInt();
      // The capacity is limited by the bytes still available, which keeps a corrupt count from
      // forcing a large allocation.
      Map map = new LinkedHashMap(Math.min(size, available()));
      while (i < size) {
         String key = readStringValue();
         // each value is stored compressed
         byte data[] = readFully(readInt());
         ByteArrayOutputStream decompressed = null;
         try {
            decompressed = AppUtils.inflateBytes(data);
         } catch (Exception e) {
            AppUtils.logException(e);
         } 
         String value = new String(decompressed.toByteArray(), "UTF-8");
         map.put(key, value);
         ++i;
      }
      return map;
   }

   /**
    * Reads a four-byte key count, then for each key a modified UTF string, a four-byte value count
    * and that many modified UTF values. A key seen twice keeps only its last list.
    */
   private Map readStringListMap(Map map) throws IOException {
      int j = 0;
      int size = readInt();
      while (j < size) {
         String key = readModifiedUtf(true);
         int count = readInt();
         List values = new ArrayList(Math.min(count, available()));
         for (int i = 0; i < count; ++i) {
            String value = readStringValue();
            values.add(value);
         }
         map.put(key, values);
         ++j;
      }
      return map;
   }

   /**
    * Each entry is a four-byte key, a one-byte code count and that many shorts, then a one-byte
    * item count and the items. Each item is a flag byte (1 means true), two shorts, a three-byte
    * id and a text line.
    */
   public static Map readShortTable(Map table, byte data[]) throws IOException {
      RecordReader reader = new RecordReader(new ByteArrayInputStream(data));
      try {
         while (true) {
            int key = reader.readInt();
            HitIndex index = new HitIndex();
            int codeCount = reader.read();
            short codes[] = new short[codeCount];
            for (int i = 0; i < codeCount; ++i) {
               short code = reader.readShort();
               codes[i] = code;
            }
            index.setCodes(codes);
            int count = reader.read();
            List items = new ArrayList(count);
            for (int i = 0; i < count; ++i) {
               LineStruct item = new LineStruct();
               item.setGazette(reader.read() == 1 ? true : false);
               item.setSd(reader.readShort());
               item.setEd(reader.readShort());
               item.setSid(reader.readUInt24());
               // readTextLine reads two-byte chars up to and including the CR or LF, so the next
               // item starts right after the terminator.
               item.setMessage(reader.readTextLine());
               items.add(item);
            }
            index.setItems(items);
            table.put(key, index);
         }
      } catch (EOFException eof) {
         return table;
      } finally {
         ImageSet.close(reader);
      }
   }

   /**
    * Reads one pair of shorts and adds every value from the first, inclusive, to the second,
    * exclusive; for example, 2 and 5 add 2, 3 and 4. If the second is not greater than the first,
    * nothing is added.
    */
   private static Collection readShortRange(Collection array, byte data[]) throws IOException {
      DataInputStream reader = new DataInputStream(new ByteArrayInputStream(data));
      try {
         short minValue = reader.readShort();
         short maxValue = reader.readShort();
         for (short i = minValue; i < maxValue; ++i) {
            array.add(i);
         }
      } catch (EOFException eof) {
      }
      return array;
   }

   /**
    * Each value of a pair is a four-byte int.
    */
   public static Collection readIntegers(Collection array, byte data[]) throws IOException {
      return RecordReader.readRangeValues(array, data, Integer.class);
   }

   /**
    * Each value of a pair is a two-byte short, so bounds range from -32768 to 32767.
    */
   public static Collection readShorts(Collection array, byte data[]) throws IOException {
      return RecordReader.readRangeValues(array, data, Short.class);
   }

   // reads pairs of start (inclusive) and end (exclusive) and adds every value in between
   private static Collection readRangeValues(Collection array, byte data[], Class dataType) throws IOException {
      // For example, the shorts 3, 6, 10, 12 add 3, 4, 5, 10 and 11. A start with no end hits EOF
      // and is dropped. The values added are boxed Integers for every type.
      DataInputStream reader = new DataInputStream(new ByteArrayInputStream(data));
      try {
         while (true) {
            int rangeStart = RecordReader.toInt(RecordReader.readTyped(reader, dataType));
            int rangeEnd = RecordReader.toInt(RecordReader.readTyped(reader, dataType));
            for (int i = rangeStart; i < rangeEnd; ++i) {
               array.add(dataType == Integer.class ? i
                     : dataType == Short.class ? (int) (short) i
                     : (int) (byte) i);
            }
         }
      } catch (EOFException eof) {
         return array;
      }
   }

   /**
    * Widens an Integer, Short or Byte box to int with its sign kept; for example, Byte -1 gives
    * -1.
    */
   private static int toInt(Object x) {
      if (x instanceof Integer) {
         return (Integer)x;
      }
      if (x instanceof Short) {
         return ((Short)x).shortValue();
      }
      return ((Byte)x).byteValue();
   }

   /**
    * Returns a box of the requested type, or null for any other class. The Byte case uses read(),
    * which returns -1 at end instead of throwing, so it raises EOFException itself to end callers'
    * loops the same way.
    */
   private static Object readTyped(DataInputStream reader, Class dataType) throws IOException {
      Object number = null;
      if (dataType == Integer.class) {
         number = new Integer(reader.readInt());
      } else if (dataType == Short.class) {
         number = new Short(reader.readShort());
      } else if (dataType == Byte.class) {
         int read = reader.read();
         if (read == -1) {
            throw new EOFException();
         }
         number = new Byte((byte)read);
      }
      return number;
   }

   public static Collection readIntValues(Collection array, byte data[]) throws IOException {
      return RecordReader.readTypedValues(array, data, Integer.class);
   }

   public static Collection readShortValues(Collection array, byte data[]) throws IOException {
      return RecordReader.readTypedValues(array, data, Short.class);
   }

   public static Collection readByteValues(Collection array, byte data[]) throws IOException {
      return RecordReader.readTypedValues(array, data, Byte.class);
   }

   /**
    * Adds boxed values of the requested type until the data runs out. Trailing bytes too few for
    * one value, such as 3 bytes for Integer, hit EOF and are dropped.
    */
   private static Collection readTypedValues(Collection array, byte data[], Class dataType) throws IOException {
      DataInputStream reader = new DataInputStream(new ByteArrayInputStream(data));
      while (true) {
         try {
            Object number = RecordReader.readTyped(reader, dataType);
            array.add(number);
         } catch (EOFException eof) {
            return array;
         }
      }
   }

   /**
    * Reads byte by byte through readByte, so a stream that ends early throws EOFException, and a
    * negative length fails when the array is created.
    */
   public final byte[] readBytes(int length) throws IOException {
      byte result[] = new byte[length];
      for (int i = 0; i < length; ++i) {
         result[i] = readByte();
      }
      return result;
   }

   /**
    * Copies in chunks of at most 8192 bytes and fails with an IOException if read returns nothing
    * before length bytes arrive. A length of 0 or less gives an empty array.
    */
   private byte[] readFully(int length) throws IOException {
      int bytesRead = 0;
      byte buffer[] = new byte[8192];
      ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, buffer.length));
      int remaining = length;
      while (remaining > 0) {
         bytesRead = read(buffer, 0, Math.min(remaining, buffer.length));
         if (bytesRead <= 0) {
            throw new IOException("Failed to read " + length + " bytes, got only " + (length - remaining) + "!");
         }
         data.write(buffer, 0, bytesRead);
         remaining -= bytesRead;
      }
      return data.toByteArray();
   }

   // big-endian 32-bit value, or -1 if the stream is already at its end
   private static int readInt32(InputStream stream) throws IOException {
      int ch1 = stream.read();
      if (ch1 == -1) {
         return -1;
      }
      int ch2 = stream.read();
      int ch3 = stream.read();
      int ch4 = stream.read();
      // OR-ing the four values is negative only if a later read returned -1, so a value cut off
      // after its first byte throws instead of returning garbage.
      if ((ch1 | ch2 | ch3 | ch4) < 0) {
         throw new EOFException();
      }
      return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4;
   }

   // big-endian 24-bit value, or -1 if the stream is already at its end
   @SneakyThrows
   public final int readUInt24() {
      int ch2;
      int ch3 = 0;
      int ch1 = 0;
      // The result is at most 0xFFFFFF, so -1 at a clean end of stream can never clash with a real
      // value. A value cut off after its first byte throws EOFException, which escapes undeclared
      // through SneakyThrows.
      if ((ch1 = read()) == -1) {
         return -1;
      }
      ch2 = read();
      ch3 = read();
      if (((ch1 | ch2 | ch3) < 0)) {
         throw new EOFException();
      }
      return (ch1 << 16) + (ch2 << 8) + ch3;
   }

   /**
    * Layout: three-byte key, year short, two three-byte numbers, four shorts, type byte, rank
    * short, three counted arrays, mode byte, then title and subtitle as modified UTF. Failures in
    * the strings are swallowed, so the record is returned with whatever strings were set.
    */
   @SneakyThrows
   private DocumentRecord readItemRecord(boolean loadChildRecord, Span parent) {
      DocumentRecord item = new DocumentRecord();
      try {
         item.setDocumentKey(readUInt24());
         // Any key outside 0..1000000, including the -1 returned at the end of the stream, yields
         // null. Callers such as readRecordList use that null to end their document loops.
         if (item.getDocumentKey() < 0 || item.getDocumentKey() > 1000000) {
            return null;
         }
      } catch (Exception p) {
         return null;
      }
      if (item.getDocumentKey() == -1) {
         return null;
      }
      item.setYear(readShort());
      item.setFirstNumber(readUInt24());
      item.setLastNumber(readUInt24());
      item.setCategoryCode(readShort());
      item.setPublishYearCode(readShort());
      item.setValidFrom(readShort());
      item.setValidTo(readShort());
      item.setTypeCode(readByte());
      item.setRank(readShort());
      item.setTagCodes((short[])readArray(Short.TYPE));
      if (item.getTagCodes() != null) {
         item.getTagCodes();
      }
      item.setByteFlags((byte[])readArray(Byte.TYPE));
      if (item.getByteFlags() != null) {
         item.getByteFlags();
      }
      item.setBoxedCodes((Short[])readArray(Short.class));
      if (item.getBoxedCodes() != null) {
         item.getBoxedCodes();
      }
      item.setMode(readByte());
      try {
         item.setTitle(readModifiedUtf(true));
         item.setSubtitle(readModifiedUtf(true));
         item.setHidden(true);
         // The string "#" marks an absent title or subtitle and is replaced by null.
         if (item.getTitle().equals("#")) {
            item.setTitle(null);
         }
         if (item.getSubtitleWithYear().equals("#")) {
            item.setSubtitle(null);
         }
      } catch (Exception exception) {
      }
      return item;
   }

   /**
    * Returns null at end of stream or for a key outside 0..1000000.
    */
   public final DocumentRecord readItem() {
      return readItemRecord(true, null);
   }

   /**
    * Fills an existing record in the same layout as readItemRecord, without the key. The strings
    * come from readUTF, so neither trailing-space trimming nor '~' stripping applies. If the
    * strings fail, the method returns early and hidden is left as it was.
    */
   private void fillItem(DocumentRecord item) throws IOException {
      item.setYear(readShort());
      item.setFirstNumber(readUInt24());
      item.setLastNumber(readUInt24());
      item.setCategoryCode(readShort());
      item.setPublishYearCode(readShort());
      item.setValidFrom(readShort());
      item.setValidTo(readShort());
      item.setTypeCode(readByte());
      item.setRank(readShort());
      item.setTagCodes((short[])readArray(Short.TYPE));
      item.setByteFlags((byte[])readArray(Byte.TYPE));
      item.setBoxedCodes((Short[])readArray(Short.class));
      item.setMode(readByte());
      try {
         item.setTitle(readUTF().intern());
         item.setSubtitle(readUTF().intern());
         if (item.getTitle().equals("#")) {
            item.setTitle(null);
         }
         if (item.getSubtitleWithYear().equals("#")) {
            item.setSubtitle(null);
         }
         item.setHidden(true);
      } catch (Exception exception) {
         return;
      }
   }

   /**
    * The id selects a record already held by the session's document store, and that record's
    * fields are overwritten in the readItemRecord layout, with the strings read through readUTF.
    */
   private DocumentRecord readItemById() throws IOException {
      int itemId;
      try {
         itemId = readUInt24();
      } catch (Exception e) {
         return null;
      }
      DocumentRecord item = AppStart.getSession().getDocumentStore().getDocument(itemId);
      item.setYear(readShort());
      item.setFirstNumber(readUInt24());
      item.setLastNumber(readUInt24());
      item.setCategoryCode(readShort());
      item.setPublishYearCode(readShort());
      item.setValidFrom(readShort());
      item.setValidTo(readShort());
      item.setTypeCode(readByte());
      item.setRank(readShort());
      item.setTagCodes((short[])readArray(Short.TYPE));
      item.setByteFlags((byte[])readArray(Byte.TYPE));
      item.setBoxedCodes((Short[])readArray(Short.class));
      item.setMode(readByte());
      try {
         item.setTitle(readUTF().intern());
         item.setSubtitle(readUTF().intern());
         if (item.getTitle().equals("#")) {
            item.setTitle(null);
         }
         if (item.getSubtitleWithYear().equals("#")) {
            item.setSubtitle(null);
         }
         item.setHidden(true);
      } catch (Exception e) {
      }
      return item;
   }

   /**
    * The element count is one unsigned byte, 0 to 255. A count of 0 returns null rather than an
    * empty array. Byte.TYPE, Short.TYPE, Short.class and Integer.TYPE are handled. For any other
    * class no elements are read and null comes back.
    */
   public final Object readArray(Class dataType) throws IOException {
      short index = 0;
      int arrayType = readUnsignedByte();
      if (arrayType == 0) {
         return null;
      }
      Object data = null;
      if (dataType == Byte.TYPE) {
         data = new byte[arrayType];
      }
      if (dataType == Short.TYPE) {
         data = new short[arrayType];
      }
      if (dataType == Short.class) {
         data = new Short[arrayType];
      }
      if (dataType == Integer.TYPE) {
         data = new int[arrayType];
      }
      for (index = 0; index < arrayType; index = (short)(index + 1)) {
         if (dataType == Byte.TYPE) {
            ((byte[])data)[index] = readByte();
         }
         if (dataType == Short.TYPE) {
            ((short[])data)[index] = readShort();
         }
         if (dataType == Short.class) {
            ((Short[])data)[index] = readShort();
         }
         if (dataType != Integer.TYPE) continue;
         ((int[])data)[index] = readInt();
      }
      return data;
   }

   /**
    * Links arrive back to back until one's source id lacks the continuation bit. Each link is
    * chained to the next through setParent, and the first link read is returned as the root.
    */
   @SneakyThrows
   public final Link readLinkChain(DocElement doc, boolean sortByWeight) {
      Link chain = null;
      Link root = null;
      boolean done = false;
      boolean isFirst = true;
      short today = DateCodes.todayCode();
      while (!done) {
         short start;
         Link link = new Link();
         link.setDocument(doc);
         if (isFirst) {
            root = link;
            isFirst = false;
         }
         // The start short also encodes the link type. 0 or -32768 means a reverse link starting
         // at 0. Any other value is shifted by 32768 and wrapped to a short; for example, the
         // bytes 0x80 0x0A read as -32758, and -32758 - 32768 = -65526 wraps to 10.
         if ((start = readShort()) == 0 || start == -32768) {
            link.setType(LinkType.REVERSE_LINK);
            link.setStart(start == -32768 ? 0 : (int)start);
         } else {
            link.setType(LinkType.NORMAL_LINK);
            link.setStart((short)(start - 32768));
         }
         link.setLength((short)readByte());
         link.setTargetId((int)readShort());
         link.setLabel(readModifiedUtf(false).trim().intern());
         link.setRank(readShort());
         // the high bit of the source id marks that another link follows
         int sourceId = readUInt24();
         // For example, 0x800123 has the bit set, so the id becomes 0x123 and another link
         // follows.
         if ((sourceId & 8388608) == 8388608) {
            sourceId ^= 8388608;
         } else {
            done = true;
         }
         link.setSourceId(sourceId);
         // A link is inactive when its rank code is not after today's code, or when its source is
         // withdrawn.
         if (link.getRank() <= today || AppStart.getSession().getDocumentStore().isWithdrawn(sourceId)) {
            link.setActive(false);
         }
         // Source 50000 is always typed as external HTML and made active again, overriding the
         // inactive check above.
         if (link.getSourceId() == 50000) {
            link.setType(LinkType.EXTERNAL_HTML);
            link.setActive(true);
         }
         if (link.getSourceId() == 50001) {
            link.setType(LinkType.ATTACHMENT_LINK);
         }
         // This type byte is applied after the source-id checks, so it can change the type set by
         // them. The merge test below compares the resulting type.
         link.setTypeByCode(readByte());
         if (sortByWeight) {
            // With sortByWeight, a weight short follows, then a four-byte length and that many
            // skipped bytes.
            link.setWeight(readShort());
            skipFully(readInt());
         }
         // A link that matches the previous one in type, source, target, rank and weight, and
         // starts exactly where it ends, is merged into it. For example, start 5, length 3
         // followed by start 8, length 2 gives one link of length 5 with the labels joined, and
         // the second link is discarded.
         if (chain != null && chain.getType() == link.getType() && chain.getSourceId() == link.getSourceId() && chain.getTargetId() == link.getTargetId() && chain.getRank() == link.getRank() && chain.getWeight() == link.getWeight() && chain.getStart() + chain.getLength() == link.getStart()) {
            chain.setLength((short)(chain.getLength() + link.getLength()));
            chain.setLabel(chain.getLabel() + link.getLabel());
        } else {
            if (chain != null) {
               chain.setParent(link);
            }
            chain = link;
        }
      }
      return root;
   }

   public final DocElement readFormat() {
      return readFormat(false);
   }

   @SneakyThrows
   public final DocElement readFormat(boolean readReverseLinks) {
      DocElement node = new DocElement();
      try {
         node.setText(readModifiedUtf(false).intern());
         node.setText(node.getText().trim());
      } catch (Exception e) {
         return null;
      }
      int f = readShort();
      node.setSszCode(f);
      node.setStartDate(readShort());
      node.setEndDate(readShort());
      node.setType(readByte());
      int flags = readByte();
      // Flag bit 1 marks the node dirty. Bit 2 means a link chain follows, read before the level
      // short.
      if ((flags & 1) == 1) {
         node.markDirty(true);
      }
      if ((flags & 2) == 2) {
         node.setSpans(readLinkChain(node, false));
      }
      node.setLevel(readShort());
      // Levels above 10000 are reset to 1, except for type 40, which keeps its stored level.
      if (node.getType() != 40 && node.getLevel() > 10000) {
         node.setLevel((short)1);
      }
      // Only type 45 carries the extra subtype byte, so any other type must not read it.
      if (node.getType() == 45) {
         node.setSubtype(readByte());
      }
      if (readReverseLinks) {
         // The short is always consumed when requested, so the stream stays aligned even when the
         // node's type means the value is not stored.
         short reverseLinks = readShort();
         if (AppState.isIncludedType(node.getType(), AppState.isFlagE()) || node.getType() == 70) {
            node.setReverseLinks(reverseLinks);
         }
      }
      return node;
   }

   /**
    * Each single byte becomes one char in the range 0 to 255. The result is interned.
    */
   public final String readFixedString(int length) throws IOException {
      int i = 0;
      StringBuffer buffer = new StringBuffer(length);
      for (i = 0; i < length; ++i) {
         buffer.append((char)this.read());
      }
      return buffer.toString().intern();
   }

   public final String readStringValue() throws IOException {
      return readModifiedUtf(true);
   }

   /**
    * The prefix is an unsigned two-byte byte count, not a char count. Decoding follows Java's
    * modified UTF-8 one-, two- and three-byte forms, and anything else throws
    * UTFDataFormatException.
    */
   public final String readModifiedUtf(boolean stripBraces) throws IOException {
      int c2;
      int i = 0;
      int c = 0;
      int charCount = readUnsignedShort();
      StringBuffer str = new StringBuffer(charCount);
      byte chars[] = new byte[charCount];
      for (i = 0; i < charCount; ++i) {
         chars[i] = readByte();
      }
      // trailing spaces are not decoded
      for (i = charCount - 1; i >= 0 && chars[i] == 32; --i) {
         --charCount;
      }
      i = 0;
      while (i < charCount) {
         c = 0xFF & chars[i];
         switch (c >> 4) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: {
               ++i;
               str.append((char)c);
               break;
            }
            case 12: 
            case 13: {
               c2 = 0;
               i += 2;
               if (i > charCount) {
                  throw new UTFDataFormatException();
               }
               c2 = chars[i - 1];
               if ((c2 & 192) != 128) {
                  throw new UTFDataFormatException();
               }
               // For example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
               str.append((char)((c & 31) << 6 | c2 & 63));
               break;
            }
            case 14: {
               int c3 = 0;
               i+=3;
               if (i > charCount) {
                  throw new UTFDataFormatException();
               }
               c2 = chars[i - 2];
               c3 = chars[i - 1];
               if ((c2 & 192) != 128 || (c3 & 192) != 128) {
                  throw new UTFDataFormatException();
               }
               str.append((char)((c & 15) << 12 | (c2 & 63) << 6 | (c3 & 63) << 0));
               break;
            }
            default: {
               throw new UTFDataFormatException();
            }
         }
      }
      String result = str.toString();
      // With stripBraces, one leading '~' is removed; for example, "~abc" becomes "abc".
      if (stripBraces && result != null && result.length() > 0 && result.charAt(0) == '~') {
         result = result.substring(1);
      }
      return result.intern();
   }

   /**
    * A type byte of -1 marks the end and yields null before any strings are read. Name and title
    * are trimmed and interned.
    */
   private LabelRecord readVersionRecord() throws IOException {
      LabelRecord version = new LabelRecord();
      version.setType(readByte());
      if (version.getType() == -1) {
         return null;
      }
      version.setName(readUTF().trim().intern());
      version.setTitle(readUTF().trim().intern());
      return version;
   }

   /**
    * EOF on the start short yields null. A record cut off after that throws.
    */
   private SizeRecord readShortRecord() throws IOException {
      SizeRecord record = new SizeRecord();
      try {
         record.setStart(readShort());
      } catch (EOFException eof) {
         return null;
      }
      record.setEnd(readShort());
      record.setKind(readByte());
      record.setLevel(readByte());
      record.setExtra(readByte());
      return record;
   }

   /**
    * Reads 26 readUTF strings in order. Any failure stops reading, and the fields from that point
    * on keep their defaults in the returned bag.
    */
   public final PropertyBag readMetadata() {
      PropertyBag record = new PropertyBag();
      try {
         record.setStringA(readUTF());
         record.setStringB(readUTF());
         record.setStringC(readUTF());
         record.setStringD(readUTF());
         record.setStringE(readUTF());
         record.setStringF(readUTF());
         record.setStringG(readUTF());
         record.setStringH(readUTF());
         record.setStringI(readUTF());
         record.setStringJ(readUTF());
         record.setStringK(readUTF());
         record.setStringL(readUTF());
         record.setStringM(readUTF());
         record.setStringN(readUTF());
         record.setStringO(readUTF());
         record.setStringP(readUTF());
         record.setStringQ(readUTF());
         record.setStringR(readUTF());
         record.setStringS(readUTF());
         record.setStringT(readUTF());
         record.setStringU(readUTF());
         record.setStringV(readUTF());
         record.setStringW(readUTF());
         record.setStringX(readUTF());
         record.setStringY(readUTF());
         record.setStringZ(readUTF());
      } catch (Exception exception) {
      }
      return record;
   }

   /**
    * Layout is level int, name string, int count, then that many ints. Any failure, including a
    * truncated list, returns null rather than a partial favorite.
    */
   public final Favorite readIdArray() {
      Favorite favorite = new Favorite();
      int i = 0;
      int size = 0;
      try {
         favorite.setLevel(readInt());
         favorite.setName(readUTF());
         size = readInt();
         // The capacity is limited to available() divided by 4, the number of four-byte ints that
         // can still be read.
         List idList = new ArrayList(Math.min(size, available() / 4));
         while (i < size) {
            idList.add(readInt());
            ++i;
         }
         Integer ids[] = (Integer[])idList.toArray(new Integer[idList.size()]);
         favorite.replaceIds(ids);
         return favorite;
      } catch (Exception e) {
         return null;
      } 
   }

   /**
    * Uses the same 16-byte layout as readRangeRecord, with an id of -1 at end of stream giving
    * null.
    */
   public final IndexEntry readLongRecord() throws IOException {
      IndexEntry record = new IndexEntry();
      record.setId(readUInt24());
      if (record.getId() == -1) {
         return null;
      }
      record.setOffset(readLong());
      record.setLength(readUInt24());
      record.setFlags(readShort());
      return record;
   }

   public final List readDateEntries() throws IOException {
      List entries = new ArrayList();
      try {
         while (true) {
            // Each entry is a three-byte id, a short, a year byte, a three-byte id, a modified UTF
            // string and a boolean. An entry cut off partway hits EOF and is not added.
            int id = readUInt24();
            short partinfo = readShort();
            // The year is stored as an offset from 1900 in one unsigned byte, covering 1900 to
            // 2155.
            int year = readUnsignedByte() + 1900;
            int courtId = readUInt24();
            String caseNum = readStringValue();
            boolean b = readBoolean();
            entries.add(new CaseMeta(id, partinfo, year, courtId, caseNum, b));
         }
      } catch (EOFException eof) {
         
      }
      return entries;
   }

   /**
    * Reads two-byte chars until CR or LF. The terminator is consumed but not returned, so CR LF
    * leaves the LF for the next read.
    */
   public final String readTextLine() throws IOException {
      StringBuilder b = new StringBuilder();
      char ch = this.readChar();
      while (ch != '\r' && ch != '\n') {
         b.append(ch);
         ch = this.readChar();
      }
      if (b.length() > 0) {
         return b.toString();
      }
      return "";
   }

   /**
    * Shifts the signed byte up by 128, so -128 maps to 0 and 127 to 255.
    */
   public final short readUnsignedByteAsShort() throws IOException {
      return (short)(readByte() + 128);
   }

   /**
    * Each short takes one byte of input, stored with the 128 offset.
    */
   public final short[] readOffsetShorts(int length) throws IOException {
      short array[];
      if (length == 0) {
         return new short[0];
      }
      array = new short[length];
      for (int i = 0; i < length; ++i) {
         array[i] = readUnsignedByteAsShort();
      }
      return array;
   }

   public final short[] readShortArray(int length) throws IOException {
      short array[];
      array = new short[length];
      for (int i = 0; i < length; ++i) {
         array[i] = readShort();
      }
      return array;
   }

   /**
    * skip may return 0 before the end, so a single read() checks whether bytes remain.
    * EOFException is thrown only when that read finds the end.
    */
   public final void skipFully(long length) throws IOException {
      long bytesRead = 0;
      while (bytesRead < length) {
         long skipped;
         if ((skipped = skip(length - bytesRead)) > 0) {
            bytesRead += skipped;
            continue;
         }
         if (read() < 0) {
            throw new EOFException("Skipped only " + bytesRead + " bytes to end of file.");
         }
         ++bytesRead;
      }
   }

   public final StringRecord readStringRecord() throws IOException {
      // Java evaluates arguments left to right, so the 17 strings are read in the same order as
      // the constructor's parameters.
      return new StringRecord(readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true), this.readModifiedUtf(true));
   }
   
   
}
