package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

/**
 * The updater downloads through TimeoutInputStream: its reader thread does the blocking read of the
 * wrapped stream, so a server that stops sending ends in a ReadTimeoutException, not a hang.
 */
public class TimeoutInputStreamTest {

  @Test
  public void readsTheWrappedStreamThroughItsReaderThreadUpToTheEnd() throws IOException {
    TimeoutInputStream in = new TimeoutInputStream(new ByteArrayInputStream(new byte[] {4, 5, 6}));
    byte[] buf = new byte[8];

    assertEquals(3, in.readWithTimeout(buf, 2000));
    assertEquals(6, buf[2]);
    assertEquals(-1, in.readWithTimeout(buf, 2000));
    try {
      in.read(buf);
      fail("plain reads must go through readWithTimeout");
    } catch (IOException expected) {
    }
    in.close();
  }

  @Test(expected = ReadTimeoutException.class)
  public void aStreamThatSendsNothingTimesOut() throws IOException {
    PipedInputStream silent = new PipedInputStream(new PipedOutputStream());
    new TimeoutInputStream(silent).readWithTimeout(new byte[4], 200);
  }
}
