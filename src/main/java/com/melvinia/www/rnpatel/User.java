/*
 * Holds one user's profile values, read through getters only, with no setters, so fields cannot
 * change after construction. Each of the three constructors fills a different subset of fields,
 * and any field it skips keeps Java's default of null or 0.
 */
package com.melvinia.www.rnpatel;

public class User {

	private String First_Name;
	private String Last_Name;
	private String Phone_No;
	private String Type;
	private int F_Id;
	private int Standard;
	private String Stream;
	private String SubGroup;
	private String Medium;
	private String Subject;
	
	/**
	 * Sets the login identity fields and leaves Standard at 0 and the class-detail strings null.
	 */
	public User(int F_Id,String First_Name, String Last_Name, String Phone_No, String Type){
		this.First_Name=First_Name;
		this.Last_Name=Last_Name;
		this.Phone_No=Phone_No;
		this.Type = Type;
		this.F_Id=F_Id;
	}
	
	/**
	 * Sets only Standard. All the strings stay null and F_Id stays 0.
	 */
	public User(int Standard){
		this.Standard=Standard;
	}
	
	/**
	 * Fills every field, identity first and then the class details.
	 */
	public User(int F_Id,String First_Name, String Last_Name, String Phone_No, String Type, int Standard,String Stream,
			String SubGroup,String Medium,String Subject){
		this.F_Id=F_Id;
		this.First_Name=First_Name;
		this.Last_Name=Last_Name;
		this.Phone_No=Phone_No;
		this.Type = Type;
		
		this.Standard=Standard;
		this.Stream=Stream;
		this.SubGroup=SubGroup;
		this.Medium=Medium;
		this.Subject=Subject;
	}
	public String getFirst_Name() {
		return First_Name;
	}
	public String getLast_Name() {
		return Last_Name;
	}
	public String getPhone_No() {
		return Phone_No;
	}
	public String getType() {
		return Type;
	}
	public int getF_Id() {
		return F_Id;
	}
	
	public int getStandard() {
		return Standard;
	}
	
	public String getStream() {
		return Stream;
	}
	public String getSubGroup() {
		return SubGroup;
	}
	public String getMedium() {
		return Medium;
	}
	public String getSubject() {
		return Subject;
	}

	
}
