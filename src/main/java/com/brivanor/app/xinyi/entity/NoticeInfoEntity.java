/*
 * Holds a notice summary of create_time and tis as Strings.
 */
package com.brivanor.app.xinyi.entity;

public class NoticeInfoEntity {

	public String create_time ;	
	public String tis ;
}
