/*
 * Mutable record describing one source entry: its name, file, times, targeting values, and six
 * scheduling groups, from minute up to year, each made of a type and two parameters. It ends with
 * the last-run time, a date type and two run limits. Nothing is validated or derived; ints default
 * to 0 and strings to null until set.
 */
package com.norvomex.main.model;

public class DetailInfo {
	/**
	 * Fields are public as well as having accessors, so code may assign them directly. Since the
	 * setters do nothing but assign, both routes have the same effect.
	 */
	public int sourceid;
	public String filename;
	public String sourcename;
	/**
	 * Times are stored as plain ints with no range check.
	 */
	public int addtime;
	public int expiredtime;
	public int operid;
	public int typeid;
	public int classid;
	public int age;
	/**
	 * city is the only String besides the name fields, so it stays null until set.
	 */
	public String city;
	public int gender;
	public int weight;
	public int weightstep;
	
	/**
	 * Each period group from here to year has the same three-int shape: a type code plus param1
	 * and param2.
	 */
	public int minutetype;
	public int minuteparam1;
	public int minuteparam2;
	
	public int hourtype;
	public int hourparam1;
	public int hourparam2;
	
	public int daytype;
	public int dayparam1;
	public int dayparam2;
	
	public int weektype;
	public int weekparam1;
	public int weekparam2;
	
	public int monthtype;
	public int monthparam1;
	public int monthparam2;
	
	public int yeartype;
	public int yearparam1;
	public int yearparam2;

	/**
	 * The accessors for these four fields appear in a different order than the declarations, but
	 * each field still has exactly one getter and one setter.
	 */
	public int lastdotime;
	public int dodatetype;
	public int alldolimit;
	public int daydolimit;

	public int getSourceid() {
		return sourceid;
	}

	public void setSourceid(int sourceid) {
		this.sourceid = sourceid;
	}

	/**
	 * getFilename and setFilename are separated by the sourcename accessors; they still just read
	 * and write the field.
	 */
	public String getFilename() {
		return filename;
	}

	public String getSourcename() {
		return sourcename;
	}

	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getAddtime() {
		return addtime;
	}

	public void setAddtime(int addtime) {
		this.addtime = addtime;
	}

	public int getExpiredtime() {
		return expiredtime;
	}

	public void setExpiredtime(int expiredtime) {
		this.expiredtime = expiredtime;
	}

	public int getOperid() {
		return operid;
	}

	public void setOperid(int operid) {
		this.operid = operid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getWeightstep() {
		return weightstep;
	}

	public void setWeightstep(int weightstep) {
		this.weightstep = weightstep;
	}

	public int getMinutetype() {
		return minutetype;
	}

	public void setMinutetype(int minutetype) {
		this.minutetype = minutetype;
	}

	public int getMinuteparam1() {
		return minuteparam1;
	}

	public void setMinuteparam1(int minuteparam1) {
		this.minuteparam1 = minuteparam1;
	}

	public int getMinuteparam2() {
		return minuteparam2;
	}

	public void setMinuteparam2(int minuteparam2) {
		this.minuteparam2 = minuteparam2;
	}

	public int getHourtype() {
		return hourtype;
	}

	public void setHourtype(int hourtype) {
		this.hourtype = hourtype;
	}

	public int getHourparam1() {
		return hourparam1;
	}

	public void setHourparam1(int hourparam1) {
		this.hourparam1 = hourparam1;
	}

	public int getHourparam2() {
		return hourparam2;
	}

	public void setHourparam2(int hourparam2) {
		this.hourparam2 = hourparam2;
	}

	public int getDaytype() {
		return daytype;
	}

	public void setDaytype(int daytype) {
		this.daytype = daytype;
	}

	public int getDayparam1() {
		return dayparam1;
	}

	public void setDayparam1(int dayparam1) {
		this.dayparam1 = dayparam1;
	}

	public int getDayparam2() {
		return dayparam2;
	}

	public void setDayparam2(int dayparam2) {
		this.dayparam2 = dayparam2;
	}

	public int getWeektype() {
		return weektype;
	}

	public void setWeektype(int weektype) {
		this.weektype = weektype;
	}

	public int getWeekparam1() {
		return weekparam1;
	}

	public void setWeekparam1(int weekparam1) {
		this.weekparam1 = weekparam1;
	}

	public int getWeekparam2() {
		return weekparam2;
	}

	public void setWeekparam2(int weekparam2) {
		this.weekparam2 = weekparam2;
	}

	public int getMonthtype() {
		return monthtype;
	}

	public void setMonthtype(int monthtype) {
		this.monthtype = monthtype;
	}

	public int getMonthparam1() {
		return monthparam1;
	}

	public void setMonthparam1(int monthparam1) {
		this.monthparam1 = monthparam1;
	}

	public int getMonthparam2() {
		return monthparam2;
	}

	public void setMonthparam2(int monthparam2) {
		this.monthparam2 = monthparam2;
	}

	public int getYeartype() {
		return yeartype;
	}

	public void setYeartype(int yeartype) {
		this.yeartype = yeartype;
	}

	public int getYearparam1() {
		return yearparam1;
	}

	public void setYearparam1(int yearparam1) {
		this.yearparam1 = yearparam1;
	}

	public int getYearparam2() {
		return yearparam2;
	}

	public void setYearparam2(int yearparam2) {
		this.yearparam2 = yearparam2;
	}

	public int getDodatetype() {
		return dodatetype;
	}

	public void setDodatetype(int dodatetype) {
		this.dodatetype = dodatetype;
	}

	public int getLastdotime() {
		return lastdotime;
	}

	public void setLastdotime(int lastdotime) {
		this.lastdotime = lastdotime;
	}

	public int getDaydolimit() {
		return daydolimit;
	}

	public void setDaydolimit(int daydolimit) {
		this.daydolimit = daydolimit;
	}

	public int getAlldolimit() {
		return alldolimit;
	}

	public void setAlldolimit(int alldolimit) {
		this.alldolimit = alldolimit;
	}

}
