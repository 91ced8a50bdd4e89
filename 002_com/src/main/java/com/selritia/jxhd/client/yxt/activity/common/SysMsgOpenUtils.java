/*
 * Routes a system message to the screen that shows it, choosing by its msgKey string. openActivity
 * opens a module's list screen, while openContent opens the single item, usually wrapped as a
 * one-record page by getPageDataSerializable. Keys with no fixed branch fall back to a web page
 * when webUrl is an http URL, otherwise to the menu entry with the same key. setSysMsgReaded marks
 * a message read once per messageId, using the static msgSet shared by all callers. The file also
 * builds comma-separated key lists and picks the icon and label shown for a message type.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AlbumImageDetailActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.calendar.CurriculumMainActivity;
import com.selritia.jxhd.client.yxt.activity.card.CardDailyActivity;
import com.selritia.jxhd.client.yxt.activity.card.CardDailyStudentActivity;
import com.selritia.jxhd.client.yxt.activity.dormitory.DormitoryActivity;
import com.selritia.jxhd.client.yxt.activity.grade.GradeDetailParentActivity;
import com.selritia.jxhd.client.yxt.activity.grade.GradeListActivity;
import com.selritia.jxhd.client.yxt.activity.information.InformationActivity;
import com.selritia.jxhd.client.yxt.activity.information.InformationDetailActivity;
import com.selritia.jxhd.client.yxt.activity.lesson.LessonRecordActivity;
import com.selritia.jxhd.client.yxt.activity.lesson.LessonRecordInfoActivity;
import com.selritia.jxhd.client.yxt.activity.lesson.LessonRecordParentActivity;
import com.selritia.jxhd.client.yxt.activity.message.SmsActivity;
import com.selritia.jxhd.client.yxt.activity.message.SmsDailyActivity;
import com.selritia.jxhd.client.yxt.activity.message.SmsDetailActivity;
import com.selritia.jxhd.client.yxt.activity.message.SmsDialogActity;
import com.selritia.jxhd.client.yxt.activity.news.NoticeActivity;
import com.selritia.jxhd.client.yxt.activity.news.NoticeDetailActivity;
import com.selritia.jxhd.client.yxt.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt.activity.work.HomeWorkGradeActivity;
import com.selritia.jxhd.client.yxt.activity.work.WorkViewParentActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yxt.datamodel.information.Infor;
import com.selritia.jxhd.client.yxt.datamodel.information.InforType;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonRecord;
import com.selritia.jxhd.client.yxt.datamodel.message.Message;
import com.selritia.jxhd.client.yxt.datamodel.news.Notice;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.CacheDataHttp;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.HashSet;

public class SysMsgOpenUtils {

	/**
	 * 已读消息
	 */
	public static final HashSet<String> msgSet = new HashSet<String>();

	/**
	 * Hands the message's title, URL and key to ItemClickListener.startNLCordova in a bundle. The
	 * message itself is not parsed here.
	 */
	public static void openWeb(Activity activity, SysMsg item) {
		Bundle mBundle = new Bundle();
		mBundle.putString("MODULE_NAME", item.title);
		mBundle.putString("url", item.webUrl);
		mBundle.putString("appKey", item.msgKey);
		// The key is also sent as a ready-made query pair, so a msgKey of "abc" gives
		// "appKey=abc".
		mBundle.putString("appKeyName", "appKey=" + item.msgKey);
		mBundle.putBoolean("isSSORequest", item.isSSORequest);
		ItemClickListener.startNLCordova(activity, mBundle);
	}

	/**
	 * Builds a minimal WorkData from the message so the grade screen can load the homework by id
	 * for this student.
	 */
	public static void openWork(Activity activity, SysMsg item) {
		WorkData mWorkData = new WorkData();
		mWorkData.setWorkName(item.title);
		mWorkData.setContent(item.smsContent);
		// relationId must be a decimal number; Long.valueOf throws NumberFormatException
		// otherwise, and the exception propagates to the caller.
		mWorkData.setWorkId(Long.valueOf(item.relationId));
		mWorkData.studentId = String.valueOf(item.getStudentId());
		Bundle bundle = new Bundle();
		bundle.putSerializable("homework", mWorkData);
		Utils.startActivity(activity, HomeWorkGradeActivity.class, bundle);
	}

	/**
	 * Only the id is set, and the detail screen receives it as a one-item page at position 0.
	 */
	public static void openNotice(Activity activity, SysMsg item) {
		Notice notice = new Notice();
		notice.setId(Long.valueOf(item.relationId));
		Utils.startActivity(activity, NoticeDetailActivity.class,
				getPageDataSerializable(notice));
	}

	public static void openSms(Activity activity, SysMsg item) {
		Bundle bundle = new Bundle();
		// smsPerformance messages use SmsDailyActivity.messageType; every other key sends 0.
		bundle.putInt("messageType", "smsPerformance".equals(item.msgKey) ? SmsDailyActivity.messageType : 0);
		bundle.putString("userName", item.sendUserName);
		bundle.putBoolean("isFromMessage", true);
		bundle.putString("GroupKey", item.groupKey);
		bundle.putString("messageId", item.messageId);
		// Inside SmsActivity the conversation partner comes from item.userId; from any other
		// screen it comes from sendUserId. Both must parse as long.
		if (activity instanceof SmsActivity) {
			bundle.putLong("userId", Long.valueOf(item.userId));
		} else {
			bundle.putLong("userId", Long.valueOf(item.sendUserId));
		}

		Utils.startActivity(activity, SmsDialogActity.class, bundle);
	}

	/**
	 * relationId is used as the send id of the message whose detail is shown; the time range is
	 * left null and type is 0.
	 */
	public static void openSendSmsDetail(Activity activity, SysMsg item) {
		Message mMessage = new Message();
		mMessage.setSendId(Long.valueOf(item.relationId));
		Bundle bundle = getPageDataSerializable(mMessage);
		bundle.putString("timeFrom", null);
		bundle.putString("timeTo", null);
		// This overwrites the same position 0 already put by getPageDataSerializable.
		bundle.putInt("position", 0);
		bundle.putInt("type", 0);

		Utils.startActivity(activity, SmsDetailActivity.class, bundle);
	}

	public static void openGrade(Activity activity, SysMsg item) {
		GradeExam gradeExam = new GradeExam();
		gradeExam.setExamId(Long.valueOf(item.relationId));
		gradeExam.studentId = String.valueOf(item.getStudentId());
		// The exam id and student id travel inside the one-record page, and the exam title goes as
		// a separate key.
		Bundle bundle = getPageDataSerializable(gradeExam);
		bundle.putString("examName", item.title);

		Utils.startActivity(activity, GradeDetailParentActivity.class,
				bundle);
	}

	/**
	 * Runs the photo lookup on a new thread. On a null result it shows a network-error toast and
	 * leaves the message unread. Otherwise it opens the image detail and marks the message read.
	 */
	public static void openPhoto(final Activity activity, final SysMsg item,
			final ListViewHelper lvh) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AlbumService service = new AlbumService();
					final Photo photo = service.getPhotoById(Long
							.valueOf(item.relationId));
					if (photo == null) {
						ApplicationUtils
								.toastMakeTextLong(R.string.NETWORK_ERROR);
					} else {
						final Bundle bundle = getPageDataSerializable(photo);
						bundle.putInt("type", -1);
						Utils.startActivity(activity,
								AlbumImageDetailActivity.class, bundle);
						// The read-marking is posted to the UI thread because setSysMsgReaded
						// refreshes the panel and the list.
						Utils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setSysMsgReaded(activity, item, lvh);
							}
						});
					}
				} catch (Exception e) {
					// Any failure here, including a non-numeric relationId, is only logged,
					// because it happens off the caller's thread and cannot reach the caller.
					Tools.printStackTrace(activity, e);
				}
			}
		}).start();
	}

	/**
	 * Takes the id as a string, so callers outside SysMsg can use it. The InforType passed along
	 * is a fresh empty instance.
	 */
	public static void openInformationItem(Activity activity, String id,
			boolean isFromMessage) {
		InforType inforType = new InforType();
		Infor infor = new Infor();
		infor.id = Long.valueOf(id);
		Bundle bundle = getPageDataSerializable(infor);
		bundle.putSerializable("inforType", inforType);
		bundle.putBoolean("isFromMessage", isFromMessage);
		Utils.startActivity(activity, InformationDetailActivity.class, bundle);
	}

	public static void openCard(Activity activity, SysMsg item) {
		// Teachers get the daily card overview, and everyone else gets the student view.
		if (UserInfoService.isTeacher()) {
			Utils.startActivity(activity, CardDailyActivity.class);
		} else {
			Utils.startActivity(activity, CardDailyStudentActivity.class);
		}
	}

	public static void openDomitory(Activity activity, SysMsg item) {
		Utils.startActivity(activity, DormitoryActivity.class);
	}

	private static void openCurriculum(Activity activity) {
		Utils.startActivity(activity, CurriculumMainActivity.class);
	}

	public static void openClassAttendance_Performance(Activity activity,
			SysMsg item) {
		// Teachers open the lesson record list. Parents open their child's records, with
		// departmentId parsed as the class id.
		if (UserInfoService.isTeacher()) {
			Utils.startActivity(activity, LessonRecordActivity.class);
		} else {
			Bundle mBundle = new Bundle();
			mBundle.putLong("childrenId", item.getStudentId());
			mBundle.putLong("classId", Long.valueOf(item.departmentId));
			Utils.startActivity(activity, LessonRecordParentActivity.class,
					mBundle);
		}
	}

	/**
	 * Opens a single lesson record. type is 102 for "classPerformance" and 101 for any other
	 * value, including "classAttendance".
	 */
	public static void openClassAttendance_Performance(Activity activity,
			long id, String type) {
		LessonRecord mLessonRecord = new LessonRecord();
		mLessonRecord.id = id;
		if ("classPerformance".equals(type)) {
			mLessonRecord.type = 102;
		} else {
			mLessonRecord.type = 101;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("lessonRecord", mLessonRecord);
		bundle.putBoolean("isFromMessage", true);

		Utils.startActivity(activity, LessonRecordInfoActivity.class, bundle);
	}

	/**
	 * Checks msgKey against the known keys in order and opens the matching list screen. A key that
	 * matches none shows a toast naming the key and throws UnCatchException. Keys are compared
	 * with "x".equals, so a null msgKey falls through to that error.
	 */
	public static void openActivity(Activity activity, SysMsg item,
			ListViewHelper lvh) throws Exception {
		String key = item.msgKey;
		if ("work".equals(key)) {
			Utils.startActivity(activity, WorkViewParentActivity.class);
		} else {
			if ("notice".equals(item.msgKey)) {
				Utils.startActivity(activity, NoticeActivity.class);
			} else {
				if ("sms".equals(item.msgKey)) {
					Utils.startActivity(activity, SmsActivity.class);
				} else {
					if ("smsPerformance".equals(item.msgKey)) {
						Utils.startActivity(activity, SmsDailyActivity.class);
					} else {
						if ("grade".equals(item.msgKey)) {
							Utils.startActivity(activity, GradeListActivity.class);
						} else {
							if ("photo".equals(item.msgKey)) {
								// The photo key opens the single photo instead of a list.
								openPhoto(activity, item, lvh);
								// Returning here skips the cache removal at the end, so photo
								// messages leave their cached data alone.
								return;
							} else {
								if ("card".equals(item.msgKey)) {
									Utils.startActivity(activity,
											CardDailyStudentActivity.class);
								} else {
									if ("dorm".equals(item.msgKey)) {
										Utils.startActivity(activity,
												DormitoryActivity.class);
									} else {
										if ("information"
												.equals(item.msgKey)) {
											Utils
													.startActivity(
															activity,
															InformationActivity.class);
										} else {
											if ("curriculum"
													.equals(item.msgKey)) {
												openCurriculum(activity);
											} else {
												if ("classAttendance"
														.equals(item.msgKey)
														|| "classPerformance"
																.equals(item.msgKey)) {
													openClassAttendance_Performance(
															activity, item);
												} else {
													ApplicationUtils
															.toastMakeTextLong("未知的消息类型,打开消息失败["
																	+ item.msgKey
																	+ "]");
													// Throwing also skips the cache removal below.
													throw new UnCatchException();
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached only after a matched non-photo key. It drops cached HTTP data stored under that
		// key.
		CacheDataHttp.removeCacheData(key);
	}

	/**
	 * Opens the single item behind a message. Most keys need a numeric relationId. Unknown keys go
	 * to openWeb when webUrl is an http URL, otherwise to openContentByMenu, which throws if no
	 * menu has the key.
	 */
	public static void openContent(Activity activity, SysMsg item,
			ListViewHelper lvh) throws Exception {
		if ("work".equals(item.msgKey)) {
			openWork(activity, item);
		} else {
			if ("notice".equals(item.msgKey)) {
				openNotice(activity, item);
			} else {
				if ("sms".equals(item.msgKey)
						|| "smsPerformance".equals(item.msgKey)) {
					openSms(activity, item);
				} else {
					if ("grade".equals(item.msgKey)) {
						openGrade(activity, item);
					} else {
						if ("photo".equals(item.msgKey)) {
							openPhoto(activity, item, lvh);
						} else {
							if ("card".equals(item.msgKey)) {
								openCard(activity, item);
							} else {
								if ("dorm".equals(item.msgKey)) {
									openDomitory(activity, item);
								} else {
									if ("information".equals(item.msgKey)) {
										openInformationItem(activity,
												item.relationId, false);
									} else {
										if ("curriculum".equals(item.msgKey)) {
											openCurriculum(activity);
										} else {
											if ("classAttendance"
													.equals(item.msgKey)
													|| "classPerformance"
															.equals(item.msgKey)) {

												// For class keys the record id comes from
												// relationId, and msgKey picks the 101/102 type.
												openClassAttendance_Performance(
														activity, Long.valueOf(
																item.relationId)
																.longValue(),
														item.msgKey);

											} else {
												if (Tools
														.isHttpUrl(item.webUrl)) {
													openWeb(activity, item);
												} else {
													openContentByMenu(activity,
															item);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public static void openContentByMenu(Activity activity, SysMsg item)
			throws Exception {
		// Looks up a configured menu whose key equals msgKey. This is how server-defined apps
		// without a fixed branch get opened.
		Menun menu = MenuService.getMenuByKey(item.msgKey);
		if (menu == null) {
			ApplicationUtils.toastMakeTextLong("未知的消息类型,打开消息失败["
					+ item.msgKey + "]");
			throw new UnCatchException();
		} else {
			// Replays a menu tap through ItemClickListener with no view, so the menu's own launch
			// rules decide the target screen.
			new ItemClickListener(activity, null).doEvent(null,
					menu);
		}
	}

	/**
	 * 把单个对象包装成只有一条记录的分页数据
	 */
	public static Bundle getPageDataSerializable(Object obj) {
		// Callers read the returned bundle as a page whose first and only record is obj. Several
		// openers then add their own keys to it.
		PageDataSerializable pageData = new PageDataSerializable();
		pageData.list.add(obj);
		pageData.recordCount = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("position", 0);
		bundle.putSerializable("list", pageData);
		return bundle;
	}

	/**
	 * Does nothing for a messageId already in msgSet. Otherwise it first refreshes the main panel
	 * with 4 and this key, then starts the background read call. It then records the id so a
	 * second tap is ignored, clears the item and refreshes the list when one is given. Any
	 * exception is logged and not rethrown.
	 */
	public static void setSysMsgReaded(Activity activity, SysMsg item,
			ListViewHelper lvh) {
		try {
			if (msgSet.contains(item.messageId)) {
				// 已读过消息
			} else {
				MainPanelActivity.refreshPanel(activity, 4, item.msgKey);
				setReaded(item.msgKey);
				msgSet.add(item.messageId);
				item.clear();
				if(lvh!=null){
					lvh.refreshList(false);
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}

	/**
	 * Runs PanelService.setSysMsgReaded on a new thread and returns at once. The caller gets no
	 * result or error back.
	 */
	public static void setReaded(final String appId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PanelService service = new PanelService();
				service.setSysMsgReaded(appId);
			}
		}).start();
	}

	/**
	 * Lists every fixed key, each followed by a comma, then appends MenuService.getMenuKeys() as
	 * it is. For example, menu keys "a,b" would make the string end in "dormStat,a,b".
	 */
	public static String getTimeLineMsgKeyString() {
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer.append("work,").append("notice,").append("sms,").append(
				"smsPerformance,").append("grade,").append("photo,").append(
				"card,").append("information,").append("curriculum,").append(
				"classAttendance,").append("classPerformance,").append(
				"msgPolymerization,").append("systemNotice,").append("dorm,")
				.append("dormStat,");
		mStringBuffer.append(MenuService.getMenuKeys());
		return mStringBuffer.toString();
	}

	/**
	 * Returns exactly "notice,sms,smsPerformance,classPerformance", with no trailing comma, unlike
	 * the time-line list.
	 */
	public static String getMsgKeyString() {
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer.append("notice,").append("sms,").append("smsPerformance,")
				.append("classPerformance");
		return mStringBuffer.toString();
	}

	public static void setAppIcon_Name(String msgKey, ImageView icon,
			TextView typeName) {
		// A configured menu wins over the built-in mappings below. Its icon and name are shown for
		// any key it matches.
		Menun menu = MenuService.getMenuByKey(msgKey);
		if (menu != null) {
			// As on the menu page: an http URL is loaded, anything else names a drawable.
			if (Tools.isHttpUrl(menu.appIcon)) {
				AsyncImageLoader.loadDrawableSuitableImage(icon, menu.appIcon);
			} else {
				try {
					// Otherwise appIcon is taken as a field name in R.drawable and read by
					// reflection. An unknown name is logged and the image view keeps its previous
					// image.
					icon.setImageResource(R.drawable.class.getDeclaredField(menu.appIcon).getInt(null));
				} catch (Exception e) {
					Tools.printStackTrace("SysMsgOpenUtils", e);
				}
			}
			typeName.setText(menu.appName);
		} else {
			// Without a menu, information always shows the news label, whatever the user's role.
			if ("information".equals(msgKey)) {
				icon.setImageResource(R.drawable.btn_defualt);
				typeName.setText("教育资讯");
			} else {
				// Teachers see the generic system-message label for every other key without a
				// menu.
				if (UserInfoService.isTeacher()) {
					icon.setImageResource(R.drawable.btn_defualt);
					typeName.setText("系统消息");
				} else {
					// For other users, the two SMS keys share one icon and label, and so do the
					// two class keys. Anything else gets the generic default.
					if (msgKey.equals("sms") || msgKey.equals("smsPerformance")) {
						icon.setImageResource(R.drawable.btn_sms);
						typeName.setText("家校信息");
					} else {
						if (msgKey.equals("notice")) {
							icon.setImageResource(R.drawable.btn_notice);
							typeName.setText("通知公告");
						} else {
							if (msgKey.equals("classPerformance")
									|| msgKey.equals("classAttendance")) {
								icon.setImageResource(R.drawable.btn_class_manag);
								typeName.setText("课堂考评");
							} else {
								icon.setImageResource(R.drawable.btn_defualt);
								typeName.setText("系统消息");
							}
						}
					}
				}
			}
		}
	}
}
