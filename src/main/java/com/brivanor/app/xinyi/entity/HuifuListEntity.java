/*
 * Holds one entry of a message list as public fields; type is an int, but is_read is a String, so
 * compare it as text.
 */
package com.brivanor.app.xinyi.entity;

public class HuifuListEntity {

	public String message_id;
	public String send_user_id;
	public String content;
	public String create_time;
	public String send_name;
	public String send_head;
	public String type_id;
	public int type;
	public String is_read;
	public String tis;
}
