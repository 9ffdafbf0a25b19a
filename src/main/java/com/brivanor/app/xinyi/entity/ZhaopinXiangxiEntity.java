/*
 * Holds one job's detail as public Strings, so wage and people are text rather than numbers.
 */
package com.brivanor.app.xinyi.entity;

public class ZhaopinXiangxiEntity {


	public String job_id ;	
	public String company_name ;	
	public String job_name ;	
	public String location ;	
	public String wage ;	
	public String people ;	
	public String phone ;	
	public String remark ;	
	public String create_time ;

}
