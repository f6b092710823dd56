/*
 * Stand-in for Walle's ChannelReader (no registry we reach serves com.meituan.android.walle).
 * It reads the id-value pair 0x71777777 of the APK Signing Block, which sits just before the
 * ZIP central directory: a UTF-8 JSON object whose "channel" is the channel.
 */
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    private ChannelReader() {
    }

    /**
     * @return the channel info, or null when the file has no channel block
     */
    public static ChannelInfo get(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            ByteBuffer pairs = signingBlockPairs(file);
            while (pairs != null && pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
                    // Keys other than "channel" are dropped here, unlike Walle, whose ChannelInfo
                    // also carries them as extra info.
                    return new ChannelInfo(json.optString("channel", null));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** The id-value pairs of the signing block, or null when there is none. */
    private static ByteBuffer signingBlockPairs(RandomAccessFile file) throws IOException {
        long length = file.length();
        for (long eocd = length - 22; eocd >= Math.max(0, length - 22 - 0xffff); eocd--) {
            ByteBuffer record = read(file, eocd, 22);
            if (record.getInt(0) != EOCD_SIGNATURE || (record.getShort(20) & 0xffff) != length - 22 - eocd) {
                continue;
            }
            long centralDirectory = record.getInt(16) & 0xffffffffL;
            if (centralDirectory < 32) {
                return null;
            }
            ByteBuffer footer = read(file, centralDirectory - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            long blockSize = footer.getLong(0);
            return read(file, centralDirectory - blockSize, (int) blockSize - 24);
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
