package com.fennonor.app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores objects with Java serialization in the app's private files directory.
 */
public class LocalPersistence {

    /**
     * Write any object (that implements the Serializable interface) to a file.
     *
     * @param context  the current context
     * @param obj      the object that has to be stored
     * @param fileName filename where to store the object
     */
    public static void witeObjectToFile(Context context, Object obj, String fileName) {

        ObjectOutputStream objOut = null;
        FileOutputStream fileOut = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name.
            fileOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            objOut = new ObjectOutputStream(fileOut);
            objOut.writeObject(obj);
            // Flushing and syncing before close force the bytes to storage. Failures are only
            // printed, so the caller cannot tell a write failed.
            objOut.flush();
            fileOut.getFD().sync();
        } catch (IOException e) {
           e.printStackTrace();
        } finally {
            // Closing the object stream also closes the file stream under it.
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException ee){
                    ee.printStackTrace();
                }
            } else if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException ee){
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * Read any object (that implements the Serializable interface) from a file.
     *
     * @param context the current context
     * @param fileName filename from where to fetch the object
     */
    public static Object readObjectFromFile(Context context, String fileName) {
        // Returns null when the file is missing, unreadable or holds an unknown class, and also
        // when the stored object was null. Callers must cast the result.
        Object object = null;

        ObjectInputStream objIn = null;
        FileInputStream fileIn = null;
        try {
            fileIn = context.openFileInput(fileName);
            objIn = new ObjectInputStream(fileIn);
            object = objIn.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (objIn != null) {
                try {
                    objIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * Checks whether a file exits.
     *
     * @param context the current context
     * @param fileName filename
     * @return <code>true</code> if the file exists, <code>false</code> otherwise.
     */
    public static boolean isFileExists(Context context, String fileName) {
        // Resolves the name inside the app's private files directory, the same place the methods
        // above read and write.
        File file = context.getFileStreamPath(fileName);
        return file.exists();
    }
}
