/*
 * Serves one client connection per thread. It reads an HTTP-style request line, headers and an
 * optional body from the socket, and answers with a status header whose content type is chosen by
 * the command prefix. Gateway `.asp?` and `.aspx?` requests are relayed to a remote server, with
 * login bookkeeping along the way. Every other command text goes through processInternalRequest,
 * which tests it against each known prefix in turn and calls one of the send methods to stream
 * local files, store records or zipped record lists. The active-request count, request slots,
 * login registry and record and TOC caches live in Refresher and are shared by all handler
 * threads. run calls handleRequest, which closes the socket and releases its Refresher slot on
 * each way out.
 */
package app.search;

import enter.AppStart;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.IntStringPair;
import app.license.AppState;
import app.registry.LoginParams;
import app.registry.ProductRegistry;
import app.DateCodes;
import app.database.DocumentContent;
import app.loader.DocumentLoader;
import app.loader.TableRenderer;
import app.ui2.DocumentFrame;
import base.DocElement;
import base.DocumentModel;
import base.DocumentRecord;
import base.TableData;
import base.TimedItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.tree.DefaultMutableTreeNode;

public final class RequestHandler extends Thread {

   /**
    * The accepted client connection. readRequest reads it once, the send methods write the reply
    * to its output stream, and handleRequest closes it.
    */
   private Socket socket;
   /**
    * Number of live handler instances. The constructor raises it and finalize lowers it, both
    * through the synchronized adjustCounter.
    */
   private static int counter = 0;
   private static Hashtable table;
   private static final boolean FLAG = false;

   /**
    * Only stores the socket and counts the instance. The thread does not start here; the caller
    * must call start so that run handles the request.
    */
   RequestHandler(Socket socket) {

      this.socket = socket;
      adjustCounter(1);
   }

   /**
    * The server the gateway requests of the clients go to: the one of the /srv switch when it is
    * given, otherwise the fixed gateway host.
    */
   private static String gatewayServer() {
      return AppStart.hasArg("srv") ? ServerClient.detectSystemProxy() : "http://www.legal-data.example";
   }

   /**
    * Closes the reply stream first, so the client gets an empty body. It then decodes the request
    * body as two UTF strings, an int and a byte, in that order. The two strings are passed to
    * PropertyCellEditor in swapped order before the entry goes to Refresher.recordLogin.
    */
   private static void logLogin(CsvUtil request, OutputStream output) throws IOException {

      output.close();
      DataInputStream input;
      input = new DataInputStream(new ByteArrayInputStream(request.bytes));
      String first = input.readUTF();
      String second = input.readUTF();
      int number = input.readInt();
      byte flag = input.readByte();
      PropertyCellEditor entry = new PropertyCellEditor(second, first, flag, number);
      Refresher.recordLogin(entry);
   }

   /**
    * Drives one request end to end: parse, write the header, then take the first matching path.
    * The paths are the get_file relay, the asp/aspx login relay, or the local command dispatch.
    * Exceptions from any stage are logged rather than rethrown.
    */
   private void handleRequest() {

      // Set only for GPDF. When true, the header string built below is never written to the
      // client.
      boolean oldExtension = false;
      try {
         CsvUtil request;
         // Nothing usable arrived, or the request was refused. Only the slot is released here,
         // because the active count has not been raised yet.
         if ((request = this.readRequest(this.socket.getInputStream())) == null || request.bytes == null && request.text == null) {
            this.socket.getOutputStream().close();
            this.socket.close();
            Refresher.releaseSlot();
            return;
         }

         // Raises the shared active-request count. Each relay path lowers it before returning, and
         // the local path lowers it at the end of the method.
         Refresher.changeActiveCount(1);
         String httpHeaders = "HTTP/1.1 200 OK\r\n";
         httpHeaders += "Accept-Ranges: bytes\r\n";
         httpHeaders += "Transfer-Coding: chunked\r\n";
         httpHeaders += "Cache-Control: no-cache\r\n";
         // Each response gets a fresh 64-character random token as its reqid cookie.
         httpHeaders += "Set-Cookie: reqid=" + AppUtils.randomToken64(64) + "\r\n";
         if (request != null) {
            // The content type depends on how the command text starts; `indexOf(x) == 0` is a
            // starts-with test. Image commands get image/png.
            if (request.text != null && (request.text.indexOf("GIMG") == 0 || request.text.indexOf("GKEP") == 0 || request.text.indexOf("GPT") == 0)) {
               httpHeaders += "Content-Type: image/png\r\n\r\n";
            } else if (request.text != null) {
               // `&&` binds tighter than `||`, so the GPDF exclusion applies only to the GPD test.
               // For example, "GPD=5" gets octet-stream, while "GPDF7" falls through to the PDF
               // branch below.
               if (request.text.indexOf("CPT") == 0 || request.text.indexOf("CPD") == 0 || request.text.indexOf("GPD") == 0 && request.text.indexOf("GPDF") != 0) {
                  httpHeaders += "Content-Type: application/octet-stream\r\n\r\n";
               } else if (request.text.indexOf("GMSW") == 0) {
                  httpHeaders += "Content-Type: application/msword\r\n\r\n";
               } else if (request.text.indexOf("GPDF") == 0) {
                  httpHeaders += "Content-Length: #len#\r\n";
                  httpHeaders += "Content-Type: application/pdf\r\n\r\n";
                  oldExtension = true;
               } else {
                  httpHeaders += "Content-Type: application/octet-stream\r\n\r\n";
               }
            }
         }

         OutputStream client = this.socket.getOutputStream();

         try {
            if (!oldExtension) {
               // A SocketException here means the client has gone. The stream is closed and
               // processing continues; later writes then fail into the outer catch.
               client.write(httpHeaders.getBytes());
            }
         } catch (SocketException e) {
            client.close();
         }

         InputStream remote;
         byte[] buf;
         int currentPos;
         // The get_file marker must appear after position 0, for example in
         // "/java_gw.aspx?cmd=get_file&...". The remote reply is copied through in 1 KiB chunks.
         // If the URL cannot be opened, the client receives only the header.
         if (request != null && request.text != null && request.text.indexOf("java_gw.aspx?cmd=get_file") > 0) {
            if ((remote = ServerClient.openUrlStream(gatewayServer() + request.text)) != null) {
               buf = new byte[1024];

               while((currentPos = remote.read(buf)) != -1) {
                  client.write(buf, 0, currentPos);
               }

               remote.close();
            }

            client.close();
            this.socket.close();
            Refresher.changeActiveCount(-1);
            Refresher.releaseSlot();
            return;
         } else {
            String remoteURL;
            // Any other asp/aspx request is treated as a login-style call. The remote reply is
            // inspected, and the connection limits are applied before the reply is forwarded.
            if (request != null
               && request.text != null
               && (request.text.indexOf(".asp?") > 0 || request.text.indexOf(".aspx?") > 0)) {
               // Password-change calls get the shared header bytes first and are forwarded without
               // any login bookkeeping.
               boolean passwordChange =
                  request.text.indexOf("change_password") >= 0 || request.text.indexOf("jchgpwd") >= 0;
               remoteURL = gatewayServer() + request.text;
               // In remote-server mode, once notified, the request goes to the proxy-detected
               // server with the last status appended as servername.
               if (AppConfig.remoteServerMode && AppConfig.isNotified()) {
                  remoteURL =
                     ServerClient.detectSystemProxy()
                        + request.text
                        + "&servername="
                        + AppConfig.getLastStatus();
               }

               remote = ServerClient.openUrlStream(remoteURL);
               if (passwordChange) {
                  client.write(Refresher.getHeaderBytes());
               }

               if (remote != null) {
                  remoteURL = "";

                  // Each byte is appended as one char, which amounts to an ISO-8859-1 decode.
                  // Re-encoding as 8859_1 and decoding as UTF-8 then restores multi-byte text; for
                  // example, bytes C3 A1 first become "Ã¡" and then "á".
                  while((currentPos = remote.read()) != -1) {
                     remoteURL = remoteURL + (char)currentPos;
                  }

                  try {
                     remoteURL = new String(remoteURL.getBytes("8859_1"), "UTF-8");
                  } catch (UnsupportedEncodingException e) {
                     e.printStackTrace();
                  }

                  if (!passwordChange) {
                     // LoginParams is built from the request text. The reply is parsed as
                     // properties with lower-case keys: fullname becomes the token, result becomes
                     // the note, and maxconnections becomes the level.
                     LoginParams login = new LoginParams(request.text);

                     try {
                        Properties props = AppUtils.parseProperties(remoteURL);
                        login.setToken(props.getProperty("FullName".toLowerCase(), null));
                        login.setNote(props.getProperty("Result".toLowerCase(), null));
                        // A missing maxconnections value makes parseInt fail, which lands in the
                        // catch and sets the level to 3. Any values set before the failure are
                        // kept.
                        login.setLevel(Integer.parseInt(props.getProperty("MaxConnections".toLowerCase(), null)));
                     } catch (Exception e) {
                        login.setLevel(3);
                     }

                     // Decision ladder. AccessDenied replaces the reply. If the token's count with
                     // false is under the level, the login is registered. Otherwise, if the count
                     // with true is under the level, the token's entries are removed and the login
                     // is registered again. Otherwise the reply becomes OverMaxConnection.
                     // Example: with level 2, a count of 2 with false and 1 with true takes the
                     // third branch.
                     if (login.getNote().equals("AccessDenied")) {
                        remoteURL = "Result".toLowerCase() + "=" + "AccessDenied";
                     } else if (login.getToken() != null && Refresher.countConnections(login.getToken(), false) < login.getLevel()) {
                        Refresher.registerLogin(login);
                     } else if (login.getToken() != null && Refresher.countConnections(login.getToken(), true) < login.getLevel()) {
                        Refresher.removeToken(login.getToken());
                        Refresher.registerLogin(login);
                     } else {
                        remoteURL = "Result".toLowerCase() + "=" + "OverMaxConnection";
                     }
                  }

                  remote.close();
                  // The client gets either the decoded remote reply or the rewritten result line,
                  // encoded with the platform default charset.
                  client.write(remoteURL.getBytes());
               }

               client.close();
               this.socket.close();
               Refresher.changeActiveCount(-1);
               Refresher.releaseSlot();
               return;
            } else if (request != null && request.text != null) {
                this.processInternalRequest(request, client);
            }

            this.socket.close();
         }
      } catch (Exception e) {
         // The lock is this handler instance. The message may be the text "null" when the
         // exception carries none.
         synchronized (this) {
            AppState.getListener().logLine("server_errors.err", String.valueOf(e.getMessage()), true);
         }
      }

      // Reached after a local command or after any exception. It undoes the count raised above and
      // frees the slot.
      Refresher.changeActiveCount(-1);
      Refresher.releaseSlot();
   }

   /**
    * Every test below is independent, with no else, so all branches whose prefix or substring
    * matches will run. The CRC prefix is stripped only after the header decision and after the
    * SIGN and CHCK checks, which therefore see the original text.
    */
   private void processInternalRequest(CsvUtil cmdToklet, OutputStream stream)
      throws IOException, UpdateException {
      String cmd = cmdToklet.text;
      // The shared header bytes precede the reply unless the text matches one of these markers.
      // "EX" and "CMP" match anywhere in the text, not only at the start.
      if (!(cmdToklet.text.indexOf("KCR") == 0
         || cmdToklet.text.indexOf("OLK") == 0
         || cmdToklet.text.indexOf("EX") >= 0
         || cmdToklet.text.indexOf("CMP") >= 0
         || cmdToklet.text.indexOf("CPD=") >= 0
         || cmdToklet.text.indexOf("GPD=") >= 0
         || cmdToklet.text.indexOf("CPT=") >= 0
         || cmdToklet.text.indexOf("GPT=") >= 0
         || cmdToklet.text.indexOf("GTSL") >= 0
         || cmdToklet.text.indexOf("GMSW") >= 0
         || cmdToklet.text.indexOf("GKEP") >= 0
         || cmdToklet.text.indexOf("GPT") >= 0
         || cmdToklet.text.indexOf("GPDF") >= 0)) {
         stream.write(Refresher.getHeaderBytes());
      }

      // SIGN and CHCK both reply with the single byte 5 and close the stream.
      if (cmdToklet.text.equals("SIGN")) {
         stream.write(5);
         stream.close();
      }
      if (cmdToklet.text.equals("CHCK")) {
         stream.write(5);
         stream.close();
      }

      boolean hasCrc;
      // A leading "CRC" is removed, and hasCrc tells the file senders to prefix their data. The
      // prefix is one length byte followed by the checksum text. For example, "CRCjote" becomes
      // "jote" and is sent with its checksum.
      if (hasCrc = cmdToklet.text.indexOf("CRC") == 0) {
         cmdToklet.text = cmdToklet.text.substring(3);
      }

      // The kiu_ command is answered from the kib_ data.
      if (cmdToklet.text.equals("kiu_")) {
        this.sendKibDat(stream, false, false, hasCrc);
      }

      if (cmdToklet.text.equals("jote")) {
         sendJoteDat(stream, hasCrc);
      }

      if (cmdToklet.text.equals("irsz")) {
         sendInfoFile(stream, "irsz");
      }

      if (cmdToklet.text.equals("teao")) {
         sendInfoFile(stream, "teao");
      }

      if (cmdToklet.text.equals("kib2")) {
         sendKib2Dat(stream, hasCrc);
      }

      if (cmdToklet.text.equals("tip_")) {
         this.sendTipDat(stream, false, false, hasCrc);
      }

      if (cmdToklet.text.equals("tip2")) {
         sendTip2Dat(stream, hasCrc);
      }

      if (cmdToklet.text.equals("joro")) {
        this.sendJoroDat(stream, false, false, hasCrc);
      }

      if (cmdToklet.text.equals("gvhr")) {
         sendGvhrDat(stream, hasCrc);
      }

      if (cmdToklet.text.equals("tind")) {
         sendTindDat(stream, hasCrc);
      }

      if (cmdToklet.text.equals("prod")) {
         sendProductList(stream);
      }

      if (cmdToklet.text.equals("IDTipus")) {
         sendIdTipus(stream);
      }

      if (cmdToklet.text.equals("all.leg")) {
         sendAllLeg(stream);
      }

      // ".leg" must come after at least one character. Names starting with "all" are excluded
      // here, so "all.leg" is answered only by sendAllLeg above.
      if (cmdToklet.text.indexOf("GET_FILE") < 0 && !cmdToklet.text.startsWith("all") && cmdToklet.text.indexOf(".leg") > 0) {
         sendLegFile(cmdToklet.text, stream, hasCrc);
      }

      if (cmdToklet.text.indexOf("GET_FILE") < 0 && cmdToklet.text.indexOf(".ids") > 0) {
         sendIdsFile(cmdToklet.text, stream, hasCrc);
      }

      if (cmdToklet.text.indexOf("GET_FILE") < 0 && cmdToklet.text.indexOf(".toc") > 0) {
         sendTocFile(cmdToklet.text, stream, hasCrc);
      }

      // The remaining prefixed commands carry their arguments after the 4-character prefix, which
      // each sender cuts off with substring(4).
      if (cmdToklet.text.indexOf("TIDS") == 0) {
         this.sendTidsData(cmdToklet, stream);
      }

      if (cmdToklet.text.indexOf("INF2") == 0) {
         sendTokenRecords(cmdToklet.text, stream);
      }

      if (cmdToklet.text.indexOf("GCRC") == 0) {
         sendCrcChecked(cmdToklet.text, stream);
      }

      if (cmdToklet.text.indexOf("JM2I") == 0) {
         sendTipRecord(cmdToklet.text, stream);
      }

      if (cmdToklet.text.indexOf("GDC2") == 0) {
         this.sendRecordSet(cmdToklet.text, stream, true);
      }

      if (cmdToklet.text.indexOf("GBD2") == 0) {
         sendRecordData(cmdToklet, stream, false, true, hasCrc);
      }

      if (cmdToklet.text.indexOf("GBF2") == 0) {
         sendRecordData(cmdToklet, stream, true, true, hasCrc);
      }

      if (cmdToklet.text.indexOf("GEI2") == 0) {
         sendImageStream(cmdToklet, stream, true, true);
      }

      if (cmdToklet.text.indexOf("GIMG") == 0 || cmdToklet.text.indexOf("GKEP") == 0) {
         sendImage(cmdToklet.text, stream);
      }

      if (cmdToklet.text.indexOf("KOZL") == 0) {
         sendNameById(cmdToklet.text, stream);
      }

      if (cmdToklet.text.indexOf("GTB2") == 0) {
         // GTB2 is accepted without a reply body
      }

      if (cmdToklet.text.indexOf("QERY") == 0) {
         this.readQuery(cmdToklet);
      }

      if (cmdToklet.text.indexOf("CH2L") == 0) {
         sendTocEntries(cmdToklet, stream);
      }

      if (cmdToklet.text.indexOf("CHDC") == 0) {
         sendZipRecords(cmdToklet, stream);
      }

      // OLOG reads its data from the request body, not from the command text.
      if (cmdToklet.text.indexOf("OLOG") == 0) {
         this.logLogin(cmdToklet, stream);
      }

      if (cmdToklet.text.indexOf("SPED") == 0) {
         this.sendSpeedTest(cmdToklet, stream);
      }

      // GET_FILE texts are kept out of the .leg, .ids and .toc branches above by their
      // `indexOf("GET_FILE") < 0` guards.
      if (cmdToklet.text.startsWith("GET_FILE")) {
         sendFileByProperties(cmdToklet.text, stream);
      }

      if (cmdToklet.text.startsWith("GET_UPDATE_MAP")) {
         this.sendInfoRecords(cmdToklet, stream);
      }

      if (cmdToklet.text.indexOf("URSS") == 0) {
         sendUpdateXml(stream);
      }

      if (cmdToklet.text.startsWith("CLT_ACTIVITY")) {
         Refresher.handleActivity(cmdToklet.text);
      }

      // PING is handled locally. In remote-server mode it is also forwarded, and the forwarded
      // reply stream is opened and closed without being read.
      if (cmdToklet.text.startsWith("PING")) {
         Refresher.handlePing(cmdToklet.text, stream);
         if (AppConfig.remoteServerMode) {
            InputStream response = ServerClient.getData(cmdToklet.text).getStream();
            response.close();
         }
      }

      if (cmdToklet.text.startsWith("QUIT")) {
         Refresher.handleQuit(cmdToklet.text);
         if (AppConfig.remoteServerMode) {
            InputStream response = ServerClient.getData(cmdToklet.text).getStream();
            response.close();
         }
      }

      // Server logins are registered under a fixed token. A server name of "local server" is
      // recorded as "unknown".
      if (cmdToklet.text.startsWith("SRVLOGIN")) {
         LoginParams login = new LoginParams(cmdToklet.text);
         login.setToken("- Remote server");
         if (login.getServerName().equals("local server")) {
            login.setServerName("unknown");
         }

         Refresher.registerLogin(login);
      }
   }

   @Override
   public final void run() {
      this.handleRequest();
   }

   /**
    * The file name is the text after "GCRC", under the put folder of path 7. The expected checksum
    * is read from a sibling file with "crc" appended; for example, "GCRCa.zip" compares put/a.zip
    * against put/a.zipcrc. The reply is the checksum, the checksum followed by NOT_EQUALS, or
    * NOT_OK on any failure, including a name resolving outside the folder.
    */
   private static void sendCrcChecked(String cmd, OutputStream output) {
      File file = new File(AppStart.getPaths().getPath(7) + "put" + File.separatorChar + "" + cmd.substring(4));

      try {
         if (!isWithin(AppStart.getPaths().getPath(7) + "put", file.getPath())) {
            throw new IOException("Invalid file name: " + cmd.substring(4));
         }

         String expected = AppUtils.readTextFile("", AppStart.getPaths().getPath(7) + "put" + File.separatorChar + "" + cmd.substring(4) + "crc");
         String actual = AppUtils.crcOfFile(file);
         if (actual.equals(expected)) {
            output.write(actual.getBytes());
            output.close();
         } else {
            output.write((actual + "NOT_EQUALS").getBytes());
            output.close();
         }
      } catch (Exception e) {
         try {
            output.write("NOT_OK".getBytes());
            output.close();
         } catch (Exception ignored) {
         }
      }
   }

   /**
    * Reads bytes up to and including a line feed, or to end of stream, dropping CR and LF. Each
    * byte becomes one char. The result is never null; at end of stream it is the empty string,
    * which also ends the header loop in readRequest.
    */
   private static String readLine(InputStream stream) {

      int pos = 0;
      StringBuffer strRead = new StringBuffer();

      try {
         while (pos != 10) {
            // stop at the end of the stream instead of looping forever
            if ((pos = stream.read()) == -1) {
               break;
            }
            if (pos != 13 && pos != 10) {
               strRead.append((char)pos);
            }
         }
      } catch (IOException e) {
         ;
      }

      return strRead.toString() == null ? "" : strRead.toString().intern();
   }

   /**
    * Parses the request line, skips header lines up to the first empty one and picks up
    * Content-Length. It then reads exactly that many body bytes. The command text is derived from
    * the request line, and a null result tells handleRequest to close without replying.
    */
   private CsvUtil readRequest(InputStream stream) {
      String firstLine = null;
      CsvUtil request = new CsvUtil(this);
      // The buffer wraps the socket stream, so the header lines and the body are read from the
      // same buffered source.
      BufferedInputStream input = new BufferedInputStream(stream, 2046);

      try {
         firstLine = readLine(input);
         String header = readLine(input);
         int contentLength = 0;

         while (header != null && !header.equals("")) {
            if ((header = readLine(input)) != null && header.indexOf("Content-Length: ") == 0) {
               try {
                  // "Content-Length: " is 16 characters long, so "Content-Length: 42" gives 42. A
                  // non-numeric value gives 0, meaning no body is read.
                  contentLength = Integer.parseInt(header.substring(16));
               } catch (NumberFormatException e) {
                  contentLength = 0;
               }
            }
         }

         if (contentLength > 0) {
            request.bytes = new byte[contentLength];

            // The body is read byte by byte. If the stream ends early, read returns -1, and the
            // remaining positions are filled with the byte value -1.
            for(int i = 0; i < contentLength; ++i) {
               request.bytes[i] = (byte)input.read();
            }
         }
      } catch (IOException e) {
         ;
      }

      if (firstLine == null) {
         request.text = "NOTHING";
         return request;
      } else if (firstLine.indexOf("gateway.dll") >= 0) {
         return null;
      } else {
         int spacePos;
         spacePos = firstLine.indexOf(" ");

         try {
            String method = firstLine.substring(0, spacePos);
            String path;
            int pos;
            // substring(4) assumes a 4-character method plus a space, such as "GET ". The scan
            // walks back from ".asp?" to the nearest '/'. For example, "GET /a/b/login.asp?u=x
            // HTTP/1.1" gives "/login.asp?u=x".
            if (firstLine.indexOf(".asp?") > 0) {
               path = firstLine.substring(4, firstLine.indexOf("HTTP") - 1);
               pos = path.indexOf(".asp?");

               while(path.charAt(pos) != '/' && pos > 0) {
                  --pos;
               }

               request.text = path.substring(pos);
               return request;
            } else if (firstLine.indexOf(".aspx?") > 0) {
               path = firstLine.substring(4, firstLine.indexOf("HTTP") - 1);
               pos = path.indexOf(".aspx?");

               while(path.charAt(pos) != '/' && pos > 0) {
                  --pos;
               }

               request.text = path.substring(pos);
               return request;
            } else if (!method.equals("GET") && !method.equals("POST")) {
               return null;
            } else {
               // The first substring skips the space and the leading '/', and the second drops six
               // more characters. For example, "GET /12345/SIGN HTTP/1.1" becomes "12345/SIGN
               // HTTP/1.1" and then "SIGN".
               firstLine = firstLine.substring(spacePos + 2);
               request.text = firstLine.substring(6, firstLine.indexOf("HTTP") - 1);
               return request;
            }
         } catch (Exception e) {
            // On a malformed line the request is returned with whatever text it has. If both text
            // and bytes are null, handleRequest closes the connection.
            return request;
         }
      }
   }

   /**
    * The number after "SPED" is a size in KiB, and the shift by 10 multiplies it by 1024. For
    * example, "SPED64" sends 65536 bytes of speed.dat. If the file is shorter, read returns -1 and
    * write emits 0xFF for each missing byte.
    */
   private static void sendSpeedTest(CsvUtil request, OutputStream output) {
      String size;
      int byteCount = Integer.parseInt(size = request.text.substring(4)) << 10;

      try {
         BufferedInputStream input = new BufferedInputStream(new FileInputStream(AppStart.getPaths().getPath(4) + "speed.dat"));

         for(int i = 0; i < byteCount; ++i) {
            output.write(input.read());
         }

         output.close();
         input.close();
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Copies server_update.xml from path 8 byte by byte. Any error ends the reply silently.
    */
   private static void sendUpdateXml(OutputStream output) {

      try {
         BufferedInputStream fileReader =
            new BufferedInputStream(new FileInputStream(AppStart.getPaths().getPath(8) + "server_update.xml"));

         int c;
         while((c = fileReader.read()) >= 0) {
            output.write(c);
         }

         output.close();
         fileReader.close();
      } catch (Exception e) {
         ;
      }
   }

   /**
    * GBD2 calls this with sizePrefix false and GBF2 with true. A status of -32768 from readStatus
    * closes the stream with no body. Otherwise the stored bytes follow either the status code
    * (GBD2) or a 4-byte big-endian length (GBF2).
    */
   private static void sendRecordData(
      CsvUtil request, OutputStream output, boolean sizePrefix, boolean reserved, boolean sendCrc) {

      String id = request.text.substring(4);
      short code;
      if ((code = AppStart.getSession().getDocumentStore().readStatus(Integer.parseInt(id))) == -32768) {
         try {
            output.close();
         } catch (IOException e) {
         }
      } else {
         InputStream input = new ByteArrayInputStream(AppStart.getSession().getDocumentStore().readBytes(Integer.parseInt(id)));
         // The checksum consumes the byte stream, so reset rewinds the ByteArrayInputStream to its
         // start before the data is copied.
         if (sendCrc && !sizePrefix) {
            try {
               String crc = AppUtils.crcOfStream(input);
               input.reset();
               output.write(crc.length());
               output.write(crc.getBytes());
            } catch (Exception e) {
            }
         }

         ClassFileWriter writer = new ClassFileWriter(new BufferedOutputStream(output, 2046));

         try {
            if (!sizePrefix) {
               writer.writeShort(code);
            } else {
               // Nothing has been read yet on this branch, so available() is the whole record
               // length. For example, 300 bytes are sent as 0, 0, 1, 44. These bytes go straight
               // to output while the writer's buffer is still empty, so the order is kept.
               int s = ((ByteArrayInputStream)input).available();
               output.write(s >>> 24);
               output.write(s >>> 16 & 255);
               output.write(s >>> 8 & 255);
               output.write(s & 255);
            }
         } catch (IOException e) {
         }

         try {
            int b;
            while((b = input.read()) != -1) {
               writer.write(b);
            }

            writer.close();
            input.close();
         } catch (IOException e) {
         }
      }
   }

   /**
    * GEI2 sends the stored bytes of the given id unchanged, with no status or length prefix. A
    * failed write simply stops the copy.
    */
   private static void sendImageStream(CsvUtil request, OutputStream output, boolean rawMode, boolean reserved) {

      String id = request.text.substring(4);
      InputStream input =
         new ByteArrayInputStream(AppStart.getSession().getDocumentStore().readBytes(Integer.parseInt(id)));

      while(true) {
         int b;
         try {
            if ((b = input.read()) == -1) {
               break;
            }

            output.write(b);
         } catch (IOException e) {
            break;
         }
      }

      try {
         input.close();
         output.close();
      } catch (IOException e) {
      }
   }

   /**
    * The request body is a zip whose first entry holds one short per record id, counting from 1.
    * An id is sent as a 24-bit value when the server has the record and either the client's code
    * is 1 or it is non-zero and compareCodes returns -1. Each companion id at +1000000, +2000000
    * or +3000000 that exists is sent as well. The loop stops at the first short that cannot be
    * read.
    */
   private static void sendZipRecords(CsvUtil request, OutputStream output) {
      ZipOutputStream zipOut;
      ClassFileWriter writer = new ClassFileWriter(zipOut = new ZipOutputStream(output));
      ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(request.bytes));
      RecordReader reader = new RecordReader(zipIn);
      int id = 0;

      try {
         zipOut.putNextEntry(new ZipEntry("1"));
         zipIn.getNextEntry();
         short clientCode;

         while(true) {
            try {
               clientCode = reader.readShort();
            } catch (Exception e) {
               break;
            }

            ++id;
            short serverCode = AppStart.getSession().getDocumentStore().readStatus(id);
            // Parsed as `(clientCode != 0 && compare == -1) || clientCode == 1`, so a code of 1
            // always asks for the record.
            if (clientCode != 0 && DateCodes.compareCodes(clientCode, serverCode) == -1 || clientCode == 1) {
               if (serverCode != -32768) {
                  writer.writeUInt24(id);
                  if (AppStart.getSession().getDocumentStore().readStatus(id + 1000000) != -32768) {
                     writer.writeUInt24(id + 1000000);
                  }

                  if (AppStart.getSession().getDocumentStore().readStatus(id + 2000000) != -32768) {
                     writer.writeUInt24(id + 2000000);
                  }

                  if (AppStart.getSession().getDocumentStore().readStatus(id + 3000000) != -32768) {
                     writer.writeUInt24(id + 3000000);
                  }
               }
            }
         }

         writer.close();
      } catch (IOException e) {
      }
   }

   /**
    * The request body is a zip whose first entry holds one mode byte per document key, so keys
    * must be below 1,000,000. Slots the client did not fill stay 0.
    */
   private static void sendTocEntries(CsvUtil request, OutputStream output) {
      ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(request.bytes));
      byte[] clientModes = new byte[1000000];

      try {
         zipIn.getNextEntry();
         // readFully stops at end of data, so a shorter client array leaves the rest of the slots
         // at zero.
         readFully(clientModes, zipIn);
         zipIn.close();
      } catch (Exception e) {
      }

      ZipOutputStream zipOut = new ZipOutputStream(output);

      try {
         zipOut.putNextEntry(new ZipEntry("1"));
      } catch (Exception e) {
      }

      ClassFileWriter writer = new ClassFileWriter(zipOut);

      DocumentRecord record;
      Iterator records = AppStart.getSession().getDocumentStore().getCachedDocuments().iterator();

      while(true) {
         while(true) {
            // A cached record is skipped when its own mode is -128, or when the client's byte
            // equals its mode and is not -128. For example, client byte 5 with mode 5 is skipped,
            // 5 with mode 6 is sent, and -128 with mode 3 is sent.
            do {
               do {
                  if (!records.hasNext()) {
                     try {
                        writer.close();
                     } catch (IOException e) {
                     }

                     return;
                  }

                  record = (DocumentRecord)records.next();
               } while(clientModes[record.getDocumentKey()] != -128 && clientModes[record.getDocumentKey()] == record.getMode());
            } while(record.getMode() == -128);

            try {
               writer.writeMethodInfo(record);
            } catch (IOException e) {
            }
         }
      }
   }

   /**
    * Reads one name entry from the request body through RecordReader. No reply body is written for
    * QERY.
    */
   private static void readQuery(CsvUtil request) {
      RecordReader reader = new RecordReader(new ByteArrayInputStream(request.bytes));

      try {
         reader.readNameEntry();
         reader.close();
      } catch (IOException e) {
      }
   }

   /**
    * The text after "KOZL" must parse as a short. The reply is the matching name as one UTF
    * string, or NODATA when the store has none.
    */
   private static void sendNameById(String cmd, OutputStream output) {
      try {
         short code = Short.parseShort(cmd.substring(4));
         ClassFileWriter writer = new ClassFileWriter(output);
         String name;
         if ((name = AppStart.getSession().getDocumentStore().getNameByCode(code)) == null) {
            name = "NODATA";
         }

         writer.writeUTF(name);
         writer.close();
      } catch (IOException e) {
      }
   }

   private static void noOp() {}

   private static void idle() {}

   /**
    * The arguments are two integers separated by character code 44, a comma. For example,
    * "GIMG12,3" reads block (12, 3). A null block closes the stream with an empty reply.
    */
   private static void sendImage(String cmd, OutputStream output) {

      String args = cmd.substring(4);
      ByteArrayInputStream input = AppStart.getSession().getDocumentStore().readBlock(Integer.parseInt(args.substring(0, args.indexOf(44))), Integer.parseInt(args.substring(args.indexOf(44) + 1)));

      try {
         if (input != null) {
           byte[] data;
           // The buffer is sized from available(), which for a ByteArrayInputStream is its whole
           // remaining content.
           readFully(data = new byte[input.available()], input);
           input.close();
           output.write(data);
           output.close();
        } else
           output.close();
      } catch (IOException e) {
      }
   }

   /**
    * Reads the stored record at id + 3000000 and sends it inflated, using the zlib format that
    * InflaterInputStream expects, through a 64 KiB buffer. A decompression error ends the copy
    * early, and the stream is still closed.
    */
   private static void sendInflatedRecord(String cmd, OutputStream output) throws IOException {

      int id = Integer.parseInt(cmd.substring(4)) + 3000000;
      ByteArrayInputStream input = new ByteArrayInputStream(AppStart.getSession().getDocumentStore().readBytes(id));
      InputStream inflater = new InflaterInputStream(input);
      BufferedOutputStream buffered = new BufferedOutputStream(output, 65536);

      try {

         int b;
         while((b = inflater.read()) != -1) {
            buffered.write(b);
         }
      } catch (Exception e) {
      }

      buffered.close();
   }

   /**
    * The arguments are either a single id, or "id,start,limit" followed by pairs of ssz codes. For
    * example, "GDC2500,10,40000,20,25" reads id 500, starts at code 10, allows 40000 bytes, and
    * excludes the stretch from code 20 to code 25. The reply is one zip entry.
    */
   private void sendRecordSet(String cmd, OutputStream output, boolean reserved) {

      String args = cmd.substring(4);
      int limit = 40000;
      int commaPos = args.indexOf(",");
      int startCode = 1;
      int[] ranges = null;
      int id;
      if (commaPos >= 0) {
         StringTokenizer tokenizer;
         id = Integer.parseInt((tokenizer = new StringTokenizer(args, ",")).nextToken());
         startCode = Integer.parseInt(tokenizer.nextToken());
         limit = Integer.parseInt(tokenizer.nextToken());
         ranges = new int[tokenizer.countTokens()];

         for(int i = 0; tokenizer.hasMoreTokens(); ranges[i++] = Integer.parseInt(tokenizer.nextToken())) {
         }
      } else {
         id = Integer.parseInt(args);
      }

      DocumentContent content;
      // Content comes from the shared record cache and is numbered for today's date code. If it is
      // null, nothing is written at all.
      if ((content = this.getCachedRecord(id, DateCodes.todayCode())) != null) {
         try {

            ZipOutputStream zipOut;
            (zipOut = new ZipOutputStream(output)).putNextEntry(new ZipEntry("1"));
            ClassFileWriter writer = new ClassFileWriter(zipOut);
            int count = content.getBody().size();
            boolean started = false;
            boolean hasMore = false;
            int written = 0;
            int rangeIndex = -1;

            int index;
            int length;
            for(index = 0; index < count; ++index) {
               DocElement element;
               // started becomes true at the first element whose code equals the start code and
               // never turns false again.
               if ((element = content.getBody().get(index)).getSszCode() == startCode) {
                  started = true;
               }

               // Entering an excluded stretch: rangeIndex records which pair matched, and it is
               // cleared again after the element that carries the pair's end code.
               for(int j = 0; ranges != null && rangeIndex == -1 && j < ranges.length; j += 2) {
                  if (ranges[j] == element.getSszCode()) {
                     rangeIndex = j;
                  }
               }

               // A type-39 element before the start point, and outside excluded stretches, marks
               // that earlier material exists.
               if (!started && rangeIndex == -1 && element.getType() == 39) {
                  hasMore = true;
               }

               // Without ranges, every body element is written in full, and the notes follow after
               // the loop.
               if (ranges == null) {
                  writer.writeFieldInfo(element, false, true);
               }

               // With ranges, only type-39 elements after the start point and outside excluded
               // stretches are written. Each element counts 2 bytes for its code plus the lengths
               // the writer reports. The limit is checked before writing, so one element may cross
               // it. For example, with a limit of 100 and about 60 bytes per element, two are
               // written and the third triggers the stop.
               if (started && ranges != null && rangeIndex == -1 && element.getType() == 39) {
                  if (written >= limit) {
                     hasMore = true;
                     break;
                  }

                  written += 2;
                  writer.writeShort(element.getSszCode());
                  length = writer.writeModifiedUtf(element.getText());
                  written += length;
                  if (element.getSpans() != null) {
                     writer.writeByte(1);
                  } else {
                     writer.writeByte(0);
                  }

                  length = writer.writeCodeBody(element.getSpans(), true);
                  written += length;
               }

               if (rangeIndex != -1 && ranges[rangeIndex + 1] == element.getSszCode()) {
                  rangeIndex = -1;
               }
            }

            // A terminator is written only after the whole body has been walked: short 0 means
            // nothing more, Short.MAX_VALUE means more exists. A break on the limit leaves index
            // below count, so no terminator is written.
            if (!hasMore && ranges != null && index == count) {
               writer.writeShort(0);
            }

            if (hasMore && ranges != null && index == count) {
               writer.writeShort(Short.MAX_VALUE);
            }

            if (ranges == null) {
               int extraCount = content.getNotes().size();

               // Each note is written with its type set to 40 before the write.
               for(int i = 0; i < extraCount; ++i) {
                  DocElement extra;
                  (extra = content.getNotes().get(i)).setType((byte)40);
                  writer.writeFieldInfo(extra, true, true);
                  extra.setType((byte)40);
               }
            }

            writer.close();
         } catch (IOException e) {
         }
      }
   }

   /**
    * Sends one cached record as a single zip entry named "1". The entry is empty when the id is
    * not cached.
    */
   private static void sendTipRecord(String cmd, OutputStream output) {

      String id = cmd.substring(4);

      try {
         DocumentRecord record = AppStart.getSession().getDocumentStore().getCachedDocument(Integer.parseInt(id));
         ZipOutputStream zipOut;
         (zipOut = new ZipOutputStream(output)).putNextEntry(new ZipEntry("1"));
         ClassFileWriter writer = new ClassFileWriter(zipOut);
         if (record != null) {
           writer.writeMethodInfo(record);
         }

         writer.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The text after "INF2" lists ids separated by '_', each optionally followed by ";mode". For
    * example, "INF212;5_13" asks for id 12 with client mode 5, and id 13 with no mode. Ids that
    * are not cached produce nothing.
    */
   private static void sendTokenRecords(String cmd, OutputStream output) {

      StringTokenizer tokenizer = new StringTokenizer(cmd.substring(4), "_");

      try {

         ZipOutputStream zipOut;
         (zipOut = new ZipOutputStream(output)).putNextEntry(new ZipEntry("1"));
         ClassFileWriter writer = new ClassFileWriter(zipOut);

         while(tokenizer.hasMoreTokens()) {
            String token;
            int separator = (token = tokenizer.nextToken()).indexOf(";");
            int clientMode = -1;
            int id;
            if (separator >= 0) {
               id = Integer.parseInt(token.substring(0, separator));
               clientMode = Integer.parseInt(token.substring(separator + 1));
            } else {
               id = Integer.parseInt(token);
            }

            DocumentRecord record;
            if ((record = AppStart.getSession().getDocumentStore().getCachedDocument(id)) != null) {
               boolean tildeMarked = false;
               if (record.getSubtitleWithYear() != null && record.getSubtitleWithYear().length() > 0 && record.getSubtitleWithYear().charAt(0) == '~') {
                  tildeMarked = true;
               }

               // When the subtitle does not start with '~' and the client's mode is at least the
               // record's mode, subject to the -118 and 117 bounds, only the id is sent with bit
               // 23 set. For example, id 12 becomes 8388620 instead of the full record.
               if (!tildeMarked && clientMode != -1 && clientMode >= record.getMode() && (clientMode <= 117 || record.getMode() >= -118)) {
                  // send only the flagged id instead of the full record
                  writer.writeUInt24(id + 8388608);
                  continue;
               }

               writer.writeMethodInfo(record);
            }
         }

         writer.close();
      } catch (Exception e) {
      }
   }

   /**
    * The text is "TIDS" plus one separator character, then the TOC name, a comma and an entry id.
    * For example, "TIDS=abc,7" gives name abc and entry 7. The body bytes must equal the table's
    * name; otherwise the reply is the single byte 0.
    */
   private void sendTidsData(CsvUtil request, OutputStream output) {

      String cmd = request.text;
      String expectedName = new String(request.bytes);
      int commaPos;
      commaPos = cmd.indexOf(",");
      String tocName = cmd.substring(5, commaPos);
      int entryId = Integer.parseInt(cmd.substring(commaPos + 1, cmd.length()));
      int offset = -1;

      try {
         TableData table;
         if (!(table = Refresher.getTocEntry(tocName)).getName().equals(expectedName)) {
            output.write(0);
            output.close();
            return;
         }

         output.write(1);
         // The TOC's id and offset arrays are filled lazily by loadToc the first time they are
         // needed.
         if (table.getData() == null) {
            loadToc(tocName, table);
         }

         // widths holds entry ids and heights holds the matching offsets, both set up by loadToc.
         // The first matching id wins, and offset stays -1 when there is no match.
         for(int i = 0; i < table.getWidths().length; ++i) {
            if (table.getWidths()[i] == entryId) {
               offset = table.getHeights()[i];
               break;
            }
         }

         // The stream is opened under the key of the previous entry id. Skipping offset - 1 bytes
         // then positions it at a 16-bit length field.
         InputStream input = Util.openEntryAlt("TIDS=" + tocName + "," + String.valueOf(entryId - 1), "ids", AppStart.getPaths().getPath(6), AppStart.getPaths().getPath(14)).getStream();
         DataInputStream dataIn = new DataInputStream(input);
         input.skip((long)(offset - 1));
         int length;
         byte[] data;
         // `& 0xffff` reads the length as unsigned, so a stored -2 means 65534 bytes. The reply
         // after the byte 1 is that length as a short followed by the data.
         readFully(data = new byte[length = dataIn.readShort() & 0xffff], dataIn);
         dataIn.close();
         DataOutputStream dataOut;
         (dataOut = new DataOutputStream(output)).writeShort(length);
         dataOut.write(data);
         dataOut.close();
      } catch (Exception e) {
      }
   }

   /**
    * The id-type reply bytes are prepared in Refresher on each request and then written out whole.
    */
   private static void sendIdTipus(OutputStream output) {
      Refresher.prepareIdTipus();

      try {
         output.write(Refresher.getIdTipusBytes());
         output.close();
      } catch (IOException e) {
      }
   }

   /**
    * For "abc.toc", the checksum is taken over path 6 plus "abc.toc", and the table is looked up
    * as "abc". The reply is a one-byte name length, the name, and the raw TOC data cached by
    * loadToc. The cast keeps only the low 8 bits of a longer name length.
    */
   private void sendTocFile(String name, OutputStream output, boolean sendCrc) {
      try {
         if (sendCrc) {
           String crc = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(6) + name));
           output.write(crc.length());
            output.write(crc.getBytes());
         }

         name = name.substring(0, name.indexOf("."));
         TableData table;
         if ((table = Refresher.getTocEntry(name)).getData() == null) {
           loadToc(name, table);
         }

         output.write((byte)table.getName().length());
         output.write(table.getName().getBytes());
         output.write(table.getData());
         output.close();
      } catch (Exception e) {
      }
   }

   /**
    * "0.ids" is read from path 14, and every other .ids name from path 6. The buffer is sized to
    * the file length on disk, so bytes the stream does not supply remain zero.
    */
   private static void sendIdsFile(String name, OutputStream output, boolean sendCrc) {
      try {
         if (sendCrc) {
           String crc = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(6) + name));
           output.write(crc.length());
            output.write(crc.getBytes());
         }

        String dir = AppStart.getPaths().getPath(6);
         if (name.equals("0.ids")) {
            dir = AppStart.getPaths().getPath(14);
         }

         File file = new File(dir + name);
         name = name.substring(0, name.indexOf("."));
         ResponseReader reader;
         InputStream input = (reader = Util.openEntry(name, "ids", dir)).getStream();
         byte[] data;
         readFully(data = new byte[(int)file.length()], input);
        output.write(data);
         output.close();
         input.close();
      } catch (Exception e) {
      }
   }

   /**
    * The all.leg reply bytes are prepared in Refresher and written out whole.
    */
   private static void sendAllLeg(OutputStream output) {
      Refresher.prepareAllLeg();

      try {
         output.write(Refresher.getAllLegBytes());
         output.close();
      } catch (Exception e) {
      }
   }

   /**
    * The file is taken from path 14 when it exists there, and from path 6 otherwise. For "0.leg"
    * and "all.leg" the path is fixed and the containment check is skipped. Any other name that
    * resolves outside its folder gets an empty reply.
    */
   private static void sendLegFile(String name, OutputStream output, boolean sendCrc) {
      String dir = (new File(AppStart.getPaths().getPath(14) + name)).exists() ? AppStart.getPaths().getPath(14) : AppStart.getPaths().getPath(6);
      String path = dir + name;
      if (name.equals("all.leg")) {
        path = AppStart.getPaths().getPath(4) + "all.leg";
      }

      if (name.equals("0.leg")) {
        path = AppStart.getPaths().getPath(14) + "0.leg";
      }

      try {
         if (!name.equals("all.leg") && !name.equals("0.leg") && !isWithin(dir, path)) {
            output.close();
            return;
         }

         if (sendCrc) {
           String crc = AppUtils.crcOfFile(new File(path));
           output.write(crc.length());
            output.write(crc.getBytes());
         }

         InputStream input = (new ResponseReader(new FileInputStream(path), false)).getStream();
         byte[] buf = new byte[125000];
         // A single read fills what it can, and the whole 125,000-byte buffer is always written.
         // Bytes beyond what that read delivered stay zero.
         input.read(buf);
         output.write(buf);
         input.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Walks the top-level nodes of the library tree. For each record with type code 118, it writes
    * its subtitle parsed as a short, followed by its title as UTF.
    */
   private static void sendProductList(OutputStream output) {

      try {
         DefaultMutableTreeNode root = (DefaultMutableTreeNode)AppStart.getSession().getLibraryTree().getModel().getRoot();
         int childCount = root.getChildCount();
         DataOutputStream dataOut = new DataOutputStream(output);

         for(int i = 0; i < childCount; ++i) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
            DocumentRecord record;
            if ((record = (DocumentRecord)node.getUserObject()).getTypeCode() == 118) {
               dataOut.writeShort(Short.parseShort(record.getSubtitleWithYear()));
               dataOut.writeUTF(record.getTitle());
               dataOut.flush();
            }
         }

         dataOut.close();
      } catch (IOException e) {
      }
   }

   /**
    * The checksum is computed over jote.dat in path 4. The data itself comes from Util.openEntry,
    * which is given path 4 and the info_rec folder under path 7.
    */
   private static void sendJoteDat(OutputStream output, boolean sendCrc) {
      try {
         if (sendCrc) {
            String md5 = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(4) + "jote.dat"));
            output.write(md5.length());
            output.write(md5.getBytes());
         }

         ResponseReader infolader =
            Util.openEntry(
               "jote",
               "dat",
               AppStart.getPaths().getPath(4),
               AppStart.getPaths().getPath(7) + "info_rec" + File.separator);

         int c;
         while ((c = infolader.getStream().read()) >= 0) {
            output.write(c);
         }

         output.close();
      } catch (Exception ignore) {
      }
   }

   /**
    * textMode is fixed to false here, so the method sends the optional checksum, copies the tip_
    * data raw and returns before the list-building part.
    */
   private void sendTipRecords(OutputStream output, boolean asText, boolean sendCrc) {
      boolean textMode = false;

      try {
         if (sendCrc) {
            String crc = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(4) + "tip_.dat"));
            output.write(crc.length());
            output.write(crc.getBytes());
         }

         if (!textMode) {
            ResponseReader reader = Util.openEntry("tip_", "dat", AppStart.getPaths().getPath(4), AppStart.getPaths().getPath(7) + "info_rec" + File.separator);

            int b;
            while((b = reader.getStream().read()) >= 0) {
               output.write(b);
            }

            output.close();
            reader.getStream().close();
            return;
         }

         OutputStreamWriter writer = new OutputStreamWriter(output);
         DataOutputStream dataOut = null;
         boolean first = true;
         Vector items;
         Iterator iterator = (items = AppStart.getSession().getDocumentStore().getInfoItems(0)).iterator();

         while(iterator.hasNext()) {
            IntStringPair item = (IntStringPair)iterator.next();
            if (!textMode) {
               dataOut.writeByte((Integer)item.getFirst());
               dataOut.writeUTF((String)item.getSecond());
            } else {
               if (first) {
                  writer.write("<!--#");
               }

               writer.write(String.valueOf(item.getFirst()));
               writer.write("*");
               writer.write((String)item.getSecond());
               writer.write("#");
            }

            first = false;
            dataOut.flush();
         }

         dataOut.close();
      } catch (Exception e) {
      }
   }

   /**
    * processInternalRequest calls this with asText false. The reply is the optional checksum
    * prefix followed by a raw copy of the tip_ data.
    */
   private static void sendTipDat(OutputStream output, boolean asText, boolean reserved, boolean sendCrc) {
      try {
         if (sendCrc) {
            String crc = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(4) + "tip_.dat"));
            output.write(crc.length());
            output.write(crc.getBytes());
         }

         if (!asText) {
            ResponseReader reader = Util.openEntry("tip_", "dat", AppStart.getPaths().getPath(4), AppStart.getPaths().getPath(7) + "info_rec" + File.separator);

            int b;
            while((b = reader.getStream().read()) >= 0) {
               output.write(b);
            }

            output.close();
            reader.getStream().close();
            return;
         }

         OutputStreamWriter writer = new OutputStreamWriter(output);
         DataOutputStream dataOut = null;
         boolean first = true;
         Vector items;
         Iterator iterator = (items = AppStart.getSession().getDocumentStore().getInfoItems(0)).iterator();

         while(iterator.hasNext()) {
            IntStringPair item = (IntStringPair)iterator.next();
            if (!asText) {
               dataOut.writeByte((Integer)item.getFirst());
               dataOut.writeUTF((String)item.getSecond());
            } else {
               if (first) {
                  writer.write("<!--#");
               }

               writer.write(String.valueOf(item.getFirst()));
               writer.write("*");
               writer.write((String)item.getSecond());
               writer.write("#");
            }

            first = false;
            dataOut.flush();
         }

         dataOut.close();
      } catch (Exception e) {
      }
   }

   /**
    * Used for irsz and teao, which never get a checksum prefix, even after a CRC prefix.
    */
   private static void sendInfoFile(OutputStream output, String name) {
      try {
         ResponseReader reader;
         InputStream input = (reader = Util.openEntry(name, "dat", AppStart.getPaths().getPath(4), AppStart.getPaths().getPath(7) + "info_rec" + File.separator)).getStream();

         int b;
         while((b = input.read()) >= 0) {
            output.write(b);
         }

         output.close();
      } catch (Exception e) {
      }
   }

   /**
    * As in sendJoroDat, the joro data is opened with path 4 and an empty second folder. textMode
    * is false, so only the raw copy runs.
    */
   private void sendJoroRecords(OutputStream output, boolean asText, boolean sendCrc) {
      boolean textMode = false;

      try {
         if (sendCrc) {
            String crc = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(4) + "joro.dat"));
            output.write(crc.length());
            output.write(crc.getBytes());
         }

         if (!textMode) {
            ResponseReader reader = Util.openEntry("joro", "dat", AppStart.getPaths().getPath(4), "");

            int b;
            while((b = reader.getStream().read()) >= 0) {
               output.write(b);
            }

            output.close();
            reader.getStream().close();
            return;
         }

         OutputStreamWriter writer = null;
         DataOutputStream dataOut = null;
         if (!textMode) {
            ZipOutputStream zipOut = new ZipOutputStream(output);
            zipOut.putNextEntry(new ZipEntry("1"));
            dataOut = new DataOutputStream(zipOut);
         } else {
            writer = new OutputStreamWriter(output);
         }

         boolean first = true;
         Vector entries;
         Iterator iterator = (entries = AppStart.getSession().getDocumentStore().getAllEntries()).iterator();

         while(iterator.hasNext()) {
            IntStringPair item = (IntStringPair)iterator.next();
            if (item.getSecond() != null) {
               if (!textMode) {
                  dataOut.writeByte((Integer)item.getFirst());
                  dataOut.writeUTF((String)item.getSecond());
               } else {
                  if (first) {
                     writer.write("<!--#");
                  }

                  writer.write(String.valueOf(item.getFirst()));
                  writer.write("*");
                  writer.write((String)item.getSecond());
                  writer.write("#");
               }

               first = false;
               dataOut.flush();
            }
         }

         dataOut.close();
      } catch (Exception e) {
      }
   }

   /**
    * Called with asText false for joro, so the reply is the optional checksum and then the raw
    * joro data from path 4.
    */
   private static void sendJoroDat(OutputStream output, boolean asText, boolean reserved, boolean sendCrc) {
      try {
         if (sendCrc) {
            String crc = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(4) + "joro.dat"));
            output.write(crc.length());
            output.write(crc.getBytes());
         }

         if (!asText) {
            ResponseReader reader = Util.openEntry("joro", "dat", AppStart.getPaths().getPath(4), "");

            int b;
            while((b = reader.getStream().read()) >= 0) {
               output.write(b);
            }

            output.close();
            reader.getStream().close();
            return;
         }

         OutputStreamWriter writer = null;
         DataOutputStream dataOut = null;
         if (!asText) {
            ZipOutputStream zipOut = new ZipOutputStream(output);
            zipOut.putNextEntry(new ZipEntry("1"));
            dataOut = new DataOutputStream(zipOut);
         } else {
            writer = new OutputStreamWriter(output);
         }

         boolean first = true;
         Vector entries;
         Iterator iterator = (entries = AppStart.getSession().getDocumentStore().getAllEntries()).iterator();

         while(iterator.hasNext()) {
            IntStringPair item = (IntStringPair)iterator.next();
            if (item.getSecond() != null) {
               if (!asText) {
                  dataOut.writeByte((Integer)item.getFirst());
                  dataOut.writeUTF((String)item.getSecond());
               } else {
                  if (first) {
                     writer.write("<!--#");
                  }

                  writer.write(String.valueOf(item.getFirst()));
                  writer.write("*");
                  writer.write((String)item.getSecond());
                  writer.write("#");
               }

               first = false;
               dataOut.flush();
            }
         }

         dataOut.close();
      } catch (Exception e) {
      }
   }

   /**
    * Same shape as the other .dat senders: an optional checksum of tip2.dat in path 4, then the
    * entry stream copied byte by byte.
    */
   private static void sendTip2Dat(OutputStream output, boolean sendCrc) {
      try {
         if (sendCrc) {
           String md5 = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(4) + "tip2.dat"));
            output.write(md5.length());
            output.write(md5.getBytes());
         }

         ResponseReader fileor =
                 Util.openEntry(
                         "tip2",
                         "dat",
                         AppStart.getPaths().getPath(4),
                         AppStart.getPaths().getPath(7) + "info_rec" + File.separator);

         int b;
         while((b = fileor.getStream().read()) >= 0) {
            output.write(b);
         }

         output.close();
         fileor.getStream().close();
      } catch (Exception exc) {
      }
   }

   /**
    * Optional checksum of tind.dat in path 4, then the tind entry copied byte by byte.
    */
   private static void sendTindDat(OutputStream output, boolean sendCrc) {
      try {
         if (sendCrc) {
           String crc = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(4) + "tind.dat"));
           output.write(crc.length());
            output.write(crc.getBytes());
         }

         ResponseReader reader = Util.openEntry("tind", "dat", AppStart.getPaths().getPath(4), AppStart.getPaths().getPath(7) + "info_rec" + File.separator);

         int b;
         while((b = reader.getStream().read()) >= 0) {
            output.write(b);
         }

         output.close();
         reader.getStream().close();
      } catch (Exception e) {
      }
   }

   /**
    * Optional checksum of gvhr.dat in path 4, then the gvhr entry copied byte by byte.
    */
   private static void sendGvhrDat(OutputStream output, boolean sendCrc) {
      try {
         if (sendCrc) {
            String md5 = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(4) + "gvhr.dat"));
            output.write(md5.length());
            output.write(md5.getBytes());
         }

         ResponseReader loader =
            Util.openEntry(
               "gvhr",
               "dat",
               AppStart.getPaths().getPath(4),
               AppStart.getPaths().getPath(7) + "info_rec" + File.separator);

         int bytesRead;
         while((bytesRead = loader.getStream().read()) >= 0) {
            output.write(bytesRead);
         }

         output.close();
         loader.getStream().close();
      } catch (Exception e) {
      }
   }

   /**
    * textMode is false, so only the checksum prefix and the raw kib_ copy are reached.
    */
   private void sendKibRecords(OutputStream output, boolean asText, boolean sendCrc) {
      boolean textMode = false;

      try {
         if (!textMode && sendCrc) {
           String crc = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(4) + "kib_.dat"));
            output.write(crc.length());
            output.write(crc.getBytes());
         }

         if (!textMode) {
            ResponseReader infoLoader = Util.openEntry("kib_", "dat", AppStart.getPaths().getPath(4), AppStart.getPaths().getPath(7) + "info_rec" + File.separator);

            int b;
            while((b = infoLoader.getStream().read()) >= 0) {
               output.write(b);
            }

            output.close();
            infoLoader.getStream().close();
            return;
         }

         OutputStreamWriter writer = new OutputStreamWriter(output);
         DataOutputStream dataOut = null;
         boolean first = true;
         Vector items;
         Iterator iterator = (items = AppStart.getSession().getDocumentStore().getListItems(0)).iterator();

         while(iterator.hasNext()) {
            IntStringPair item = (IntStringPair)iterator.next();
            if (!textMode) {
               dataOut.writeByte(((Integer)item.getFirst()).intValue() - 128);
               dataOut.writeUTF((String)item.getSecond());
            } else {
               if (first) {
                  writer.write("<!--#");
               }

               writer.write(String.valueOf(item.getFirst()));
               writer.write("*");
               writer.write((String)item.getSecond());
               writer.write("#");
            }

            first = false;
            dataOut.flush();
         }

         dataOut.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
   }

   /**
    * Answers the kiu_ command with kib_ data. With asText false, as processInternalRequest passes
    * it, the reply is the optional checksum followed by a raw copy.
    */
   private static void sendKibDat(OutputStream output, boolean asText, boolean reserved, boolean sendCrc) {

      try {
         if (!asText && sendCrc) {
            String crc = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(4) + "kib_.dat"));
            output.write(crc.length());
            output.write(crc.getBytes());
         }

         if (!asText) {
            ResponseReader reader = Util.openEntry("kib_", "dat", AppStart.getPaths().getPath(4), AppStart.getPaths().getPath(7) + "info_rec" + File.separator);

            int b;
            while((b = reader.getStream().read()) >= 0) {
               output.write(b);
            }

            output.close();
            reader.getStream().close();
            return;
         }

         OutputStreamWriter writer = new OutputStreamWriter(output);
         DataOutputStream dataOut = null;
         boolean first = true;
         Vector items;
         Iterator iterator = (items = AppStart.getSession().getDocumentStore().getListItems(0)).iterator();

         while(iterator.hasNext()) {
            IntStringPair item = (IntStringPair)iterator.next();
            if (!asText) {
               dataOut.writeByte(((Integer)item.getFirst()).intValue() - 128);
               dataOut.writeUTF((String)item.getSecond());
            } else {
               if (first) {
                  writer.write("<!--#");
               }

               writer.write(String.valueOf(item.getFirst()));
               writer.write("*");
               writer.write((String)item.getSecond());
               writer.write("#");
            }

            first = false;
            dataOut.flush();
         }

         dataOut.close();
      } catch (Exception e) {
        e.printStackTrace();
      }

   }

   /**
    * Writes one zip entry of list items whose first value is below 254. Each is written as a byte
    * shifted down by 128, then its UTF text; for example, 200 is written as 72 and 0 as -128.
    */
   private static void sendKibZip(OutputStream output) {
      try {
         ZipOutputStream zipOut;
         (zipOut = new ZipOutputStream(output)).putNextEntry(new ZipEntry("1"));
         DataOutputStream dataOut = new DataOutputStream(zipOut);
        Vector items;
         Iterator iterator = (items = AppStart.getSession().getDocumentStore().getListItems(0)).iterator();

         while(iterator.hasNext()) {
            IntStringPair item = (IntStringPair)iterator.next();
            if (((Integer)item.getFirst()).intValue() < 254) {
               dataOut.writeByte(((Integer)item.getFirst()).intValue() - 128);
               dataOut.writeUTF((String)item.getSecond());
            }

            dataOut.flush();
         }

         dataOut.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Optional checksum of kib2.dat in path 4, then the kib2 entry copied byte by byte.
    */
   private static void sendKib2Dat(OutputStream output, boolean sendCrc) {
      try {
         if (sendCrc) {
            String crc1 = AppUtils.crcOfFile(new File(AppStart.getPaths().getPath(4) + "kib2.dat"));
            output.write(crc1.length());
            output.write(crc1.getBytes());
         }

         ResponseReader infosup =
            Util.openEntry(
               "kib2",
               "dat",
               AppStart.getPaths().getPath(4),
               AppStart.getPaths().getPath(7) + "info_rec" + File.separator);

         int b;
         while ((b = infosup.getStream().read()) >= 0) {
            output.write(b);
         }

         output.close();
         infosup.getStream().close();
      } catch (Exception ignore) {
      }
   }

   /**
    * Returns cached content for a record code, loading it and caching it on a miss. When the cache
    * holds more than 30 items, Refresher.storeRecord(-1, null) is called before the new item is
    * added. Content that fails to load is replaced by record 79999's content, which is returned
    * but not cached. Each call refreshes the item's time and renumbers the body for the given date
    * code.
    */
   private DocumentContent getCachedRecord(int code, short dateCode) {
      TimedItem item;
      if ((item = (TimedItem)Refresher.getRecordCache().get(new Integer(code))) == null) {

         if (Refresher.getRecordCache().size() > 30) {
           Refresher.storeRecord(-1, null);
         }

         item = new TimedItem();

         try {
            item.setContent(AppStart.getSession().getDocumentStore().getRecordContent(code));
         } catch (UpdateException e) {
         }

         if (item.getContent() == null) {
            try {
               item.setContent(AppStart.getSession().getDocumentStore().getRecordContent(79999));
            } catch (UpdateException e) {
            }
         } else {
           prepareRecord(code, item);
            Refresher.storeRecord(code, item);
         }
      }

      item.setTime(System.currentTimeMillis());
      boolean activeLink = false;
      DocumentRecord record;
      DocumentLoader loader;
      DocumentModel model;
      DocumentFrame frame;
      // activeLink follows whether the record's open document frame currently shows a TOC link. It
      // stays false when any link in that chain is missing.
      if (AppStart.getSession().getDocumentStore().hasRecord(Integer.valueOf(code))
              && (record = AppStart.getSession().getDocumentStore().getCachedDocument(code)) != null
              && (loader = record.getOwner()) != null
              && (model = loader.getModel()) != null
              && (frame = model.getView()) != null) {
         activeLink = frame.getCurrentLink().isTocView();
      }

      AppState.numberVector(item.getContent().getBody(), Short.valueOf(dateCode), null, activeLink);
      return item.getContent();
   }

   /**
    * Gives each type-37 element the text "<code>t<ssz>"; for example, code 1200 and ssz 5 give
    * "1200t5". Its table is then rendered from the raw block. A rendering failure affects only
    * that element.
    */
   private static void prepareRecord(int code, TimedItem item) {
      int count = item.getContent().getBody().size();

      for(int i = 0; i < count; ++i) {
         DocElement element;
         if ((element = item.getContent().getBody().get(i)).getType() == 37) {
           element.setText(String.valueOf(code) + "t" + String.valueOf(element.getSszCode()));

            try {
               TableRenderer renderer = new TableRenderer(element);
               renderer.setData(AppStart.getSession().getDocumentStore().readRawBlock(code, element.getSszCode()));
               renderer.render();
            } catch (Exception e) {
            }
         }
      }
   }

   /**
    * The whole TOC stream is stored as the table's data, which sendTocFile sends as is. The zip
    * inside is then read into parallel arrays, with ids in widths and offsets in heights. Because
    * data is set before parsing, a parse failure leaves the arrays unset, and later calls will not
    * retry, since they test only data == null.
    */
   private static void loadToc(String tocName, TableData table) {
      if (table == null) {
         table = Refresher.getTocEntry(tocName);
      }

      if (table != null) {
         if (table.getData() == null) {
            try {
               ResponseReader reader;
               InputStream inStr =
                  (reader =
                     Util.openEntry(
                        tocName,
                        "toc",
                        AppStart.getPaths().getPath(6),
                        AppStart.getPaths().getPath(14)))
                     .getStream();
               ByteArrayOutputStream outbuf = new ByteArrayOutputStream();

               int rowValue;
               while ((rowValue = inStr.read()) != -1) {
                  outbuf.write(rowValue);
               }

               table.setData(outbuf.toByteArray());
               outbuf.close();
               ZipInputStream zipIn;
               (zipIn = new ZipInputStream(new ByteArrayInputStream(table.getData()))).getNextEntry();
               RecordReader recordReader = new RecordReader(zipIn);

               // Starts with room for 500 rows and grows by 2000 at a time.
               Vector rows = new Vector(500, 2000);

               int[] rowData;
               while ((rowData = recordReader.readIndexEntry()) != null) {
                  rows.add(rowData);
               }

               int rowCount = rows.size();
               table.setHeights(new int[rowCount]);
               table.setWidths(new int[rowCount]);

               for (int i = 0; i < rowCount; ++i) {
                  rowData = (int[])rows.get(i);
                  table.getHeights()[i] = rowData[1];
                  table.getWidths()[i] = rowData[0];
               }
            } catch (Exception ignore) {
            }
         }
      }
   }

   /**
    * Reads until the buffer is full or the stream ends. Once the buffer is full, the requested
    * length is 0, so read returns 0 and the loop stops. For example, a 10-byte buffer filled by
    * reads of 6 and then 4 bytes stops on the third call.
    */
   private static void readFully(byte[] buffer, InputStream input) throws IOException {

      int read = 0;

      for(int offset = 0; (read = input.read(buffer, offset, buffer.length - offset)) != 0 && read != -1; offset += read) {
      }
   }

   /**
    * Canonical paths resolve ".." and links before comparing. The trailing separator keeps
    * "/srv/put2/x" from counting as inside "/srv/put". For example, "/srv/put/../etc/x" resolves
    * to "/srv/etc/x" and is rejected.
    */
   private static boolean isWithin(String base, String path) throws IOException {
      String root = new File(base).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      String prefix = root.endsWith(File.separator) ? root : root + File.separator;
      return target.equals(root) || target.startsWith(prefix);
   }

   /**
    * Static synchronized, so it locks on the class, and increments from different handler threads
    * do not interleave.
    */
   private static synchronized void adjustCounter(int delta) {
      counter += delta;
   }

   /**
    * The count drops only when the garbage collector finalizes a handler, which may be long after
    * its request has ended.
    */
   @Override
   protected final void finalize() {
      adjustCounter(-1);
   }

   static {
      new Hashtable();
   }

   /**
    * The category and filename properties from the query form a path below path 2. For example,
    * category "forms" and filename "x.pdf" give path 2 plus "forms/x.pdf". The property crc=true
    * adds the checksum prefix. A missing or outside path gets an empty reply.
    */
   private static void sendFileByProperties(String cmd, OutputStream output) {

      try {

         Properties props;
         String relativePath = (props = AppState.parseQuery(cmd)).getProperty("category", null) + File.separator + props.getProperty("filename", null);
         String path = AppStart.getPaths().getPath(2) + relativePath;
         boolean sendCrc = Boolean.parseBoolean(props.getProperty("crc", "false"));
         if (isWithin(AppStart.getPaths().getPath(2), path) && new File(path).exists()) {
            if (sendCrc) {
              String crc = AppUtils.crcOfFile(new File(path));
               output.write(crc.length());
               output.write(crc.getBytes());
            }

            BufferedInputStream input = new BufferedInputStream(new FileInputStream(path), 524288);

            int b;
            while((b = input.read()) >= 0) {
               output.write(b);
            }

            output.close();
            input.close();
         } else
            output.close();

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Builds a table from id to record through QueryComparator. It then reads the client's zip body
    * as repeated triples of int id, byte version and short birth code. For each enabled product
    * whose version or birth code differs from the server's, it writes an update entry. The loop
    * ends, and the zip is closed, when no further id can be read.
    */
   private void sendInfoRecords(CsvUtil request, OutputStream output) {

      try {
         System.out.println("Load InfoRec");
         QueryComparator comparator;
         Hashtable records = (comparator = new QueryComparator(this)).build(true);
         System.out.println("InfoRec Loaded");
         ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(request.bytes));
         RecordReader reader = new RecordReader(zipIn);
         zipIn.getNextEntry();
         ZipOutputStream zipOut;
         ClassFileWriter writer = new ClassFileWriter(zipOut = new ZipOutputStream(output));
         zipOut.putNextEntry(new ZipEntry("1"));

         while(true) {
            int id;
            try {
               id = reader.readInt();
            } catch (Exception e) {
               zipOut.close();
               return;
            }

            byte clientVersion = reader.readByte();
            short clientBirth = reader.readShort();
            if (ProductRegistry.isProductEnabled(id, true, false)) {
               // A record missing from the table counts as version -1, so it always differs from
               // any client version other than -1.
               byte serverVersion = records.containsKey(Integer.valueOf(id))
                  ? ((DocumentRecord)records.get(Integer.valueOf(id))).getMode() : (byte) -1;
               short serverBirth = AppStart.getSession().getDocumentStore().readStatus(id);
               int change = -1;
               // Entries that match on both version and birth code produce no output, so the reply
               // lists only the changes.
               if (clientVersion != serverVersion || clientBirth != serverBirth) {
                  change = 4;
               }

               if (change != -1) {
                  BitSet documents;
                  (documents = new BitSet(8)).set(0);
                  if (AppStart.getSession().getDocumentStore().readStatus(id + 1000000) != -32768) {
                     documents.set(1);
                  }

                  if (AppStart.getSession().getDocumentStore().readStatus(id + 2000000) != -32768) {
                     documents.set(2);
                  }

                  if (AppStart.getSession().getDocumentStore().readStatus(id + 3000000) != -32768) {
                     documents.set(3);
                  }

                  writer.writeInt(id);
                  writer.writeByte(change);
                  writer.writeByte(AppUtils.bitSetToByte(documents));
                  // Autoboxing turns id into an Integer, so this lookup matches the
                  // containsKey(Integer.valueOf(id)) test above. A missing record is sent as the
                  // 24-bit value -1.
                  if (records.containsKey(id)) {
                     writer.writeMethodInfo((DocumentRecord)records.get(Integer.valueOf(id)));
                  } else {
                     writer.writeUInt24(-1);
                     System.out.println("jogadat nem tal\u00e1lhat\u00f3. ID:" + id);
                  }

                  if (AppState.isFlagB()) {
                     System.out.println("ID: " + id + ", Change: " + change + ", AdditionalDoc: " + AppUtils.bitSetToByte(documents) + ", ClientBirthDate: " + clientBirth + ", ServerBirth: " + serverBirth + ", ClientVersion: " + clientVersion + ", ServerVersion: " + serverVersion);
                  }
               }
            }
         }
      } catch (Exception e) {
         System.out.println(e.getMessage());
         e.printStackTrace();
      }
   }
}
