/*
 * Names the server endpoints as static String fields: ADDRESS is the base location, and each
 * METHOD_ field holds one operation name. No field is final, so any code may reassign them at
 * runtime. The fields are shared by every caller, so a change to one applies to all requests that
 * read it afterwards.
 */
package com.brivanor.app.xinyi.http;

/** 
 * 网络访问地址
 */
public class HttpAddress {

	/**
	 * The value ends in a slash, and no METHOD_ value starts with one, so code that joins the two
	 * needs no separator of its own.
	 */
	public static String ADDRESS="http://203.0.113.10/pingche/Home/ajax/";
	
	public static String METHOD_SEND_CODE="SendCode";//发送验证码
	public static String METHOD_USER_LOGIN="UserLogin";//登录
	public static String METHOD_SEND_EDIT_CODE="SendEditCode";//修改与忘记密码发送验证码
	public static String METHOD_EDIT_PASS_CHECK_CODE="EditPassCheckCode";//修改与忘记密码效验验证码
	public static String METHOD_CHECK_CODE="CheckCode";//效验验证码
	public static String METHOD_USER_REGISTER="UserRegister";//注册
	public static String METHOD_USER_EDIT_PASSWORD="UserEditPassword";//重置密码
	public static String METHOD_ARTICLELIST="ArticleList";//帖子列表
	public static String METHOD_REG_USER_INFO="RegUserInfo";//完善注册信息
	public static String METHOD_SUBMIT_ARTICLE="SubmitArticle";//发布帖子
	public static String METHOD_ARTICLE_DETAIL="ArticleDetail";//帖子详情
	public static String METHOD_SUBMIT_COMMENT="SubmitComment";//提交评论
	public static String METHOD_ARTICLE_ZAN="ArticleZan";//点赞
	public static String METHOD_ARTICLE_ZAN_CANCEL="ArticleZanCancel";//取消点赞
	public static String METHOD_REPLY_ALL="ReplyAll";//回复所有评论
	public static String METHOD_PART_TIME_JOBLIST="PartTimeJobList";//兼职列表
	public static String METHOD_JOBLIST="JobList";//招聘列表
	public static String METHOD_JOB_DETAIL="JobDetail";//招聘详情
	public static String METHOD_PARTTIME_JOB_DETAIL="PartTimeJobDetail";//兼职详情
	public static String METHOD_SUBMIT_JOB="SubmitJob";//发布招聘
	public static String METHOD_SUBMIT_PARTTIM_JOB="SubmitPartTimeJob";//发布兼职
	public static String METHOD_USER_INFO="UserInfo";//个人信息
	public static String METHOD_ROUTE_OWNER_LIST="RouteOwnerList";//车主列表
	public static String METHOD_ROUTE_USER_LIST="RouteUserList";//乘客列表
	public static String METHOD_SUBMIT_ROUTE_OWNER="SubmitRouteOwner";//发布车主
	public static String METHOD_SUBMIT_ROUTE_USER="SubmitRouteUser";//发布乘客
	public static String METHOD_MESSAGE_CENTER_STATUS="MessageCenterStatus";//消息中心状态
	public static String METHOD_NOTICE_LIST="NoticeList";//通知列表
	public static String METHOD_NOTICE_DETAIL="NoticeDetail";//通知详情
	/**
	 * The value starts in lower case, unlike the other values, so keep its exact text when
	 * editing.
	 */
	public static String METHOD_MESSAGE_LIST="messageList";//私信列表
	public static String METHOD_ABOUT_WE="AboutWe";//关于我们
	public static String METHOD_LOGIN_NOTICE="LoginNotice";//登录漂浮提示语
	public static String METHOD_MY_ARTICLE_LIST="MyArticleList";//我的帖子列表
	public static String METHOD_MY_ROUTE_USER_LIST="MyRouteUserList";//我的路线乘客
	/**
	 * The field name says OWEN but the value is MyRouteOwnerList; go by the value.
	 */
	public static String METHOD_MY_ROUTE_OWEN_LIST="MyRouteOwnerList";//我的路线车主
	public static String METHOD_MY_JOB_LIST="MyJobList";//我的招聘兼职
	/**
	 * The field name says PHOTO but the value is PhoneList, and the next field likewise holds
	 * UploadPhoneList.
	 */
	public static String METHOD_PHOTO_LIST="PhoneList";//相册列表
	public static String METHOD_UPLOAD_PHOTO_LIST="UploadPhoneList";//相册上传
	public static String METHOD_DELETE_ARTICLE="DeleteArticle";//删除贴子
	public static String METHOD_DELETE_ROUTE_USER="DeleteRouteUser";//删除路线乘客
	public static String METHOD_DELETE_ROUTE_OWNER="DeleteRouteOwner";//删除路线车主
	public static String METHOD_DELETE_JOB="DeleteJob";//删除招聘兼职
	public static String METHOD_DELETE_USER_PHONE="DeleteUserPhone";//删除相册
	public static String METHOD_USER_INFO_ALL="UserInfoAll";//个人中心信息
	public static String METHOD_SUCCESS_SHARE="SuccessShare";//分享成功
	public static String METHOD_REPLY_COMMENT="ReplyComment";//回复评论
	public static String METHOD_CHECK_OTHER_USER_INFO="CheckOtherUserInfo";//他人信息
	/**
	 * This field and the next share a trailing comment but hold different names, MyRongCloudToken
	 * and OtherRongCloudToken.
	 */
	public static String METHOD_MY_RONG_CLOUD_TOKEN="MyRongCloudToken";//融云
	public static String METHOD_OTHER_RONG_CLOUD_TOKEN="OtherRongCloudToken";//融云
	public static String METHOD_USER_IS_READ="UserIsRead";//私信已读未读
	/**
	 * This value and the next keep a lower-case second word, Versionsupdate and Submitadvise,
	 * which must stay as written.
	 */
	public static String METHOD_VERSION_UPDATE="Versionsupdate";//版本更新
	public static String METHOD_SUBMIT_ADVISE="Submitadvise";//提交意见
	public static String METHOD_ARTICLE_COMMENT_ZAN="ArticleCommentZan";//评论点赞
	public static String METHOD_USER_LNG_LAT="UserLngLat";//提交经纬度
	public static String METHOD_NEAR_BY_LIST="NearbyList";//附近地点
	public static String METHOD_SUBMIT_REPORT="SubmitReport";//提交举报
	public static String METHOD_SYSTEM_LIST="SystemList";//系统消息列表
	public static String METHOD_CHECK_USER_LEVEL="CheckUserLevel";//检测用户等级
	public static String METHOD_LEVEL_INFO="LevelInfo";//等级明细
	public static String METHOD_SUCCESS_TRANSMIT="SuccessTransmit";//转载统计
	public static String METHOD_USER_BLOCK="UserBlock";//黑名单
}
