package com.evdevia.bamboomobileui.usecases;

import android.os.Environment;

import java.io.File;

/**
 * Reports whether any file in the "Sabra" directory is named after the resource id.
 */
public class IsFileExistUseCase {

    public boolean isFileExist(String resourceId){
        File dir = new File(Environment.getExternalStorageDirectory(), "Sabra");
        boolean exists = dir.exists();
        boolean isFileExist = false;

        if(exists){
            // The directory is listed twice, so a change between the two calls can still leave the
            // array null.
            if(dir.listFiles() != null) {
                File[] files = dir.listFiles();
                for (File f : files) {
                    // Matches the files DeleteVideoFileUseCase would remove.
                    if (f.getName().startsWith(resourceId + ".")) {
                        isFileExist = true;
                    }
                }
            }
        }
        return isFileExist;
    }
}
