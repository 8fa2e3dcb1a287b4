/*
 * Fetches an album image over HTTP, DES-decrypts it into a zip archive, and unpacks that archive
 * into a directory. The calls must run in order on one instance: downloadfile records the saved
 * file in downloadedImage, convertToZipAndDecrpty reads that file, and its zip output is what
 * unzipFile unpacks. generateSecrectCode separately turns an album code into a hex string.
 * Failures come back as status strings or false, with exceptions logged rather than thrown.
 */
package com.zalrolor.fotobook.download;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DownloadAndExtractFile {

	private StringBuilder codeStringBuilder;
	private static final String DOWNLOADURL = "http://images.example/flip/";

	/**
	 * Progress state updated on every chunk that downloadfile reads.
	 */
	private int bytesRead;
	private int file_length;
	private int progress;
	/**
	 * Set by downloadfile and read by convertToZipAndDecrpty, which returns false if no download
	 * has run on this instance.
	 */
	private File downloadedImage;

	
	/* Derives a hex code from the character values near the end of the given string */
	public String generateSecrectCode(String albumCode) {
		  ArrayList<String> code=new ArrayList<String>();
		  int data,data1;
		  
		  for(int i=0;i<albumCode.length();i++){
	
			  // The terms reduce to last - secondLast - thirdLast - fourthLast + fifthLast -
			  // charAt(i), so codes shorter than five characters throw
			  // StringIndexOutOfBoundsException. For "abcde" that is 101-100-99-98+97 = -99, and
			  // minus 'a' (97) it gives -196.
			  data1=albumCode.charAt(i)+albumCode.charAt(albumCode.length()-1)-(albumCode.charAt(i)+albumCode.charAt(albumCode.length()-2))
			  -(albumCode.charAt(i)+albumCode.charAt(albumCode.length()-3))-(albumCode.charAt(i)+albumCode.charAt(albumCode.length()-4))
			  +(albumCode.charAt(i)+albumCode.charAt(albumCode.length()-5));
			  // The absolute value is written in unpadded hex, so -196 becomes "c4" and values
			  // under 16 add only one digit.
			  data=data1<0?data1*-1:data1;
			  
			  code.add(Integer.toHexString(data));
		  }
		  
		  codeStringBuilder=new StringBuilder();
		  for(int i=0;i<code.size();i++){
			  codeStringBuilder.append(code.get(i));
			  
		  }
		return codeStringBuilder.toString().trim();
	}
	
	
	
	

	/**
	 * Saves the image as <downloadFolder>/<albumCode>.jpg, where the URL uses the trimmed code and
	 * the file name does not. Returns "success", "downloadstop" for a bad URL or a socket failure,
	 * or "error" for other I/O failures.
	 */
	public String downloadfile(String albumCode, File downloadFolder,
			final ProgressDialog mProgressDialog) {
		

		HttpURLConnection urlConnection=null;
		try {
			// The system property fotobook.download.url, when set, replaces the default base URL.
			URL imgUrl = new URL(System.getProperty("fotobook.download.url", DOWNLOADURL)+albumCode.trim()+".jpg" );
			 urlConnection = (HttpURLConnection) imgUrl.openConnection();
			urlConnection.setDoInput(true);
			
			urlConnection.connect();

            InputStream in = new BufferedInputStream(imgUrl.openStream());
			
			 file_length = urlConnection.getContentLength();
			downloadedImage=new File(downloadFolder, albumCode  + ".jpg");
			FileOutputStream out = new FileOutputStream(downloadedImage);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytesRead+=count;
				// This is a percentage of Content-Length: 512 of 2048 bytes gives 25.
				progress= (bytesRead * 100) / file_length;
				mProgressDialog.setProgress(progress);
				out.write(buffer, 0, count);
			}
			out.flush();
			out.close();
			in.close();
			
            return "success";
		} catch (MalformedURLException e) {

			e.printStackTrace();
			return "downloadstop";
		}catch(SocketException se){
			return "downloadstop";
		} 
		catch (IOException e) {
			e.printStackTrace();
			return "error";
		}
		finally{
			if(urlConnection!=null){
			urlConnection.disconnect();
			}
		}
		
	}




	/**
	 * Uses code as the key and writes <downloadFolder>/<nameOfImage>.zip. Any throwable, including
	 * the one from a null downloadedImage, ends in false.
	 */
	public boolean convertToZipAndDecrpty(File downloadFolder, String nameOfImage,String code){
		boolean success = false;
		File zipFile = new File(downloadFolder, nameOfImage+".zip" );
		try {
		 success = decrypt(code, new FileInputStream(downloadedImage) ,new FileOutputStream(zipFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return success;
	}
	

	/**
	 * DESKeySpec takes the first 8 default-charset bytes of the key and rejects fewer, which makes
	 * this return false. The cipher is set up for ECB decryption with PKCS5 padding.
	 */
	private static boolean encryptOrDecrypt(final String key, final int opmode,FileInputStream in, FileOutputStream out)  {
		try {
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			SecretKey desKey = skf.generateSecret(dks);
		
			final Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

				cipher.init(Cipher.DECRYPT_MODE, desKey);

			// When doCopy closes this stream, the cipher is finalised, which writes the last block
			// and strips the padding.
			CipherOutputStream cos = new CipherOutputStream(out, cipher);
			return doCopy(in, cos);

		} catch (InvalidKeyException e) {
			Log.e("decrptyFile","InvalidKeyException");
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
        
        return false;

	}

	/**
	 * Copies in 64-byte chunks, then closes both streams. On an IOException it returns false and
	 * leaves them open.
	 */
	private static boolean doCopy(FileInputStream is, OutputStream os) {
		final byte[] bytes = new byte[64];
		int numBytes;
		try {
			while ((numBytes = is.read(bytes)) != -1) {
				os.write(bytes, 0, numBytes);
			}
			os.flush();
			os.close();
			is.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	

	private static boolean decrypt(final String key, FileInputStream in,FileOutputStream out) throws Throwable {
		return encryptOrDecrypt(key, Cipher.DECRYPT_MODE, in, out);
	}


	/* Unzip */
	public boolean unzipFile(String inputFile, String outPutDirectory) {
		// Directory entries become folders and file entries go through extract. Entries that
		// resolve outside outPutDirectory are logged and skipped. The first I/O error returns
		// false and leaves earlier entries on disk.
		try{
			ZipInputStream zipinputstream = new ZipInputStream(new FileInputStream(inputFile));
			ZipEntry zip_entry = zipinputstream.getNextEntry();
			File baseDirectory = new File(outPutDirectory);
			
			while(zip_entry!=null){
				String targetFile = outPutDirectory+File.separator+zip_entry.getName();
				if(!isInsideDirectory(baseDirectory, new File(targetFile))){
					Log.e("unzipFile","Entry outside output directory: "+zip_entry.getName());
				}else if(!zip_entry.isDirectory()){
					extract(zipinputstream, targetFile);
				}else{
					new File(targetFile).mkdirs();
					
				}
				zipinputstream.closeEntry();
				zip_entry = zipinputstream.getNextEntry();
			}
			zipinputstream.close();
			return true;
		}catch(FileNotFoundException fe){
			Log.e("unzipFile","File not found exception");
			fe.printStackTrace();
			return false;
		}catch(IOException ie){
			Log.e("UnzipFile","File IO Exception");
			ie.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Canonical paths resolve ".." and links first. The trailing separator stops target /out/abc
	 * from matching base /out/ab.
	 */
	private static boolean isInsideDirectory(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	
	/**
	 * Reads until the current entry ends, and the parent folder must already exist. Errors are
	 * logged and rethrown so that unzipFile stops.
	 */
	public void extract(ZipInputStream zis, String targetFile) throws IOException {
		try {
			
			BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(targetFile));
			byte[] buffer = new byte[1024];
			int read=0;
			while((read = zis.read(buffer)) != -1){
				fout.write(buffer, 0, read);
			}
				fout.close();
				
		} catch (FileNotFoundException e) {
			Log.e("File Extract","file not found Exception");
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("File Extract","File IO Exception");
			throw e;
		}
	}

}
