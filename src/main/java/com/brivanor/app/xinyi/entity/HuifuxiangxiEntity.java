/*
 * Holds a comment with its article_id and its replies; reply_list uses ReplyEntity, the same
 * element type as CommentEntity.reply_list.
 */
package com.brivanor.app.xinyi.entity;

import java.util.ArrayList;

public class HuifuxiangxiEntity {

	public String article_id;	
	public String comment_id ;	
	public String user_id ;	
	public String name ;	
	public String head ;	
	public String content ;	
	public String create_time ;	
	public int is_self ;
	public ArrayList<ReplyEntity> reply_list;
}
