/*
 * Builds numbered Cmd requests for lesson attendance, lesson performance, leave records and
 * per-lesson student lists, posts them, and turns the JSON replies into model objects or PageData
 * pages. Every write request is built by getUpdateLessonRecordDependency or
 * getUpdateLessonLeaveDependency, which attach the matching read commands to it through
 * addDependency. The static factory methods at the end are the single source of the read command
 * ids, so writers and readers name the same commands. Failures are caught, logged, and usually
 * passed to handleException; the caller then gets null or false instead of an exception.
 */
package com.selritia.jxhd.client.yxt.service;

import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.AttendanceRecord;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessionStudent;
import com.selritia.jxhd.client.yxt.datamodel.lesson.Performance;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LeaveRecord;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonRecord;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程服务器端业务逻辑
 */
public class LessonService extends BaseService {

	/**
	 * Saves a new record from a LessonRecord, choosing attendance command 20708 for type 101 and
	 * performance command 20713 for any other type. It then adds the parameters both commands
	 * share. The result is whatever isAddSuccess reports for the reply. Any exception gives false
	 * after logging and handleException.
	 */
	public boolean addLessonRecord(LessonRecord mLessonRecord) {
		try {
			Cmd mCmd;
			// 101 = 考勤, 其余为表现
			if (mLessonRecord.type == 101) {
				mCmd = getUpdateLessonRecordDependency(20708);
				// An id of 0 asks the server to create a record, matching updateAttendance. The
				// record's recodeTime is sent twice, as AttendanceTime here and as RecordTime
				// below.
				mCmd.putParam("AttendanceId", 0)
						.putParam("AttendanceTime", mLessonRecord.recodeTime)
						.putParam("Remark", mLessonRecord.remarks)
						.putParam("Status", mLessonRecord.recordType);
			} else {
				mCmd = getUpdateLessonRecordDependency(20713);
				// The permission is a fixed constant here, while updatePerformance takes it from
				// its caller.
				mCmd.putParam("PerformanceId", 0)
						.putParam("Description", mLessonRecord.remarks)
						.putParam("Permission", 0x40)
						.putParam("State", mLessonRecord.recordType);
			}
			// The recorder is read from the static UserInfoService.currentUserInfo, so a user must
			// be logged in first. If that field is null, the NullPointerException is caught below
			// and the method returns false. IsSendMessage is always false on this path.
			mCmd.putParam("UserId", mLessonRecord.studentIds)
					.putParam("ClassId", mLessonRecord.classId)
					.putParam("LessonTimeId", mLessonRecord.lessonTimeID)
					.putParam("ClassDate", mLessonRecord.lessonTime)
					.putParam("RecordTime", mLessonRecord.recodeTime)
					.putParam("RecordUserId",
							UserInfoService.currentUserInfo.getUserId())
					.putParam("IsSendMessage", false);
			// post() must run before isAddSuccess, which checks the reply together with the
			// command that produced it.
			return isAddSuccess(mCmd.post(), mCmd);
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return false;
	}

	/**
	 * Fetches one record by id and type: 101 uses command 20711, 102 uses command 20716. The
	 * record is parsed with readLessonRecordFromJson, which leaves id and type unset on the
	 * result.
	 */
	public LessonRecord getLessonRecord(LessonRecord mLessonRecord) {
		LessonRecord record = null;
		try {
			Cmd mCmd;
			if (mLessonRecord.type == 101) {
				mCmd = new Cmd(20711);
				mCmd.putParam("AttendanceId", mLessonRecord.id);
			} else if (mLessonRecord.type == 102) {
				mCmd = new Cmd(20716);
				mCmd.putParam("PerformanceId", mLessonRecord.id);
			} else {
				// Any other type throws, the catch below catches it, and the method returns null
				// without sending a request.
				throw new UnCatchException();
			}
			JSONObject jo = mCmd.post();
			record = readLessonRecordFromJson(jo);
		} catch (Exception e) {
			// Unlike the other requests, this catch only logs and does not call handleException.
			Log.e("LessonService", e.getMessage(), e);
		}
		return record;
	}

	/**
	 * Parses both attendance and performance JSON into one LessonRecord. It uses only opt getters,
	 * so missing keys become 0 or "" and never throw. id and type are left for the caller to set.
	 */
	public static LessonRecord readLessonRecordFromJson(JSONObject json)
			throws JSONException {
		LessonRecord mLessonRecord = new LessonRecord();
		mLessonRecord.lessonTimeID = json.optLong("LessonTimeId");
		mLessonRecord.studentId = json.optLong("UserId");
		mLessonRecord.studentName = json.optString("UserName");
		mLessonRecord.classId = json.optLong("ClassId");
		mLessonRecord.className = json.optString("ClassName");
		mLessonRecord.userFace = json.optString("UserFace");
		// Attendance replies carry Status. The explicit default of 0 is what triggers the State
		// fallback below.
		mLessonRecord.recordType = json.optInt("Status", 0);
		mLessonRecord.subjectName = json.optString("CourceName");
		mLessonRecord.lessonTime = json.optString("ClassDate");
		mLessonRecord.setRecodeTime(json.optString("RecordTime"));
		mLessonRecord.recoderId = json.optLong("RecorderId");
		mLessonRecord.recoderName = json.optString("RecorderName");
		mLessonRecord.recorderFace = json.optString("RecorderFace");
		mLessonRecord.remarks = json.optString("Remark");
		// Performance replies carry State instead of Status. For example, {"State":3} with no
		// Status gives optInt("Status", 0) = 0, so recordType becomes 3. An attendance Status of 0
		// also reaches this line and stays 0, because State is absent.
		if (mLessonRecord.recordType == 0) {
			mLessonRecord.recordType = json.optInt("State");
		}
		// optString returns "" for a missing Remark, so performance replies fall through and take
		// Description as the remarks text.
		if (TextUtils.isEmpty(mLessonRecord.remarks)) {
			mLessonRecord.remarks = json.optString("Description");
		}
		return mLessonRecord;
	}

	/**
	 * Pages attendance records between two times for a department or student. It returns null on a
	 * request or parse failure of the whole reply.
	 */
	public PageData getAttendanceListByStartEndTime(int pageSize, int pageNum,
			String startTime, String endTime, int departType, long deptId,
			long studentId) {
		try {
			Cmd mCmd = getAttendanceListByStartEndTimeCmd();
			// Both times are always sent, even when empty. Type is sent as the string "-1", not as
			// an int.
			mCmd.putParam("PageSize", pageSize).putParam("PageIndex", pageNum)
					.putParam("StartTime", startTime)
					.putParam("EndTime", endTime)
					.putParam("DepartmentType", departType)
					.putParam("DepartmentId", deptId)
					.putParam("UserId", studentId).putParam("Type", "-1");
			JSONObject jo = mCmd.post();
			int count = jo.optInt("Count");
			// A reply without a List array throws here, and the method returns null.
			JSONArray array = jo.getJSONArray("List");
			PageData data = new PageData();
			for (int i = 0; i < array.length(); i++) {
				// A bad item is logged and skipped, so the rest of the page is still returned.
				try {
					JSONObject object = array.getJSONObject(i);
					LessonRecord item = readLessonRecordFromJson(object);
					// The reader does not set id, so the attendance id is read here with a strict
					// getter. An item without it is dropped.
					item.id = object.getLong("AttendanceId");
					data.getList().add(item);
				} catch (Exception e) {
					Log.e("LessonService", e.getMessage(), e);
				}
			}
			// The record count is the server's Count, not the number of items parsed. If items
			// were skipped, the count can be larger than the list.
			data.setRecordCount(count);
			return data;
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/**
	 * Pages attendance records for one lesson time, class date and class, parsed the same way as
	 * the time-range list.
	 */
	public PageData getAttendanceListByLessonId(int pageSize, int pageNum,
			long lessonId, String classDate, long studentId, int type,
			long classId) {
		try {
			Cmd mCmd = getAttendanceListByLessonIdCmd();
			mCmd.putParam("PageSize", pageSize).putParam("PageIndex", pageNum)
					.putParam("PageSize", pageSize)
					.putParam("PageIndex", pageNum)
					.putParam("LessonTimeId", lessonId)
					.putParam("ClassDate", classDate)
					.putParam("ClassId", classId)
					.putParam("UserId", studentId).putParam("Type", type);
			JSONObject jo = mCmd.post();
			int count = jo.optInt("Count");
			JSONArray array = jo.getJSONArray("List");
			PageData data = new PageData();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					LessonRecord item = readLessonRecordFromJson(object);
					item.id = object.getLong("AttendanceId");
					data.getList().add(item);
				} catch (Exception e) {
					Log.e("LessonService", e.getMessage(), e);
				}
			}
			data.setRecordCount(count);
			return data;
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/**
	 * Deletes one attendance record with command 20712. It uses the lesson-record dependency
	 * builder, like the add and update calls.
	 */
	public boolean deleteAttendance(long attendanceId) {
		try {
			Cmd mCmd = getUpdateLessonRecordDependency(20712);
			mCmd.putParam("AttendanceId", attendanceId);
			JSONObject jo = mCmd.post();
			return isAddSuccess(jo, mCmd);
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return false;
	}

	/**
	 * Sends the delete to the attendance or performance command according to type. Any other type
	 * returns false without a request.
	 */
	public boolean deleteLessonRecord(LessonRecord mLessonRecord) {
		if (mLessonRecord.type == 101) {
			return deleteAttendance(mLessonRecord.id);
		} else if (mLessonRecord.type == 102) {
			return deletePerformance(mLessonRecord.id);
		}
		return false;
	}

	/**
	 * Pages performance records for one lesson. Each item id comes from PerformanceId. The count
	 * and skipping rules are the same as the attendance lists.
	 */
	public PageData getPerformanceListByLessonId(int pageSize, int pageNum,
			long lessonId, long studentId, String classDate, int performType,
			long classId) {
		try {
			Cmd mCmd = getPerformanceListByLessonIdCmd();
			mCmd.putParam("PageSize", pageSize).putParam("PageIndex", pageNum)
					.putParam("lessonTimeId", lessonId)
					.putParam("ClassDate", classDate)
					.putParam("ClassId", classId)
					.putParam("UserId", studentId)
					.putParam("State", performType);
			JSONObject jo = mCmd.post();
			int count = jo.optInt("Count");
			JSONArray array = jo.getJSONArray("List");
			PageData data = new PageData();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					LessonRecord item = readLessonRecordFromJson(object);
					item.id = object.getLong("PerformanceId");
					data.getList().add(item);
				} catch (Exception e) {
					Log.e("LessonService", e.getMessage(), e);
				}
			}
			data.setRecordCount(count);
			return data;
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/**
	 * 获取学生表现记录
	 */
	public PageData getPerformanceListByStartEndTime(int pageSize, int pageNum,
			String startTime, String endTime, int deptType, long deptId,
			long studentId, int performType) {
		try {
			Cmd mCmd = getPerformanceListByStartEndTimeCmd();
			mCmd.putParam("PageSize", pageSize).putParam("PageIndex", pageNum)
					.putParam("DepartmentType", deptType)
					.putParam("DepartmentId", deptId)
					.putParam("UserId", studentId)
					.putParam("State", performType);
			// Unlike the attendance time-range query, empty start or end times are left out of the
			// request instead of being sent as empty strings.
			if (!TextUtils.isEmpty(startTime)) {
				mCmd.putParam("StartTime", startTime);
			}
			if (!TextUtils.isEmpty(endTime)) {
				mCmd.putParam("EndTime", endTime);
			}
			JSONObject jo = mCmd.post();
			int count = jo.optInt("Count");
			JSONArray array = jo.getJSONArray("List");
			PageData data = new PageData();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					LessonRecord item = readLessonRecordFromJson(object);
					item.id = object.getLong("PerformanceId");
					data.getList().add(item);
				} catch (Exception e) {
					Log.e("LessonService", e.getMessage(), e);
				}
			}
			data.setRecordCount(count);
			return data;
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/**
	 * 删除表现记录
	 */
	public boolean deletePerformance(long performanceId) {
		try {
			// Command 20717 deletes one performance record. It uses the lesson-record dependency
			// builder, like deleteAttendance.
			Cmd mCmd = getUpdateLessonRecordDependency(20717);
			mCmd.putParam("PerformanceId", performanceId);
			JSONObject jo = mCmd.post();
			return isAddSuccess(jo, mCmd);
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return false;
	}

	/**
	 * Adds or updates a leave record with command 20701. Every field is passed straight through as
	 * a parameter, and the command carries the leave-list dependency. It returns false on any
	 * failure.
	 */
	public boolean updateLeaveRecord(long id, String stuIds, String startTime,
			String endTime, String applicants, String reason, int status,
			int implementation, String realEndTime, int leaveType,
			long classId, boolean isSendMessage) {
		try {
			Cmd mCmd = getUpdateLessonLeaveDependency(20701);
			mCmd.putParam("LeaveId", id).putParam("UserId", stuIds)
					.putParam("ClassId", classId)
					.putParam("StartTime", startTime)
					.putParam("EndTime", endTime)
					.putParam("ApplicantData", applicants)
					.putParam("Reason", reason).putParam("LeaveType", leaveType)
					.putParam("CheckState", status)
					.putParam("Implementation", implementation)
					.putParam("RealEndTime", realEndTime)
					.putParam("IsSendMessage", isSendMessage);
			return isAddSuccess(mCmd.post(), mCmd);
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return false;
	}

	/**
	 * Pages leave records filtered by time, department, student, check state, implementation and
	 * leave type.
	 */
	public PageData getLeaveList(int pageSize, int pageNum, String startTime,
			String endTime, int deptType, long deptId, long studentId,
			int status, int implementaion, int leaveType) {
		try {
			Cmd mCmd = getLeaveListCmd();
			mCmd.putParam("PageSize", pageSize).putParam("PageIndex", pageNum)
					.putParam("StartTime", startTime)
					.putParam("EndTime", endTime)
					.putParam("DepartmentType", deptType)
					.putParam("DepartmentId", deptId)
					.putParam("UserId", studentId)
					.putParam("LeaveType", leaveType)
					.putParam("CheckState", status)
					.putParam("Implementation", implementaion);
			JSONObject jo = mCmd.post();
			int count = jo.optInt("Count");
			JSONArray array = jo.getJSONArray("List");
			PageData data = new PageData();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					// Each field uses a strict getter, so an item missing any of these keys is
					// logged and left out. The page count still uses the server's Count.
					LeaveRecord item = new LeaveRecord();
					item.setId(object.getLong("LeaveId"));
					item.setStuId(object.getLong("UserId"));
					item.setStuName(object.getString("UserName"));
					item.setStuImageUrl(object.getString("UserFace"));
					item.setStartTime(object.getString("StartTime"));
					item.setEndTime(object.getString("EndTime"));
					item.setStatus(object.getInt("CheckState"));
					item.setImplementaion(object.getInt("Implementation"));
					item.setLeaveType(object.getInt("LeaveType"));
					data.getList().add(item);
				} catch (Exception e) {
					Log.e("LessonService", e.getMessage(), e);
				}
			}
			data.setRecordCount(count);
			return data;
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/**
	 * Fetches one leave record with command 20704. The id in the result is the argument, not a
	 * value from the reply.
	 */
	public LeaveRecord getLeaveRecord(long evectionId) {
		LeaveRecord record = null;
		try {
			Cmd mCmd = new Cmd(20704);
			mCmd.putParam("LeaveId", evectionId);
			JSONObject jo = mCmd.post();
			// Every field but the class is read with a strict getter, so one missing key makes the
			// whole call return null.
			record = new LeaveRecord();
			record.setId(evectionId);
			record.setStuId(jo.getLong("UserId"));
			record.setClassId(jo.optLong("ClassId"));
			record.setStuName(jo.getString("UserName"));
			record.setStuImageUrl(jo.getString("UserFace"));
			record.setAddUserId(jo.getLong("AdderId"));
			record.setAddUserName(jo.getString("AdderName"));
			record.setImageUrl(jo.getString("AdderFace"));
			record.setAddTime(jo.getString("AddTime"));
			record.setStartTime(jo.getString("StartTime"));
			record.setEndTime(jo.getString("EndTime"));
			record.setApplicant(jo.getString("ApplicantData"));
			record.setLeaveReason(jo.getString("Reason"));
			record.setLeaveType(jo.getInt("LeaveType"));
			record.setApproverId(jo.getLong("CheckUserId"));
			record.setApproverName(jo.getString("CheckUserName"));
			record.setApproveTime(jo.getString("CheckTime"));
			record.setStatus(jo.getInt("CheckState"));
			record.setImplementaion(jo.getInt("Implementation"));
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
			// The record object was created before the strict reads, so it is reset here.
			// Otherwise the caller would get a half-filled record.
			record = null;
		}
		return record;
	}

	/**
	 * Deletes a leave record with command 20707 through the leave dependency builder.
	 */
	public boolean deleteLeaveRecord(long id) {
		try {
			Cmd mCmd = getUpdateLessonLeaveDependency(20707);
			mCmd.putParam("LeaveId", id);
			JSONObject jo = mCmd.post();
			return isAddSuccess(jo, mCmd);
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return false;
	}

	/**
	 * Lists a lesson's students as Member objects, keyed by the lesson time's id, start time and
	 * class. Students who have a performance record get it attached.
	 */
	public PageData getStudentList(LessonTime mLessonTime) {
		try {
			Cmd mCmd = getStudentList();
			mCmd.putParam("LessonTimeId", mLessonTime.getId())
					.putParam("ClassDate", mLessonTime.getStartTime())
					.putParam("ClassId", mLessonTime.getClassId());
			JSONArray array = mCmd.post().getJSONArray("List");
			PageData data = new PageData();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					Member item = new Member();
					item.setId(object.getLong("UserId"));
					item.setUsername(object.getString("UserName"));
					item.setImgUrl(object.getString("UserFace"));
					// A nonzero PerformanceId marks a student with a performance record. Setting
					// type to 102 lets getLessonRecord and deleteLessonRecord route the attached
					// record to the performance commands.
					if (object.optLong("PerformanceId", 0) != 0) {
						LessonRecord mLessonRecord = new LessonRecord();
						mLessonRecord.type = 102;
						mLessonRecord.id = object.optLong("PerformanceId");
						mLessonRecord.recordType = object
								.optInt("PerformanceState");
						item.setLessonRecord(mLessonRecord);
					}
					data.getList().add(item);
				} catch (Exception e) {
					Log.e("LessonService", e.getMessage(), e);
				}
			}
			// No record count is set on this page. Only the list is filled.
			return data;
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/** 添加(id 为 0)或修改课堂考勤 */
	public boolean updateAttendance(long id, long stuId, long classId,
			long lessonTimeId, String lessonTime, String lateTime,
			String recordTime, int status, long recorderId, String remarks,
			boolean isSendMessage) {
		try {
			// Uses the same attendance command as addLessonRecord, but the caller supplies the id,
			// recorder and message flag.
			Cmd mCmd = getUpdateLessonRecordDependency(20708);
			mCmd.putParam("AttendanceId", id).putParam("UserId", stuId)
					.putParam("ClassId", classId)
					.putParam("LessonTimeId", lessonTimeId)
					.putParam("ClassDate", lessonTime)
					.putParam("AttendanceTime", lateTime)
					.putParam("RecordTime", recordTime)
					.putParam("Status", status)
					.putParam("RecordUserId", recorderId)
					.putParam("Remark", remarks)
					.putParam("IsSendMessage", isSendMessage);
			return isAddSuccess(mCmd.post(), mCmd);
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return false;
	}

	/** 添加(id 为 0)或修改课堂表现 */
	public boolean updatePerformance(long id, long stuId, long lessonTimeId,
			String lessonTime, String recordTime, int type, String desc,
			long recorderId, int permission, long classId, boolean isSendMessage) {
		try {
			// Uses the same performance command as addLessonRecord, but the caller supplies the
			// permission, recorder and message flag.
			Cmd mCmd = getUpdateLessonRecordDependency(20713);
			mCmd.putParam("PerformanceId", id).putParam("UserId", stuId)
					.putParam("ClassId", classId)
					.putParam("LessonTimeId", lessonTimeId)
					.putParam("ClassDate", lessonTime)
					.putParam("RecordTime", recordTime)
					.putParam("State", type)
					.putParam("Description", desc)
					.putParam("RecordUserId", recorderId)
					.putParam("Permission", permission)
					.putParam("IsSendMessage", isSendMessage);
			return isAddSuccess(mCmd.post(), mCmd);
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return false;
	}

	/**
	 * Fetches one attendance record with command 20711 as an AttendanceRecord. The reader never
	 * throws on missing keys, so only a request failure gives null.
	 */
	public AttendanceRecord getAttendance(long id) {
		try {
			Cmd mCmd = new Cmd(20711);
			mCmd.putParam("AttendanceId", id);
			AttendanceRecord record = readAttendanceFromJson(mCmd.post());
			// The reader does not set the id, so the requested id is copied onto the result.
			record.setId(id);
			return record;
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/**
	 * Fetches one performance record with command 20716 as a Performance. The requested id is set
	 * on the result after parsing.
	 */
	public Performance getPerformance(long id) {
		try {
			Cmd mCmd = new Cmd(20716);
			mCmd.putParam("PerformanceId", id);
			Performance record = readPerformanceFromJson(mCmd.post());
			record.setId(id);
			return record;
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/** 课堂考勤(按时间段) */
	public PageData getListByTime(int pageSize, int pageNum, String startTime,
			String endTime, int departType, long deptId, long studentId) {
		// Builds the attendance time-range query, always sending both times and Type "-1".
		// getRecordList does the posting and parsing.
		Cmd mCmd = getAttendanceListByStartEndTimeCmd();
		mCmd.putParam("PageSize", pageSize).putParam("PageIndex", pageNum)
				.putParam("StartTime", startTime).putParam("EndTime", endTime)
				.putParam("DepartmentType", departType)
				.putParam("DepartmentId", deptId)
				.putParam("UserId", studentId).putParam("Type", "-1");
		return getRecordList(mCmd, true);
	}

	/** 课堂表现(按时间段) */
	public PageData getListByTime(int pageSize, int pageNum, String startTime,
			String endTime, int departType, long deptId, long studentId,
			int performType) {
		// This overload differs from the attendance version only by the trailing performType. It
		// always sends both times, unlike getPerformanceListByStartEndTime.
		Cmd mCmd = getPerformanceListByStartEndTimeCmd();
		mCmd.putParam("PageSize", pageSize).putParam("PageIndex", pageNum)
				.putParam("StartTime", startTime).putParam("EndTime", endTime)
				.putParam("DepartmentType", departType)
				.putParam("DepartmentId", deptId)
				.putParam("UserId", studentId).putParam("State", performType);
		return getRecordList(mCmd, false);
	}

	/** 某节课的课堂考勤 */
	public PageData getListByLTID(int pageSize, int pageNum, long lessonId,
			String classDate, long studentId, int type, long classId) {
		// The two getListByLTID overloads are told apart by argument order. This one takes
		// classDate before studentId and returns attendance records.
		Cmd mCmd = getAttendanceListByLessonIdCmd();
		mCmd.putParam("PageSize", pageSize).putParam("PageIndex", pageNum)
				.putParam("LessonTimeId", lessonId)
				.putParam("ClassDate", classDate).putParam("ClassId", classId)
				.putParam("UserId", studentId).putParam("Type", type);
		return getRecordList(mCmd, true);
	}

	/** 某节课的课堂表现 */
	public PageData getListByLTID(int pageSize, int pageNum, long lessonId,
			long studentId, String classDate, int performType, long classId) {
		// This overload takes studentId before classDate and returns performance records.
		Cmd mCmd = getPerformanceListByLessonIdCmd();
		mCmd.putParam("PageSize", pageSize).putParam("PageIndex", pageNum)
				.putParam("lessonTimeId", lessonId)
				.putParam("ClassDate", classDate).putParam("ClassId", classId)
				.putParam("UserId", studentId).putParam("State", performType);
		return getRecordList(mCmd, false);
	}

	/**
	 * Posts a prepared list command and builds AttendanceRecord or Performance items, chosen by
	 * the attendance flag. Each id is read strictly from AttendanceId or PerformanceId. A missing
	 * List array gives null, while a bad item is only skipped.
	 */
	private PageData getRecordList(Cmd mCmd, boolean attendance) {
		try {
			JSONObject jo = mCmd.post();
			JSONArray array = jo.getJSONArray("List");
			PageData data = new PageData();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					if (attendance) {
						AttendanceRecord item = readAttendanceFromJson(object);
						item.setId(object.getLong("AttendanceId"));
						data.getList().add(item);
					} else {
						Performance item = readPerformanceFromJson(object);
						item.setId(object.getLong("PerformanceId"));
						data.getList().add(item);
					}
				} catch (Exception e) {
					Log.e("LessonService", e.getMessage(), e);
				}
			}
			// The count is read after the loop and comes from the server, so it ignores any
			// skipped items.
			data.setRecordCount(jo.optInt("Count"));
			return data;
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/**
	 * Fills an AttendanceRecord with opt getters only, so missing keys become 0 or "" and the id
	 * stays unset.
	 */
	private static AttendanceRecord readAttendanceFromJson(JSONObject json) {
		AttendanceRecord item = new AttendanceRecord();
		item.setStuId(json.optLong("UserId"));
		item.setStuName(json.optString("UserName"));
		item.setStuImageUrl(json.optString("UserFace"));
		item.setClassId(json.optLong("ClassId"));
		item.setClassName(json.optString("ClassName"));
		item.setLessonTimeID(json.optLong("LessonTimeId"));
		item.setLessonTime(json.optString("ClassDate"));
		item.setSubjectName(json.optString("CourceName"));
		item.setAttendanceStatus(json.optInt("Status"));
		item.setRecodeTime(json.optString("RecordTime"));
		item.setRecoderId(json.optLong("RecorderId"));
		item.setRecorderName(json.optString("RecorderName"));
		item.setRemarks(json.optString("Remark"));
		return item;
	}

	/**
	 * Fills a Performance with opt getters only. The performance type comes from State and its
	 * text from Description.
	 */
	private static Performance readPerformanceFromJson(JSONObject json) {
		Performance item = new Performance();
		item.setStuId(json.optLong("UserId"));
		item.setStuName(json.optString("UserName"));
		item.setStuImageUrl(json.optString("UserFace"));
		item.setClassId(json.optLong("ClassId"));
		item.setClassName(json.optString("ClassName"));
		item.setLessonTimeId(json.optLong("LessonTimeId"));
		item.setLessonTime(json.optString("ClassDate"));
		item.setSubjectName(json.optString("CourceName"));
		item.setTypeId(json.optInt("State"));
		item.setTypeDesc(json.optString("Description"));
		item.setRecorTime(json.optString("RecordTime"));
		item.setRecorderId(json.optLong("RecorderId"));
		item.setRecoderName(json.optString("RecorderName"));
		item.setPermission(json.optInt("Permission"));
		return item;
	}

	/** 某节课的学生 */
	public PageData getLessionStudentList(long lessonTimeId, String classDate, long classId) {
		try {
			Cmd mCmd = getStudentList();
			mCmd.putParam("LessonTimeId", lessonTimeId)
					.putParam("ClassDate", classDate)
					.putParam("ClassId", classId);
			JSONArray array = mCmd.post().getJSONArray("List");
			PageData data = new PageData();
			// This loop has no per-item catch. One student missing UserId or UserName fails the
			// whole call, which then returns null, while a missing UserFace becomes "".
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				LessionStudent item = new LessionStudent();
				item.setStuId(object.getLong("UserId"));
				item.setStuName(object.getString("UserName"));
				item.setStuImageUrl(object.optString("UserFace"));
				data.getList().add(item);
			}
			return data;
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}


	/**
	 * Each factory makes a fresh Cmd for one fixed id. These commands are used both to run queries
	 * and as dependencies of the write commands.
	 */
	public static Cmd getAttendanceListByStartEndTimeCmd() {
		return new Cmd(20709);
	}

	/**
	 * 获取表现列表
	 */
	public static Cmd getPerformanceListByStartEndTimeCmd() {
		return new Cmd(20714);
	}

	/**
	 * 获取考勤记录
	 */
	public static Cmd getAttendanceListByLessonIdCmd() {
		return new Cmd(20710);
	}

	/**
	 * 获取表现记录
	 */
	public static Cmd getPerformanceListByLessonIdCmd() {
		return new Cmd(20715);
	}

	/**
	 * 获取请假列表
	 */
	public static Cmd getLeaveListCmd() {
		return new Cmd(20702);
	}

	/**
	 * 获取课程学生列表
	 */
	public static Cmd getStudentList() {
		return new Cmd(20718);
	}

	/**
	 * Creates the write command for the given id and attaches all five lesson read commands to it
	 * through addDependency. This covers the attendance and performance lists by time and by
	 * lesson, and the lesson student list. The single-record commands 20711 and 20716 are not
	 * among them.
	 */
	public static Cmd getUpdateLessonRecordDependency(int cmdId) {
		Cmd mCmd = new Cmd(cmdId, true);
		mCmd.addDependency(getAttendanceListByStartEndTimeCmd());
		mCmd.addDependency(getPerformanceListByStartEndTimeCmd());
		mCmd.addDependency(getAttendanceListByLessonIdCmd());
		mCmd.addDependency(getPerformanceListByLessonIdCmd());
		mCmd.addDependency(getStudentList());
		return mCmd;
	}

	/**
	 * Creates a leave write command and attaches only the leave-list command. The single leave
	 * lookup, 20704, is not attached.
	 */
	public static Cmd getUpdateLessonLeaveDependency(int cmdId) {
		Cmd mCmd = new Cmd(cmdId, true);
		mCmd.addDependency(getLeaveListCmd());
		return mCmd;
	}
}
