/*
 * Holds one row of tid, name, score and everyday_max, all Strings, so score sums need parsing.
 */
package com.brivanor.app.xinyi.entity;

public class TishengEntity {

	public String tid ;	
	public String name ;	
	public String score ;	
	public String everyday_max ;
}
