/*
 * Exposes a BufferedReader's lines as a lazily read sequence. Each iterator call makes a new
 * iterator over the shared reader, so lines one iterator consumes are gone for the others; hasNext
 * reads one line ahead and next hands it over.
 */
package qc;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.NoSuchElementException;

import vc.v_2;

final class m_2 implements dd.g_2 {
    private final BufferedReader a;

    public m_2(final BufferedReader reader) {
        v_2.g(reader, "reader");
        this.a = reader;
    }

    public static final BufferedReader c(final m_2 sequence) {
        return sequence.a;
    }

    @Override
    public Iterator iterator() {
        final class LineIterator implements Iterator<String>, wc.a_2 {
            private String i;
            private boolean p;

            @Override
            public String next() {
                String line;
                if (!this.hasNext()) {
                    throw new NoSuchElementException();
                }
                line = this.i;
                // Clearing the cached line makes the next hasNext read a new one.
                this.i = null;
                v_2.d(line);
                return line;
            }

            @Override
            public boolean hasNext() {
                try {
                    // Reads only when no line is cached and the end has not been seen; p stays set
                    // once readLine returns null, so the reader is not read past the end, and read
                    // errors are rethrown unchecked.
                    if ((this.i == null) && !this.p) {
                        String nextLine = m_2.c(m_2.this).readLine();
                        this.i = nextLine;
                        if (nextLine == null) {
                            this.p = true;
                        }
                    }
                    return (this.i != null);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            // rethrows a checked exception without declaring it
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        return new LineIterator();
    }
}
