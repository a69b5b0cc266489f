package com.pelrara.sync.client;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;

public class InputBufferTest {
  /** A stream that gives one line and then fails on every read: the rest is that line, and the read ends. */
  @Test(timeout = 2000)
  public void readRestEndsWhenTheStreamFails() {
    InputStream failing = new InputStream() {
      boolean given;

      @Override
      public int read() throws IOException {
        throw new IOException("connection reset");
      }

      @Override
      public int read(byte[] b, int off, int len) throws IOException {
        if (given) throw new IOException("connection reset");
        given = true;
        byte[] line = "Subject: Lunch\r\n".getBytes();
        System.arraycopy(line, 0, b, off, line.length);
        return line.length;
      }
    };
    assertEquals("Subject: Lunch\r\n", new InputBuffer(failing).readRest());
  }
}
