/*
 * Keeps app data files either in the app's private files directory or in a "nissan" folder at the
 * root of external storage, choosing between them on each call by comparing Utils.storageType with
 * the constants below. The public list, read, write and delete methods each hand off to a private
 * internal or external helper, and any value other than the internal constant sends reads, writes
 * and listings to external storage. Debug lines from writeLog always go to an external file, and
 * zip bundles files given by path into one archive. Errors are logged through LogUtils and
 * swallowed, so callers get empty, null or unchanged results rather than exceptions.
 */
package com.ralrovex.android.nissan.Utilities;

import android.content.Context;
import android.os.Environment;

import com.ralrovex.android.nissan.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class is used to store data into internal or external storage,
 * read and delete those files, and zip files together.
 */
public class FileUtil {


    /**
     * Values expected in Utils.storageType; only the first two select a branch anywhere in this
     * class, so BOTH_STORAGE makes deleteFile do nothing and is treated as external storage by the
     * list, read and write methods.
     */
    public final static String INTERNAL_STORAGE = "internal";
    public final static String EXTERNAL_STORAGE = "external";
    public final static String BOTH_STORAGE = "both";

    /**
     * Delete external file.
     *
     * @param filename the filename
     */
    private static void deleteExternalFile(String filename) {
        // Resolves the name against the nissan folder under the external storage root; a missing
        // file is only logged, and the result of delete is not checked.
        File getDocDir = null;
        getDocDir = new File(Environment.getExternalStorageDirectory(), "nissan");
        File file = new File(getDocDir, filename);
        if (file.exists()) {

            LogUtils.d("@@@@delete", "File exists");
            file.delete();
        } else {

            LogUtils.d("@@@@delete", "File not  exists");
        }

    }

    /**
     * Delete file.
     *
     * @param filename the filename
     * @param context  the context
     */
    public static void deleteFile(final String filename, Context context) {
        LogUtils.d("@@##", "delete File : " + filename);
        // The deletion is recorded through writeLog first, which writes to external storage
        // whatever the storage type is.
        writeLog("Delete File " + filename, context);
        if (Utils.storageType.equals(INTERNAL_STORAGE)) {
            deleteInternalFile(filename, context);
        } else if (Utils.storageType.equals(EXTERNAL_STORAGE)) {
            deleteExternalFile(filename);
        } else {
            // Reached for BOTH_STORAGE or any other value: nothing is deleted.
            LogUtils.d("@@##", "delete File1 : " + filename);
        }

    }

    /**
     * Delete internal file.
     *
     * @param filename the filename
     * @param context  the context
     */
    private static void deleteInternalFile(String filename, Context context) {
        // Removes the file by name from the app's private files directory.
        context.deleteFile(filename);

    }

    /**
     * Gets the file material to string.
     *
     * @param context  the context
     * @param fileName the file name
     * @return the file material to string
     */
    private static String getFile(Context context, String fileName) {

        // Returns null when external storage is not mounted, the nissan folder is missing or
        // cannot be listed, or no entry has exactly this name; an unmounted card also shows an
        // alert.
        String fetchFilePattern = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String nissanMediaStorageDir = Environment
                    .getExternalStorageDirectory() + "/nissan";
            if (new File(nissanMediaStorageDir).exists()) {
                File mFolder = new File(nissanMediaStorageDir);
                File fListFiles[] = mFolder.listFiles();
                if (fListFiles == null) {
                    return fetchFilePattern;
                }
                for (int i = 0; i < fListFiles.length; i++) {
                    if (fListFiles[i].getName().equals(fileName)) {

                        // The match is found on external storage, but readDatafromFile picks its
                        // source from Utils.storageType, so with internal storage the private file
                        // of the same name is read instead.
                        fetchFilePattern = readDatafromFile(
                                fListFiles[i].getName(), context);
                        LogUtils.d("@@##", "files[i].getName() "
                                + fListFiles[i].getName());
                        break;
                    }
                }
            }

        } else {
            AppUtils.showCommonAlert(context, "No storage Avail");
        }

        return fetchFilePattern;
    }

    /**
     * Gets the list of files in external storage.
     *
     * @param context the context
     * @return the list of files in external storage
     */
    private static String[] getListOfFilesExternalStorage(Context context) {
        // Stays null when the card is unmounted, the folder is absent or listing fails, so callers
        // must handle null as well as an empty array.
        String fileNameArray[] = null;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String nissanMediaStorageDir = Environment
                    .getExternalStorageDirectory() + "/nissan";
            if (new File(nissanMediaStorageDir).exists()) {
                File mFolder = new File(nissanMediaStorageDir);
                File files[] = mFolder.listFiles();
                if (files == null) {
                    return fileNameArray;
                }
                LogUtils.d("@@##", files.length + "fileLength");
                // Names come in whatever order listFiles gives and include subfolders as well as
                // files.
                fileNameArray = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    fileNameArray[i] = files[i].getName();
                    LogUtils.d(
                            "@@##", "files[i].getName() " + files[i].getName());

                }
            }

        } else {
            AppUtils.showCommonAlert(context, "No storage Avail");
        }

        return fileNameArray;
    }

    /**
     * Gets the list of files in internal storage.
     *
     * @param context the context
     * @return the list of files in internal storage
     */

    private static String[] getListOfFilesInternalStorage(Context context) {
        // Only private files whose names start with the stored user id are kept; e.g. with id
        // "42", "42_trip.txt" is kept and "7_trip.txt" dropped. With no id stored the prefix is
        // the empty default, which every name matches.
        String[] fileNameArrayOld = context.fileList();
        String[] fileNameArrayNew = null;
        ArrayList<String> newItem = new ArrayList<>();
        for (int i = 0; i < fileNameArrayOld.length; i++) {


            if (fileNameArrayOld[i].startsWith(SharedPrefUtil.readStringPreferences(
                    context, Utils.USER_ID, ""))) {
                LogUtils.d("@@##", "files[i] +" + fileNameArrayOld[i]);
                newItem.add(fileNameArrayOld[i]);
            }


        }

        // Never null: no match gives an empty array.
        fileNameArrayNew = newItem.toArray(new String[newItem.size()]);
        return fileNameArrayNew;
    }

    /**
     * Gets the listof files.
     *
     * @param context the context
     * @return the listof files
     */
    public static String[] getListofFiles(Context context) {
        String[] fileNameArray = null;
        // Any type other than internal lists external storage, so the result may be null.
        if (Utils.storageType.equals(INTERNAL_STORAGE)) {
            fileNameArray = getListOfFilesInternalStorage(context);
        } else {
            fileNameArray = getListOfFilesExternalStorage(context);
        }
        return fileNameArray;
    }

    /**
     * Read data from given file.
     *
     * @param fileName the file name
     * @param context  the context
     * @return the string
     */
    public static String readDatafromFile(String fileName, Context context) {
        String hFileData = null;
        // Same rule as getListofFiles: internal storage only for the internal constant, external
        // otherwise.
        if (Utils.storageType.equals(INTERNAL_STORAGE)) {
            hFileData = readFileInternalStorage(fileName, context);
        } else {
            hFileData = readFileExternalStorage(fileName);
        }
        return hFileData;
    }

    private static String readFileExternalStorage(String filename) {
        // readLine drops line terminators and lines are joined with nothing between them, so a
        // file holding "a" and "b" on two lines reads back as "ab"; a missing file gives an empty
        // string, not null.
        StringBuilder fileData = new StringBuilder();
        String nissanMediaStorageDir = Environment
                .getExternalStorageDirectory() + "/nissan";
        File file = new File(nissanMediaStorageDir, filename);

        if (file.exists()) {
            LogUtils.d("@@@@", "File exists");

            BufferedReader reader = null;

            try {
                reader = new BufferedReader(
                        new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    fileData.append(line);
                }
            } catch (IOException e) {
                // After a read error the text gathered so far is still returned.
                LogUtils.d("@@@@read", e.getMessage().toString());

            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    LogUtils.e("Exe", e.getLocalizedMessage());

                }
            }
            LogUtils.d("@@##readFromFile", fileData
                    .toString());
        }
        return fileData.toString();
    }

    /**
     * Read file internal storage.
     *
     * @param filename the filename
     * @param context  the context
     * @return the string
     */
    private static String readFileInternalStorage(String filename,
                                                  Context context) {
        // Same reading rules as the external version: terminators dropped, empty string for a
        // missing file, partial text after an error.
        StringBuilder fileData = new StringBuilder();

        File file = new File(context.getFilesDir() + File.separator + filename);
        if (file.exists()) {
            LogUtils.d("@@@@", "File exists");


            BufferedReader reader = null;
            try {
                reader = new BufferedReader(
                        new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    fileData.append(line);
                }
            } catch (IOException e) {
                LogUtils.d("@@@@read", e.getMessage().toString());

            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    LogUtils.e("Exe", e.getLocalizedMessage());

                }
            }

            LogUtils.d("@@##readFromFile", fileData.toString());
        }
        return fileData.toString();

    }

    /**
     * Write data into file.
     *
     * @param fileName    the file name
     * @param content     the content
     * @param context     the context
     * @param hasAppended the has appended
     */
    public static void writeDataIntoFile(String fileName, String content,
                                         Context context, boolean hasAppended) {
        // Both helpers open the target in append mode, so content is added after whatever the file
        // already holds.
        if (Utils.storageType.equals(INTERNAL_STORAGE)) {
            writeFileInternalStorage(fileName, content, context);
        } else {
            writeFileExternalStorage(fileName, content);
        }

    }

    private static void writeFileExternalStorage(String filename, String content) {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard, "/nissan");
        FileWriter mFileWriter;
        try {
            if (!dir.exists()) {
                // mkdir creates only the nissan folder itself, not missing parents; if it fails,
                // opening the writer throws and the write is only logged.
                dir.mkdir();
            }

            File file = new File(dir, filename);
            // The true flag opens the file in append mode, creating it if absent.
            mFileWriter = new FileWriter(file, true);
            mFileWriter.append(content);
            mFileWriter.close();


        } catch (Exception e) {
            LogUtils.d("@@##write", e.getMessage().toString());

        }

    }

    /**
     * Write file internal storage.
     *
     * @param filename the filename
     * @param content  the content
     * @param context  the context
     */
    private static void writeFileInternalStorage(String filename,
                                                 String content, Context context) {
        FileOutputStream outputStream = null;
        try {
            // MODE_APPEND adds to an existing private file or creates it.
            outputStream = context.openFileOutput(filename,
                    Context.MODE_APPEND);

            // getBytes encodes with the platform default charset.
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (Exception exception) {
            LogUtils.e("Exe", exception
                    .getMessage());
        }

    }

    /**
     * Write log.
     *
     * @param msg the msg
     */
    public static void writeLog(String msg, Context context) {
        // Nothing is written unless Utils.isLog is set.
        if (Utils.isLog) {
            // The timestamp is month abbreviation, day, year, then 24-hour time down to
            // milliseconds; it prefixes the message, and the trailing newline keeps one entry per
            // line.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss:SSS");
            String currentDateTimeString = sdf.format(new Date(System.currentTimeMillis()));

            msg = currentDateTimeString + " : " + msg + "\n";
            writeLogsIntoFiles("nissanLogUtils.txt", msg);
        }

    }

    private static void writeLogsIntoFiles(String filename, String content) {
        // Log lines go to the external nissan folder regardless of Utils.storageType.
        writeFileExternalStorage(filename, content);
    }

    /**
     * ZIP files and Create single file.
     *
     * @param _files      the paths of the files to add
     * @param zipFileName the path of the ZIP file to create
     */
    public static void zip(String _files[], String zipFileName) {
        try {

            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(zipFileName);

            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));

            // One 80000-byte buffer is reused for every file, matching the input buffer size and
            // the read length below.
            byte data[] = new byte[80000];

            for (int i = 0; i < _files.length; i++) {
                LogUtils.d("@@##add:", _files[i]);
                LogUtils.v("@@##Compress", "Adding: "
                        + _files[i]);
                FileInputStream fi = new FileInputStream(_files[i]);
                origin = new BufferedInputStream(fi, 80000);

                // Entries are named by the text after the last '/', so "/x/nissan/a.txt" becomes
                // "a.txt"; with no slash lastIndexOf gives -1 and the whole path is kept. Two
                // paths with the same base name make putNextEntry throw, which ends the loop in
                // the catch below and skips the remaining files.
                ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));

                out.putNextEntry(entry);
                int count;

                // Copies until read returns -1 at end of file, writing only the count actually
                // read.
                while ((count = origin.read(data, 0, 80000)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            // Closing finishes the archive and writes its central directory; without it the zip
            // would be incomplete.
            out.close();
        } catch (Exception e) {
            // Any failure, such as an input path that does not exist, stops the remaining work and
            // is only logged.
            LogUtils.d("@@##add:", e.getMessage().toString());
        }

    }
}
