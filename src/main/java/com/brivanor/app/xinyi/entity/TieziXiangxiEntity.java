package com.brivanor.app.xinyi.entity;

import java.util.ArrayList;

/**
 * Holds one post's full detail as public fields; it repeats the TieziEntity fields and adds
 * comment_list of CommentEntity.
 */
public class TieziXiangxiEntity {

	public String article_id ;	
	public String user_id ;	
	public String name ;	
	public String head ;	
	public int sex ;	
	public int level ;	
	public int type ;	
	public String share_url ;	
	public String content ;	
	public String share_icon ;	
	public String share_info ;	
	public String browse ;	
	/**
	 * Unlike the String comment_count in TieziEntity, this one is an int.
	 */
	public int comment_count ;	
	public String video_url ;	
	public String video_thumb ;	
	public int video_width ;	
	public int video_height ;	
	public String create_time ;	
	public int zan_count ;	
	public int is_zan ;	
	public ArrayList<String>  img_list;
	public ArrayList<CommentEntity>  comment_list;
}
