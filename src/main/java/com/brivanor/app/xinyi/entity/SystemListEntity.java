/*
 * Holds one row of a mixed message list as public fields; type and status are ints, while is_read
 * is a String, unlike the int is_read in SysMessageEntity, so code moving between the two must
 * convert it.
 */
package com.brivanor.app.xinyi.entity;

public class SystemListEntity {

	public String id ;	
	public String is_read ;	
	public String tis ;	
	public int type ;	
	public String send_user_id ;	
	public String type_id ;	
	public String create_time ;	
	public String user_id;
	public String title;	
	public String content;	
	public String notice_id;
	public String place_id;
	public int status;
	public String send_name;
	public String send_head;
}
