/*
 * Holds one user's profile, with their posts in article_list as TieziEntity objects and pictures
 * in img_list as plain Strings.
 */
package com.brivanor.app.xinyi.entity;

import java.util.ArrayList;

public class OtherCenterEntity {

	public String user_id;
	public String name;
	public String head;
	public int sex;
	public String signature;
	public ArrayList<TieziEntity> article_list;
	public ArrayList<String> img_list;
	public int is_self;
}
