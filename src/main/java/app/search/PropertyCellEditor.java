package app.search;

/**
 * One login a client reports to the server (OLOG request), kept in the server's login log
 * (Refresher.recordLogin): the two texts, the flag and the number the client sent.
 */
public final class PropertyCellEditor {

   private final String second;
   private final String first;
   private final byte flag;
   private final int number;

   public PropertyCellEditor(String second, String first, byte flag, int number) {
      this.second = second;
      this.first = first;
      this.flag = flag;
      this.number = number;
   }
}
