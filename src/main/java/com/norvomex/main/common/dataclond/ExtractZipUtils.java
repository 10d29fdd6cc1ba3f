/*
 * Unpacks a zip file entry by entry into a target directory and reports rough progress through a
 * callback. Before it starts, it posts UI message 27 with a two-minute delay and removes it only
 * after a complete run. Another thread can set needKill to stop at the next entry. Stream failures
 * report through sendBrokenUnzipInfo and return false.
 */
package com.norvomex.main.common.dataclond;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ExtractZipUtils {
    private static final String TAG = "ExtractZipUtils";
	
	 /**
	  * Checked only before each entry, so a file being written is finished before the stop takes
	  * effect.
	  */
	 public boolean needKill = false;
	 public boolean ectract(String zipFilePath,String targetPath,UnzipProgressCallBack cb){
       //解压超时检测，2分钟后发消息
		 AppConst.getUIHandler().sendEmptyMessageDelayed(27, 120000L);
		 
		 boolean bRet=false;
		 int currSize = 0;
		 int totalSiz = 0;
	     FileInputStream fins = null;
	     BufferedInputStream bufferins = null;
	     ZipInputStream zins = null;
	     try {	
	    	fins = new FileInputStream(zipFilePath);
	    	
	    	// available() on the file stream gives the archive's byte count, which is used as the
	    	// progress total.
	    	totalSiz = fins.available();
	    	LogUtil.e(TAG,"fins ok");
	    	
	    	bufferins = new BufferedInputStream(fins);                
	    	LogUtil.e(TAG,"bufferins ok");
	    	
	    	zins = new ZipInputStream(bufferins);
	    	LogUtil.e(TAG,"zins ok");
	    	
	    	int size = 0;
	    	byte[] buffer = new byte[1024 * 4];    
	    	//得到Zip输入流的所有的ZipEntry对象	   
	    	ZipEntry zipEntry = null;
           
	    	while((zipEntry = zins.getNextEntry())!=null){
	    		if(needKill){
	    			return false;
	    		}
	    		// 跳过会写到目标目录之外的条目
	    		String entryName = zipEntry.getName();
	    		if(entryName.contains("../") || entryName.contains("..\\")){
	    			zins.closeEntry();
	    			continue;
	    		}
	    		// Compressed sizes are summed so they compare with the archive's file size.
	    		size = (int) zipEntry.getCompressedSize();
	    		  // targetPath is joined without a separator, so it needs a trailing one. For
	    		  // example, "out/" plus "a/b.txt" gives "out/a/b.txt".
	    		  File f = new File(targetPath+entryName);
	              File fp = new File(f.getParentFile().getPath());
	              if(!zipEntry.isDirectory()){
	                 if(!fp.exists()){
	                    fp.mkdirs();
	                 }
	                FileOutputStream fous = new FileOutputStream(f);
	                int read;
	                while ((read = zins.read(buffer)) != -1) {   
	                	fous.write(buffer, 0, read);               
	                }
	                 zins.closeEntry();
	                 fous.close();               	               
	               }else if(!f.exists()){
	                   f.mkdirs();
	                 zins.closeEntry();
	                }
	              	              
	              currSize += size;
	              if(cb!=null){
             	    // When the total is unknown or exceeded, it is raised to 1.5 times the current
             	    // value. For example, currSize 1000 gives a total of 1500, keeping progress
             	    // below full until the final call.
             	    if(totalSiz<=0||totalSiz<currSize){
                  	  totalSiz = (int)(currSize * 1.5);
                   }
	              	cb.setProgress(totalSiz,currSize);
	              }
	    		}
	    	
	    	   bRet = true;	    	 
	    	   
	    	   if(cb!=null){
	    		    // Reports completion as 100 out of 100, whatever the byte totals were.
	    		    cb.setProgress(100,100);
	    	   }
	    	   
	    	    AppConst.getUIHandler().removeMessages(27);  
	    	   
	    	   LogUtil.e(TAG,"bRet ok");
	       
	   	 } catch (FileNotFoundException e) {
	     	   e.printStackTrace(); 
	     	   bRet = false;
	     	   
	     	   // The callback learns of the failure; the pending message 27 is not removed on this
	     	   // path.
	     	   if(cb!=null){
		        	    cb.sendBrokenUnzipInfo();
		           }
	     	   
	     	  LogUtil.e(TAG,"FileNotFoundException error"); 
	   		} catch (IOException e) {
	   			e.printStackTrace();
	   			bRet = false;
	   			
	   			if(cb!=null){
	        	    cb.sendBrokenUnzipInfo();
	           }
	   			LogUtil.e(TAG,"IOException error"); 
	   		}finally{
	   		
	   		try {
	   			if(zins!=null){
	   				zins.closeEntry();
	   				zins.close();
				}
	   			if(bufferins!=null){
	   				bufferins.close();
	   			}
	   			if(fins!=null){
	   				fins.close();
	   			}
			} catch (IOException e) {
				e.printStackTrace();
				  LogUtil.e(TAG,"close error"); 
			}
	   	   		
	   	  } 
	     
	 	return bRet;
     }
	 
  /**
   * Receives progress as a (total, current) pair and a single failure notice.
   */
  public interface UnzipProgressCallBack{
	  public void setProgress(int totalSiz,int currSize);
	  public void sendBrokenUnzipInfo();
   }
}
