package com.pelrara.android.common.http;

import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class DebugHttpEntity extends HttpEntityWrapper {

    
    /**
     * Wrap the specified entity. Based on the entity type/content
     * - wrap it with DebugHttpEntity so that encoded/decoded response can be dumped by debug logger.
     * @param entity entity to wrap, may be null
     * @return the wrapping entity if the content is textual, otherwise the given entity
     */
    public static HttpEntity wrapIfTextual(HttpEntity entity) {
        if (entity == null || !isTextual(entity))
            return entity;
        return new DebugHttpEntity(entity);
    }
    
    /**
     * check whether the response return by server contains human readable text. 
     * @param entity HttpEntity object
     * @return boolean true if entity is text
     */
    private static boolean isTextual(HttpEntity entity) {
        final Header contentType = entity.getContentType();
        if (contentType != null) {
            String contentTypeStr = contentType.getValue();
            if (!TextUtils.isEmpty(contentTypeStr)) {
                contentTypeStr = contentTypeStr.toLowerCase(Locale.ENGLISH);
                if (contentTypeStr.contains("text") || contentTypeStr.contains("json") || contentTypeStr.contains("xml"))
                    return true;
            }
        }
        
        return false;
    }
    
    private DebugHttpEntity(HttpEntity entity) {
        super(entity);
    }
    
    
    
    @Override
    public InputStream getContent() throws IOException {
        InputStream in = super.getContent();
        return new DebugInputStream(in);
    }
    @Override
    public void consumeContent() throws IOException {
        try {
            InputStream in = getContent();
            if (in != null) {
                byte[] buf = new byte[8192];
                while (in.read(buf) > 0) {
                    //spin
                }
                return;
            }
        } catch (IOException ignored) {
            return;
        } catch (IllegalStateException ignored) {
            return;
        } finally {
            super.consumeContent();
        }

    }
    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        FilterOutputStream out = new FilterOutputStream(outstream) {
            @Override
            public void write(byte[] buffer, int offset, int length) throws IOException {
                AppLogger.debug(new String(buffer, offset, length));
                super.write(buffer, offset, length);
            }
        };
        super.writeTo(out);
    }
    
    class DebugInputStream extends FilterInputStream {

        protected DebugInputStream(InputStream in) {
            super(in);
        }
        
    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }
    
    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        // clear only the target range so the logged text has no stale bytes
        Arrays.fill(buffer, offset, offset + count, (byte) 0);
        int cnt = super.read(buffer, offset, count);
        if (cnt > 0) {
            AppLogger.debug(new String(buffer, offset, count).trim());
        }
        return cnt;
    }
}

}
