/*
 * Writes byte arrays to a file under the public external storage directory, one chunk per write
 * call. The constructor only builds the path. openOutStream creates the file and opens a stream
 * that overwrites it, and write returns false until that succeeds. close releases the stream and
 * resets it, so later writes fail until the stream is reopened.
 */
package com.briteto.jyengine.utils;

import android.os.Environment;

import com.briteto.common.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将byte数据写到文件
 */
public class CFileBin {
    public static final String TAG = "CFileBin";
    public final String mFilePath;
    public FileOutputStream mOutStream = null;
    public FileOutputStream mInStream = null;
    public File mFile = null;
    public int mCount = 0;

    /**
     * The path is the public external storage root joined with fileName, and no file is touched
     * here.
     */
    public CFileBin(String fileName) {
        mFilePath = Environment.getExternalStoragePublicDirectory("").getAbsolutePath() + "/" + fileName;
        LogUtil.i("CFileBin: " + mFilePath);
        mCount = 0;
    }

    public boolean openOutStream() {
        mFile = new File(mFilePath);
        try {
            mFile.createNewFile();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return false;
        }

        try {
            // With append set to false, any existing contents are replaced from the start.
            mOutStream = new FileOutputStream(mFile, false);
        } catch (FileNotFoundException e) {
            LogUtil.e(e.getMessage());
            return false;
        }
        LogUtil.i("openOutStream open succ ");
        return true;
    }

    public boolean write(byte[] streamOut) {
        if (mOutStream == null) {
            return false;
        }
        try {
            mOutStream.write(streamOut);
            // Counts successful writes since construction, and neither close nor reopening resets
            // it.
            mCount++;
            LogUtil.i("write: " + streamOut + "write num:" + mCount);
            return true;
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        return false;
    }

    public void close() {
        // Calling close before opening, or calling it twice, does nothing.
        if (mOutStream == null) return;
        try {
            mOutStream.close();
            // If close throws, this line is skipped and the field keeps the old stream.
            mOutStream = null;
            LogUtil.i("openOutStream open closed ");
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
    }
}
