/*
 * Picks a base directory once, when the object is built: external storage if it is mounted,
 * otherwise the private path supplied by the caller. Every instance lookup, create and write then
 * builds its path by joining strings onto that base. So relative paths must not start with a
 * separator, and directory arguments must end with one. writeToSDFromInput calls creatSDDir and
 * then creatSDFile before it copies a stream into the new file. The static deleteDir and unZipFile
 * take absolute paths and share no state with an instance.
 */
package com.mellario.charge.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WriteSdCard {
    private static final String CLASS_NAME = "[WriteSdCard]";
    /**
     * Always ends with "/" and is set only in the constructor; for example, a private path
     * "/data/app/files" gives "/data/app/files/".
     */
    private String SDPATH = null;

    /**
     * 判断sd卡是否存在
     */
    private boolean isSDCardExist() {
        // Only the fully mounted state counts as present; a read-only mount or any other state
        // falls back to the private path.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @param mPath
     *            SD卡不存在时使用的本应用私有目录
     */
    public WriteSdCard(String mPath) {
        if (this.isSDCardExist()) {
            SDPATH = Environment.getExternalStorageDirectory() + "/";
        } else {
            SDPATH = mPath + "/";
        }
    }

    public String getSDPATH() {
        return SDPATH;
    }

    /**
     * 判断SD卡上的文件夹或文件是否存在
     * 
     * @param mPath
     */
    public boolean isFileExit(String mPath) {
        File mFile = new File(SDPATH + mPath);
        return mFile.exists();
    }

    /**
     * 获取SD卡上的文件
     * 
     * @param mPath
     */
    public File getSdCardFile(String mPath) {
        File mFile = new File(SDPATH + mPath);
        return mFile;
    }

    /**
     * 在SD卡上创建文件
     * 
     * @param mPath
     * @param ifReplace
     * @throws IOException
     */
    public File creatSDFile(String mPath, boolean ifReplace) throws IOException {
        // With ifReplace false, an existing file is returned untouched with its contents kept;
        // with true, it is deleted and recreated empty. The results of delete and createNewFile
        // are not checked, and createNewFile throws IOException when the parent directory does not
        // exist.
        File mFile = new File(SDPATH + mPath);
        if (mFile.exists()) {
            if (ifReplace) {
                mFile.delete();
                mFile.createNewFile();
            }
        } else
            mFile.createNewFile();
        return mFile;
    }

    /**
     * 在SD卡上创建目录
     * 
     * @param mPath
     */
    public File creatSDDir(String mPath) {
        File dirFile = new File(SDPATH + mPath);
        if (!dirFile.exists()) {
            // mkdirs also creates any missing parents; its result is ignored, so the returned File
            // may still not exist.
            dirFile.mkdirs();
        }

        return dirFile;
    }

    /**
     * 将一个文件写入SD卡
     */
    public File writeToSDFromInput(String path, String fileName, InputStream inputStream) {
        File file = null;
        OutputStream outputStream = null;

        try {
            // The directory is created first so that creatSDFile has a parent to create the file
            // in. path and fileName are joined directly, so "logs/" plus "a.txt" gives SDPATH +
            // "logs/a.txt".
            creatSDDir(path);
            file = creatSDFile(path + fileName, true);
            outputStream = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int readLenth = 0;
            // read returns -1 at end of stream, and only the bytes actually read are written, so a
            // last chunk of 100 bytes writes 100, not 4096. The input stream is never closed here;
            // the caller keeps ownership of it.
            while ((readLenth = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readLenth);
            }
            outputStream.flush();
        } catch (Exception e) {
            // Failures are logged, not rethrown, so the returned file may be null when creation
            // failed, or a partly written file when copying failed.
            MyLogger.error(CLASS_NAME + "save file to sdCard failed!!!", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    MyLogger.error(CLASS_NAME + "close outputStream failed!!!", e);
                }
            }
        }

        return file;
    }

    /**
     * Recursively deletes a file or a whole directory tree, children first, because File.delete
     * only removes empty directories. It returns true whenever it does not throw, whatever each
     * delete reported, so true does not prove the path is gone.
     */
    public static boolean deleteDir(String delpath) throws FileNotFoundException, IOException {

        try {
            File file = new File(delpath);
            if (!file.isDirectory()) {
                file.delete();
            } else if (file.isDirectory()) {
                String[] fileList = file.list();
                // list() is null when the directory can't be read: only the delete below is tried.
                for (int i = 0; fileList != null && i < fileList.length; i++) {
                    File delfile = new File(delpath + File.separator + fileList[i]);
                    if (!delfile.isDirectory()) {
                        delfile.delete();
                    } else if (delfile.isDirectory()) {
                        deleteDir(delpath + File.separator + fileList[i]);
                    }
                }
                file.delete();
            }
            return true;
        } catch (FileNotFoundException e) {
            return true;
        }
    }

    /**
     * 解压缩zip到指定的路劲
     * 
     * @param outPathString
     *            要解压缩路径
     * @param zipFilePath
     *            ZIP文件的路径
     * @return 读取ZIP文件失败时返回false
     */
    public static boolean unZipFile(String outPathString, String zipFilePath) {
        // Stays true unless opening the archive or reading its entry list throws; a failure inside
        // one entry leaves it true.
        boolean ret = true;

        File f = new File(zipFilePath);
        InputStream inputStream = null;
        ZipInputStream inZip = null;
        FileOutputStream out = null;

        try {
            inputStream = new FileInputStream(f);
            inZip = new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            String szName = "";

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                // 单个条目出错时记录日志并继续解压下一个条目
                try {
                    // For output "/data/x", an entry "../y.txt" resolves to "/data/y.txt", fails
                    // the check against "/data/x/" and is skipped. The trailing separator stops a
                    // sibling such as "/data/xy" from matching. An entry that resolves to the
                    // output directory itself is skipped too.
                    File target = new File(outPathString + File.separator + szName);
                    // 跳过会落在解压目录之外的条目
                    if (!target.getCanonicalPath().startsWith(
                            new File(outPathString).getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    if (zipEntry.isDirectory()) {
                        File folder = new File(outPathString + File.separator + szName);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                    } else {
                        File file = new File(outPathString + File.separator + szName);

                        // An existing file is reopened by FileOutputStream, which truncates it, so
                        // a later entry with the same name overwrites the earlier one.
                        if (!file.exists()) {
                            File pathDir = file.getParentFile();

                            pathDir.mkdirs();
                            file.createNewFile();
                        }
                        out = new FileOutputStream(file);
                        int len;
                        byte[] buffer = new byte[4096];

                        // inZip.read returns -1 at the end of the current entry, not the whole
                        // archive, so this loop copies one entry and getNextEntry moves on to the
                        // next.
                        while ((len = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                        out.close();
                    }
                } catch (Exception e) {
                    MyLogger.error(CLASS_NAME + "unZipFile failed!!!", e);
                    // The failed entry's file is closed here: the next entry replaces out.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException closeFailed) {
                        MyLogger.error(CLASS_NAME + "file close failed!!!", closeFailed);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // For example, a missing or unreadable zipFilePath ends up here, because
            // FileInputStream throws FileNotFoundException.
            ret = false;
        } finally {
            // out can still be open here if an exception escaped the entry loop. Closing inZip
            // also closes the stream it wraps, so the inputStream close repeats that.
            try {
                if (inZip != null) {
                    inZip.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                MyLogger.error(CLASS_NAME + "file close failed!!!", e);
            }
        }

        return ret;
    }
}
