/*
 * Reads a channel name from an APK file. It first tries the walle ChannelReader. If that gives no
 * name, it reads a marker and a hex-encoded string from fixed offsets near the end of the file.
 * Both paths pass the raw value through getSDKChannelName, which maps null to "1" and extracts the
 * name from gpextension-prefixed values.
 */
package com.belnotra.sysdk.utils

import com.meituan.android.walle.ChannelReader
import java.io.File
import java.io.RandomAccessFile
import java.nio.charset.Charset

object ChannelUtils2 {

    const val TAG = "ChannelUtils2"

    @JvmStatic
    fun getChannel(path: String): String? {
        val channel = getChannelByMeituan(path)
        // A null walle channel is mapped to "1", which is not empty. So the tail read below runs
        // only when the walle call throws or yields an empty name.
        if (!channel.isNullOrEmpty()) {
            return channel
        }
        var randomAccessFile: RandomAccessFile? = null
        try {
            val sb = StringBuilder()
            randomAccessFile = RandomAccessFile(File(path), "r")
            // Every offset is counted back from the file length. In a file shorter than these
            // offsets, seek gets a negative position and throws, and the empty catch turns that
            // into null.
            randomAccessFile.seek(randomAccessFile.length() - 26)
            //标志位
            val markerBytes = ByteArray(4)
            randomAccessFile.read(markerBytes, 0, 4)
            for (b in markerBytes) {
                sb.append(String.format("%02x", b))
            }
            if (sb.toString() == "66666666") {
                //渠道信息长度位
                randomAccessFile.seek(randomAccessFile.length() - 30)
                val lengthBytes = ByteArray(1)
                randomAccessFile.read(lengthBytes, 0, 1)
                sb.clear()
                for (b in lengthBytes) {
                    sb.append(String.format("%02x", b))
                }
                // The single length byte is read as hex and halved. For example, byte 0x14 gives
                // 20, so len is 10.
                val len = Integer.parseInt(sb.toString(), 16) / 2
                randomAccessFile.seek(randomAccessFile.length() - 22 - 8 - len)
                val channelBytes = ByteArray(len)
                randomAccessFile.read(channelBytes, 0, len)
                sb.clear()
                for (b in channelBytes) {
                    sb.append(String.format("%02x", b))
                }
                // Removing the last two hex digits drops the final byte that was read before
                // decoding.
                val result = hexStringToString(
                    sb.removeRange(sb.length - 2, sb.length).toString()
                )
                return getSDKChannelName(result)
            }
        } catch (e: Exception) {

        } finally {
            randomAccessFile?.close()
        }
        return null
    }

    /**
     * 使用 美团 walle 提供的方法读取
     * @param path apk 全路径
     * @return
     */
    private fun getChannelByMeituan(path: String): String? {
        try {
            val channelInfo = ChannelReader.get(File(path))
            return getSDKChannelName(channelInfo.channel)
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 获取渠道号，
     * 1 为原包，
     * 其他为正常渠道号
     * @return
     * @param result
     */
    private fun getSDKChannelName(result: String?): String? {
        if (result == null) {
            return "1"
        }
        var output = result
        // For example, "gpextension_abc-2" gives "abc". Both "gpextension_" and a bare
        // "gpextension" give "1".
        if (output.startsWith("gpextension")) {
            val parts = output.split("_".toRegex())
            if (parts.size >= 2) {
                if (parts[1].isNotEmpty()) {
                    output = parts[1].split("-".toRegex())[0]
                } else {
                    output = "1"
                }
            } else {
                output = "1"
            }
        }
        return output
    }

    private fun hexStringToString(s: String?): String? {
        if (s == null || s == "") {
            return null
        }
        val hex = s.replace(" ", "")
        // With an odd-length string, the last digit is ignored. A pair that fails to parse leaves
        // its byte at zero.
        val bytes = ByteArray(hex.length / 2)
        for (i in bytes.indices) {
            try {
                bytes[i] = (0xff and hex.substring(i * 2, i * 2 + 2).toInt(16)).toByte()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            return String(bytes, charset("UTF-8"))
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        // This is reached only if UTF-8 decoding throws, and it returns the hex text unchanged.
        return hex
    }

}
