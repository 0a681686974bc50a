/*
 * Runs a native binary from the app's native library directory with a config file built from a raw
 * resource template, and sends its output to the Android log. run first writes the config into the
 * files directory through writeConfig. It then starts the process, attaches one StreamPumpThread
 * to stdout and one to stderr, and blocks until the process exits. interrupt destroys the process,
 * which ends that wait; when a listener is set, its UDPService logs a line at the start and end of
 * run.
 */
package app.routing;

import android.content.Context;
import android.util.Log;

import handlers.UdpServiceHandle;

import com.belnono.net2vip.R;
import com.belnono.tunnel.service.UDPService;

import common.StreamPumpThread;

import zip.helpers.ZipHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class PdnsdThread extends Thread {

	public final static String TAG=ZipHelper.xorDecode("", "");

	/**
	 * Applied once per upstream server with a label, the server and a port; the results are joined
	 * into the first argument of the resource template.
	 */
	public static final String CONFIG_TEMPLATE=ZipHelper.xorDecode("", "");

	public Process process;

	/**
	 * run casts any listener to UdpServiceHandle, so only that type may be assigned here.
	 */
	public interface DnsdOwner {

	}

	public Context context;
	public DnsdOwner listener;

	/**
	 * Upstream DNS servers, one config entry each, in array order.
	 */
	public String[] args;
	public int listenPort;
	public String bindAddress;
	public int cacheSize;

	public final static String BINARY_NAME;

	static {
		ZipHelper.xorDecode("", "");
		BINARY_NAME=ZipHelper.xorDecode("", "");
	}

	public PdnsdThread(Context context, String[] args,int listenPort,String bindAddress,int cacheSize) {
		this.context=context;
		this.args=args;
		this.listenPort=listenPort;
		this.bindAddress=bindAddress;
		this.cacheSize=cacheSize;
	}

	public final File writeConfig(File cacheDir, String[] dnsServers, int port, String addr, int cache) throws IOException {

		InputStream template=this.context.getResources().openRawResource(R.raw.pdnsd_local);
		// The template is read as tokens split on a decoded delimiter and then concatenated, so
		// the delimiter text itself does not reach the config.
		Scanner templateScanner=new Scanner(template, ZipHelper.xorDecode("", "")).useDelimiter(ZipHelper.xorDecode("", ""));

		StringBuilder buf=new StringBuilder();

		while(templateScanner.hasNext()){
			buf.append(templateScanner.next());
		}
		templateScanner.close();
		String config=buf.toString();
		buf = new StringBuilder();
		for(int i=0;i<dnsServers.length;i++){
			String server=dnsServers[i];
			// Labels count from 1, so the first server gets the decoded prefix plus "1"; the port
			// argument goes into every server entry.
			buf.append(String.format(CONFIG_TEMPLATE, ZipHelper.xorDecode("", "")+Integer.toString(i+1), server, port));
		}
		String cacheDirStr=cacheDir.getCanonicalPath();
		// The template's format specifiers take, in order: the server block, the canonical cache
		// dir path, the bind address and the cache size.
		config=String.format(config,buf.toString(),cacheDirStr,addr,cache);
		Log.d(TAG,ZipHelper.xorDecode("", "")+config);
		File confFile=new File(cacheDir, ZipHelper.xorDecode("", ""));
		// The old config is deleted and rewritten with append=false, so no earlier content
		// remains; a write failure is only printed, and the file is still returned.
		if(confFile.exists()){
			confFile.delete();
		}
		try{
			if(!confFile.exists()){

				confFile.createNewFile();
			}

			FileWriter fw=new FileWriter(confFile, false);
			fw.write(config);
			fw.close();

		}catch(IOException e){
			e.printStackTrace();
		}

		// Marker file is created once if absent; creation errors are ignored.
		File markerFile=new File(cacheDir,ZipHelper.xorDecode("", ""));
		if(!markerFile.exists()){
			try {
				markerFile.createNewFile();
			}catch (Exception e){

			}
		}

		return confFile;
	}

	@Override
	public void run() {
		if(this.listener!=null) {
			UDPService service=((UdpServiceHandle)this.listener).service;
			service.log(ZipHelper.xorDecode("", ""));
		}
		try {

			String nativeLibDir=this.context.getApplicationInfo().nativeLibraryDir;
			File confFile=writeConfig(this.context.getFilesDir(), this.args, listenPort, this.bindAddress, this.cacheSize);


			StringBuilder cmdBuf=new StringBuilder(nativeLibDir);
			cmdBuf.append(ZipHelper.xorDecode("", "")).append(BINARY_NAME);
			// Runtime.exec(String) splits the command on whitespace, so neither the library dir
			// nor the config path may contain spaces.
			cmdBuf.append(ZipHelper.xorDecode("", "")).append(confFile.toString());


			process=Runtime.getRuntime().exec(cmdBuf.toString());

			StreamPumpThread.LineListener listener=new StreamPumpThread.LineListener() {
				@Override
				public void onLine(String msg) {
					logLine(ZipHelper.xorDecode("", "")+msg);
				}
			};

			Thread stdoutReaderT=new StreamPumpThread(process.getInputStream(), listener);
			Thread stderrReaderT=new StreamPumpThread(process.getErrorStream(), listener);

			stdoutReaderT.start();
			stderrReaderT.start();

			// Blocks until the daemon exits; interrupt() destroying the process ends this early.
			process.waitFor();

		} catch (IOException ex) {
			logLine(ZipHelper.xorDecode("", "") + ex);
		} catch (Exception ex) {
			logLine(ZipHelper.xorDecode("", "") + ex);
		}

		// Reached on normal exit and after any caught exception, so the closing log line is sent
		// in both cases when a listener is set.
		this.process=null;
		if(this.listener!=null){
			UDPService service=((UdpServiceHandle)this.listener).service;
			service.log(ZipHelper.xorDecode("", ""));
		}
	}

	public final void logLine(String msg){
		Log.d(ZipHelper.xorDecode("", ""),msg);
	}

	@Override
	public synchronized void interrupt(){
		super.interrupt();
		if(process!=null){
			process.destroy();
		}
		this.process=null;
	}
}
