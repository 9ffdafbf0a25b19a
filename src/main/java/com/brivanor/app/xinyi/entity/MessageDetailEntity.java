/*
 * Holds one notice's id, title, content and create_time, all as Strings.
 */
package com.brivanor.app.xinyi.entity;

public class MessageDetailEntity {

	public String notice_id;
	public String title;
	public String content;
	public String create_time;
}
