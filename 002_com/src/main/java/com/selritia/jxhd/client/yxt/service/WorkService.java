/*
 * Builds request maps keyed by a numeric CMD code for homework lists, details, attachments,
 * messages, grading, answer submission and progress, posts them, and turns the JSON replies into
 * WorkData, WorkToUser, WorkAccessory, WorkLeaveWord and HomeworkProgress objects. Reads go
 * through TransportUpdateUtils.doPost, which hands back a parsed JSONObject. Writes go through
 * Transport.doPost, whose string reply is judged by checkValid and isAddSuccess. Several requests
 * read the current role, class and child from static fields on UserInfoService at call time. After
 * a successful write, cached data for the affected read commands is removed through CacheDataHttp,
 * and every failure is logged and passed to handleException instead of being thrown.
 */
package com.selritia.jxhd.client.yxt.service;

import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.homework.HomeworkProgress;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkAccessory;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkLeaveWord;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkToUser;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.CacheDataHttp;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.transport.TransportUpdateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业管理接口
 */
public class WorkService extends BaseService {

	/**
	 * 获取作业列表命令
	 */
	public static final int listCmd = 21107;
	/**
	 * 获取作业详情命令
	 */
	public static final int attrListCmd = 21106;
	/**
	 * 获取多媒体作业列表数据命令
	 */
	public static final int multimediaAttrlistCmd = 21109;
	/**
	 * 获取作业留言命令
	 */
	public static final int leavelistCmd = 21110;

	/**
	 * 获取孩子完成作业进度
	 */
	public static final int workProgressStudentListCmd = 21202;

	/**
	 * 获取作业进度命令【老师】
	 */
	public static final int workProgressClassListCmd = 21203;

	/**
	 * 获取作业进度详细列表命令【老师】
	 */
	public static final int workProgressListCmd = 21204;

	/**
	 * 获取作业进度命令【家长】
	 */
	public static final int workProgressParentListCmd = 21205;

	/**
	 * Pages through homework for the current user. Teachers are filtered by the current class
	 * plus, when mWorkData is given, course, type, name, date range and state; other users are
	 * filtered by the current child and optionally the course. Returns null if the request fails
	 * or the reply has no List array.
	 */
	public PageData getList(int pageSize, int pageIndex, boolean getWorkAttr, WorkData mWorkData) {
		PageData pageData = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", listCmd);
            map.put("PageSize", pageSize);// 每页记录数
            map.put("PageIndex", pageIndex);// 当前页数
			map.put("GetWorkAttr", getWorkAttr);
            // The role decides which id the server filters on: ClassId for a teacher, StudentId
            // for anyone else, never both.
            if (UserInfoService.isTeacher()) {
                map.put("ClassId", UserInfoService.CurrentClassId);
                if (mWorkData != null) {
                    map.put("CourseId", mWorkData.getSubjectId());
                    map.put("WorkType", mWorkData.getWorkType());
                    map.put("WorkName", mWorkData.getWorkName());
                    map.put("BeginTime", mWorkData.getStartTime());
                    map.put("EndTime", mWorkData.getEndTime());
                    //状态
                    map.put("State", mWorkData.getWorkState());
                }
            } else {
                map.put("StudentId", UserInfoService.CurrentChildrenId);
                if (mWorkData != null) {
                    map.put("CourseId", mWorkData.getSubjectId());
                }
            }

			JSONObject jo= TransportUpdateUtils.doPost(map);

			// optInt yields 0 when Count is absent, so the total can read 0 even while List holds
			// entries.
			int recordCount = jo.optInt("Count");
			JSONArray ja = jo.getJSONArray("List");
			pageData = new PageData();
			JSONObject temp;
			int len = ja.length();
			// Each entry is parsed inside its own try, so one malformed entry is logged and
			// skipped and the page may hold fewer items than the server sent.
			for (int i = 0; i < len; i++) {
				try {
					temp = ja.getJSONObject(i);
					WorkData item = readDataFromJson(temp);
					// When attachments are requested, an entry without a WorkAttr array throws
					// here and the whole entry is dropped, not just its attachments.
					if (getWorkAttr) {
						item.workAccessoryList = getWorkAccessory(temp.getJSONArray("WorkAttr"));
					}
					pageData.getList().add(item);
				} catch (Exception e) {
					Log.e("WorkService", e.getMessage(), e);
				}
			}
			pageData.setRecordCount(recordCount);
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
		}
		return pageData;
	}

	/**
	 * Same query without attachments.
	 */
	public PageData getList(int pageSize, int pageIndex, WorkData mWorkData) {
		return getList(pageSize, pageIndex, false, mWorkData);
	}

	/**
	 * Loads one homework's Data object: base fields through readDataFromJson, then one WorkToUser
	 * per element of Transatct, then attachments and messages only when their flags are set.
	 * StudentId is sent only when non-empty, so a null or "" studentId leaves it out of the
	 * request.
	 */
	public WorkData getWorkData(String workId, String studentId, boolean getWorkAttr, boolean getWorkMsg) {
		WorkData mWorkData = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", attrListCmd);
			map.put("WorkId", workId);
			map.put("GetWorkAttr", getWorkAttr);
			map.put("GetWorkMsg", getWorkMsg);
			if(!TextUtils.isEmpty(studentId)){
				map.put("StudentId",studentId);
			}
			// A reply without Data throws before anything is built, so the method returns null.
			JSONObject jo = TransportUpdateUtils.doPost(map).getJSONObject("Data");
			mWorkData = readDataFromJson(jo);
			// Transatct is read whatever the flags are; if it is missing, the exception arrives
			// after mWorkData exists, so the caller gets a WorkData whose workToUserList is still
			// null.
			JSONArray ja = jo.getJSONArray("Transatct");
			mWorkData.workToUserList = new ArrayList<WorkToUser>();

			int len = ja.length();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject temp = ja.getJSONObject(i);
					WorkToUser wu = new WorkToUser();
					// Ids arrive as JSON strings and go through Long.valueOf; a non-numeric value
					// throws NumberFormatException and only that recipient is skipped.
					wu.setTransatctId(Long.valueOf(temp.getString("TransatctId")));
					wu.setUserId(Long.valueOf(temp.getString("UserId")));
					wu.setUserName(temp.getString("UserName"));
					wu.setGrade(temp.getInt("Grade"));
					wu.setState(temp.getInt("State"));
					wu.setAcceptFlag(temp.getBoolean("AcceptFlag"));
					wu.setParentCheck(temp.getBoolean("ParentCheck"));
					wu.finalFlag = temp.optBoolean("FinalFlag");
					wu.attrPath = temp.optString("AttrPath");
					// A recipient without HolidayCompleteRate gets progress 0.
					wu.progress = temp.optInt("HolidayCompleteRate", 0);// 获取进度值，没有则为0
					mWorkData.workToUserList.add(wu);
				} catch (Exception e) {
					Log.e("WorkService", e.getMessage(), e);
				}
			}
			// If WorkAttr or MessageList is requested but absent, the outer catch ends the method
			// and the already built WorkData is returned without those lists.
			if (getWorkAttr) {
				ja = jo.getJSONArray("WorkAttr");
				mWorkData.workAccessoryList = getWorkAccessory(ja);
			}
			if (getWorkMsg) {
				ja = jo.getJSONArray("MessageList");
				mWorkData.leaveWordList = new ArrayList<WorkLeaveWord>();
				len = ja.length();
				for (int i = 0; i < len; i++) {
					try {
						JSONObject temp = ja.getJSONObject(i);
						WorkLeaveWord wl = new WorkLeaveWord();
						wl.setMessageId(Long.valueOf(temp.getString("MessageId")));
						wl.setContent(temp.getString("Content"));
						wl.setUserId(Long.valueOf(temp.getString("UserId")));
						wl.setUserUrl(temp.getString("UserFaceUrl"));
						wl.setUserName(temp.getString("UserName"));
						wl.setAddTime(temp.getString("MessageTime"));
						mWorkData.leaveWordList.add(wl);
					} catch (Exception e) {
						Log.e("WorkService", e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
		}
		return mWorkData;
	}

	/**
	 * 获取多媒体作业数据
	 * @param workId 作业ID
	 * @param attachmentType 资料类型
	 * @param transatctId 传送对象ID
	 */
	public ArrayList<WorkAccessory> getMultimediaList(Long workId, int attachmentType, long transatctId) {
		// The list is created before the try, so the caller never gets null; after a failure it
		// gets whatever entries were parsed so far, possibly none.
		ArrayList<WorkAccessory> workAccessorys = new ArrayList<WorkAccessory>();
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", multimediaAttrlistCmd);
			// PageSize Integer.MAX_VALUE with PageIndex 1 asks for every attachment on a single
			// page.
			map.put("PageSize", Integer.MAX_VALUE);
			map.put("PageIndex", 1);
			map.put("WorkId", workId);
			map.put("AttachmentType", attachmentType);
			map.put("TransatctId", transatctId);

			JSONObject object = TransportUpdateUtils.doPost(map);
			JSONArray array = object.getJSONArray("List");
			int length = array.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject obj = array.getJSONObject(i);
					WorkAccessory item = new WorkAccessory();
					item.fileAddress = obj.getString("AttachmentPath");
					item.contentType = obj.getInt("FileType");
					item.smallImageUrl = obj.optString("SmallImage");
	                workAccessorys.add(item);
				} catch (Exception e) {
					Log.e("WorkService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
		}
		return workAccessorys;
	}

	/**
	 * Maps one homework JSON object onto a new WorkData. Fields read with getString are required:
	 * a missing one throws JSONException to the caller, which then skips the entry or aborts.
	 * Fields read with opt* fall back to false, "" or 0.
	 */
	private WorkData readDataFromJson(JSONObject temp) throws JSONException {
		WorkData item = new WorkData();
		item.setWorkId(Long.valueOf(temp.getString("WorkId")));
		item.setClassId(Long.valueOf(temp.getString("ClassId")));
		item.setClassName(temp.getString("ClassName"));
		item.setSubjectId(Long.valueOf(temp.getString("CourseId")));
		item.setSubjectName(temp.getString("CourseName"));
		item.setWorkType(temp.getString("WorkType"));
		item.setWorkName(temp.getString("WorkName"));
		item.setContent(temp.getString("Content"));
		item.setAnswer(temp.getString("Answer"));
		item.setStartTime(temp.getString("BeginTime"));
		item.setEndTime(temp.getString("EndTime"));
		// WorkState is stored as text: 2 becomes "2", and an absent value becomes "0".
		item.setWorkState(temp.optInt("WorkState") + "");
		item.isNew = temp.optBoolean("IsNew");
		item.teacherLogo = temp.optString("TeacherLogo");
		item.teacherName = temp.optString("TeacherName");
		item.firstImageAttach = temp.optString("FirstImageAttach");
		item.firstAudioAttach = temp.optString("FirstAudioAttach");
		// 家长接口属性
		item.unfinished = temp.optInt("Unfinished");// 未完成
		item.finished = temp.optInt("Finished");// 已完成
		item.notscore = temp.optInt("NotScore");// 已交待评分
		// IsHolidayWork sets isSetProgress and defaults to false when absent.
		item.isSetProgress = temp.optBoolean("IsHolidayWork", false);
		return item;
	}

	/**
	 * Shared attachment parser for getList, getWorkData and getWorkAccessoryList. Each element
	 * needs AttachmentPath and FileType; an element lacking either is logged and skipped, and
	 * SmallImage becomes "" when absent. An empty array gives an empty list, never null.
	 */
	private ArrayList<WorkAccessory> getWorkAccessory(JSONArray ja) {
		ArrayList<WorkAccessory> workAccessoryList = new ArrayList<WorkAccessory>();
		JSONObject temp;
		int len = ja.length();
		for (int i = 0; i < len; i++) {
			try {
				temp = ja.getJSONObject(i);
				WorkAccessory item = new WorkAccessory();
				item.fileAddress = temp.getString("AttachmentPath");
				item.contentType = temp.getInt("FileType");
				item.smallImageUrl = temp.optString("SmallImage");
                workAccessoryList.add(item);
			} catch (Exception e) {
				Log.e("WorkService", e.getMessage(), e);
			}
		}
		return workAccessoryList;
	}

	/**
	 * Uses the same command as getMultimediaList but sends no paging or AttachmentType and parses
	 * through getWorkAccessory; failure leaves the empty list created first.
	 */
	public ArrayList<WorkAccessory> getWorkAccessoryList(long workId,long TransatctId) {
		ArrayList<WorkAccessory> workAccessorys = new ArrayList<WorkAccessory>();
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", multimediaAttrlistCmd);
			map.put("WorkId", workId);
			map.put("TransatctId", TransatctId);

			JSONObject object = TransportUpdateUtils.doPost(map);
			JSONArray array = object.getJSONArray("List");
			workAccessorys = getWorkAccessory(array);
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
		}
		return workAccessorys;
	}

	/**
	 * Pages through the messages left on one homework; a missing Count leaves the total at 0.
	 */
	public PageData getLeaveList(int pageSize, int pageIndex, long workId) {
		PageData pageData = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", leavelistCmd);
            map.put("PageSize", pageSize);// 每页记录数
            map.put("PageIndex", pageIndex);// 当前页数
			map.put("WorkId", workId);

			JSONObject jo= TransportUpdateUtils.doPost(map);
			int recordCount = jo.optInt("Count");
			JSONArray array = jo.getJSONArray("List");

			pageData = new PageData();

			JSONObject obj;
			int length = array.length();
			for (int i = 0; i < length; i++) {
				try {
					obj = array.getJSONObject(i);
					WorkLeaveWord item = new WorkLeaveWord();

					item.setMessageId(Long.valueOf(obj.getString("MessageId")));
					item.setContent(obj.getString("Content"));
					item.setUserId(Long.valueOf(obj.getString("UserId")));
					item.setUserUrl(obj.getString("UserFaceUrl"));
					item.setUserName(obj.getString("UserName"));
					item.setAddTime(obj.getString("MessageTime"));
					pageData.getList().add(item);
				} catch (Exception e) {
					Log.e("WorkService", e.getMessage(), e);
				}
			}
			pageData.setRecordCount(recordCount);
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			// Resetting to null means a failure never hands back a half-built page.
			pageData = null;
		}
		return pageData;
	}

	/**
	 * Creates a homework with its images and recordings uploaded under Data. Success removes the
	 * cached homework list so the next getList fetches the new item from the server.
	 */
	public Boolean addHomework(WorkData mWorkData) {
		Boolean b = false;
		try {
			// A HashSet merges the two file sets, so the same File present in both is sent once.
			HashSet<File> file = new HashSet<File>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// addAll throws NullPointerException when either set is null; the catch turns that
			// into a false result with no request sent.
			file.addAll(mWorkData.imageSet);
			file.addAll(mWorkData.recordSet);
			// The CMD is passed as the string "21101" here, not as an int like the read commands.
			map.put("CMD", "21101");
			map.put("ClassIds", mWorkData.getClassName());
			map.put("CourseId", mWorkData.getSubjectId());
			map.put("WorkName", mWorkData.getWorkName());
			map.put("Content", mWorkData.getContent());
			map.put("BeginTime", mWorkData.getStartTime());
			map.put("PhotoName", mWorkData.getImageName());
			map.put("IsHolidayWork", mWorkData.isSetProgress);
			map.put("Data", file);
			String r = Transport.doPost(map);

			// Success is decided by checkValid on the raw reply and isAddSuccess on its result;
			// the write methods below follow the same sequence.
			JSONObject jo = checkValid(r);
			b = isAddSuccess(jo);
			if(b) {
				CacheDataHttp.removeCacheData(listCmd);
			}
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			b = false;
		}
		return b;
	}

	/**
	 * Sends the grade and state for one recipient, identified by TransatctId. On success the
	 * cached homework list is cleared, since list entries carry state.
	 */
	public boolean updateGrade(WorkToUser mWorkToUser) {
		boolean b = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "21102");
			map.put("TransatctId", mWorkToUser.getTransatctId());
			map.put("Grade", mWorkToUser.getGrade());
			map.put("State", mWorkToUser.getState());
			String r = Transport.doPost(map);
			JSONObject jo = checkValid(r);
			b = isAddSuccess(jo);
			if(b) {
				CacheDataHttp.removeCacheData(listCmd);
			}
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			b = false;
		}
		return b;
	}

	/**
	 * Posts a message on a homework; on success only the cached message list (leavelistCmd) is
	 * removed.
	 */
	public Boolean addLeave(WorkLeaveWord leaveitem) {
		Boolean b = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "21105");
			map.put("WorkId", leaveitem.getWorkId());
			map.put("Content", leaveitem.getContent());
			String r = Transport.doPost(map);
			JSONObject jo = checkValid(r);
			b = isAddSuccess(jo);
			if(b) {
				CacheDataHttp.removeCacheData(leavelistCmd);
			}
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			b = false;
		}
		return b;
	}

	/**
	 * Uploads a student's answer text and mFile for one TransatctId. Unlike the other writes,
	 * success clears no cached data.
	 */
	public boolean submitAnswers(WorkData mWorkData) {
		boolean b = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "21104");
			map.put("TransatctId", mWorkData.getTransatctId());
			map.put("Content", mWorkData.getAnswer());
			map.put("PhotoName", mWorkData.getImageName());
			map.put("Data", mWorkData.mFile);
			String r = Transport.doPost(map);
			JSONObject jo = checkValid(r);
			b = isAddSuccess(jo);
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			b = false;
		}
		return b;
	}

	/**
	 * Records the parent check for one recipient and on success clears the cached homework list.
	 */
	public boolean submitParentCheck(long TransatctId) {
		boolean b = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "21103");
			map.put("TransatctId", TransatctId);
			String r = Transport.doPost(map);
			JSONObject jo = checkValid(r);
			b = isAddSuccess(jo);
			if(b) {
				CacheDataHttp.removeCacheData(listCmd);
			}
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			b = false;
		}
		return b;
	}

	/**
	 * 获取作业进度列表
	 */
	public PageData getWorkProgressListForTeacher(int pageSize, int pageIndex, WorkData mworkData) {
		// Teacher view of progress per homework in the current class. The filter keys differ from
		// getList: SubjectId, Name and lower-case state instead of CourseId, WorkName and State.
		// Each entry gets counts of finished, in-progress and not-started students, each 0 when
		// absent.
		PageData pageData = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", workProgressListCmd);
            map.put("PageSize", pageSize);// 每页记录数
            map.put("PageIndex", pageIndex);// 当前页数
			map.put("ClassId", UserInfoService.CurrentClassId);
			if (mworkData != null) {
				map.put("SubjectId", mworkData.getSubjectId());
				map.put("WorkType", mworkData.getWorkType());
				map.put("Name", mworkData.getWorkName());
				map.put("BeginTime", mworkData.getStartTime());
				map.put("EndTime", mworkData.getEndTime());
				map.put("state", mworkData.getWorkState());
			}
			JSONObject jo= TransportUpdateUtils.doPost(map);
			int recordCount = jo.optInt("Count");
			JSONArray array = jo.getJSONArray("List");
			pageData = new PageData();

			JSONObject obj;
			int length = array.length();
			for (int i = 0; i < length; i++) {
				try {
					obj = array.getJSONObject(i);
					WorkData item = new WorkData();
					item.setWorkId(Long.valueOf(obj.getString("WorkId")));
					item.setWorkName(obj.getString("WorkName"));
					// This reply names its fields SubjectId, SubjectName and StartTime, not
					// CourseId, CourseName and BeginTime as readDataFromJson expects, so entries
					// are built by hand here.
					item.setSubjectId(Long.valueOf(obj.getString("SubjectId")));
					item.setSubjectName(obj.getString("SubjectName"));
					item.setStartTime(obj.getString("StartTime"));
					// 完成
					item.finish = obj.optInt("CompleteCount");
					// 进行中
					item.doging = obj.optInt("ProcessedCount");
					// 未开始
					item.nobegin = obj.optInt("NotStartCount");
					pageData.getList().add(item);
				} catch (Exception e) {
					Log.e("WorkService", e.getMessage(), e);
				}
			}
			pageData.setRecordCount(recordCount);
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			pageData = null;
		}
		return pageData;
	}

	/**
	 * 获取孩子进度列表
	 * 
	 * @param workId
	 *            作业ID
	 */

	public PageData getStudentWorkProgressList(long workId) {
		// Per-student completion for one homework, requested with workProgressClassListCmd. No
		// paging is sent and no record count is set, so the PageData total keeps whatever value
		// PageData starts with.
		PageData pageData = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", workProgressClassListCmd);
			map.put("WorkId", workId);
			JSONObject jo= TransportUpdateUtils.doPost(map);
			JSONArray array = jo.getJSONArray("List");

			pageData = new PageData();

			JSONObject obj;
			int length = array.length();
			for (int i = 0; i < length; i++) {
				try {
					obj = array.getJSONObject(i);
					HomeworkProgress item = new HomeworkProgress();
					// Missing ids default to the string "0", so Long.valueOf gives 0 instead of
					// throwing; studentId stays a string and CompleteRate defaults to 0.
					item.id = Long.valueOf(obj.optString("ItemId", "0"));
					item.workId = Long.valueOf(obj.optString("WorkId", "0"));
					item.studentId = obj.optString("StudentId", "0");
					item.studentName = obj.optString("StudentName");
					item.value = obj.optInt("CompleteRate");
					pageData.getList().add(item);
				} catch (Exception e) {
					Log.e("WorkService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			pageData = null;
		}
		return pageData;
	}

	/** 【家长】作业进度 */
	public PageData getWorkProgressListForParent(int pageSize, int pageIndex) {
		// Parent view of progress, paged and filtered by both the current class and the current
		// child. Each WorkData carries the teacher name and completeRate, 0 when absent.
		PageData pageData = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", workProgressParentListCmd);
			map.put("PageSize", pageSize);// 每页记录数
			map.put("PageIndex", pageIndex);// 当前页数
			map.put("ClassId", UserInfoService.CurrentClassId);
			map.put("StudentId", UserInfoService.CurrentChildrenId);
			JSONObject jo= TransportUpdateUtils.doPost(map);
			int recordCount = jo.optInt("Count");
			JSONArray array = jo.getJSONArray("List");
			pageData = new PageData();
			JSONObject obj;
			int length = array.length();
			for (int i = 0; i < length; i++) {
				try {
					obj = array.getJSONObject(i);
					WorkData item = new WorkData();
					item.setWorkId(Long.valueOf(obj.getString("WorkId")));
					item.setWorkName(obj.getString("WorkName"));
					item.setSubjectId(Long.valueOf(obj.getString("SubjectId")));
					item.setSubjectName(obj.getString("SubjectName"));
					item.setStartTime(obj.getString("StartTime"));
					item.teacherName = obj.optString("TeacherName");
					item.completeRate = obj.optInt("CompleteRate");
					pageData.getList().add(item);
				} catch (Exception e) {
					Log.e("WorkService", e.getMessage(), e);
				}
			}
			pageData.setRecordCount(recordCount);
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			pageData = null;
		}
		return pageData;
	}

	/** 【家长】获取孩子作业进度 */
	public HashMap<String, Object> getChildrenHomeworkProgress(long workId) {
		// Returns a map with keys className, workName, WorkId (a Long) and completeRate (an int),
		// or null on failure. Only WorkId is required; the others fall back to "" or 0.
		HashMap<String, Object> dataMap = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", workProgressStudentListCmd);
			map.put("WorkId", workId);
			map.put("StudentId", UserInfoService.CurrentChildrenId);
			JSONObject jo= TransportUpdateUtils.doPost(map);
			dataMap = new HashMap<String, Object>();
			// The 班级： label is prepended here, so a reply without ClassName still yields the label
			// alone, not an empty string.
			dataMap.put("className", "班级：" + jo.optString("ClassName"));
			dataMap.put("workName", jo.optString("WorkName"));
			dataMap.put("WorkId", Long.valueOf(jo.getString("WorkId")));
			dataMap.put("completeRate", jo.optInt("CompleteRate"));
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			dataMap = null;
		}
		return dataMap;
	}

	/**
	 * 修改作业进度值
	 */
	public boolean setWorkProgress(int value, long workId) {
		// Sets the current child's completion rate for one homework, sending the literal command
		// 21211 rather than a named constant. On success it clears cached detail, class progress,
		// parent progress and student progress data so those screens fetch the new value.
		boolean b = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 21211);
			map.put("WorkId", workId);
			map.put("StudentId", UserInfoService.CurrentChildrenId);
			map.put("CompleteRate", value);
			String r = Transport.doPost(map);
			JSONObject jo = checkValid(r);
			b = isAddSuccess(jo);
			if(b) {
				CacheDataHttp.removeCacheData(attrListCmd, workProgressClassListCmd,
						workProgressParentListCmd, workProgressStudentListCmd);
			}
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			b = false;
		}
		return b;
	}
}
