/*
 * Holds one album picture as its phone_id and img_url Strings.
 */
package com.brivanor.app.xinyi.entity;

public class MyAlbumEntity {
	public String phone_id;
	public String img_url;

}
