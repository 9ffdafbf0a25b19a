/*
 * Holds one reply; appoint_user_id and appoint_user_name name a second user apart from user_id and
 * name, and is_self is an int.
 */
package com.brivanor.app.xinyi.entity;

public class ReplyEntity {

	public String reply_id ;	
	public String user_id ;	
	public String name ;	
	public String head ;	
	public String reply_content ;	
	public String appoint_user_name ;	
	public String create_time ;	
	public String appoint_user_id;
	public int is_self;
}
