/*
 * Holds one job list row as public String fields, wage included.
 */
package com.brivanor.app.xinyi.entity;

public class JianzhiListEntity {

	public String job_id ;	
	public String job_name ;	
	public String wage ;	
	public String company_name ;	
	public String create_time ;
}
