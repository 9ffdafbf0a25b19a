/*
 * Holds one route list row as public fields; is_self is the only int, and every other field,
 * price, people and go_time among them, is a String that must be parsed before any number or time
 * logic.
 */
package com.brivanor.app.xinyi.entity;

public class PinCheListEntity {

	public String id ;	
	public String user_id ;	
	public String head ;	
	public String name ;	
	public int is_self ;	
	public String vehicle ;	
	public String vehicle_name ;	
	public String start ;	
	public String middle ;	
	public String end ;	
	public String price ;	
	public String go_time ;	
	public String phone ;	
	public String people ;	
	public String remark ;	
	public String create_time ;
}
