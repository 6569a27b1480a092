package com.vivo.mobilead.cache3;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
    public static Charset getCharset(LineReader lineReader) {
        return lineReader.charset;
    }

    private final Charset charset;
    private byte[] buffer;
    private int end;
    private final InputStream stream;
    private int pos;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8 * 1024, charset);
    }

    public LineReader(InputStream inputStream, int capacity, Charset charset) {
        if (inputStream == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException(StringDecoder2.decodeString(new byte[] {}, 207));
        }
        if (!charset.equals(IoUtils.CHARSET)) {
            throw new IllegalArgumentException(StringDecoder2.decodeString(new byte[] {}, 132));
        }
        stream = inputStream;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    /**
     * Closes this reader. This implementation closes the buffered source
     * reader.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void close() throws IOException {
        synchronized (stream) {
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    /**
     * Reports whether the stream has reached the end.
     *
     * @return true if all lines have been read.
     */
    public boolean isEof() {
        return end == -1;
    }

    /**
     * Reads the next line. A line ends with
     * {@code "\n"} or {@code "\r\n"},
     * this end of line marker is not included in the result.
     *
     * @return the next line from the stream.
     * @throws IOException for errors in the underlying {@link InputStream}.
     */
    public String readLine() throws IOException {
        synchronized (stream) {
            // Read more data if we are at the end of the buffered data.
            // Though it's an error to read after an exception, we will let {@code
            // fillBuffer()} throw again if that happens; thus we need to handle end == -1 as
            // well as an end == pos condition.
            if (buffer == null) {
                throw new IOException(StringDecoder.decodeString(new byte[] {}, 201));
            }
            if (pos >= end) {
                fillBuffer();
            }
            // Try to find LF in the buffered data and return the line if successful.
            for (int i = pos; i != end; ++i) {
                if (buffer[i] == '\n') {
                    int lineEnd = (i != pos && buffer[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buffer, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    int length = count;
                    if (length > 0 && buf[length - 1] == '\r') {
                        length--;
                    }
                    try {
                        return new String(buf, 0, length, getCharset(LineReader.this).name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                out.write(buffer, pos, end - pos);
                // Mark unfilled.
                end = -1;
                fillBuffer();
                // Try to find LF in the buffered data and return the line if successful.
                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    private void fillBuffer() throws IOException {
        int result = stream.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }
}
