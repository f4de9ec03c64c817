/*
 * Static helpers that give a native engine file access on Android. They find and read files inside
 * an APK expansion zip, read plain files, copy assets and files, extract a whole zip, and download
 * a file in the background behind a progress dialog. onCreate must run first, because almost every
 * helper reads sActivity; it also caches the asset manager and opens the expansion zip. The zip
 * readers share one cached ZipResourceFile and reopen it only when a different zip path is asked
 * for. Download state lives in the static progress and error fields: DownloadFileAsync writes them
 * and getDownloadProgress and getDownloadError return them.
 */
package com.mirolia.moai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;

//----------------------------------------------------------------//
public class MOAIFileSystemAndroid extends Activity 
{	
	private static MOAIFileSystemAndroid sFileSystem 	= null;
	/**
	 * Set by onCreate and null until then; supplies the context, the UI thread and the dialog
	 * parent for every helper that uses it.
	 */
	private static Activity sActivity 					= null;
	private static AsyncTask<String, String, String> downloader;
	private static Intent fsIntent 						= null;
	/**
	 * Cache shared by fileexistsinzip and readfilefromzip; they replace it whenever the zip path
	 * they are given differs from currentZipFilename or this is not a ZipResourceFile (instanceof
	 * is also false for null).
	 */
	private static ZipResourceFile expansion			= null;
	private static String currentZipFilename			= "";
	/**
	 * Cached by onCreate and used only by copyAssetFile, so copying assets before onCreate fails.
	 */
	private static AssetManager am						= null;

	
 
    /**
     * Written by DownloadFileAsync from its background thread: 0 to 100 while bytes arrive, 100 on
     * success and -1 once all attempts have failed.
     */
    public static int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Reset at the start of each download and after each successful connect; set to a retry
     * message after each failed attempt and to a final message when attempts run out.
     */
    public static String DIALOG_DOWNLOAD_ERROR = "";
    private static ProgressDialog mProgressDialog = null;
    private static AlertDialog mErrorDialog 	= null;
    /**
     * Any button press on the error dialog ends the whole process, so the app cannot continue past
     * a reported error.
     */
    private static class errorDialogOnClickListener implements DialogInterface.OnClickListener
    {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			android.os.Process.killProcess(android.os.Process.myPid());			
		}
    	
    }
    /**
     * The dialog is built inside runOnUiThread, so showError can be called from any thread; each
     * call replaces mErrorDialog with a new dialog.
     */
    private static void showError(String error)
    {
    	sActivity.runOnUiThread(new Runnable() {
  	      @Override
  	      public void run() {
  	    	AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
  	    	builder.setPositiveButton("Exit SolForge", new errorDialogOnClickListener());
  	    	mErrorDialog = builder.create();
    	    mErrorDialog.setMessage(error);
    	    mErrorDialog.setTitle("Error");
    	    mErrorDialog.show();
  	      }
    	});
    }
    
	//----------------------------------------------------------------//
    public static void onCreate ( Activity activity ) 
    {
		// Order matters: sActivity must be set before the asset manager and the expansion zip can
		// be fetched from its application context.
		MoaiLog.i ( "MoaiFileSystemAndroid onCreate: Initializing FileSystem" );

        sActivity	= activity;

        am 		  	= sActivity.getApplicationContext().getAssets();
        
        try
        {
        	// Opens the expansion file for main version 1 and patch version 0; if this throws, the
        	// trace is logged and expansion keeps its earlier value.
        	expansion = APKExpansionSupport
            		.getAPKExpansionZipFile(sActivity.getApplicationContext(), 1, 0);
        	currentZipFilename = "";
        }
        catch (Exception e)
        {	
        	final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();

        	MoaiLog.i("Exception:" + stacktrace);        	        	
        }

		fsIntent = new Intent(sActivity.getApplication(), MOAIFileSystemAndroid.class);
    }

	//----------------------------------------------------------------//
	public static void init () {

        MoaiLog.i ( "MoaiFileSystemAndroid static init: Initializing FileSystem" );
        
        // Finishes the stored instance if there is one; when it is null this only logs.
        if ( sFileSystem != null ) {
        	sFileSystem.finish ();
        }
	}
	
    //----------------------------------------------------------------//
   
    private static void close(Closeable resource)
    {
        // Null-tolerant and swallows IOException, so finally blocks can pass streams that never
        // got opened.
        try
        {
            if (resource != null)
                resource.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    //----------------------------------------------------------------//
    private static String getExpansionAssetFilePath ()
    {
    	String path = "";
        try
        {
            PackageInfo	pInfo = sActivity.getApplicationContext().getPackageManager().getPackageInfo(sActivity.getApplicationContext().getPackageName(), 0);    	
            // Builds <external files dir>/Android/obb/<fixed folder>/main.<versionCode>.<package
            // name>.obb; for example, versionCode 12 gives a name of the form
            // main.12.<package>.obb.
            path =  getExternalStorageDirectory() + "/" + "Android"+ "/" + "obb"+ "/" + "com.cyvilio.solforge"+ "/" + "main."+ pInfo.versionCode+ "." + sActivity.getApplicationContext().getPackageName()+ ".obb";
        }
        catch (Exception e)
        {	
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
			
        	MoaiLog.i("Exception:" + stacktrace);
        }
    	// On any exception the path stays empty and only the trace is logged.
    	return path;
    }
    //----------------------------------------------------------------//
    
    private static String getExternalStorageDirectory()
    {
    	// A trailing slash is guaranteed so callers can append names directly.
    	String path = sActivity.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
    	if (!path.endsWith("/"))
    		path += "/";

    	return path;
    }
    //----------------------------------------------------------------//    
    private static String getStorageDirectory()
    {
    	// Same rule as getExternalStorageDirectory, but for internal app storage.
    	String path = sActivity.getApplicationContext().getFilesDir().getAbsolutePath();
    	if (!path.endsWith("/"))
    		path += "/";

    	return path;
    }
    //----------------------------------------------------------------//    
    private static void walk(String path) {

    	// Logs every file under path, recursing into directories except those under /proc and
    	// /sys; a directory is logged after its contents.
    	File root = new File( path );
    	File[] list = root.listFiles();

    	// listFiles returns null for a non-directory or an unreadable one, which ends that branch
    	// quietly.
    	if (list == null) return;

    	for (File f:list){
    		if (f.isDirectory()){
    			if (!f.getAbsolutePath().startsWith( "/proc" ) && !f.getAbsolutePath().startsWith("/sys"))
    			{    	
    				walk(f.getAbsolutePath());	
    				MoaiLog.i( "Dir:" + f.getAbsoluteFile() );
    			}
    		}
    		else {
    			MoaiLog.i( "File:" + f.getAbsoluteFile() );
    		}
    	}
    }
    //----------------------------------------------------------------//
    private static boolean downloadFile(final String url, final String filepath)
    {
    	MoaiLog.i( "Starting Download:" + url  + " path:" + filepath);

        File filePath = new File(filepath);
        // Parent directories are created up front so the FileOutputStream in the task can open the
        // target.
        File dirFile= new File(filePath.getParent());
        dirFile.mkdirs();
        
		// The task is started on the UI thread because onPreExecute builds the progress dialog
		// there; the true returned below only means the download was queued, and its outcome shows
		// up later in the static progress and error fields.
		sActivity.runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  new DownloadFileAsync().execute(url, filepath);
		      }
		});
		
    	return true;
    }
    
    private static boolean fileexistsinzip(String zipfile, String filepath)
    {
    	boolean result = false;
    	try
		{
			// Reopens the zip only when the path differs from the cached one, so repeated checks
			// against the same zip reuse one ZipResourceFile.
			if (!currentZipFilename.equals(zipfile) || !(expansion instanceof ZipResourceFile))
			{
		    	expansion = new ZipResourceFile(zipfile);
		    	currentZipFilename = zipfile;
			}
	    	// A non-null descriptor counts as found; it is closed straight away because only
	    	// existence is reported, and any exception also yields false.
	    	AssetFileDescriptor AD = expansion.getAssetFileDescriptor(filepath);
	    	if (AD != null)
	    	{
	    		result = true;
	    		AD.close();
	    	}
    	}
        catch (Exception e)
        {	
			final Writer traceWriter = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(traceWriter);
			e.printStackTrace(printWriter);
			String stacktrace = traceWriter.toString();

        	MoaiLog.i("Exception:" + stacktrace);        	        	
        }

    	return result;    
    }
    private static String readfilefromzip(String zipfile, String filepath)
    {
    	String result = "";
    	try
		{
			if (!currentZipFilename.equals(zipfile) || !(expansion instanceof ZipResourceFile))
			{
		    	expansion = new ZipResourceFile(zipfile);
		    	currentZipFilename = zipfile;
			}
		
	    	AssetFileDescriptor AD = expansion.getAssetFileDescriptor(filepath);
	    	// A missing entry gives a null descriptor, and the resulting exception is caught, so
	    	// the caller gets an empty string as for any other failure.
	    	FileInputStream fis = AD.createInputStream();
	    	 // The buffer is sized from the descriptor length and filled by one read call, then
	    	 // decoded as UTF-8.
	    	 byte[] filebytes = new byte[(int)AD.getLength()];
	    	 fis.read(filebytes);
	    	 fis.close();
	    	 
	    	 result = new String(filebytes, "UTF-8");
    	}
        catch (Exception e)
        {	
			final Writer traceWriter = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(traceWriter);
			e.printStackTrace(printWriter);
			String stacktrace = traceWriter.toString();

        	MoaiLog.i("Exception:" + stacktrace);        	
        	result = "";
        }

    	return result;    	
    }
    
    private static String readfile(String filepath)
    {
    	String result = "";
    	try
		{					
	    	File file = new File(filepath);
	    	FileInputStream fis = new FileInputStream(file);
	    	 // The whole file is read the same way into a buffer of file.length() bytes, and any
	    	 // failure returns an empty string.
	    	 byte[] filebytes = new byte[(int)file.length()];
	    	 fis.read(filebytes);
	    	 fis.close();
	    	 
	    	 result = new String(filebytes, "UTF-8");
    	}
        catch (Exception e)
        {	
			final Writer traceWriter = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(traceWriter);
			e.printStackTrace(printWriter);
			String stacktrace = traceWriter.toString();

        	MoaiLog.i("Exception:" + stacktrace);        	
        	result = "";
        }

    	return result;    	
    }
    
    
    // Returns the download progress and shows any pending download error in the progress dialog
    private static int getDownloadProgress()
    {
    	// While an error message is pending, it is shown in the progress dialog on the UI thread;
    	// the returned value can be -1 after all attempts have failed.
    	if (!DIALOG_DOWNLOAD_ERROR.equals(""))
    	{
    		sActivity.runOnUiThread(new Runnable() {
      	      @Override
      	      public void run() {
      	    	if (mProgressDialog != null)
      	    		mProgressDialog.setMessage(DIALOG_DOWNLOAD_ERROR);
      	      }
      		});    		
    	}

    	return DIALOG_DOWNLOAD_PROGRESS; 
    }
    private static String getDownloadError()
    {
    	return DIALOG_DOWNLOAD_ERROR;    	
    }
    
    private static boolean fileexists(String filename)
    {
    	// Checks only the real filesystem, not entries inside a zip.
    	File file = new File(filename); 
    	return file.exists();
    }
    //----------------------------------------------------------------//
    
    public static boolean copyFile(final String sourcePath, final String destFilePath  ) {
                       	

    	MoaiLog.i( "Starting Copy from: " + sourcePath + " To: " + destFilePath);
        // Creates the destination's parent directories, then copies the bytes through file
        // channels.
        File filePath = new File(destFilePath);
        File dirFile= new File(filePath.getParent());
        dirFile.mkdirs();

        return nioTransferCopy(new File(sourcePath), new File(destFilePath));
    }
    //----------------------------------------------------------------//
    
    private static boolean nioTransferCopy(File source, File target) 
    {
        FileChannel in = null;
        FileChannel out = null;
        try 
        {            
        	in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(target).getChannel();

            long pos = 0;
            long size = in.size();
            
            // transferTo may move fewer bytes than asked, so the loop advances pos until it
            // reaches size; for example, 10 MB with a first transfer of 8 MB leads to a second
            // call for the remaining 2 MB. An empty source skips the loop and leaves an empty
            // target.
            while (pos != size) 
            {                
            	pos += in.transferTo(pos, size - pos, out);
            }
        } 
        catch (Exception e)
        {	
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();

        	MoaiLog.i("Exception:" + stacktrace);
        	// Returns false on any failure, and the finally block still closes both channels.
        	return false;        	        	
        }
        finally 
        {
        	close(in);
        	close(out);
        }
        
        return true;
    }
    
    //----------------------------------------------------------------//
    
    private static boolean extractAllFiles(String sourceZipFile, String destPath) {
    	
    	
    	boolean success = true;
    	// A trailing slash lets entry names be concatenated straight onto destPath.
    	if (!destPath.endsWith("/"))
    		destPath += "/";
    	
    	try
        {
			ZipResourceFile	zipFile = new ZipResourceFile(sourceZipFile);

	    	ZipResourceFile.ZipEntryRO[] entries = zipFile.getAllEntries();
	    	MoaiLog.i("Entry count: " + entries.length);
	    	for (int i=0; i<entries.length; i++)
	    	{
	    		// Directory entries are skipped; directories are created instead from each file's
	    		// parent path.
	    		if (!entries[i].mFileName.endsWith("/"))
	    		{
	    			MoaiLog.i("Entry Filename: " + entries[i].mFileName);
	    			InputStream in = zipFile.getInputStream(entries[i].mFileName);
	            	OutputStream out = null;		        
			        try
			        {
			        	String destFilePath = destPath + entries[i].mFileName;
				        File filePath = new File(destFilePath);        
				        // Canonical paths resolve ".." and links: with destPath /data/f/, an entry
				        // "../x" resolves to /data/x, which does not start with /data/f/, so it is
				        // skipped. Appending the separator stops a sibling such as /data/fo from
				        // passing the prefix check.
				        String baseDir = new File(destPath).getCanonicalPath();
				        if (!baseDir.endsWith(File.separator))
				        	baseDir += File.separator;
				        if (!filePath.getCanonicalPath().startsWith(baseDir))
				        {
				        	MoaiLog.i("Skipping entry outside destination: " + entries[i].mFileName);
				        	// continue still runs the finally block, so the skipped entry's input
				        	// stream is closed.
				        	continue;
				        }
				        File dirFile= new File(filePath.getParent());
				        dirFile.mkdirs();	

			        	MoaiLog.i("Extracting Asset File: " + entries[i].mFileName + " To: " + destFilePath);
			            out = new FileOutputStream(destFilePath);     
			            byte[] buffer = new byte[8192];
			            int bytesRead = 0;
			            while ((bytesRead = in .read(buffer)) != -1)
			                out.write(buffer, 0, bytesRead);
			            out.flush();            
			            	
			        }
			        catch (Exception e)
			        {	
						final Writer result = new StringWriter();
						final PrintWriter printWriter = new PrintWriter(result);
						e.printStackTrace(printWriter);
						String stacktrace = result.toString();

			        	MoaiLog.i("Exception:" + stacktrace);        	        	
			        	// The first failing entry aborts the whole extraction with false, and
			        	// files already written stay on disk.
			        	return false;
			        }
			        finally 
			        {
			            close(in);
			            close(out);
			        }
	    		}
	    	}
       }
       catch (Exception e)
       {	
    	   // Reached when the zip cannot be opened or listed; the error is logged and false is
    	   // returned.
    	   success = false;
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();

       	MoaiLog.i("Exception:" + stacktrace);        	        	
       }				
    	
    	return success;
    }
    
    //----------------------------------------------------------------//
    private static boolean copyAssetFile(String sourceAssetFile, String destFilePath) {
        // Reads from the APK's bundled assets through am, so onCreate must have run first.
        InputStream in = null;
        OutputStream out = null;
        try
        {
        	MoaiLog.i("Copy Asset File: " + sourceAssetFile + " To: " + destFilePath);
	        File filePath = new File(destFilePath);        
	        File dirFile= new File(filePath.getParent());
	        dirFile.mkdirs();	        
	        
            in = am.open(sourceAssetFile);
            out = new FileOutputStream(destFilePath);     
            byte[] buffer = new byte[8192];
            int bytesRead = 0;
            while ((bytesRead = in .read(buffer)) != -1)
                out.write(buffer, 0, bytesRead);
            out.flush();            
        }
        catch (Exception e)
        {	
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();

        	MoaiLog.i("Exception:" + stacktrace);
        	return false;        	        	
        }
        finally 
        {
            close(in);
            close(out);
        }
        return true;
    }   
    //----------------------------------------------------------------//
    
	protected static class DownloadFileAsync extends AsyncTask<String, String, String> 
	{	
	 @Override
	 protected void onPreExecute() 
	 {
	     // Runs on the UI thread before the download starts and shows a horizontal dialog that the
	     // user cannot cancel.
	     mProgressDialog = new ProgressDialog(sActivity);
	     mProgressDialog.setMessage("Downloading assets..");
	     mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	     mProgressDialog.setCancelable(false);
	     mProgressDialog.show();
	     mProgressDialog.setProgress(0);
	     super.onPreExecute();
	}
	 
	 protected int getProgress() 
	 {
		 return DIALOG_DOWNLOAD_PROGRESS;
	 }
	 
	 @Override
	 protected String doInBackground(String... aurl) 
	 {
	     // The loop allows TOTAL_RETRY_COUNT + 1 = 6 attempts (the first plus 5 retries) with a
	     // two-second pause after each failure; the sixth failure leaves nRetries at 6 and ends
	     // the loop.
	     int TOTAL_RETRY_COUNT = 5;
	     int nRetries = 0;
	     DIALOG_DOWNLOAD_ERROR = "";
	     DIALOG_DOWNLOAD_PROGRESS = 0;
	     
	     while (nRetries < (TOTAL_RETRY_COUNT+1))
	     {
	    	 InputStream input = null;
	    	 OutputStream output = null;
		     try
		     {
		        URL url = new URL(aurl[0]);
		        URLConnection connection = url.openConnection();
		        connection.connect();
		
		        // download the file
		        input = connection.getInputStream();
		        // Each attempt reopens the target file, which truncates any partial data left by
		        // an earlier attempt.
		        output = new FileOutputStream(aurl[1]);
	            MoaiLog.i("opened");
		        byte data[] = new byte[4096];
		        
		        // Get total length of file
		    	Long lengthOfFile = connection.getContentLengthLong(); // -1 when the server sends none
		    	Long total = 0L;
		    	int count = 0;
		    	// Clears the retry message once a connection and the output file are open.
		    	DIALOG_DOWNLOAD_ERROR = "";
		        while ((count = input.read(data)) != -1) 
		        {
		           total += count;
		           //publishing the progress....
		           if (lengthOfFile > 0)
		           {
		        	   DIALOG_DOWNLOAD_PROGRESS = (int)(total*100/lengthOfFile);
		        	   mProgressDialog.setProgress((int)(total*100/lengthOfFile));
		           }
		           output.write(data, 0, count);
		        }
		
		        output.flush();
		
		        output.close();
		        input.close();
		        DIALOG_DOWNLOAD_PROGRESS = 100;
		        // Returning from inside try still runs the finally block, which calls close again
		        // on the already closed streams.
		        return null;
		
		     } 
		     catch (Exception e) 
		     { 
		    	 nRetries++;
		    	 DIALOG_DOWNLOAD_ERROR = "There was an error with the assets download. Retrying: " + nRetries + " of " + TOTAL_RETRY_COUNT;

				 final Writer result = new StringWriter();
		  	     final PrintWriter printWriter = new PrintWriter(result);
				 e.printStackTrace(printWriter);
		  	     String stacktrace = result.toString();
				 MoaiLog.i("Exception:" + stacktrace);
				 if (nRetries < (TOTAL_RETRY_COUNT+1))
		         {
		        	 try { Thread.sleep(2000); } catch (InterruptedException ie){}
		        	 continue;
		         }
	         }
		     finally
		     {
		    	 close(input);
		    	 close(output);
		     }
	     }
	     // Reached only after every attempt has failed; the -1 progress value lets pollers tell
	     // this case apart from a download still in progress.
	     DIALOG_DOWNLOAD_ERROR = "There was an error downloading the assets. Please verify you have WIFI enabled and a good connection.";
	     DIALOG_DOWNLOAD_PROGRESS = -1;
		 MoaiLog.i("Retries exhaused.");
	     return null;
	 }
	 @Override
	 protected void onProgressUpdate(String... progress) 
	 {
	     // Treats the first value as a whole-number percentage.
	     mProgressDialog.setProgress(Integer.parseInt(progress[0]));
	}
	 
	 @Override
	 protected void onPostExecute(String unused) 
	 {
	     // doInBackground returns null on both success and failure, so the dialog is dismissed in
	     // either case; failure is visible only through the static fields.
	     mProgressDialog.dismiss();
	 }
	}
}
