/*
 * File helpers for zip archives. unzip extracts an archive into a directory and rejects entries
 * whose path resolves outside it. zipFile packs one file, or a directory tree through the
 * recursive addFolderToZip, into a new archive. getFileName gives the name used for a single-file
 * entry. unzip catches every exception and only logs it, so callers cannot tell that it failed,
 * while zipFile reports failure by returning false.
 */
package es.valrarex.posplus.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Takes the text after the last "/": "a/b/c.txt" gives "c.txt", and "a/b/" gives "b" because
     * split drops trailing empty strings. A lone "/" splits to an empty array and yields an empty
     * string.
     */
    public static String getFileName(String filePath)
    {
        String[] pathElements = filePath.split("/");
        if (pathElements.length == 0) return "";

        return pathElements[pathElements.length - 1];
    }

    public static void unzip(String _zipFile, String _targetLocation) {
        int BUFFER = 2048;

        try {
            // The trailing separator makes the plain concatenation with each entry name below form
            // a path inside the target.
            if (!_targetLocation.endsWith("/")) {
                _targetLocation += "/";
            }

            File unzipTargetDir = new File(_targetLocation);
            if (!unzipTargetDir.isDirectory()) {
                unzipTargetDir.mkdirs();
            }

            // The separator is appended so that a sibling such as out2 cannot pass the prefix test
            // against out.
            String canonicalTargetDir = unzipTargetDir.getCanonicalPath() + File.separator;

            //create an instance of zip file
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(_zipFile), BUFFER));
            ZipEntry entry = null;

            try {
                while ((entry = zis.getNextEntry()) != null) {

                    String currentFilePath = _targetLocation + entry.getName();
                    //create a file object for current file path
                    File file = new File(currentFilePath);
                    String canonicalFilePath = file.getCanonicalPath();
                    // An entry such as "../x" resolves outside the target and throws, which ends
                    // the whole extraction; files already written stay on disk. Adding the
                    // separator to the entry path as well lets an entry that resolves to the
                    // target itself pass.
                    if (!(canonicalFilePath + File.separator).startsWith(canonicalTargetDir)) {
                        throw new IOException("Entry is outside of the target dir: " + entry.getName());
                    }
                    if (entry.isDirectory()) {

                        //if it's a directory then create it first
                        if (!file.isDirectory()) {
                            file.mkdirs();
                        }
                    } else {
                        // if it's a file then create dirs to this file
                        File tmpIndex = file.getParentFile();
                        if (tmpIndex != null && !tmpIndex.isDirectory()) {
                            tmpIndex.mkdirs();
                        }

                        int currentByte;

                        // establish buffer for writing the file
                        byte[] data = new byte[BUFFER];

                        /*
                           * write the current file to the destination
                           */
                        FileOutputStream fos = new FileOutputStream(file, false);
                        // The stream opened above has append set to false, so an existing file of
                        // the same name is overwritten.
                        BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

                        /*
                           * read from the compressed file and write to the
                           * destination file
                           */
                        try {
                            while ((currentByte = zis.read(data, 0, BUFFER)) != -1) {
                                dest.write(data, 0, currentByte);
                            }
                            // closeEntry runs only when the copy finishes; on an error the finally
                            // block still flushes and closes the output file.
                            zis.closeEntry();
                        }
                        finally {
                            dest.flush();
                            dest.close();
                        }
                    } // end of else statement
                } // end of while statement
            }
            finally {
                zis.close();
            }
        } catch (Exception e) {
            // Any failure, including an entry outside the target, ends up here, and the method
            // returns normally either way.
            CommonUtils.logDebug("UNZIP EXCEPTION: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Stores each regular file under its path with the first baseLength characters removed, so
     * names keep the source folder's own name. With source /sd/data, baseLength is the length of
     * /sd, and /sd/data/a.txt becomes /data/a.txt, with a leading separator. Directories add no
     * entry of their own, so empty folders are not stored.
     */
    private static void addFolderToZip(ZipOutputStream zos, File folder, int baseLength) throws IOException {
        int BUFFER = 2048;

        for (final File file : folder.listFiles()) {
            if (file.isDirectory()) {
                addFolderToZip(zos, file, baseLength);
            } else {
                String unmodifiedFilePath = file.getPath();
                String relativePath = unmodifiedFilePath
                        .substring(baseLength);
                FileInputStream fis = new FileInputStream(unmodifiedFilePath);
                BufferedInputStream bufferedInput = new BufferedInputStream(fis, BUFFER);
                ZipEntry ze = new ZipEntry(relativePath);
                zos.putNextEntry(ze);

                int currentByte;
                byte data[] = new byte[BUFFER];
                while ((currentByte = bufferedInput.read(data, 0, BUFFER)) != -1) {
                    zos.write(data, 0, currentByte);
                }

                bufferedInput.close();
            }
        }
    }

    /**
     * Returns true only after zipOut.close() has finished writing the archive. Any exception is
     * printed and gives false, and a partly written outZipFile may remain.
     */
    public static boolean zipFile(String srcFile, String outZipFile) {
        final File file = new File(srcFile);

        try
        {
            FileOutputStream fileOut = new FileOutputStream(outZipFile);
            ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fileOut));
            if (!file.isDirectory()) {
                int BUFFER = 2048;
                byte data[] = new byte[BUFFER];

                FileInputStream fileIn = new FileInputStream(srcFile);
                BufferedInputStream bufferedInput = new BufferedInputStream(fileIn, BUFFER);
                // A single file is stored under its bare name from getFileName, with no folders.
                ZipEntry ze = new ZipEntry(getFileName(srcFile));
                zipOut.putNextEntry(ze);

                int currentByte = 0;
                while ((currentByte = bufferedInput.read(data, 0, BUFFER)) != -1) {
                    zipOut.write(data, 0, currentByte);
                }
            }
            else addFolderToZip(zipOut, file, file.getParent().length());

            zipOut.close();
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }
}
