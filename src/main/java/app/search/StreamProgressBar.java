/*
 * A Swing progress bar driven by ProgressInputStream, which updates the package-private readCount
 * and total and calls updateProgress as bytes arrive. The wrap methods set the maximum from the
 * stream's available() or from a given length, and use 50000 when that value is 0. activeCount is
 * static, so every instance shares it.
 */
package app.search;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.JProgressBar;

public final class StreamProgressBar extends JProgressBar {


  int readCount = 0;
  int total = 0;
  static int activeCount = 0;



  public StreamProgressBar(){
  setBounds(0,0, 100, 15);
  }


  private InputStream wrapStream(InputStream in){
  ProgressInputStream wrapped = new ProgressInputStream(this, in);
  try {
      total = in.available();
  }catch(IOException e){
      total = 0;
  }
                setMinimum(0);

                if (total==0)
                total =50000;
                 setMaximum(total);
      return  wrapped;
  }

  private InputStream wrapStreamWithLength(InputStream in, int length){
  ProgressInputStream wrapped = new ProgressInputStream(this, in);
  total = length;
                setMinimum(0);

                if (total==0)
                total =50000;
                 setMaximum(total);
      return  wrapped;
  }

  void updateProgress(int readCount){
  // When the count reaches the maximum, the maximum grows by half, so 50000 becomes 75000.
  if (readCount >= getMaximum())
                    setMaximum((int) (this.getMaximum() * 1.5));
  setValue(readCount);
  }

}
