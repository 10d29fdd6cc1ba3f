package com.norvomex.main.task;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.FileServer;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class LogoLoadAsync {

	public static final int TYPE_EJITEM_LOGO=1;
	public static final int TYPE_EJITEM_ML=2;
	public static final int TYPE_WORLD_LOGO=3;
	public static final int TYPE_OPT_IMAGE=4;
	public static final int TYPE_PARENT_POPIMG=5;
	public static final int TYPE_OPT_AUDIO=6;
	public static final int TYPE_GROUP_LOGO = 7;
	public static final int TYPE_EJITEM_NEWLOGO=8;
	public static final int TYPE_WXFAN_LOGO = 9;
	public static final int TYPE_EJITEM_711LOGO=10;
	public static final int TYPE_EJITEM_720LOGO=11;
	public static final int TYPE_NAMEIMG_LOGO=12;
	
	private static HashMap<String,LogoVo> name_url=new HashMap<String,LogoVo>();
	
	public void startLoad(){
		new Thread(new LoadRunnable()).start();
	}
	
	/**
	 * 登记等待下载的文件；已登记的文件在 url 变化时重新下载
	 * @param filename 保存的文件名
	 * @param fileurl 下载地址
	 * @param bagtype
	 * @param bagid
	 * @param optiontype 文件类型，决定保存位置和记录方式
	 */
	public static void addWaitingLogoUrl(String filename,String fileurl,int bagtype,String bagid,int optiontype){
		synchronized (name_url) {
			if(name_url.containsKey(filename)){
				LogoVo logovo=name_url.get(filename);
				if(!fileurl.equalsIgnoreCase(logovo.url)){//与原来的url不相同才记录
					logovo.url=fileurl;
					logovo.download=false;
				}
			}else{
				name_url.put(filename, LogoVo.getInstance(fileurl, bagtype, bagid, optiontype));
			}
		}
	}
	
	private class LoadRunnable implements Runnable{
		@Override
		public void run() {
			synchronized (name_url) {
				Iterator<String> keyiter=name_url.keySet().iterator();
				while(keyiter.hasNext()){
					byte[] logobyte=null;
					try {
						String filename=keyiter.next();
						LogoVo logovo=name_url.get(filename);
						if(logovo!=null&&!TextUtils.isEmpty(logovo.url)&&!logovo.download){
							int trycount=0;
							while(trycount++<2){//最多尝试下载两次
								logobyte=FileServer.getServerFilebytes(logovo.url);
								if(logobyte!=null){
									trycount=100;
								}
							}
							if(logobyte==null) continue;//logo下载不成功，只能等待下一次操作重新下载了
							switch(logovo.optiontype){
								case TYPE_EJITEM_LOGO:{
									String downfilepathtime=filename+".tmp";
									FileUtils.saveFile(logobyte, AppConst.MENU_INFO_DIRECTORY, downfilepathtime);
									File downfil =new File(AppConst.MENU_INFO_DIRECTORY+downfilepathtime);
									if(downfil.exists()){
										File targetfile=new File(AppConst.MENU_INFO_DIRECTORY+filename);
										if(targetfile.exists()){
											final File delfile = new File(AppConst.MENU_INFO_DIRECTORY+filename+".laji");
											if(targetfile.renameTo(delfile)){//重命名后在线程中删除旧文件
												new Thread(new Runnable() {
													public void run() {
														FileUtils.delete(delfile);
													}
												}).start();
											}
										}
										downfil.renameTo(new File(AppConst.MENU_INFO_DIRECTORY+filename));
										BaseApplication.INSTANCE.setContentVoLogoPath(logovo.bagtype,logovo.bagid,filename);
										logovo.download=true;
									}
								}break;
								case TYPE_WORLD_LOGO:{
									String downfilepathtime=filename+".tmp";
									FileUtils.saveFile(logobyte, AppConst.MENU_INFO_DIRECTORY, downfilepathtime);
									File downfil =new File(AppConst.MENU_INFO_DIRECTORY+downfilepathtime);
									if(downfil.exists()){
										File targetfile=new File(AppConst.MENU_INFO_DIRECTORY+filename);
										if(targetfile.exists()){
											LogUtil.i("XBLYY_MENUINFO", "delete cache old file,filename:--->"+filename);
											targetfile.delete();
										}
										if(downfil.renameTo(new File(AppConst.MENU_INFO_DIRECTORY+filename))
												&& new File(AppConst.MENU_INFO_DIRECTORY+filename).exists()){
											Utils.setAppStringinfo(
													"world_"+logovo.bagtype+"_"+logovo.bagid+"_LOGO", logovo.url);
											logovo.download=true;
											LogUtil.i("XBLYY_MENUINFO", "download world logo success,saveLogourl--->");
										}
									}
								}break;
								case TYPE_PARENT_POPIMG:{
									String tmpname=filename+".tmp";
									FileUtils.saveFile(logobyte, AppConst.MENU_LOGO, tmpname);
									File localFile =new File(AppConst.MENU_LOGO+tmpname);
									if(localFile.exists()){
										File deleteFile = new File(AppConst.MENU_LOGO+filename);
										if(deleteFile.exists()){
											LogUtil.i("XBLYY_MENUINFO", "delete cache old file,filename:--->"+filename);
											deleteFile.delete();
										}
										if(localFile.renameTo(new File(AppConst.MENU_LOGO+filename))){
											localFile =new File(AppConst.MENU_LOGO+filename);
											if(localFile.exists()){
												Utils.setAppLonginfo("ctmsg_size", localFile.length());
												Utils.setAppLonginfo("ctmsg_tick", localFile.lastModified());
												String oldName=Utils.getAppStringinfo("ctmsg");
												if(!TextUtils.isEmpty(oldName)&&!oldName.equals(filename)){
													deleteFile = new File(AppConst.MENU_LOGO+oldName);
													if(deleteFile.exists()){
														LogUtil.i("XBLYY_MENUINFO", "delete last old file,filename:--->"+filename);
														deleteFile.delete();
													}
												}
												logovo.download=true;
												Utils.setAppStringinfo("ctmsg", filename);
											}
										}
									}
								}break;
								case TYPE_GROUP_LOGO:{
									String tmpname=filename+".tmp";
									FileUtils.saveFile(logobyte, AppConst.MENU_INFO_DIRECTORY, tmpname);
									File localFile =new File(AppConst.MENU_INFO_DIRECTORY+tmpname);
									if(localFile.exists()){
										File deleteFile = new File(AppConst.MENU_INFO_DIRECTORY+filename);
										if(deleteFile.exists()){
											LogUtil.i("XBLYY_MENUINFO", "delete cache old file,filename:--->"+filename);
											deleteFile.delete();
										}
										if(localFile.renameTo(new File(AppConst.MENU_INFO_DIRECTORY+filename))
												&& new File(AppConst.MENU_INFO_DIRECTORY+filename).exists()){
											Utils.setAppStringinfo(
													"group_"+logovo.bagtype+"_"+logovo.bagid+"_LOGO", logovo.url);
											logovo.download=true;
											LogUtil.i("XBLYY_MENUINFO", "download group logo success,saveLogourl--->");
										}
									}
								}break;
								case TYPE_WXFAN_LOGO:{
									String tmpname=filename+".tmp";
									FileUtils.saveFile(logobyte, AppConst.MENU_LOGO, tmpname);
									File localFile =new File(AppConst.MENU_LOGO+tmpname);
									if(localFile.exists()){
										File deleteFile = new File(AppConst.MENU_LOGO+filename);
										if(deleteFile.exists()){
											LogUtil.i("XBLYY_MENUINFO", "delete cache old file,filename:--->"+filename);
											deleteFile.delete();
										}
										if(localFile.renameTo(new File(AppConst.MENU_LOGO+filename))){
											localFile =new File(AppConst.MENU_LOGO+filename);
											if(localFile.exists()){
												Utils.setAppStringinfo("wxfan_url", logovo.url);
												Utils.setAppLonginfo("wxfan_size", localFile.length());
												Utils.setAppLonginfo("wxfan_tick", localFile.lastModified());
												String oldName=Utils.getAppStringinfo("wxfan");
												if(!TextUtils.isEmpty(oldName)&&!oldName.equals(filename)){
													deleteFile = new File(AppConst.MENU_LOGO+oldName);
													if(deleteFile.exists()){
														LogUtil.i("XBLYY_MENUINFO", "delete last old file,filename:--->"+filename);
														deleteFile.delete();
													}
												}
												logovo.download=true;
												Utils.setAppStringinfo("wxfan", filename);
											}
										}
									}
								}break;
								case TYPE_EJITEM_720LOGO:{
									String downfilepathtime=filename.replace(".png", "")+".tmp";
									FileUtils.saveFile(logobyte, AppConst.MENU_INFO_DIRECTORY, downfilepathtime);
									File downfil =new File(AppConst.MENU_INFO_DIRECTORY+downfilepathtime);
									if(downfil.exists()){
										File targetfile=new File(AppConst.MENU_INFO_DIRECTORY+filename);
										if(targetfile.exists()){
											final File delfile = new File(AppConst.MENU_INFO_DIRECTORY+filename+".laji");
											if(targetfile.renameTo(delfile)){//重命名后在线程中删除旧文件
												new Thread(new Runnable() {
													public void run() {
														FileUtils.delete(delfile);
													}
												}).start();
											}
										}
										downfil.renameTo(new File(AppConst.MENU_INFO_DIRECTORY+filename));
										logovo.download=true;
										Utils.setAppStringinfo(
												"BL_7_2_0_ICON_"+logovo.bagtype+"_"+logovo.bagid, logovo.url);
									}
								}break;
								case TYPE_NAMEIMG_LOGO:{
									String downfilepathtime=filename.replace(".png", "")+".tmp";
									FileUtils.saveFile(logobyte, AppConst.MENU_INFO_DIRECTORY, downfilepathtime);
									File downfil =new File(AppConst.MENU_INFO_DIRECTORY+downfilepathtime);
									if(downfil.exists()){
										File targetfile=new File(AppConst.MENU_INFO_DIRECTORY+filename);
										if(targetfile.exists()){
											final File delfile = new File(AppConst.MENU_INFO_DIRECTORY+filename+".laji");
											if(targetfile.renameTo(delfile)){//重命名后在线程中删除旧文件
												new Thread(new Runnable() {
													public void run() {
														FileUtils.delete(delfile);
													}
												}).start();
											}
										}
										downfil.renameTo(new File(AppConst.MENU_INFO_DIRECTORY+filename));
										logovo.download=true;
										Utils.setAppStringinfo(
												"NAMEIMG_ICON_"+logovo.bagtype+"_"+logovo.bagid, logovo.url);
									}
								}break;
								default:
								break;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	static class LogoVo{
		public String url;
		public int bagtype;
		public String bagid;
		public int optiontype;
		public boolean download;
		public LogoVo(String url, int bagtype, String bagid, int optiontype) {
			this.url = url;
			this.bagtype = bagtype;
			this.bagid = bagid;
			this.optiontype = optiontype;
			download=false;
		}
		public static LogoVo getInstance(String url, int bagtype, String bagid, int optiontype){
			return new LogoVo(url, bagtype, bagid, optiontype);
		}
	}
}
