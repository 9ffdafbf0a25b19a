/*
 * Holds one person's entry as public fields with no logic; lng, lat, distance and dis are Strings,
 * so any arithmetic needs parsing first.
 */
package com.brivanor.app.xinyi.entity;

public class FujinEntity {
	public String id;
	public String head;
	public int sex;
	public String name;
	public String lng;
	public String lat;
	public String distance;
	public String dis;

}
