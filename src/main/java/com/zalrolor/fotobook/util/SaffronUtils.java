/*
 * Turns file names into a JSON array string and writes text to backUp.txt inside a "Saffron
 * Fotobook" folder on external storage.
 */
package com.zalrolor.fotobook.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;

public class SaffronUtils {
	
	
	private static final String FILE_NAME= "backUp.txt";
	private static File backupFile;
	 
	public static String namesToJson(File[] files){
		JSONArray array = new JSONArray();
		for (int j = 0; j < files.length; j++) {
			// Only the bare name is stored, not the path. An empty array gives "[]".
			array.put(files[j].getName());
		}
		
		return  array.toString();
	}
 
	public static void backup(String text){
		File external =Environment.getExternalStorageDirectory();
        File file = new File(external,"Saffron Fotobook");
        file.mkdirs();
        // The folder is created before this check. If the storage root is not writable, nothing is
        // written.
        if(external.canWrite()){
        	
        	backupFile = new File(file, FILE_NAME);
        	
        	try {
				// Each call overwrites the previous backup, and an IOException is only printed.
				FileWriter fileWriter = new FileWriter(backupFile);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				
				bufferedWriter.write(text);
				bufferedWriter.close();
				
				
			} catch (IOException e) {
			
				e.printStackTrace();
			}
        	
        	
        }
	}
}
