/*
 * Holds one comment as plain public fields with no methods; reply_list nests its replies as
 * ReplyEntity objects, and counters such as level, sex, is_zan and reply_num are ints while zan is
 * a String.
 */
package com.brivanor.app.xinyi.entity;

import java.util.ArrayList;

public class CommentEntity {

	public int level;
	public String comment_id;
	public String user_id;
	public String name;
	public String head;
	public int sex;
	public String content;
	public String zan;
	public String create_time;
	public int is_zan;
	public ArrayList<ReplyEntity> reply_list;
	public int is_self;
	public int reply_num;
	public int is_god;

}
