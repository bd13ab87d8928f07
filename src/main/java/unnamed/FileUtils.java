/*
 * Static helpers that move text and bytes between the file system, streams and strings, and that
 * create files and their parent directories. Reading copies through an 8 KiB char buffer into a
 * StringWriter. Writing copies a String or byte array through an 8 KiB buffer into a file, and
 * judges success by comparing the count copied with the input length. The write paths call
 * ensureFileExists first, which relies on ensureParentDir, while ensureParentDirExists uses
 * getParentPath to work on plain path strings. IO failures are caught, not thrown: callers get
 * null or false, deleteFile just returns, and every catch except those in saveBitmap logs through
 * Logger.logException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

public class FileUtils {
    /**
     * Deletes only a regular file that exists, so directories and null are ignored. The delete
     * result is not reported, and any exception, such as a SecurityException, is only logged.
     */
    public static void deleteFile(File file) {
        try {
            if (file != null && file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * A null encoding selects the InputStreamReader constructor without a charset name, so the
     * platform default charset is used.
     */
    public static String readFile(File file) {
        return readFileWithEncoding(file, null);
    }

    public static String readFileWithEncoding(File file, String encoding) {
        // Stays null when the file does not exist, cannot be opened or fails while reading, or
        // when the encoding name is unsupported, since UnsupportedEncodingException is an
        // IOException. An empty file gives an empty string.
        String content = null;
        if (file.exists()) {
            BufferedReader bufferedReader = null;
            BufferedWriter bufferedWriter = null;
            InputStreamReader inputStreamReader = null;
            StringWriter stringWriter = new StringWriter();
            try {
                inputStreamReader = encoding == null ? new InputStreamReader(new FileInputStream(file)) :
                        new InputStreamReader(new FileInputStream(file), encoding);
                bufferedReader = new BufferedReader(inputStreamReader);
                bufferedWriter = new BufferedWriter(stringWriter);
                char[] chars = new char[1024 * 8];
                int len;
                // read returns -1 only at end of stream, and only the first len chars of the
                // buffer are valid on each pass. For example, a 10,000-char file is copied as 8192
                // and then 1808 chars.
                while ((len = bufferedReader.read(chars, 0, chars.length)) != -1) {
                    bufferedWriter.write(chars, 0, len);
                }
                // The BufferedWriter still holds chars in its own buffer, so it must be flushed
                // into the StringWriter before toString, or the tail would be missing.
                bufferedWriter.flush();
                content = stringWriter.toString();
            } catch (FileNotFoundException e) {
                Logger.logException(e);
            } catch (IOException e) {
                Logger.logException(e);
            } finally {
                try {
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                    if (stringWriter != null) {
                        stringWriter.close();
                    }
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }
        return content;
    }

    /**
     * get content from stream
     */
    public static String readStream(InputStream in) {
        // Null input yields null. Closing the InputStreamReader in finally also closes the
        // caller's stream, so that stream cannot be read again after this call.
        String content = null;
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        InputStreamReader inputStreamReader = null;
        StringWriter stringWriter = new StringWriter();
        try {
            if (in != null) {
                inputStreamReader = new InputStreamReader(in);
                bufferedReader = new BufferedReader(inputStreamReader);
                bufferedWriter = new BufferedWriter(stringWriter);
                char[] chars = new char[1024 * 8];
                int len;
                while ((len = bufferedReader.read(chars, 0, chars.length)) != -1) {
                    bufferedWriter.write(chars, 0, len);
                }
                bufferedWriter.flush();
                content = stringWriter.toString();
            }

        } catch (FileNotFoundException e) {
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (stringWriter != null) {
                    stringWriter.close();
                }
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        return content;
    }

    /**
     * Creates the file and its parent dirs if missing, and append false truncates existing
     * content. For "hello", total reaches 5, matches content.length() and gives success. If the
     * file still does not exist, nothing is written and total stays 0, so only empty content
     * counts as success.
     */
    public static boolean writeString(File file, String content, boolean append) {
        boolean success = false;
        int total = 0;
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            if (!file.exists()) {
                ensureFileExists(file);
            }
            if (file.exists()) {
                bufferedReader = new BufferedReader(new StringReader(content));
                bufferedWriter = new BufferedWriter(new FileWriter(file, append));
                char[] chars = new char[1024 * 8];
                int count;
                while ((count = bufferedReader.read(chars, 0, chars.length)) != -1) {
                    bufferedWriter.write(chars, 0, count);
                    total += count;
                }
                // flush pushes the buffered chars into the FileWriter before success is judged. An
                // IOException here skips the length check and leaves success false.
                bufferedWriter.flush();
            }
            if (content.length() == total) {
                success = true;
            }
        } catch (IOException e) {
            Logger.logException(e);
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        return success;
    }

    public static boolean writeBytes(File file, byte[] content) {
        // Passing append as false means any existing content of the file is replaced.
        return writeBytesWithAppend(file, content, false);
    }

    public static boolean writeBytesWithAppend(File file, byte[] content, boolean append) {
        boolean success = false;
        int total = 0;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        ByteArrayInputStream byteInputStream = null;
        try {
            if (!file.exists()) {
                ensureFileExists(file);
            }
            if (file.exists()) {
                // Opening the FileOutputStream with append false truncates an existing file to
                // zero length before any byte is written.
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, append), 1024 * 8);
                byteInputStream = new ByteArrayInputStream(content);
                bufferedInputStream = new BufferedInputStream(byteInputStream, 1024 * 8);

                byte[] buff = new byte[1024 * 8];
                int size;
                while ((size = bufferedInputStream.read(buff, 0, buff.length)) != -1) {
                    bufferedOutputStream.write(buff, 0, size);
                    total += size;
                }
                bufferedOutputStream.flush();
            }
            // Follows the same length rule as writeString. A 20,000-byte array copies as 8192,
            // 8192 and 3616 bytes, so total is 20,000 and the call succeeds.
            if (content.length == total) {
                success = true;
            }
        } catch (FileNotFoundException e) {
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (byteInputStream != null) {
                    byteInputStream.close();
                }
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        return success;
    }

    public static boolean ensureParentDir(File file) {
        // Returns true when the file itself or its parent directory already exists. Otherwise it
        // returns the mkdirs result, and mkdirs creates every missing ancestor.
        boolean ret = true;
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                ret = parent.mkdirs();
            }
        }
        return ret;
    }

    public static boolean ensureFileExists(File file) {
        // Creates an empty file only once the parent directories are in place, and returns true if
        // the file already existed. createNewFile returns false if a file of that name exists by
        // then, and that counts as failure here.
        boolean success = ensureParentDir(file);
        if (success && !file.exists()) {
            try {
                success = file.createNewFile();
            } catch (IOException e) {
                Logger.logException(e);
                success = false;
            }
        }
        return success;
    }

    public static boolean saveBitmap(File file, Bitmap bitmap) {
        // success starts true and turns false only in the IOException branch, so the boolean
        // results of mkdirs, delete, createNewFile and compress do not change it.
        boolean success = true;
        FileOutputStream fileOutputStream = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            // The stream is written as JPEG at quality 100, the highest setting, then flushed here
            // and closed in finally.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e) {
            success = false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return success;
    }

    public static String getContactsCacheDir(Context context) {
        // Only builds a path string: with package p it yields the external storage path followed
        // by /Android/data/p/cache/contacts. No directory is created here.
        String dir = "/Android/data/" + context.getPackageName() + "/cache/";
        File sdCardDir = Environment.getExternalStorageDirectory();
        return sdCardDir.getPath() + dir + "contacts";
    }

    public static String getParentPath(String name) {
        // Returns the text before the last separator, so "a/b/c.txt" gives "a/b" and "c.txt" gives
        // "". "/c.txt" also gives "", because the separator sits at index 0. Null or empty input
        // is returned unchanged.
        String parent = name;
        if (!TextUtils.isEmpty(name)) {
            int index = name.lastIndexOf(File.separator);
            if (index != -1) {
                parent = name.substring(0, index);
            } else {
                parent = "";
            }
        }
        return parent;
    }

    //create path
    public static boolean ensureParentDirExists(String filePath) {
        // A path with no parent part, such as "c.txt" or "/c.txt", leaves parent empty, and the
        // method returns false without touching the disk.
        boolean ret = false;
        String parent = getParentPath(filePath);
        if (!TextUtils.isEmpty(parent)) {
            File folder = new File(parent);
            // && binds tighter than ||, so mkdirs runs only when the path is not already a
            // directory. A regular file at that path makes mkdirs fail and the result false.
            ret = folder.exists() && folder.isDirectory() || folder.mkdirs();
        }
        return ret;
    }


    /**
     * create a new file and its parent dirs
     */
    public static synchronized File createCacheFile(File file) {
        // Because the method is synchronized on the FileUtils class, two calls to it cannot run at
        // once. It returns null when StorageUtil reports external storage not mounted, when mkdirs
        // fails or when createNewFile throws. Otherwise it returns the same File passed in,
        // whether just created or already present.
        if (!StorageUtil.isExternalStorageMounted()) {
            return null;
        } else {
            String parent_path = file.getParent();
            File d = new File(parent_path);
            if (!d.exists()) {
                if (d.mkdirs()) {
                    try {
                        // The boolean from createNewFile is not checked, so only an IOException
                        // leads to a null result.
                        file.createNewFile();
                    } catch (IOException e) {
                        Logger.logException(e);
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        Logger.logException(e);
                        return null;
                    }
                }
            }
        }
        return file;
    }
}
