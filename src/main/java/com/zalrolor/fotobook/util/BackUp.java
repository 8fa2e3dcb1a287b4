/*
 * Runs in the background: it converts the names in the first File array it gets to JSON and writes
 * them with SaffronUtils.backup. The context is not kept.
 */
package com.zalrolor.fotobook.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

public class BackUp extends AsyncTask<File[], Void, String> {
	
	
	public BackUp(Context context) {
	
	}
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(File[]... params) {
		
		String jsonString = SaffronUtils.namesToJson(params[0]);
		
		SaffronUtils.backup(jsonString);
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
	
	
}
