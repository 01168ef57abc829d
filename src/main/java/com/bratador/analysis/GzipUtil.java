/*
 * Converts between UTF-8 text and gzip bytes entirely in memory. Both methods return null for null
 * or empty input. uncompressToString also logs and returns null on any IOException, for example
 * when the data is not gzip.
 */
package com.bratador.analysis;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil
{

    public static String uncompressToString(byte[] data)
    {
        if (data == null || data.length == 0) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        try
        {
            GZIPInputStream gzipInputStream = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int offset;
            // read returns -1 at end of stream, and only that value ends the loop; a read of 0
            // bytes copies nothing and the loop continues.
            while ((offset = gzipInputStream.read(buffer)) >= 0)
            {
                out.write(buffer, 0, offset);
            }
            out.close();
            in.close();
            gzipInputStream.close();
            return out.toString("UTF-8");
        }
        catch (IOException e)
        {
            Logger2.errorWithThrowable(GzipUtil.class, "uncompressToString", e);
            return null;
        }
    }

    public static byte[] compressToBytes(String json)
    {
        if (json == null || json.length() == 0) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            // The gzip trailer is written when this stream is closed, so toByteArray must be
            // called only after close, or the output is incomplete.
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(out);
            gzipOutputStream.write(json.getBytes("UTF-8"));
            gzipOutputStream.close();
            out.close();
        }
        catch (IOException e)
        {
            Logger2.errorWithThrowable(GzipUtil.class, "compress", e);
        }
        return out.toByteArray();
    }

}
