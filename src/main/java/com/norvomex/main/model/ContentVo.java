/*
 * Abstract base for a content package of one numeric type, filled either from a server JSON record
 * by one of the parseFromJs overloads or locally by initData/initBasicinfo. Type and id together
 * key all of its stored state: update, download and VIP open times kept in BaseApplication, and
 * file counts and sizes kept in Utils, each under a "prefix_type_id" string. So type must be set
 * before any parse or timestamp call, or the values go under the wrong key. getContentDecState
 * combines isFileExist, isFileGood and needUpdate into one status code, and compareTo orders
 * packages by the last-use time stored for their folder.
 */
package com.norvomex.main.model;

import android.text.TextUtils;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.task.LogoLoadAsync;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentVo implements Comparable<ContentVo> {
    private static final String TAG = "ContentVo";
    public static final int TYPE_GEWU = 1;
    public static final int TYPE_GUSHI = 2;
    public static final int TYPE_TANGSHI = 3;
    public static final int TYPE_BAOXIANG = 4;
    public static final int TYPE_XUETANG = 5;
    public static final int TYPE_ZHUTI = 6;
    public static final int TYPE_ZHUTI_PATCH = 7;
    public static final int TYPE_JINGDIAN = 9;
    
    public static String baseUrl1;
    public static String baseUrl2;
    
    /**
     * When false, isFileGood skips the file-count check, readFolderInfo does nothing, and initData
     * takes the logo from the package folder instead of downloading it.
     */
    private boolean _isSdcard;
    private String remoteUrl;
    protected String id;
    public String name;
    public int type;
    private String localLogoPath;

    /**
     * Size in bytes below which a cached logo file must also pass Utils.isImageType to count as
     * present, or it is fetched again.
     */
    private static final int MIN_IMAGE_SIZE = 1024*4;
    
    public int filesNum = 0;
    
    public long filesBytes = 0;
    
    public int pubTime;
    public long sortTime = -1;
        
    public int bagNum = 1;
    public int bagType;
    public String filesize;
    
    private static final String SOURCE_UPDATE_TIME = "SOURCE_UPDATE_TIME";
    
    private static final String SOURCE_DOWNLOAD_TIME = "SOURCE_DOWNLOAD_TIME";
    
    private static final String SOURCE_VIP_OPEN_TIME = "SOURCEVIPOPENTIME";
    
    private int clickState;
    
    public int typeid = 0;
    
    public int opt;
    public String netLogoName;
    public String vipLogoName;
    public String banbagdesc;
    public String webview_url;
    
    public static int[] oldGewuFileNums = new int[]{-1, 15,18,20,18,17,18,17,17,16,17,18,-1,17,18,20,17,18,18,17,19,18,17,16};
    public static int[] oldTangshiFileNums = new int[]{-1,57,57,-1,66,57,58,54,56,55,55,54,56,58,55,54,56,55,58};
    public static int[] oldGushiFileNums = new int[]{-1,-1,-1,-1,-1,236,210,195,201,199,259,255,342,306,281,238,266,318,301,303};
    public static int[] oldPlayBoxNums = new int[]{-1,119,96};
    public static int[] oldXuetangFileNums = new int[]{-1,57,57,-1,66,57,58,54,56,55,55,54,56,58,55,54,56,55,58};
    
    public static int[] oldHdGewuFileNums = new int[]{-1,-1,19,18,19,17,19,18,17,16,18,19,17,18,18,18,18,19,19,20,20,19,18,17};
    public static int[] oldHdTangshiFileNums = new int[]{-1,56,54,-1,70,59,62,57,57,57,57,53,55,57,54,56,54,54,56};
    public static int[] oldHdGushiFileNums = new int[]{-1,-1,-1,-1,-1,248,226,191,210,212,260,267,357,318,294,245,277,-1,316,316};
    public static int[] oldHdPlayboxNums = new int[]{-1,-1,-1};
    public static int[] oldHdXuetangFileNums = new int[]{-1,57,57,-1,66,57,58,54,56,55,55,54,56,58,55,54,56,55,58};
    
    /**
     * Keyed "type_id"; the value is the file count a package may hold at most to pass isFileGood,
     * and -1 turns the count check off.
     */
    public static Map<String, Integer> fileNumMap = new ConcurrentHashMap<String, Integer>();
    
    /**
     * Stores the -1 sentinel, so isFileGood accepts any count for this package until another value
     * is put in the map.
     */
    public static void clearFileCheckNum(int type, String id){
    	fileNumMap.put(type+"_"+id, -1);
    }
    
    public void setPubtime(int pubtime){
    	this.pubTime = pubtime;
    }
    
    public abstract int getOldFileNum();
    
    public abstract boolean isFileExist();
    
    public abstract String getFolder();
    
    public abstract String getCompitableLogo();
    
    public ContentVo() {
        
    }
    
    public void initBasicinfo(int type, String id, boolean isSdcard){
    	this.type = type;
        this._isSdcard = isSdcard;
        this.id = id;
    }    
    
    /**
     * Reads the record with keys bagid, image, url1, uptime and opertime, and does not set type,
     * so the caller must set it first because the update-time key and the per-type maximum both
     * use it.
     */
    public void parseFromJs(JSONObject jObject, boolean emptyUt,String ftpHost, HashMap<String, Integer> opertimeMap) throws JSONException{
    	this.id = Utils.jsTryStr("bagid", jObject);
		this.netLogoName = Utils.jsTryStr("image", jObject);
		this._isSdcard=true;
        
        LogUtil.d(TAG, "banbag:banbagid = " + id);
        this.name = jObject.getString("name");
        String filename = jObject.getString("url1");
        setFileUrl(ftpHost + filename);
        LogUtil.d(TAG, "banbag:filename = " + filename);
        
        //save updatetime
        long updatetime = emptyUt?0:Utils.jsTryInt("uptime",jObject);
        
        setUpdatetime(updatetime, false);
        // Keeps a per-type high-water mark, so only the record with the newest update time becomes
        // the last-touched bag for that type.
        if(BaseApplication.INSTANCE.getMaxBagUpdateTime(type) < updatetime){
        	BaseApplication.INSTANCE.setMaxBagUpdateTime(type, updatetime);
        	BaseApplication.INSTANCE.updateLastTouchBagIdOnNetDataOk(type, id);
        }
        
        LogUtil.d(TAG, "banbag:updatetime = " + updatetime);
        
        pubTime = Utils.jsTryInt("opertime",jObject);
        // The later of the server time and the user's own time wins, for example opertime 100 with
        // a map entry of 150 gives pubTime 150.
        if(opertimeMap != null && opertimeMap.containsKey(id)){
        	int lastUserTime = opertimeMap.get(id);
        	pubTime = pubTime>lastUserTime?pubTime:lastUserTime;
        }

        setDefaultSortTime(false);
    }
    
    public void parseFromJs(JSONObject jObject, boolean emptyUt, HashMap<String, Integer> opertimeMap) throws JSONException{
    	this.id = Utils.jsTryStr("bid", jObject);
    	// netLogoName is assigned before initData so that initData uses it and does not fall back
    	// to the built-in logo map.
    	this.netLogoName = Utils.jsTryStr(type==TYPE_ZHUTI?"bl":"bl_7_2_0", jObject);
    	// For types other than TYPE_ZHUTI and TYPE_ZHUTI_PATCH, initData sets a LOAD_URL query as
    	// the remote URL, and the next setFileUrl then replaces it with baseUrl2 plus fn.
    	initData(type, id, true);
        
        LogUtil.d(TAG, "banbag:banbagid = " + id);
        String filename = jObject.getString("fn");
        setFileUrl(ContentVo.baseUrl2 + filename);
        LogUtil.d(TAG, "banbag:filename = " + filename);
        
        //save updatetime
        long updatetime = emptyUt?0:Utils.jsTryInt("ut",jObject);
        
        setUpdatetime(updatetime, false);

        if(BaseApplication.INSTANCE.getMaxBagUpdateTime(type) < updatetime){
        	BaseApplication.INSTANCE.setMaxBagUpdateTime(type, updatetime);
        	BaseApplication.INSTANCE.updateLastTouchBagIdOnNetDataOk(type, id);
        }
        
        LogUtil.d(TAG, "banbag:updatetime = " + updatetime);
        
        bagNum = Utils.jsTryInt("nu",jObject);
        bagType = Utils.jsTryInt("tp",jObject);

        pubTime = Utils.jsTryInt("pt",jObject);
        if(opertimeMap != null && opertimeMap.containsKey(id)){
        	int lastUserTime = opertimeMap.get(id);
        	pubTime = pubTime>lastUserTime?pubTime:lastUserTime;
        }
        
        typeid = Utils.jsTryInt("typeid",jObject);
        
        String nameimg = Utils.jsTryStr("nameimg",jObject);
        if(!TextUtils.isEmpty(nameimg)){
	        //预热标题文字
        	if (!nameimg.startsWith("http://") && !nameimg.startsWith("https://")) {
        		// Relative title-image paths are resolved against baseUrl2, and absolute http or
        		// https URLs are used unchanged.
        		nameimg = baseUrl2+nameimg;
        	}
            String fileName = AppConst.MENU_INFO_DIRECTORY + "800_title_" + type+"_"+id+".png";
            File fileLogo = new File(fileName);
            String cachedUrl = Utils.getAppStringinfo("NAMEIMG_ICON_"+type+"_"+id);
            boolean hasLocalCache = false;
            if(fileLogo.exists() && (fileLogo.length() >= MIN_IMAGE_SIZE || Utils.isImageType(fileName))){
            	hasLocalCache = true;
            }
            // The title image is queued again when its URL differs from the one cached under
            // NAMEIMG_ICON_type_id, or when no usable local file exists, so a changed server image
            // replaces the old one.
            if(!nameimg.equalsIgnoreCase(cachedUrl) || !hasLocalCache){
            	String logoFile = "800_title_"+type+"_"+id+".png";
            	LogoLoadAsync.addWaitingLogoUrl(logoFile, nameimg, type, id, 12);
            }
		}
        
        // The webview URL is read only when opt is present, so a record with a url but no opt
        // leaves webview_url unchanged.
        if(!jObject.isNull("opt")) {
        	opt = Utils.jsTryInt("opt",jObject);
        	if(!jObject.isNull("url")){
        		webview_url = Utils.jsTryStr("url",jObject);
        	}
        }
        setDefaultSortTime(false);
    }
    
    private void getFolderDetail(){
    	filesBytes = Utils.getEjpackageLonginfo(type+"_"+id+"_filesBytes");
    	filesNum = Utils.getEjpackageIntinfo(type+"_"+id+"_filesNum");
    }
    
    private void setFolderDetail(){
    	Utils.setEjpackageLonginfo(type+"_"+id+"_filesBytes", filesBytes);
    	Utils.setEjpackageIntinfo(type+"_"+id+"_filesNum", filesNum);
    }
    
    private void clearFolderDetail(){
    	filesBytes = 0l;
    	filesNum = 0;
    	Utils.setEjpackageLonginfo(type+"_"+id+"_filesBytes", 0);
    	Utils.setEjpackageIntinfo(type+"_"+id+"_filesNum", 0);
    }
    
    /**
     * For storage packages it reuses the cached count and size while the folder exists, clears the
     * cache if the folder is gone, and counts the files only when nothing is cached yet.
     */
    public void readFolderInfo(){
    	if(_isSdcard){
    		getFolderDetail();
	        File folder = new File(getFolder());
	        boolean exists = folder.exists();
	        if(filesBytes != 0l && filesNum != 0){
	        	if(exists){
		        	logToList();
	        	}else{
	        		clearFolderDetail();
	        	}
	        }else{
	        	if(exists){
	        		long[] fileSize = Utils.countFilesTotal(folder);
	        		setFolderInfo(fileSize);
	    		}
	        }
	    }
    }
    
    public void clearFolderInfo(){
    	clearFolderDetail();
    	AppConst.ejpInfoMap.remove(type+"_"+id);
    }
    
    /**
     * Expects {fileCount, totalBytes}, and persists them only when both are positive, so an empty
     * folder is counted again on the next readFolderInfo.
     */
    public void setFolderInfo(long[] fileSize){
    	if(fileSize != null && fileSize.length == 2){
	    	filesNum = (int) fileSize[0];
	    	filesBytes = fileSize[1];
	    	if(filesNum>0 && filesBytes>0){
		    	logToList();
		    	setFolderDetail();
	    	}
    	}
    }
    
    private void logToList(){
    	if(LogUtil.DEBUG){
	    	Date dt = new Date();
	    	dt.setTime(getSortWeight());
	    	// Size is shown in MB to one decimal, for example 5,347,737 bytes gives 5.1M; entries
	    	// are written only in debug builds.
	    	AppConst.ejpInfoMap.put(type+"_"+id, getTypeName()+",id:"+id+",文件数:"+filesNum+",大小:"+Math.round(filesBytes/1024f/1024f*10f)/10f+"M"+",时间:"+dt.toLocaleString());
    	}
    }
    
    private String getTypeName(){
    	String name = "其他";
    	// Types without a case, such as TYPE_TANGSHI and TYPE_ZHUTI, keep the default label.
    	switch(type){
	    	case TYPE_GEWU:
	    		name = "歌舞";
	    		break;
	    	case TYPE_BAOXIANG:
	    		name = "宝箱";
	    		break;
	    	case TYPE_GUSHI:
	    		name = "去哪";
	    		break;
	    	case TYPE_JINGDIAN:
	    		name = "经典";
	    		break;
	    	case TYPE_XUETANG:
	    		name = "学堂";
	    		break;
    	}
    	return name;
    }
    
    public long getDowntime() {
    	// The release time from the package's pubtime.cfg takes priority, and the stored download
    	// time is read only when that file is missing or unparsable (-1).
    	long downtime = getCfgReleaseTime();
    	if(downtime == -1){
    		downtime = BaseApplication.INSTANCE.getSourceDownLoadTime(SOURCE_DOWNLOAD_TIME+"_"+type+"_"+getId());
    	}
    	Log.e("getDowntime ", "getDowntime "+downtime);
        return downtime;
    }

    public void setDowntime(long downtime) {
    	BaseApplication.INSTANCE.saveDownLoadTime(SOURCE_DOWNLOAD_TIME+"_"+type+"_"+getId(), downtime);
    }
    
    public long getUpdatetime(boolean accurate) {
        return BaseApplication.INSTANCE.getUpdatetimeTime(SOURCE_UPDATE_TIME+"_"+type+"_"+getId(),accurate);
    }
    
    public void setUpdatetime(long updateTime, boolean accurate) {
        BaseApplication.INSTANCE.saveUpdateTime(SOURCE_UPDATE_TIME+"_"+type+"_"+getId(), updateTime,accurate);
    }
    
    public int getIfClick(){
    	return clickState;
    }
    
    public void setIfClick(int ifClick){
    	this.clickState = ifClick;
    }
    
    /**
     * seconds
     */
    public long getLocalOpenTime(){
    	return BaseApplication.INSTANCE.getSourceVipOpenTime(SOURCE_VIP_OPEN_TIME+"_"+type+"_"+getId());
    }
    
    /**
     * Stores the absolute expiry in epoch seconds, or -1 when openTime is 0, for example openTime
     * 3600 at second 1000 stores 4600.
     */
    private void setVipResLeftTime(long openTime){
    	if(openTime == 0){
        	BaseApplication.INSTANCE.saveSourceVipOpenTime(SOURCE_VIP_OPEN_TIME+"_"+type+"_"+getId(),-1);
    	}else{
        	BaseApplication.INSTANCE.saveSourceVipOpenTime(SOURCE_VIP_OPEN_TIME+"_"+type+"_"+getId(),System.currentTimeMillis()/1000+openTime);
    	}
    }
    
    /**
     * Remaining seconds until the stored expiry, for example 4600 read at second 1600 gives 3000;
     * the result turns negative once the expiry has passed.
     */
    public int getVipResLeftTimeSecond(){
		long lastTime = BaseApplication.INSTANCE.getSourceVipOpenTime(SOURCE_VIP_OPEN_TIME+"_"+type+"_"+getId());
		int leftTime = (int) (lastTime - System.currentTimeMillis()/1000);
    	return leftTime;
    }
    
    public String getId() {
        return id;
    }
    
    public boolean isSdcard() {
        return _isSdcard;
    }
    
    public String getFileUrl() {
        return remoteUrl;
    }
    
    /**
     * TYPE_ZHUTI_PATCH stops after the identity fields, so it gets no remote URL, logo or sort
     * time here.
     */
    public void initData(int type, String id, boolean isSdcard){
        this.type = type;
        this._isSdcard = isSdcard;
        this.id = id;
    	if(type == TYPE_ZHUTI_PATCH){
    		return;
    	}
    	if(type != TYPE_ZHUTI && type != TYPE_ZHUTI_PATCH){
		    	setFileUrlByTypeId(type);
    	}
        
        if(isSdcard){
        	String logoName = netLogoName;
        	if(TextUtils.isEmpty(netLogoName)){
        		logoName = getNetLogoName();
        	}
        	if(!TextUtils.isEmpty(logoName)){
        		localLogoPath = AppConst.MENU_INFO_DIRECTORY + logoName;
        		boolean doStart = false;
        		File fileLogo = new File(localLogoPath);
        		if(!fileLogo.exists()){
        			doStart = true;
        		}else if(fileLogo.length() < MIN_IMAGE_SIZE && !Utils.isImageType(localLogoPath)){
        			doStart = true;
        		}
        		if(doStart){
                	LogUtil.i("XBLYY_MENUINFO", "LogoLoadAsync add type:"+type+",id:"+id+",logoName:"+logoName);
	                // The path stays empty until the queued download finishes, so callers do not
	                // show a missing or partial logo.
	                localLogoPath="";
	                LogoLoadAsync.addWaitingLogoUrl(logoName, getNetLogoUrl(), type, id, 1);
        		}
	        }
        }else{
            localLogoPath=getFolder() + File.separator + "background" + File.separator + "logo.png";
            // Packages not on storage get their sort time here with isNewFolder true, while
            // storage packages get it from parseFromJs.
            setDefaultSortTime(true);
        }
    }
    
    public void setFileUrlByTypeId(int ftype){
    	// The query carries the device id, device, app version, type, HD flag and bag id, and it
    	// uses the current id, so id must be set first.
    	remoteUrl = ApiRequests.LOAD_URL + "?udid=" + Utils.getAndroidId(BaseApplication.INSTANCE)
				+ "&device=" + Service.device + "&version=" + AppConst.CURRENT_VERSION
				+ "&type=" + ftype
				+ "&hdtype=" + Service.isHd
				+ "&bagid=" + id;
    }
    
    public void setFileUrl(String url){
    	remoteUrl = url;
    }
    
    public long getSortWeight() {
    	// Reads the stored last-use time on every call, so compareTo reflects updates made after
    	// the list was built.
    	sortTime = BaseApplication.INSTANCE.getContentLastUseTime(getFolder());
        return sortTime;
    }
    
    @Override
    public int compareTo(ContentVo another) {
        // Sorts in descending order, putting the most recently used package first.
        return (getSortWeight() > another.getSortWeight()) ? -1 : ((getSortWeight() == another.getSortWeight()) ? 0 : 1);
    }
    
    /**
     * Derives the sort time as the largest of the stored last-use time, the update time and
     * pubTime, with both times converted from seconds to milliseconds, and caps it at now.
     */
    public void setDefaultSortTime(boolean isNewFolder) {
    	sortTime = BaseApplication.INSTANCE.getContentLastUseTime(getFolder());
    	long now = System.currentTimeMillis();
    	// A non-storage package with no stored time starts at now.
    	if(!isSdcard() && sortTime == 0){
        	if(sortTime == 0){
        		sortTime = now;
        	}
        	setLastUseTime(now, isNewFolder);
    	}
    	// When a VIP open time is recorded, setLastUseTime sets sortTime to now minus one second
    	// before the max, so the result is at least that.
    	if(getLocalOpenTime() > -1){
    		if(sortTime == 0){
        		sortTime = now-1000;
        	}
        	setLastUseTime(now-1000, isNewFolder);
    	}
    	long updateTime = getUpdatetime(true)*1000l;
    	long pubTime = this.pubTime*1000l;
    	// For example, a stored time of 0, an update time of 1,700,000,000 s and pubTime 0 give
    	// 1,700,000,000,000 ms, or now if that lies in the future.
    	sortTime = Math.max(sortTime, Math.max(updateTime, pubTime));
    	if(sortTime > now){
    		sortTime = now;
    	}
    	setLastUseTime(sortTime, isNewFolder);
    }

    /**
     * Marks the package as used now and stores that time with isNewFolder true.
     */
    public void refreshLastUseTime(){
    	sortTime = System.currentTimeMillis();
    	BaseApplication.INSTANCE.setContentLastUseTime(getFolder(), sortTime, true);
    }
    public void setLastUseTime(long time, boolean isNewFolder){
    	sortTime = time;
    	BaseApplication.INSTANCE.setContentLastUseTime(getFolder(), sortTime, isNewFolder);
    }
    
    public String getNetLogoUrl() {
    	if(TextUtils.isEmpty(netLogoName)){
    		// With no server logo name, the URL is built from the built-in logo map entry under
    		// builtin_baseUrl if set, else under baseUrl2.
    		return (builtin_baseUrl != null ? builtin_baseUrl : baseUrl2) + getNetLogoName();
    	}else{
    		return baseUrl2 + netLogoName;
    	}
    }
    
    public String getLocalLogoPath(){
        return localLogoPath;
    }
    
    public void setLocalLogoPath(String localLogoPath){
    	this.localLogoPath = localLogoPath;
    }
    
    public String getFakeLogo(){
    	if(getNetLogoUrl() == null){
    		return null;
    	}
    	String fileName = Utils.getFileNameByUrlPath(getNetLogoUrl());
    	String fakeLogo = AppConst.FAKE_LOGO+fileName;
    	return fakeLogo;
    }
    
    /**
     * Storage packages whose type_id is absent from fileNumMap, or is mapped to -1, pass;
     * otherwise the count in checkfile.cfg must not exceed the mapped count, so with 20 mapped a
     * count of 18 passes and 25 fails; any exception also passes.
     */
    public boolean isFileGood(){
    	try{
    		if(!isSdcard()){
    			return true;
    		}
	    	String type_id = type+"_"+getId();
	    	boolean isBuiltIn = true;
	    	if(!fileNumMap.containsKey(type_id)){
	    		return isBuiltIn;
	    	}
	    	int num = fileNumMap.get(type_id);
	    	if(num == -1 || getCheckFileNum() <= num){
	    		isBuiltIn = true;
	    	}else{
	    		isBuiltIn = false;
	    	}
	    	return isBuiltIn;
    	}catch(Exception e){
    		LogUtil.e("XBLYY_CONTENTVO", "isFileGood exception:"+e.getMessage());
    		return true;
    	}
    }
    
    protected int getCheckFileNum(){
    	// The file holds "version:count", for example "3:57\r\n" gives 57; a missing file falls
    	// back to the subclass's getOldFileNum.
    	String path = getFolder() + "/checkfile.cfg";
    	String localStr = AnimUtil.getStrFromFile(path);
    	int num = 0;
    	if(localStr == null){
    		return getOldFileNum();
    	}
    	//版本号:文件数
    	String[] nums = localStr.split(":");
    	try{
    		num = Integer.parseInt(nums[1].replace("\n", "").replace("\r", "").trim());
    	}catch(Exception ee){
    		LogUtil.e("XBLYY_CONTENTVO", "checkNewGood wrong num format");
    		ee.printStackTrace();
    	}
    	return num;
    }
    
    public long getCfgReleaseTime(){
    	// Uses the same "prefix:value" layout as checkfile.cfg and returns -1 when the file is
    	// missing or the value does not parse.
    	String filePath = getFolder() + "/pubtime.cfg";
    	String localStr = AnimUtil.getStrFromFile(filePath);
    	long releaseTime = -1;
    	if(localStr == null){
    		return releaseTime;
    	}
    	String[] nums = localStr.split(":");
    	try{
    		releaseTime = Long.parseLong(nums[1]);
    	}catch(Exception ee){
    		LogUtil.e("XBLYY_CONTENTVO", "getCfgPubTime wrong num format");
    		ee.printStackTrace();
    	}
    	return releaseTime;
    }
    
    /**
     * 代表更新或者第一次下载或者坏包
     */
    public boolean needUpdate(){
    	int type = this.type;
		// For this type a storage package that has no checkfile.cfg also counts as needing an
		// update, as well as a newer server update time.
		if(type == TYPE_BAOXIANG){
			String filePath = getFolder() + "/checkfile.cfg";
			String localStr = AnimUtil.getStrFromFile(filePath);
	    	boolean firstDown = false;
	    	if(isSdcard() && localStr == null){
	    		firstDown = true;
	    	}
	    	// For example, an update time of 200 against a download time of 150 reports an update,
	    	// but only if the files exist; missing files are reported by getContentDecState as
	    	// state 1 instead.
	    	if(firstDown || getUpdatetime(false) > getDowntime()){
	    		if(!isFileExist()){
	    			return false;
	    		}
	    		return true;
	    	}
		}else{
	    	if(getUpdatetime(false) > getDowntime()){
	    		if(!isFileExist()){
	    			return false;
	    		}
	    		return true;
	    	}
		}
    	return false;
    }
	
	/**
     * 0 ok
     * 1:not exists
     * 2:need update
     * 3:bad file
     */
    public int getContentDecState(){
		//notexits
		if(!isFileExist()){
			// Existence is checked first so that a missing package is reported as 1 and never as
			// bad or outdated; a bad file (3) also takes priority over an update (2).
			return 1;
		}
		if(!isFileGood()){
			return 3;
		}
		if(needUpdate()){
			return 2;
		}
        return 0;
    }
    
    protected String getNetLogoName(){
    	try{
	    	// The map is created on first use; while it is empty the result is "", and a type_id
	    	// that is not in the map gives null.
	    	if(builtin_bl720Logos == null){
	    		builtin_bl720Logos = new HashMap<String,String>();
	    	}
	    	if(builtin_bl720Logos.size() >0){
	    		 String logo = builtin_bl720Logos.get(type+"_"+id);
	    		 return logo;
	    	}
	    	return "";
    	}catch(Exception e){
    		return "";
    	}
    }
    
    private static String builtin_baseUrl = null;
    public static Map<String,String> builtin_bl720Logos = null;
}
