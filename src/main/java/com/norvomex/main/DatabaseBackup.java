/*
 * Keeps scheduled content records in a private SQLite table, picks the records that may play at
 * the current time, and rotates among them for each operation id. The constructor opens the
 * database and creates the detail table. Each query or write method calls openDB before using the
 * shared db handle and closeDB afterwards, so the handle is closed between calls. getSchema turns
 * the current clock into a filter and returns matching filenames, newest first. getCurrentBillList
 * and getChatId step through that list using per-operation counters kept on the instance. The
 * update methods parse "classid|time" pairs and write expiry times into two tables, and
 * getexpiredSourceSize reads expired classes back to total their folder sizes on disk.
 */
package com.norvomex.main;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteMisuseException;

import com.norvomex.main.model.ClearItem;
import com.norvomex.main.model.CurrentBillList;
import com.norvomex.main.model.DetailInfo;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseBackup {
	/**
	 * Name of the database file, opened with MODE_PRIVATE so that only this app can read it.
	 */
	private String DATABASE = "norvomex1"; 
	private String T_BLSOURCE_INFO_DETAIL = "t_blsource_info_detail";
	
	//操作细项
	//sayhi = 10000									
	//chat = 2										
	//clock = 10

	private Context mContext;
	/**
	 * Shared handle used by every method. closeDB closes it but leaves the reference set, so
	 * openDB can test isOpen and reopen it.
	 */
	private SQLiteDatabase db;
	
	private static final String TAG = "Database";
	/**
	 * Rotation positions for operation ids 10000, 10 and 2. getCurrentBillList and getChatId share
	 * them, so a call to either one moves the position for the other as well.
	 */
	private int sayhi = 0;
	private int clock = 0;
	private int chat = 0;
	/**
	 * Stays null until getexpiredSourceSize runs. That method replaces it with a new list of
	 * expired typeid/classid pairs each time it gets a cursor.
	 */
	public List<ClearItem> clearItems;
	
	// 用于添加操作细项 字段
	private String CREATE_T_BLSOURCE_INFO_DETAIL_SQL = "create table if not exists " +
	T_BLSOURCE_INFO_DETAIL + 
	"(ID INTEGER PRIMARY KEY AUTOINCREMENT," +   // 数据库id,自增
	"sourceid int NOT NULL DEFAULT 0," + 		// 资源id
	"sourcename text NOT NULL DEFAULT 'NULL'," +// 资源名字				
	"filename text NOT NULL DEFAULT 'NULL'," + 	// 文件名                                                         
	"addtime int NOT NULL DEFAULT 0,"+ 			// 添加时间 
	"expiredtime int NOT NULL DEFAULT 0,"+ 		// 过期时间
	"operid int NOT NULL DEFAULT 0," + 			// 操作id   
	"typeid int NOT NULL DEFAULT 0," + 			// 类型id  
	"classid int NOT NULL DEFAULT 0," + 		// 细项课件id 
	"minutetype int NOT NULL DEFAULT 0," + 		// 分钟类型
	"minuteparam1 int NOT NULL DEFAULT 0," +	// 分钟参数1     
	"minuteparam2 int NOT NULL DEFAULT 0," +	// 分钟参数2
	"hourtype int NOT NULL DEFAULT 0," +
	"hourparam1 int NOT NULL DEFAULT 0,"+ 
	"hourparam2 int NOT NULL DEFAULT 0,"+ 
	"daytype int NOT NULL DEFAULT 0," + 
	"dayparam1 int NOT NULL DEFAULT 0," + 
	"dayparam2 int NOT NULL DEFAULT 0," + 
	"weektype int NOT NULL DEFAULT 0," +  
	"weekparam1 int NOT NULL DEFAULT 0," + 
	"weekparam2 int NOT NULL DEFAULT 0," + 
	"monthtype int NOT NULL DEFAULT 0,"+  
	"monthparam1 int NOT NULL DEFAULT 0,"+ 
	"monthparam2 int NOT NULL DEFAULT 0,"+ 
	"yeartype int NOT NULL DEFAULT 0,"+   
	"yearparam1 int NOT NULL DEFAULT 0,"+ 
	"yearparam2 int NOT NULL DEFAULT 0,"+ 
	"age int NOT NULL DEFAULT 0,"+ 
	"city  text NOT NULL DEFAULT 'NULL',"+
	"gender int NOT NULL DEFAULT 0,"+
	"weight int NOT NULL DEFAULT 0," + 
	"dodatetype int NOT NULL DEFAULT 0," + 
	"lastdotime int NOT NULL DEFAULT 0,"+ 
	"daydolimit int NOT NULL DEFAULT 0," + 
	"alldolimit int NOT NULL DEFAULT 0," + 
	"daydocount int NOT NULL DEFAULT 0," + 
	"alldocount int NOT NULL DEFAULT 0," + 
	"weightstep int NOT NULL DEFAULT 0);";
	
	
	/**
	 * SQLite table names are case-insensitive, so this clears the same table as
	 * t_blsource_info_detail. Every row is removed and the table itself remains.
	 */
	private String DELETE_T_BLSOURCE_INFO_DETAIL_SQL = "delete from T_BLSOURCE_INFO_DETAIL";
	
	
	/**
	 * "if not exists" lets every new instance run the create statement without failing when the
	 * table is already there.
	 */
	public DatabaseBackup(Context context){
		mContext = context;
		db = mContext.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
		db.execSQL(CREATE_T_BLSOURCE_INFO_DETAIL_SQL);
	}
	
	public void closeDB(){
		if (db != null)
			db.close();
	}
	
	/**
	 * Depends on db being non-null, which the constructor ensures. The file is reopened only after
	 * a closeDB.
	 */
	public void openDB(){
		if (!db.isOpen())
			db = mContext.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
	}
	
	/**
	 * Returns false only when detailInfo is null. A non-null record gives true even when the
	 * insert threw IllegalStateException and that exception was caught.
	 */
	public boolean insertDetailInfo(DetailInfo detailInfo){
		boolean innert = false;
		LogUtil.e(TAG, "detailInfo");
		if (detailInfo != null) {
			LogUtil.e(TAG, "detailInfo" +detailInfo.getClassid());
			try {
				openDB();
					// The column order here is not the table's order: weightstep follows weight,
					// and week comes before day. The array below must follow this list. daydocount
					// and alldocount are not listed, so a new row starts with both play counts at
					// their default of 0.
					String INSERT_DATA =  "insert into " +T_BLSOURCE_INFO_DETAIL+ "(sourceid,sourcename,filename,addtime,expiredtime,operid,typeid,classid,age,city,gender,weight,weightstep,minutetype,minuteparam1,minuteparam2,hourtype,hourparam1,hourparam2,weektype,weekparam1,weekparam2,daytype,dayparam1,dayparam2,monthtype,monthparam1,monthparam2,yeartype,yearparam1,yearparam2,dodatetype,lastdotime,daydolimit,alldolimit) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

					Object[] insertData = new Object[] {
							detailInfo.getSourceid(),    //1
							detailInfo.getSourcename(),  //2
							detailInfo.getFilename(),    //3
							detailInfo.getAddtime(),      //4
							detailInfo.getExpiredtime(),    //5
							detailInfo.getOperid(),         //6
							detailInfo.getTypeid(),         //7
							detailInfo.getClassid(),       //8
							detailInfo.getAge(),           //9
							detailInfo.getCity(),          //10
							detailInfo.getGender(),        //11
							detailInfo.getWeight(),        //12
							detailInfo.getWeightstep(),    //13
							detailInfo.getMinutetype(),    //14
							detailInfo.getMinuteparam1(),        //15
							detailInfo.getMinuteparam2(),//16
							detailInfo.getHourtype(),    //17
							detailInfo.getHourparam1(), //18
							detailInfo.getHourparam2(),//19
							detailInfo.getWeektype(),    //20
							detailInfo.getWeekparam1(), //21
							detailInfo.getWeekparam2(),//22
							detailInfo.getDaytype(),//23
							detailInfo.getDayparam1(),//24
							detailInfo.getDayparam2(),//25
							detailInfo.getMonthtype(),//26
							detailInfo.getMonthparam1(),//27
							detailInfo.getMonthparam2(),//28
							detailInfo.getYeartype(),//29
							detailInfo.getYearparam1(),//30
							detailInfo.getYearparam2(),//31
							detailInfo.getDodatetype(),//32
							detailInfo.getLastdotime(),//33
							detailInfo.getDaydolimit(),//34
							detailInfo.getAlldolimit()//35
							        
					};
					// Each array element binds to the placeholder at the same position. The array
					// has 35 values for 35 placeholders, so adding a column means changing both
					// together.
					db.execSQL(INSERT_DATA, insertData);
					closeDB();
	
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}finally{
				closeDB();
			}
			// Set after the try block, so a caught exception still reports success.
			innert = true;
		}
		
		return innert;
	}
	
	/*
	 * 查询符合所有条件的课件信息
	 */
	public List<CurrentBillList> getSchema(int operid){
		// Stays null if the query throws. An empty list means the query ran and matched nothing.
		List<CurrentBillList> currents = null;
		
		// Only rows with typeid 0 for this operid are selected. A row must be unexpired or have
		// expiredtime 0, and both play counts must be below their limits. Then each of six units
		// must pass its own check. Type 0 skips the check. Type 1 needs the seconds since
		// lastdotime to exceed param2. Type 2 needs the current value to lie between param1 and
		// param2, inclusive. Type 3 needs it to equal param1. For example, with minutetype 2,
		// param1 10 and param2 20, the row passes at minute 15 and fails at minute 25.
		String GET_MATCH_LIST_BY_CONDITIONS = "SELECT filename from " + 
		T_BLSOURCE_INFO_DETAIL + 
		" WHERE " +
		"operid=? " + 
		"and typeid=0" +
		" AND (expiredtime>? " + //在课件有效期之内
		"or expiredtime=0)" + //没有时间限制
		" AND " + 
		"daydocount<daydolimit AND alldocount<alldolimit" + //课件当天及总播放次数还没有满
		" AND (" + //根据播放间隔判断
		"(minutetype=0) OR " + //类型为0时不做判断
		"(minutetype=1 AND " +
		"(?-lastdotime)>minuteparam2) OR " + //循环播放，判断距上次播放是否已超过param2
		"(minutetype=2 AND ?>=minuteparam1 AND ?<=minuteparam2) OR " + //区间内播放
		"(minutetype=3 AND ?=minuteparam1)" + //等于param1时播放
		")" +
		" AND (" +
		"(hourtype=0) OR " + //类型为0时不做判断
		"(hourtype=1 AND " +
		"(?-lastdotime)>hourparam2) OR " + //循环播放，判断距上次播放是否已超过param2
		"(hourtype=2 AND ?>=hourparam1 AND ?<=hourparam2) OR " + //区间内播放
		"(hourtype=3 AND ?=hourparam1)" + //等于param1时播放
		")" +
		" AND (" +
		"(daytype=0) OR " + //类型为0时不做判断
		"(daytype=1 AND " +
		"(?-lastdotime)>dayparam2) OR " + //循环播放，判断距上次播放是否已超过param2
		"(daytype=2 AND ?>=dayparam1 AND ?<=dayparam2) OR " + //区间内播放
		"(daytype=3 AND ?=dayparam1)" + //等于param1时播放
		")" +
		" AND (" +
		"(weektype=0) OR " + //类型为0时不做判断
		"(weektype=1 AND " +
		"(?-lastdotime)>weekparam2) OR " + //循环播放
		"(weektype=2 AND ?>=weekparam1 AND ?<=weekparam2) OR " + //区间内播放
		"(weektype=3 AND ?=weekparam1)" + //等于param1时播放
		")" +
		" AND (" +
		"(monthtype=0) OR " + //类型为0时不做判断
		"(monthtype=1 AND " +
		"(?-lastdotime)>monthparam2) OR " + //循环播放
		"(monthtype=2 AND ?>=monthparam1 AND ?<=monthparam2) OR " + //区间内播放
		"(monthtype=3 AND ?=monthparam1)" + //等于param1时播放
		")" +
		" AND (" +
		"(yeartype=0) OR " + //类型为0时不做判断
		"(yeartype=1 AND " +
		"(?-lastdotime)>yearparam2) OR " + //循环播放
		"(yeartype=2 AND ?>=yearparam1 AND ?<=yearparam2) OR " + //区间内播放
		"(yeartype=3 AND ?=yearparam1)" + //等于param1时播放
		")" +
		" ORDER BY ID DESC";

		

		// Uses the device's default time zone. MONTH starts at 0, so adding 1 gives 1–12.
		// DAY_OF_WEEK runs from Sunday=1, so subtracting 1 gives Sunday=0 through Saturday=6. A
		// Wednesday has DAY_OF_WEEK 4, which becomes 3.
		Calendar c=Calendar.getInstance();
		int year = c.get(Calendar.YEAR);//年
		int mouth = c.get(Calendar.MONTH) + 1 ;//月
		int week = c.get(Calendar.DAY_OF_WEEK) - 1 ;//周
		int day = c.get(Calendar.DAY_OF_MONTH);//日
		int hour = c.get(Calendar.HOUR_OF_DAY);// 小时
		int minute = c.get(Calendar.MINUTE);//分钟
		
		LogUtil.e(TAG, "date = year = "+year+",mouth = "+mouth+",week = "+week+",day = "+day+",hour = "+hour+",minute = "+minute);

		// The 26 values must follow the placeholder order. First comes operid, then the current
		// epoch seconds for expiredtime. Each unit then takes four values: epoch seconds for its
		// type-1 test, followed by the unit value three times for the >=, <= and = tests. Every
		// epoch value comes from the same Calendar, so they are all equal.
		String[] str = { 
				String.valueOf(operid),
				String.valueOf(c.getTimeInMillis()/1000), 
				String.valueOf(c.getTimeInMillis()/1000),
				
				String.valueOf(minute),
				String.valueOf(minute),
				String.valueOf(minute), 
					
				String.valueOf(c.getTimeInMillis()/1000), 
				String.valueOf(hour),
				String.valueOf(hour),
				String.valueOf(hour), 
					
				String.valueOf(c.getTimeInMillis()/1000), 
				String.valueOf(day), 
				String.valueOf(day), 
				String.valueOf(day), 
					
				String.valueOf(c.getTimeInMillis()/1000), 
				String.valueOf(week), 
				String.valueOf(week), 
				String.valueOf(week), 
					
				String.valueOf(c.getTimeInMillis()/1000), 
				String.valueOf(mouth), 
				String.valueOf(mouth), 
				String.valueOf(mouth), 
					
				String.valueOf(c.getTimeInMillis()/1000),       
				String.valueOf(year), 
				String.valueOf(year), 
				String.valueOf(year),

		};               //关于今天的日期，小时，星期，月，年都在里面 对于播放力度来说，每个课件的播放力度都由int daydolimit 每天播的次数  int alldolimit 一共播的次数                                                                                     
		openDB();
	try {
		// The cursor is read to the end and closed before the database is closed.
		SQLiteCursor cursor = (SQLiteCursor)db.rawQuery(GET_MATCH_LIST_BY_CONDITIONS, str);
		if (cursor != null) {
			currents = new ArrayList<CurrentBillList>();
			
			while (cursor.moveToNext()) {

				CurrentBillList currentBillList = new CurrentBillList();
				currentBillList.setFilename(cursor.getString(0));
			    
				currents.add(currentBillList);
			}

			cursor.close();
		}
		closeDB();
	} catch (SQLiteMisuseException e) {
		e.printStackTrace();
		closeDB();
		currents = null;
	}
	    catch (IllegalStateException e) {
			e.printStackTrace();
			currents = null;
		} finally{
			closeDB();
		}
					
		
		
		// Callers treat both null and an empty list as "nothing playable".
		return currents;
	}
	
	/**
	 * 根据操作项查询当前查询到的符合条件的课件
	 * @param operateID 操作项 聊天，问候，闹钟
	 * @return
	 */
	public CurrentBillList getCurrentBillList(int operateID){
		CurrentBillList currentBilllist = null;
		// Runs a fresh query on every call, so the list can change in length between calls.
		List<CurrentBillList> tempList = getSchema(operateID);
		if (tempList == null || tempList.size() == 0) {
			return null;
		}else{
			LogUtil.e(TAG, "tempList = "+tempList.size());
			if (LogUtil.DEBUG) {
				for (int i = 0; i < tempList.size(); i++) {
					LogUtil.e(TAG, "getFilename = "+tempList.get(i).getFilename());
				}
			}

			// The counter is reset when it has reached or passed the list length. With 3 matches
			// and sayhi at 3, item 0 is returned and sayhi becomes 1. With sayhi at 5 and only 2
			// matches, the counter also wraps to item 0.
			if (operateID == 10000) {
				LogUtil.d(TAG, "sayhi = "+sayhi);
				if (sayhi < tempList.size()) {
					currentBilllist = tempList.get(sayhi);
					sayhi++;
				}else {
					sayhi = 0;
					currentBilllist = tempList.get(sayhi);
					sayhi++;
				}
				
			}else if (operateID == 10) {
				LogUtil.d(TAG, "clock = "+clock);
				if (clock < tempList.size()) {
					currentBilllist = tempList.get(clock);
					clock++;
				}else {
					clock = 0;
					currentBilllist = tempList.get(clock);
					clock++;
				}
			}else if (operateID == 2) {
				LogUtil.d(TAG, "chat = "+chat);
				if (chat < tempList.size()) {
					currentBilllist = tempList.get(chat);
					chat++;
				}else {
					chat = 0;
					currentBilllist = tempList.get(chat);
					chat++;
				}
			}
			LogUtil.e(TAG, "getFilename = "+currentBilllist.getFilename());

		}
		
		


		return currentBilllist;
	}
	
	/**
	 * 获得获得聊天问候闹钟的遍历的id
	 * @param operateID 操作项 聊天，问候，闹钟
	 * @return
	 */
	public String getChatId(int operateID){
		// Uses the same selection and counter rotation as getCurrentBillList, but returns only the
		// chosen filename. Returns null when nothing matches.
		CurrentBillList currentBilllist = null;
		String chatId = null;
		List<CurrentBillList> tempList = getSchema(operateID);
		if (tempList == null || tempList.size() == 0) {
			return null;
		}else{
			LogUtil.e(TAG, "tempList = "+tempList.size());
			if (LogUtil.DEBUG) {
				for (int i = 0; i < tempList.size(); i++) {
					LogUtil.e(TAG, "getFilename = "+tempList.get(i).getFilename());
				}
			}

			if (operateID == 10000) {
				LogUtil.d(TAG, "sayhi = "+sayhi);
				if (sayhi < tempList.size()) {
					currentBilllist = tempList.get(sayhi);
					sayhi++;
				}else {
					sayhi = 0;
					currentBilllist = tempList.get(sayhi);
					sayhi++;
				}
				
			}else if (operateID == 10) {
				LogUtil.d(TAG, "clock = "+clock);
				if (clock < tempList.size()) {
					currentBilllist = tempList.get(clock);
					clock++;
				}else {
					clock = 0;
					currentBilllist = tempList.get(clock);
					clock++;
				}
			}else if (operateID == 2) {
				LogUtil.d(TAG, "chat = "+chat);
				if (chat < tempList.size()) {
					currentBilllist = tempList.get(chat);
					chat++;
				}else {
					chat = 0;
					currentBilllist = tempList.get(chat);
					chat++;
				}
			}
			LogUtil.e(TAG, "getFilename = "+currentBilllist.getFilename());

			// The filename column is the value returned as the id.
			chatId = currentBilllist.getFilename();
		}
		
		


		return chatId;
	}
	
	/*
	 * 根据下载的课件列表来更新课件过期信息
	 */
	public boolean updateSourceClassExpTime(String fName){
		
		LogUtil.e(TAG, "updateinfo init path = "+fName);
		
		// Each pair updates both t_blsource_info_detail and t_blsource_class_detail. The second
		// table is never created in this class.
		String UPDATE_SOURCE_CLASS_EXPTIME_SQL = "update t_blsource_info_detail set expiredtime=? where classid=?";
		String UPDATE_CLASS_EXPTIME_SQL = "update t_blsource_class_detail set expiredtime=? where classid=?";
		
		
		// The file under SDPATH is expected to hold comma-separated "classid|time" entries. For
		// example, "12|a,15|b" gives two updates, each passing the text after the pipe to
		// Utils.getTimeLong.
		String updateinfo = FileUtils.getString(AppConst.SDPATH + "/dorronex/.xblenglish/" + fName);
		
		if (updateinfo == null || updateinfo.equals("")) {
			return false;
		}else {
			LogUtil.e(TAG, "updateinfo path = "+fName);
			LogUtil.e(TAG, "updateinfo = "+updateinfo);
			String[] updateinfos = updateinfo.split(",");
			if (updateinfos == null || updateinfos.length == 0) {
				return false;
			}else {
				try {
					openDB();
					for (int i = 0; i < updateinfos.length; i++) {
						
							LogUtil.e(TAG, "updateinfo = "+updateinfos[i]);
							// The pipe is escaped because split takes a regular expression. An
							// entry that does not split into exactly two parts is skipped.
							String[] keyValue = updateinfos[i].split("\\|");
							if (keyValue == null || keyValue.equals("")) {
								closeDB();
								return false;
							}else if (keyValue.length == 2) {
								
																// 到期时间     课件id
								Object[] data = new Object[] {Utils.getTimeLong(keyValue[1]), keyValue[0]};
								LogUtil.e(TAG, "updateinfo = data[0] = "+data[0]+",data[1] = "+data[1]);
								// The classid is bound as text from the input string.
								db.execSQL(UPDATE_SOURCE_CLASS_EXPTIME_SQL, data);
								
								db.execSQL(UPDATE_CLASS_EXPTIME_SQL, data);
								
							}

					}
					closeDB();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}finally{
					closeDB();
				}
			}
			
		}

		// Returns false only for an empty or unreadable input. Once the loop has started, the
		// result is true even if an exception was caught.
		return true;
	}
	
	/*
	 * 根据下载的课件列表来更新课件过期信息
	 */
	public boolean updateSourceClassExpTimeByString(String updateinfo){
		
		LogUtil.e(TAG, "updateinfo init path = "+updateinfo);
		
		// Does the same work as updateSourceClassExpTime but takes the entry text directly instead
		// of reading it from a file.
		String UPDATE_SOURCE_CLASS_EXPTIME_SQL = "update t_blsource_info_detail set expiredtime=? where classid=?";
		String UPDATE_CLASS_EXPTIME_SQL = "update t_blsource_class_detail set expiredtime=? where classid=?";
		
		
		
		
		if (updateinfo == null || updateinfo.equals("")) {
			return false;
		}else {
			LogUtil.e(TAG, "updateinfo path = "+updateinfo);
			LogUtil.e(TAG, "updateinfo = "+updateinfo);
			String[] updateinfos = updateinfo.split(",");
			if (updateinfos == null || updateinfos.length == 0) {
				return false;
			}else {
				try {
					openDB();
					for (int i = 0; i < updateinfos.length; i++) {
						
							LogUtil.e(TAG, "updateinfo = "+updateinfos[i]);
							String[] keyValue = updateinfos[i].split("\\|");
							if (keyValue == null || keyValue.equals("")) {
								closeDB();
								return false;
							}else if (keyValue.length == 2) {
								
																// 到期时间     课件id
								Object[] data = new Object[] {Utils.getTimeLong(keyValue[1]), keyValue[0]};
								LogUtil.e(TAG, "updateinfo = data[0] = "+data[0]+",data[1] = "+data[1]);
								db.execSQL(UPDATE_SOURCE_CLASS_EXPTIME_SQL, data);
								
								db.execSQL(UPDATE_CLASS_EXPTIME_SQL, data);
								
							}

					}
					closeDB();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}finally{
					closeDB();
				}
			}
			
		}

		return true;
	}
	
	/**
	 * 计算过期文件的大小
	 * @return 过期文件额大小
	 */
	public long getexpiredSourceSize(){
		// Total bytes of the folders for expired classes. As a side effect, clearItems is rebuilt
		// with the matching typeid/classid pairs.
		long filesize = 0;
		
		Calendar c=Calendar.getInstance();
		long expiredtime=c.getTimeInMillis() / 1000;
		// "expiredtime>0" leaves out classes with no time limit, so only rows whose expiry lies in
		// the past are counted.
		String GET_EXOIRED_SIZE = "SELECT " +
				"typeid,classid " +
				"FROM t_blsource_class_detail" + 
				" WHERE expiredtime<? and expiredtime>0 ";
		
		String[] str = {String.valueOf(expiredtime)}; 
		try {
			openDB();
			SQLiteCursor cursor = (SQLiteCursor)db.rawQuery(GET_EXOIRED_SIZE, str);
				if (cursor != null) {
					clearItems = new ArrayList<ClearItem>();
					
					while (cursor.moveToNext()) {
						ClearItem clearItem = new ClearItem();
						int typeid = cursor.getInt(cursor.getColumnIndex("typeid"));
						int classid = cursor.getInt(cursor.getColumnIndex("classid"));
						
						clearItem.setTypeId(typeid);
						clearItem.setClassid(classid);
						clearItems.add(clearItem);
						
						// Each expired class maps to the folder typeid/classid under the fixed app
						// directory.
						String path = AppConst.SDPATH + "/dorronex/.xblenglish/" + typeid + File.separator + classid;
						LogUtil.e(TAG, "path = "+path);
						
						long fileSizeTmp = FileUtils.getInstance().getFileSize(new File(path));
						
						filesize = filesize + fileSizeTmp;
					}

					cursor.close();
				}
			closeDB();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally{
			closeDB();
		}
		
		
		return filesize;
	}
	
	
	/**
	 * 从数据库删除指定文件名的课件记录
	 * @param filename 文件名
	 */
	public void deleteFromDB(String filename){
		
		String DELETE_SOURCE_CLASS_DETAILLOG = "delete from t_blsource_info_detail where filename=?";

		
		
														
		// Removes every detail row with this filename. No exception is caught here, so any failure
		// reaches the caller.
		Object[] delete = new Object[] {filename};
		
		openDB();
		db.execSQL(DELETE_SOURCE_CLASS_DETAILLOG, delete);
		closeDB();
		
	}
	
	/**
	 * 删除所有课件信息
	 */
	public void deleteAll(){
		
		// Empties the detail table but keeps its structure.
		openDB();
		db.execSQL(DELETE_T_BLSOURCE_INFO_DETAIL_SQL);
		closeDB();
		
	}
	
	
	
}
