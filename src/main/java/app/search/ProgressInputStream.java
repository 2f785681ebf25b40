package app.search;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports bytes passing through to the owning bar. All wrappers of one bar share its readCount.
 */
public final class ProgressInputStream extends FilterInputStream {

  private StreamProgressBar owner;

  ProgressInputStream(StreamProgressBar idxPP, InputStream in){
                    super(in);
                    this.owner = idxPP;
                    // Each new wrapper restarts the count at 0, so wrapping a stream resets the
                    // bar.
                    owner.readCount = 0;
                    owner.updateProgress(owner.readCount);
    StreamProgressBar.activeCount++;                
                  }

/**
 *  Reads the next byte of data from this input stream.
 * This method blocks until input data is available,the end of the stream is detected, or an exception is thrown.
 *
 * @return     the next byte of data, or <code>-1</code> if the end of the stream is reached.
 * @exception  IOException if an I/O error occurs.
 * @see        java.io.FilterInputStream#in
 */
  public final int read() throws IOException {
    int b = in.read();
    if (b < 0)
        return b;

    owner.updateProgress(++owner.readCount);
    return b;
    }


/**
 * Reads up to <code>byte.length</code> bytes of data from this input stream into an array of bytes.
 *  This method blocks until some input is available.
 * @param      b   the buffer into which the data is read.
 * @return     the total number of bytes read into the buffer, or <code>-1</code> if there is no more data because the end of the stream has been reached.
 * @exception  IOException if an I/O error occurs.
 * @see        java.io.FilterInputStream#read(byte[], int, int)
 */
    public final int read(byte[] b) throws IOException {
      int rc = in.read(b);
      // End of stream (-1) and zero-length reads return unchanged and leave the count alone.
      if (rc <= 0)
      return rc;

      owner.updateProgress(owner.readCount += rc);
      return rc;
                  }


  /**
 *Reads up to <code>len</code> bytes of data from this input stream into an array of bytes.
 *  This method blocks until some input is available.
 *
 * @param      b     the buffer into which the data is read.
 * @param      off   the start offset of the data.
 * @param      len   the maximum number of bytes read.
 * @return     the total number of bytes read into the buffer, or <code>-1</code> if there is no more data because the end of the stream has been reached.
 * @exception  IOException if an I/O error occurs.
 */
      public final int read(byte[] b, int off, int len) throws IOException{
      int rc = in.read(b,off,len);
      if (rc <= 0)
      return rc;

      owner.updateProgress(owner.readCount += rc);
      return rc;
                  }





    
  public final long skip(long n) throws IOException{
    long r = in.skip(n);
    if (r > 0){

      // The compound assignment narrows the long skip count to int.
      owner.updateProgress(owner.readCount += r);
    }
    return r;
  }

  public final void close() throws IOException{
    if (in == null) {
      return;
    }
    // The bar drops to 0 before the underlying stream closes. in is then nulled, so a later close
    // does nothing.
    owner.updateProgress(0);
    in.close();
    in = null;
  }

  public final synchronized void reset() throws IOException{
    in.reset();
    // The position comes from the bytes remaining: with total 1000 and 600 available after reset,
    // readCount becomes 400.
    owner.readCount = owner.total - in.available();
        owner.updateProgress(owner.readCount);
  }

  protected final void finalize(){
  StreamProgressBar.activeCount--;
  }


}
