/*
 * Holds one notice with its owner user_id; here is_read is an int.
 */
package com.brivanor.app.xinyi.entity;

public class SysMessageEntity {

	public String notice_id;
	public String title;
	public String content;
	public String create_time;
	public String user_id;
	public int is_read;
}
