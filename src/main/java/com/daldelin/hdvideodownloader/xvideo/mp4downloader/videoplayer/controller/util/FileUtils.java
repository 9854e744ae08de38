package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The app keeps its videos in its own Movies folder under getExternalFilesDir, which needs no
 * runtime permission and which the FileProvider paths cover.
 */
public class FileUtils {

    private File videoDir;

    private FileUtils(Context context) {
        videoDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    public static FileUtils getInstance(Context context) {
        return new FileUtils(context);
    }

    /**
     * Creates an empty file named title + extension; when that name is taken, " (1)", " (2)" and
     * so on are added before the extension, so no file is overwritten. Characters that a file
     * name can't hold become "_".
     */
    public File createVideoFileWithName(String title, String extension) throws IOException {
        videoDir.mkdirs();
        String name = title.replaceAll("[\\\\/:*?\"<>|]", "_");
        File file = new File(videoDir, name + extension);
        for (int i = 1; !file.createNewFile(); i++) {
            file = new File(videoDir, name + " (" + i + ")" + extension);
        }
        return file;
    }

    public File[] getListVideo() {
        File[] files = videoDir.listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * The text after the last ".", or "" when there is none.
     */
    public static String getFileType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * The name without its extension.
     */
    public static String getFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public static long getFileLastModified(String path) {
        return new File(path).lastModified();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
