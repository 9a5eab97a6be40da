/*
 * Serves one HTTP request on an accepted socket. The constructor reads the request headers, builds
 * the file path under the app's media folder and starts a background task. The task either answers
 * a status query, or derives a DES key from the file's or folder's name and streams the decrypted
 * file in buffer-sized reads. Fields such as offset, buffer, phase, add, container and fail are
 * shared by serveRequest, writeHeaders, deriveKey and decryptContent, so these must run in that
 * order. Errors end with the streams and socket being closed.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedStreamServer{
	private Socket client;
	private OutputStream out;
	private BufferedInputStream in;
	/**
	 * offset counts encrypted bytes consumed after the leading digit byte, f_size is the file
	 * length without that byte, and filesize is the computed plaintext length.
	 */
	private long offset=0,f_size,filesize;
	private int defaultBuffer=512*1024,buffer=defaultBuffer,fail=0;
	private String req="",key="",f_id="";
	String rangeHeader="";
	/**
	 * phase picks the write loop: 2 (set for a Range request) skips add plus 10 bytes of the first
	 * piece, 0 skips the first 10 bytes, and 1 writes pieces whole.
	 */
	private int phase=0,add=0;
	private boolean filePath=false;
	private Cipher encrypter;
	private byte[] byteBuff;
	private byte[] container;
	/**
	 * Header lines are read until a blank line. A GET line that is not for crossdomain.xml sets
	 * req to the text between "GET /" and "HTTP/", and a line holding "Range:" is kept whole for
	 * writeHeaders.
	 */
	public EncryptedStreamServer(Context con,ServerSocket server,Socket client){
		this.client=client;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(this.client.getInputStream()));
			out = this.client.getOutputStream();
			out.flush();
			rangeHeader="";
			try {
				while(true){
					String req1=reader.readLine();
					if(req1.length()>0){
						if(req1.contains("GET /") && !req1.contains("/crossdomain.xml")){
							req = req1.substring(req1.indexOf("GET /")+5,req1.indexOf("HTTP/")).trim();
							if(req.contains(".png")){
								filePath=true;
							}
						
							filePath=true;
						}
						if(req1.contains("Range:")){
							rangeHeader=req1;
						}
					}else{
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A path containing ".." throws here, and the outer catch closes the connection before
			// anything is served.
			if(req.contains("..")){
				throw new SecurityException();
			}
			req=PrefsHelper.getString2(con,"DATA_PATH","")+"/EurekaContent/media/"+req;
			// stdName is the first path segment after "media/", so "abc/x.bin" gives "abc". A bare
			// file name has no segment and leaves isActive false.
			String stdName = req.substring(req.indexOf("media/")+6,req.length());
			boolean isActive = false;
			if(stdName.indexOf("/")>=0){
				stdName = stdName.substring(0,stdName.indexOf("/"));
				isActive = LicenceChecker.isLicenceActive(con,stdName);
			}
			if(isActive){
				// serveRequest decrypts only when req contains "Dpot", so without an active
				// licence the request falls through to closing the output.
				req = "g1_Dpot_"+req;
			}
			// The thread pool executor lets several connections be served at once instead of
			// queueing on the serial executor.
			new ServeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			try {
				container=null;
				byteBuff=null;
				out.close();
				this.client.close();
				in.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	class ServeTask extends AsyncTask<Void, Void, Boolean> {
		private ServeTask() {
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			serveRequest();
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}
	private void serveRequest() {
		try {
			System.gc();
			if(req.contains("Eureka_Service_Status")){
				String reply = client.getLocalPort()+"-<Version>Android V-1.6.1</Version>";
				out.write(reply.getBytes());
				out.close();
			}else if(!req.contains(".xml") && req.contains("Dpot") 
					&& !req.contains("/crossdomain.xml") && filePath){
				req = req.replace("g1_Dpot_/", "");
				req = "g1_Dpot_/"+req;
				if(!req.contains("_files")){
					// f_id is the fourth "_"-separated field of the file name. It is not set for
					// files inside "_files" folders.
					f_id = req.substring(req.lastIndexOf("/")+1, req.length());
					f_id = f_id.split("_")[3];
				}
				if(f_id.contains("021") || f_id.contains("031")){
				}
				// The second argument is the parent folder name, the text between the last two
				// slashes.
				deriveKey(req.substring(req.lastIndexOf("/")+1, req.length()),req.substring(req.lastIndexOf("/", req.lastIndexOf("/")-1)+1, req.lastIndexOf("/")));
				// The plain "DES" transformation uses the provider's default mode and padding.
				// Each doFinal in decryptContent decrypts one chunk on its own.
				encrypter = Cipher.getInstance("DES"); 
				encrypter.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(),"DES"));		
				req = req.substring(req.indexOf("Dpot")+5,req.length());
				// The file starts with one ASCII digit, rem, before the encrypted data. f_size
				// leaves that byte out.
				byte[] test=new byte[1];
				f_size=new File(req).length()-1;
				in=new BufferedInputStream(new FileInputStream(req));
				in.read(test, 0, 1);
				int rem=Integer.parseInt(new String(test));
				if(buffer>f_size) buffer=(int) f_size;
				// This rounds buffer down to whole 1032-byte chunks. For example, 524288 becomes
				// 508*1032 = 524256.
				if(buffer>1032) buffer=buffer-buffer%1032;
				long fbi=f_size%1032;
				// Each full 1032-byte chunk counts as 1024 plaintext bytes, and a tail of fbi
				// bytes counts as fbi-rem. For example, f_size 2070 with rem 4 gives 2*1024 +
				// (6-4) = 2050. With no tail, rem 8 adds 0.
				filesize=(f_size/1032)*1024+(fbi==0?(Integer.parseInt(new String(test))==8?0:fbi-rem):fbi-rem);
				// writeHeaders may move offset, set add and phase and reopen the stream, so it
				// must run before the loops.
				writeHeaders(rangeHeader);
				if(f_size<12000){ buffer=(int) f_size;}
				// After add += 11, temp equals the old add + 10. For Range bytes=2050-, add is 2
				// and offset is 2064, so the first decrypted piece skips 12 bytes.
				while(offset<f_size && fail==0 && phase == 2){
					decryptContent();
					add= add + 11 ;
					int temp=add-1;		 										
					byte[] output = new byte[container.length-add+1];					        
					System.arraycopy(container, temp, output, 0, container.length-temp);
					out.write(output,0,output.length);
					phase=1;
					container=null;
					byteBuff=null;
					// offset advances by encrypted bytes read, not by plaintext written. The last
					// read shrinks buffer to what remains.
					offset+=(long)buffer;
					if((f_size - offset) < buffer){ 
						buffer =(int) (f_size - offset);
					}			
				}	
				// A fresh request drops the first 10 plaintext bytes, which matches the
				// filesize-10 Content-Length.
				while(offset<f_size && fail==0 && phase == 0){
					decryptContent();
					out.write(container,10,container.length-10);
					container=null;
					byteBuff=null;
					offset+=(long)buffer;
					if((f_size - offset) < buffer){ 
						buffer =(int) (f_size - offset);
					}	
					phase=1;	
				}									
				while(offset<f_size && fail==0 && phase == 1){ 
					decryptContent();
					out.write(container,0,container.length);
					container=null;
					byteBuff=null;
					offset+=(long)buffer;
					if((f_size - offset) < buffer){ 
						buffer =(int) (f_size - offset);
					}		
				}
				container=null;
				byteBuff=null;
				in.close();
				out.close();
			}else{
				container=null;
				byteBuff=null;
				out.close();
			}
			client.close();
		} catch (Exception e) {
			try {
				container=null;
				byteBuff=null;
				out.close();
				client.close();
				in.close();
			} catch (Exception e2) {
			}
		}
	}
	/**
	 * The Range value is the text after "=" minus its last character, so "Range: bytes=2050-"
	 * yields 2050. The stream is reopened and skips offset+1 bytes, which passes over the digit
	 * byte and the whole chunks before the range. Headers end with "\n\n".
	 */
	private void writeHeaders(String rangeHeader) {
		try {
			String size="";
			if( rangeHeader.contains("=0-") || rangeHeader.length()<=0){		
				offset=0;
				size="Content-Length: "+(filesize-10)+"\n\n";
			}else{
				int i=Integer.parseInt(rangeHeader.substring(rangeHeader.indexOf("=") + 1,rangeHeader.length()-1));
				add= (int)i%1024;
				int in=(int)i/1024;
				offset=(1032*in);
				size="Content-Length: "+(filesize-(i)-10)+"\n\n";
				phase=2;
				this.in.close();
				this.in=new BufferedInputStream(new FileInputStream(req));
				this.in.skip(offset+1);
			}
			// Under "_files/", only .png files get headers, with status 200. Other "_files/" files
			// get none, yet the loops still run. Every other file gets 206 with text/html.
			if(req.contains("_files/")){
				if(req.contains(".png")){
					out.write(("HTTP/1.1 200 Partial Content\n").getBytes());
					out.write(("Access-Control-Allow-Origin: *\n").getBytes());
					out.write(("Content-Type: image/png\n").getBytes());
					out.write(("Accept-Ranges: bytes\n").getBytes());
					out.write(size.getBytes());
				}else{
					return;
				}

			}else{
				out.write(("HTTP/1.1 206 Partial Content\n").getBytes());
				out.write(("Content-Type: text/html\n").getBytes());
				out.write(size.getBytes());
			}	
		} catch (Exception e) {
			// Setting fail stops all three write loops in serveRequest.
			fail=1;
		}
	}

	// The key is assembled from characters encoded in the file name, or in the folder name for "_files" folders
	private void deriveKey(String req,String req2) {
		try {
			if(!req2.contains("_files")){
				key =req.substring(0, 1)+
						req.substring(req.indexOf("_",2)-4, req.indexOf("_",2))+
						(char)Integer.parseInt(req.substring(req.indexOf("_",2)+1, req.indexOf("_",2)+3));	
				int next = req.indexOf("_",req.indexOf("_",2)+1);
				String substring = req.substring(next+3,next+4);
				// Two digits such as "72" give code 72. A digit followed by a non-digit, such as
				// "3A", gives 3+65 = 68.
				if(substring.matches("[0-9]")){
					key+=(char)Integer.parseInt(req.substring(next+2,next+4));
				}else{
					int temp = Integer.parseInt(req.substring(next+2,next+3));
					temp+=substring.charAt(0);
					key+=(char)temp;
				}
				key+= (char)Integer.parseInt(req.substring(req.indexOf(".", 2)-3, req.indexOf(".", 2)-1));			}else{
					key =req2.substring(0, 1)+
							req2.substring(req2.indexOf("_",2)-4, req2.indexOf("_",2))+
							(char)Integer.parseInt(req2.substring(req2.indexOf("_",2)+1, req2.indexOf("_",2)+3));	
					int next = req2.indexOf("_",req2.indexOf("_",2)+1);
					String substring = req2.substring(next+3,next+4);
					if(substring.matches("[0-9]")){
						key+=(char)Integer.parseInt(req2.substring(next+2,next+4));
					}else{
						int temp = Integer.parseInt(req2.substring(next+2,next+3));
						temp+=substring.charAt(0);
						key+=(char)temp;
					}
					key+= (char)Integer.parseInt(req2.substring(req2.indexOf("_files", 2)-3, req2.indexOf("_files", 2)-1));
				}
		} catch (Exception e) {
			// A parse failure sets fail, which stops serving once the loops check it.
			fail=1;
		}
	}
	/**
	 * Reads until buffer bytes arrive or the stream ends; at end of stream byteBuff is cut to the
	 * bytes actually read. Each 1032-byte chunk is then decrypted separately, and the results are
	 * packed into container.
	 */
	private void decryptContent(){
		try {
			byteBuff = new byte[buffer];
			int bufferSize=0;
			while(bufferSize<buffer){
				int read= in.read(byteBuff, bufferSize, buffer-bufferSize);
				if(read<0){
					byteBuff=Arrays.copyOf(byteBuff, bufferSize);
					break;
				}
				bufferSize+=(long)read;
			}
			int count=0;
			int mod=0;
			int blocks=0;
			container= new byte[byteBuff.length];
			int tem_buff=0;
			if(byteBuff.length<1032){
				tem_buff=byteBuff.length;
			}else{
				tem_buff=1032;

			}

			// Each chunk of up to 1032 bytes is decrypted on its own
			int i=0;
			while(i<container.length){
				System.arraycopy(encrypter.doFinal(byteBuff, i, tem_buff), 0, container, count, encrypter.doFinal(byteBuff, i, tem_buff).length);
				// mod is overwritten on each pass, so it ends up holding only the last chunk's
				// shrinkage.
				mod=(tem_buff-encrypter.doFinal(byteBuff, i, tem_buff).length);
				count+=(long)encrypter.doFinal(byteBuff, i, tem_buff).length;
				i+=tem_buff;
				blocks++;
				if(byteBuff.length-i<tem_buff){
					tem_buff=byteBuff.length-i;
				}
			}
			// Drop the 8 padding bytes of every full chunk and the padding of the last one
			byte[] output = null;		
			// For example, 2080 bytes split into 1032, 1032 and 16. The full chunks give 1024
			// each, and if the last gives 12, mod is 4, so the output is 2080-(16+4) = 2060.
			if(blocks>1){
				int tc=(blocks-1)*8;
				output = new byte[byteBuff.length-(tc+mod)];	
			}else{
				output = new byte[byteBuff.length-mod];
			}
			System.arraycopy(container, 0, output, 0, output.length);
			container=output;
		} catch (Exception e) {
			fail=1;
		}
	}
}
