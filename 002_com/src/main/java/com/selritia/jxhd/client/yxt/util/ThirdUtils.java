/*
 * Wraps the Umeng analytics and JPush SDK calls used across the app; every SDK wrapper catches and
 * logs its exceptions instead of passing them to callers. Umeng calls are skipped while
 * Global.isDeveloping is set, while the JPush lifecycle calls are not. JPush alias and tags are
 * registered once per login: initAliasAndTags sets a success flag from its callback and retries
 * through the same callback, and clearAliasAndTags resets the flag so the next login registers
 * again. One-time events remember through SPUtil that they were sent.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

public class ThirdUtils {
	/** 初始化别名重试次数 */
	private static int initAliasAndTagsTime = 0;
	/** 是否设置别名和标签成功 */
	private static boolean mIsSetJpushAliasAndTagsSuccessful = false;

	// Umeng

	public static void onResume(Context context) {
		try {
			// Activity-level tracking: Umeng only outside development, JPush always.
			if (!Global.isDeveloping) {
				MobclickAgent.onResume(context);
			}
			JPushInterface.onResume(context);
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	public static void onPause(Context context) {
		try {
			if (!Global.isDeveloping) {
				MobclickAgent.onPause(context);
			}
			JPushInterface.onPause(context);
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	public static void onResume(Context context, String mPageName) {
		try {
			// Page-level variant: skipped entirely for an empty page name, and it makes no JPush
			// call.
			if (!Global.isDeveloping && !TextUtils.isEmpty(mPageName)) {
				MobclickAgent.onPageStart(mPageName);
				MobclickAgent.onResume(context);
			}
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	public static void onPause(Context context, String mPageName) {
		try {
			if (!Global.isDeveloping && !TextUtils.isEmpty(mPageName)) {
				MobclickAgent.onPageEnd(mPageName);
				MobclickAgent.onPause(context);
			}
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	public static void initMobclickAgentForH5(Context context, boolean isOpen) {
		try {
			if (!Global.isDeveloping) {
				MobclickAgent.openActivityDurationTrack(isOpen);
			}
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	/** 统计登录用户是不同类型（老师/家长/学生/URL地址？） */
	public static void login(Context context) {
		try {
			if (!Global.isDeveloping && UserInfoService.currentUserInfo != null) {
				int userType = UserInfoService.currentUserInfo.getUserType();
				// User types map as 40 teacher, 60 parent and 50 student, with anything else
				// counted as other; a second event named by Global.serverName follows, and onEvent
				// drops it if that name is empty.
				if (userType == 40) {
					onEvent(context, "teacher_login");
				} else if (userType == 60) {
					onEvent(context, "parent_login");
				} else if (userType == 50) {
					onEvent(context, "student_login");
				} else {
					onEvent(context, "other_login");
				}
				onEvent(context, Global.serverName);
			}
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	/** 统计模块点击量 com.selritia.jxhd.yxt.client.activity.common.NewsActivity */
	public static void countEvent(Context context, String mPackageName) {
		try {
			if (!Global.isDeveloping && UserInfoService.currentUserInfo != null) {
				// Dots become underscores, e.g. com.a.NewsActivity is sent as com_a_NewsActivity.
				onEvent(context, mPackageName.replaceAll("\\.", "_"));
			}
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	public static void onOnetimeEvent(Context context, String mString) {
		try {
			// The marker is read and written through SPUtil's current sp, so after setUserSp it is
			// kept per user; once a non-empty marker exists there, the event is not sent again.
			if (!Global.isDeveloping && UserInfoService.currentUserInfo != null
					&& TextUtils.isEmpty(SPUtil.getValue("ThirdUtils_" + mString, ""))) {
				onEvent(context, mString);
				SPUtil.setValue("ThirdUtils_" + mString, mString);
			}
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	public static void onEvent(Context context, String mString) {
		try {
			if (!TextUtils.isEmpty(mString)) {
				MobclickAgent.onEvent(context, mString);
			}
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	/** 初始化极光推送 */
	public static void initJpush() {
		try {
			// 设置开启日志
			JPushInterface.setDebugMode(true);
			// 初始化极光推送
			JPushInterface.init(ApplicationUtils.getAppInstance());
			// 通知栏个数
			JPushInterface.setLatestNotificationNumber(ApplicationUtils.getAppInstance(), 1);
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	/** 极光推送 设置别名和标签 */
	public static synchronized void initAliasAndTags() {
		try {
			// After a success, later calls do nothing until clearAliasAndTags resets the flag;
			// with no current user nothing is sent and the flag stays false.
			if (!mIsSetJpushAliasAndTagsSuccessful) {
				UserInfo mUserInfo = UserInfoService.currentUserInfo;
				if (mUserInfo != null) {
					// Each new attempt restarts the retry budget that the callback uses.
					initAliasAndTagsTime = 0;
					Set<String> classidSet = new HashSet<String>();
					if (mUserInfo.getClassList() != null) {
						for (Department c : mUserInfo.getClassList()) {
							// The length check runs before each add, so the set's string form can
							// pass 1000 characters by the last school and department pair; ids
							// repeated across classes are kept once.
							if (classidSet.toString().length() > 1000) {
								Tools.debugLog("超过1K 字节");
								break;
							}

							classidSet.add(String.valueOf(c.getSchoolId()));
							classidSet.add(String.valueOf(c.getDepartmentId()));
						}
					}

					// 调用JPush API设置标签和别名，重试时使用过滤后的标签
					final Set<String> classidSetFinal = JPushInterface.filterValidTags(classidSet);
					// On 6002 (timeout) the callback sleeps one second and resends the filtered
					// tags; on 6008 (total length) it resends with no tags and sets the counter to
					// 5 so no further retry follows; any other failure code only uses up a retry.
					// The check passes for counter values 0 to 4, so there are at most five
					// retries.
					TagAliasCallback mTagAliasCallback = new TagAliasCallback() {

						@Override
						public void gotResult(int responseCode, String alias, Set<String> tags) {
							try {
								if (responseCode != 0) {
									Tools.debugLog("设置失败：" + getErrorMsg(responseCode));
									if (initAliasAndTagsTime++ < 5) {
										if (responseCode == 6002) {
											Tools.threadSleep(1000);
											// 延迟 1 秒后重试
											JPushInterface.setAliasAndTags(ApplicationUtils.getAppInstance(),
													UserInfoService.getPlatformUserId(), classidSetFinal, this);
										} else if (responseCode == 6008) {
											classidSetFinal.clear();
											JPushInterface.setAliasAndTags(ApplicationUtils.getAppInstance(),
													UserInfoService.getPlatformUserId(), classidSetFinal, this);
											initAliasAndTagsTime = 5;
											Tools.debugLog("tag/alias 超出总长度限制，不注册标识tag");
										}
									} else {
										Tools.debugLog("--------------设置超时，已经重试5次--------------");
									}
								} else {
									mIsSetJpushAliasAndTagsSuccessful = true;
									Log.i("JPush", "*********************** setAliasAndTags Success ***********************");
								}
							} catch (Exception e) {
								printStackTrace(e);
							}
						}
					};
					// The first request sends the unfiltered classidSet; only retries use the
					// filtered set.
					JPushInterface.setAliasAndTags(ApplicationUtils.getAppInstance(), UserInfoService.getPlatformUserId(),
							classidSet, mTagAliasCallback);
				}
			}
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	/** 注销用户操作 */
	public static void clearAliasAndTags() {
		try {
			// 清空标签和别名
			mIsSetJpushAliasAndTagsSuccessful = false;
			// An empty alias and an empty tag set are sent without a callback, so the result is
			// not checked.
			JPushInterface.setAliasAndTags(ApplicationUtils.getAppInstance(), "", new HashSet<String>());
			// 清除旧消息
			JPushInterface.clearAllNotifications(ApplicationUtils.getAppInstance());
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	/** 极光推送 注销后需要 */
	public static void stopJPush(Activity activity) {
		try {
			JPushInterface.stopPush(activity);
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	/** 极光推送 恢复推送 */
	public static void resumeJPush(Activity activity) {
		try {
			JPushInterface.resumePush(activity);
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	/** 极光推送 上报已打开通知点击类别 */
	public static void reportNotificationOpened(Activity activity, String msgId) {
		try {
			JPushInterface.reportNotificationOpened(activity, msgId);
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	public static void printStackTrace(Exception e) {
		Log.e("ThirdUtils", e.getMessage(), e);
	}

	/**
	 * Feeds the retry log messages; any unlisted code, including 0, yields an empty string.
	 */
	public static String getErrorMsg(int errorCode) {
		String value = "";
		switch (errorCode) {
		case 6001:
			value = "无效的设置，tag/alias 不应参数都为 null";
			break;
		case 6002:
			value = "设置超时，建议重试";
			break;
		case 6003:
			value = "alias 字符串不合法，有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字。";
			break;
		case 6004:
			value = "alias超长。最多 40个字节，中文 UTF-8 是 3 个字节";
			break;
		case 6005:
			value = "某一个 tag 字符串不合法，有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字。";
			break;
		case 6006:
			value = "某一个 tag 超长，一个 tag 最多 40个字节";
			break;
		case 6007:
			value = "tags 数量超出限制。最多 100个这是一台设备的限制，一个应用全局的标签数量无限制。";
			break;
		case 6008:
			value = "tag/alias 超出总长度限制，总长度最多 1K 字节";
			break;
		default:
			break;
		}
		return value;
	}
}
