/*
 * Holds a message summary of create_time, tis and name as Strings.
 */
package com.brivanor.app.xinyi.entity;

public class MessageInfoEntity {

	public String create_time;
	public String tis ;	
	public String name;

}
