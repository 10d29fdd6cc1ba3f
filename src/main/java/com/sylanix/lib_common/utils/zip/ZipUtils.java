package com.sylanix.lib_common.utils.zip;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * desc: 解压绘本压缩包，支持传统PKWARE(ZipCrypto)密码加密，压缩方式为存储或deflate
 */
public class ZipUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            CRC_TABLE[i] = c;
        }
    }

    /**
     * @return 解压失败的原因，成功返回null
     */
    public static String unzip(String zipPath, String destDir, String password) {
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            return "压缩文件不存在";
        }
        try (RandomAccessFile raf = new RandomAccessFile(zipFile, "r")) {
            byte[] pwd = password == null ? new byte[0] : password.getBytes(UTF8);
            File root = new File(destDir);
            String rootPath = root.getCanonicalPath() + File.separator;
            for (Entry entry : readEntries(raf)) {
                File out = new File(root, entry.name);
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    return "压缩文件包含非法路径";
                }
                if (entry.name.endsWith("/")) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                String error = extract(raf, entry, pwd, out);
                if (error != null) {
                    return error;
                }
            }
            return null;
        } catch (IOException e) {
            return "解压文件失败";
        }
    }

    private static class Entry {
        String name;
        int flags;
        int method;
        int modTime;
        long crc;
        long compressedSize;
        long localHeaderOffset;
    }

    /**
     * 读取中央目录
     */
    private static List<Entry> readEntries(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        long eocd = -1;
        for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xFFFF); pos--) {
            raf.seek(pos);
            if (readInt(raf) == 0x06054b50) {
                eocd = pos;
                break;
            }
        }
        if (eocd < 0) {
            throw new IOException("not a zip file");
        }
        raf.seek(eocd + 10);
        int count = readShort(raf);
        raf.skipBytes(4);
        long cdOffset = readInt(raf) & 0xFFFFFFFFL;
        List<Entry> entries = new ArrayList<>(count);
        raf.seek(cdOffset);
        for (int i = 0; i < count; i++) {
            if (readInt(raf) != 0x02014b50) {
                throw new IOException("bad central directory");
            }
            Entry entry = new Entry();
            raf.skipBytes(4);
            entry.flags = readShort(raf);
            entry.method = readShort(raf);
            entry.modTime = readShort(raf);
            raf.skipBytes(2);
            entry.crc = readInt(raf) & 0xFFFFFFFFL;
            entry.compressedSize = readInt(raf) & 0xFFFFFFFFL;
            raf.skipBytes(4);
            int nameLen = readShort(raf);
            int extraLen = readShort(raf);
            int commentLen = readShort(raf);
            raf.skipBytes(8);
            entry.localHeaderOffset = readInt(raf) & 0xFFFFFFFFL;
            byte[] name = new byte[nameLen];
            raf.readFully(name);
            entry.name = new String(name, UTF8);
            raf.skipBytes(extraLen + commentLen);
            entries.add(entry);
        }
        return entries;
    }

    private static String extract(RandomAccessFile raf, Entry entry, byte[] password, File out) throws IOException {
        raf.seek(entry.localHeaderOffset);
        if (readInt(raf) != 0x04034b50) {
            return "压缩文件已损坏";
        }
        raf.seek(entry.localHeaderOffset + 26);
        int nameLen = readShort(raf);
        int extraLen = readShort(raf);
        long dataStart = entry.localHeaderOffset + 30 + nameLen + extraLen;
        InputStream in = new RegionInputStream(raf, dataStart, entry.compressedSize);
        if ((entry.flags & 1) != 0) {
            if (entry.method == 99) {
                return "不支持的加密方式";
            }
            ZipCryptoInputStream crypto = new ZipCryptoInputStream(in, password);
            byte[] header = new byte[12];
            if (crypto.readFully(header) != 12) {
                return "压缩文件已损坏";
            }
            //加密头最后一个字节用于校验密码
            int check = (entry.flags & 8) != 0 ? (entry.modTime >> 8) & 0xFF : (int) (entry.crc >>> 24) & 0xFF;
            if ((header[11] & 0xFF) != check) {
                return "解压密码错误";
            }
            in = crypto;
        }
        if (entry.method == 8) {
            in = new RawInflaterInputStream(in);
        } else if (entry.method != 0) {
            return "不支持的压缩方式";
        }
        CRC32 crc = new CRC32();
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                crc.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        if (crc.getValue() != entry.crc) {
            out.delete();
            return "解压文件校验失败";
        }
        return null;
    }

    private static int readShort(RandomAccessFile raf) throws IOException {
        return raf.read() | (raf.read() << 8);
    }

    private static int readInt(RandomAccessFile raf) throws IOException {
        return raf.read() | (raf.read() << 8) | (raf.read() << 16) | (raf.read() << 24);
    }

    /**
     * 读取压缩包中一段数据
     */
    private static class RegionInputStream extends InputStream {
        private final RandomAccessFile raf;
        private long position;
        private long remaining;

        RegionInputStream(RandomAccessFile raf, long start, long length) {
            this.raf = raf;
            this.position = start;
            this.remaining = length;
        }

        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) == -1 ? -1 : b[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (remaining <= 0) {
                return -1;
            }
            raf.seek(position);
            int n = raf.read(b, off, (int) Math.min(len, remaining));
            if (n > 0) {
                position += n;
                remaining -= n;
            }
            return n;
        }
    }

    /**
     * deflate数据流，数据结束时补一个空字节(Inflater nowrap模式的要求)
     */
    private static class RawInflaterInputStream extends InflaterInputStream {
        private boolean eof;

        RawInflaterInputStream(InputStream in) {
            super(in, new Inflater(true));
        }

        @Override
        protected void fill() throws IOException {
            if (eof) {
                throw new EOFException("Unexpected end of ZLIB input stream");
            }
            len = in.read(buf, 0, buf.length);
            if (len == -1) {
                buf[0] = 0;
                len = 1;
                eof = true;
            }
            inf.setInput(buf, 0, len);
        }

        @Override
        public void close() throws IOException {
            super.close();
            inf.end();
        }
    }

    /**
     * 传统PKWARE加密的解密流
     */
    private static class ZipCryptoInputStream extends InputStream {
        private final InputStream in;
        private int key0 = 305419896;
        private int key1 = 591751049;
        private int key2 = 878082192;

        ZipCryptoInputStream(InputStream in, byte[] password) {
            this.in = in;
            for (byte b : password) {
                updateKeys(b & 0xFF);
            }
        }

        private static int crc32(int crc, int b) {
            return (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xFF];
        }

        private void updateKeys(int b) {
            key0 = crc32(key0, b);
            key1 = (key1 + (key0 & 0xFF)) * 134775813 + 1;
            key2 = crc32(key2, key1 >>> 24);
        }

        private int decrypt(int c) {
            int temp = (key2 | 2) & 0xFFFF;
            int p = (c ^ ((temp * (temp ^ 1)) >>> 8)) & 0xFF;
            updateKeys(p);
            return p;
        }

        int readFully(byte[] b) throws IOException {
            int total = 0;
            while (total < b.length) {
                int n = read(b, total, b.length - total);
                if (n == -1) {
                    break;
                }
                total += n;
            }
            return total;
        }

        @Override
        public int read() throws IOException {
            int c = in.read();
            return c == -1 ? -1 : decrypt(c);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = in.read(b, off, len);
            for (int i = 0; i < n; i++) {
                b[off + i] = (byte) decrypt(b[off + i] & 0xFF);
            }
            return n;
        }
    }
}
