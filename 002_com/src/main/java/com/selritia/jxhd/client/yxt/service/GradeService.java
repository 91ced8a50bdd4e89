/*
 * Fetches exam, grade and analysis data from the grade server and turns each JSON reply into app
 * data objects: every public method builds a parameter map with a CMD code, posts it through
 * TransportUpdateUtils.doPost and walks the returned arrays. Failures are handled at two levels: a
 * bad record is logged and skipped, while a failed request or a missing top-level array is logged,
 * passed to handleException and makes the method return null. Two public fields carry extra
 * results of the last call, classAvgGrade from getGradeListForTeacher and gradeStat from
 * getGradeListForParent, so they are only meaningful after that call has returned. The current
 * class and child come from UserInfoService static state, not from the arguments.
 */
package com.selritia.jxhd.client.yxt.service;

import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.grade.GradeAnalyseParentActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeItems;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeLevel;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeStat;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeStatItem;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成绩单
 */
public class GradeService extends BaseService {

	// 获取成绩单列表
	public final static int listCmd = 20301;
	/**
	 * Sent by analyseGradeForParent.
	 */
	public final static int listCmdParent = 20311;
	/**
	 * Sent by getListDetailForParent.
	 */
	public final static int statListCmd = 20321;

	/* 家长客户端5.0 */
	public final static int listCmdV5_0 = 20322;
	/**
	 * Sent by getItemDetailV5_0.
	 */
	public final static int itemCmdV5_0 = 20323;

	/**
	 * 获取家长版所有子女的某种类型考试列表
	 */
	public PageData getListDetailForParent(int pageSize, int pageIndex, GradeExam mGradeExam) {
		try {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("CMD", statListCmd);
			param.put("PageSize", pageSize);
			param.put("PageIndex", pageIndex);
			// The child always comes from UserInfoService, so any child id held by mGradeExam is
			// not used here.
			param.put("ChildrenId", UserInfoService.getCurrentChildrenId());
			param.put("ExamDate", mGradeExam.getExamDate());
			param.put("ExamDateEnd", mGradeExam.getExamDateEnd());
			param.put("ExamType", mGradeExam.getType());
			// A subject id of 0 means no course filter, so the CourseId key is left out of the
			// request.
			if (mGradeExam.getSubjectId() != 0) {
				param.put("CourseId", mGradeExam.getSubjectId());
			}

			JSONObject json = TransportUpdateUtils.doPost(param);

			// getJSONArray throws when "List" is absent, which goes to the outer catch and makes
			// the whole call return null.
			JSONArray examArr = json.getJSONArray("List");
			PageData pageData = new PageData();
			for (int i = 0; i < examArr.length(); i++) {
				try {
					JSONObject examJo = examArr.getJSONObject(i);
					GradeExam exam = new GradeExam();
					// Every field is read with opt*, so a missing key gives 0, "" or NaN for
					// ClassAve instead of dropping the exam.
					exam.setExamId(examJo.optLong("ExamId"));
					exam.setExamName(examJo.optString("ExamName"));
					exam.setType(examJo.optString("Type"));
					exam.setExamDate(examJo.optString("ExamDate"));
					exam.setSubjectId(examJo.optLong("CourseId"));
					exam.setSubjectName(examJo.optString("CourseName"));
					exam.setClassId(examJo.optLong("ClassId"));
					exam.setClassAve(examJo.optDouble("ClassAve"));
					exam.setPersonalGrade(examJo.optInt("PersonalGrade"));
					// Here the class rank comes from UserOrderBy, while getList reads it from
					// ClassOrder.
					exam.classOrder = examJo.optInt("UserOrderBy");
					// When Property is absent the exam is treated as type 1.
					exam.property = examJo.optInt("Property", 1);// 1成绩，2身体素质
					// An empty date is replaced by the device's local date, so no exam leaves this
					// method with an empty date.
					if (TextUtils.isEmpty(exam.getExamDate()))
						exam.setExamDate(Tools.getLocalDate());

					// The nested array is required: without it the exam is skipped by the catch
					// below.
					JSONArray gradeArr = examJo.getJSONArray("List");
					for (int j = 0; j < gradeArr.length(); j++) {
						try {
							// A grade item that fails to parse is logged and dropped, and the exam
							// is still kept.
							exam.addGradeStatItem(readGradeStatItemFromJson(gradeArr.getJSONObject(j)));
						} catch (Exception e) {
							Log.e("GradeService", e.getMessage(), e);
						}
					}

					pageData.getList().add(exam);
				} catch (Exception e) {
					Log.e("GradeService", e.getMessage(), e);
				}
			}
			// The count is the number of exams parsed on this page, not a server total, so skipped
			// records lower it.
			pageData.setRecordCount(pageData.getList().size());
			return pageData;
		} catch (Exception e) {
			Log.e("GradeService", e.getMessage(), e);
			handleException(e);
			return null;
		}
	}

	/**
	 * 获取考试列表
	 */
	public PageData getList(int pageSize, int pageIndex, GradeExam mGradeExam) {
		try {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("CMD", listCmd);
			param.put("PageSize", pageSize);
			param.put("PageIndex", pageIndex);
			// Unlike getListDetailForParent, the class id is also sent.
			param.put("ClassId", UserInfoService.CurrentClassId);
			param.put("ChildrenId", UserInfoService.getCurrentChildrenId());
			param.put("ExamDate", mGradeExam.getExamDate());
			param.put("ExamDateEnd", mGradeExam.getExamDateEnd());
			param.put("ExamType", mGradeExam.getType());
			if (mGradeExam.getSubjectId() != 0) {
				param.put("CourseId", mGradeExam.getSubjectId());
			}
			// 搜索关键字
			if (!TextUtils.isEmpty(mGradeExam.getExamName())) {
				param.put("ExamName", mGradeExam.getExamName());
			}

			JSONObject json = TransportUpdateUtils.doPost(param);

			JSONArray examArr = json.getJSONArray("List");
			PageData pageData = new PageData();
			for (int i = 0; i < examArr.length(); i++) {
				try {
					JSONObject examJo = examArr.getJSONObject(i);
					GradeExam exam = new GradeExam();
					// These reads use get*, which throw when a key is missing or has the wrong
					// type; the catch below then drops the whole exam, not just the field.
					exam.setExamId(examJo.getLong("ExamId"));
					exam.setExamName(examJo.getString("ExamName"));
					exam.setType(examJo.getString("Type"));
					exam.setExamDate(examJo.getString("ExamDate"));
					exam.setSubjectId(examJo.getLong("CourseId"));
					exam.setSubjectName(examJo.getString("CourseName"));
					exam.setClassId(examJo.getLong("ClassId"));
					exam.setClassAve(examJo.getDouble("ClassAve"));
					exam.setPersonalGrade(examJo.getInt("PersonalGrade"));
					exam.classOrder = examJo.optInt("ClassOrder");
					exam.property = examJo.optInt("Property", 1);// 1成绩，2身体素质
					if (TextUtils.isEmpty(exam.getExamDate()))
						exam.setExamDate(Tools.getLocalDate());

					// A level entry that fails to parse is dropped without any log entry.
					JSONArray gradeArr = examJo.getJSONArray("LevelList");
					for (int j = 0; j < gradeArr.length(); j++) {
						try {
							JSONObject gradeJo = gradeArr.getJSONObject(j);
							GradeLevel g = new GradeLevel();
							g.setLevelName(gradeJo.getString("LevelName"));
							g.setCount(gradeJo.getInt("Count"));
							exam.getList().add(g);
						} catch (Exception e) {
						}
					}

					pageData.getList().add(exam);
				} catch (Exception e) {
					Log.e("GradeService", e.getMessage(), e);
				}
			}
			pageData.setRecordCount(pageData.getList().size());
			return pageData;
		} catch (Exception e) {
			Log.e("GradeService", e.getMessage(), e);
			handleException(e);
			return null;
		}
	}

	// 老师获取全部学生某次考试的成绩 CMD:20304
	public Double classAvgGrade;

	/**
	 * 查看成绩列表
	 */
	public PageData getGradeListForTeacher(int pageSize, int pageIndex, GradeItems mGradeItems) {
		try {
			HashMap<String, Object> param = new HashMap<String, Object>();
			// The command code is sent as a string literal rather than a constant.
			param.put("CMD", "20304");
			param.put("PageSize", pageSize);
			param.put("PageIndex", pageIndex);
			param.put("ExamId", mGradeItems.getExamId());
			param.put("CourseId", mGradeItems.getSubjectId());

			JSONObject json = TransportUpdateUtils.doPost(param);
			// Count is the server's total for paging and defaults to 0 when absent.
			int recordCount = json.optInt("Count");
			// Overwritten on every call; optDouble gives NaN when ClassAve is missing, and the
			// field keeps its old value if the request fails before this line.
			classAvgGrade = json.optDouble("ClassAve");
			JSONArray gradeArr = json.getJSONArray("List");
			PageData pageData = new PageData();
			for (int i = 0; i < gradeArr.length(); i++) {
				try {
					JSONObject gradeJo = gradeArr.getJSONObject(i);
					GradeItems g = new GradeItems();
					g.setItemId(gradeJo.getLong("ItemId"));
					g.setExamId(gradeJo.getLong("ExamId"));
					g.setStudentName(gradeJo.getString("StudentName"));
					g.setSubjectId(gradeJo.getLong("CourseId"));
					g.setSubjectName(gradeJo.getString("CourseName"));
					g.setGrade(gradeJo.getDouble("Grade"));
					g.setGradeLevel(gradeJo.getString("GradeLevel"));
					g.setGradeOrder(gradeJo.getInt("ClassOrder"));

					pageData.getList().add(g);
				} catch (Exception e) {
					Log.e("GradeService", e.getMessage(), e);
				}
			}
			// Uses the server total rather than the number of rows parsed, so paging can go past
			// this page.
			pageData.setRecordCount(recordCount);
			return pageData;
		} catch (Exception e) {
			Log.e("GradeService", e.getMessage(), e);
			handleException(e);
			return null;
		}
	}

	// 家长获取某个孩子某次考试的成绩 CMD:20303
	public GradeStat gradeStat;

	/**
	 * 查看成绩列表
	 */
	public PageData getGradeListForParent(GradeItems mGradeItems) {
		// Only the exam id is copied across into a fresh GradeExam before delegating.
		GradeExam mGradeExam = new GradeExam();
		mGradeExam.setExamId(mGradeItems.getExamId());
		return getGradeListForParent(mGradeExam);
	}

	/** 上次 getGradeListForParent 读到的总分统计 */
	public GradeStat getGradeStat() {
		// Null until getGradeListForParent first gets a reply.
		return gradeStat;
	}

	public PageData getGradeListForParent(GradeExam mGradeExam) {
		try {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("CMD", "20303");
			param.put("ExamId", mGradeExam.getExamId());
			// TextUtils.isEmpty treats both null and "" as empty, so either falls back to the
			// current child.
			if (TextUtils.isEmpty(mGradeExam.studentId)) {
				param.put("ChildrenId", UserInfoService.getCurrentChildrenId());
			} else {
				param.put("ChildrenId", mGradeExam.studentId);
			}

			JSONObject json = TransportUpdateUtils.doPost(param);
			int recordCount = json.optInt("Count");

			// gradeStat is replaced before "List" is read, so if that array is missing the method
			// returns null but gradeStat still holds this reply's totals.
			gradeStat = new GradeStat();
			gradeStat.setCountPoint(json.optDouble("TotalGrade"));
			gradeStat.setAvgPoint(json.optDouble("TotalGradeAve"));
			gradeStat.setSeq(json.optInt("UserOrderBy"));
			gradeStat.setClassGvgPoint(json.optDouble("ClassTotalGradeAve"));

			JSONArray gradeArr = json.getJSONArray("List");
			PageData pageData = new PageData();
			for (int i = 0; i < gradeArr.length(); i++) {
				try {
					JSONObject gradeJo = gradeArr.getJSONObject(i);
					GradeStatItem g = new GradeStatItem();
					g.setGradeId(gradeJo.getLong("ItemId"));
					g.setExamId(gradeJo.getLong("ExamId"));
					// The TeacherName value is stored in the stuName field.
					g.setStuName(gradeJo.getString("TeacherName"));
					g.setSubjectId(gradeJo.getLong("CourseId"));
					g.setSubjectName(gradeJo.getString("CourseName"));
					g.setGrade(gradeJo.getDouble("Grade"));
					g.setExamLevel(gradeJo.getString("GradeLevel"));
					g.setSeq(gradeJo.getInt("ClassOrder"));
					// 班级平均分，复用让位一下，省时。
					g.setClassAvgGrade(gradeJo.getDouble("ClassAve"));

					pageData.getList().add(g);
				} catch (Exception e) {
					Log.e("GradeService", e.getMessage(), e);
				}
			}
			pageData.setRecordCount(recordCount);
			return pageData;
		} catch (Exception e) {
			Log.e("GradeService", e.getMessage(), e);
			handleException(e);
			return null;
		}
	}

	/**
	 * Returns a map with keys ImageUrl, ExamReport and PageData. MaxLength is Integer.MAX_VALUE so
	 * nothing is cut, and the image size is taken from the screen width and the analysis screen's
	 * height.
	 */
	public HashMap<String, Object> analyseGradeForParent(long courseId) {
		try {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("CMD", listCmdParent);
			param.put("CourseId", courseId);
			param.put("ChildrenId", UserInfoService.CurrentChildrenId);
			param.put("MaxLength", Integer.MAX_VALUE);
			param.put("ImageWidth", ApplicationUtils.getScreenWidth());
			param.put("ImageHeight", GradeAnalyseParentActivity.getAnalyseImageHeight());

			HashMap<String, Object> dataModel = new HashMap<String, Object>();
			JSONObject json = TransportUpdateUtils.doPost(param);
			// Both strings become "" when the key is absent.
			dataModel.put("ImageUrl", json.optString("ImageUrl"));
			dataModel.put("ExamReport", json.optString("ExamReport"));

			// 考试列表
			JSONArray examArr = json.getJSONArray("List");
			PageData pageData = new PageData();
			for (int i = 0; i < examArr.length(); i++) {
				try {
					JSONObject examJo = examArr.getJSONObject(i);
					GradeStatItem o = new GradeStatItem();
					o.setStuName(examJo.optString("TeacherName"));
					o.setExamDate(examJo.optString("ExamDate"));
					o.setGrade(examJo.optDouble("Grade"));
					o.setSeq(examJo.optInt("ClassOrder"));

					pageData.getList().add(o);
				} catch (Exception e) {
					Log.e("GradeService", e.getMessage(), e);
				}
			}
			// The record count of this PageData is never set here.
			dataModel.put("PageData", pageData);

			return dataModel;
		} catch (Exception e) {
			Log.e("GradeService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/**
	 * Returns the items of command 20312 for one course and the current child, each built by
	 * MenuService.readMenunRecordFromJson; a bad item is logged and skipped.
	 */
	public ArrayList<Menun> getCoachOnlineList(long courseId) {
		try {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("CMD", 20312);
			param.put("CourseId", courseId);
			param.put("ChildrenId", UserInfoService.CurrentChildrenId);
			param.put("OsType", 1);

			JSONObject json = TransportUpdateUtils.doPost(param);
			JSONArray menunArr = json.getJSONArray("List");
			ArrayList<Menun> list = new ArrayList<Menun>();
			for (int i = 0; i < menunArr.length(); i++) {
				try {
					list.add(MenuService.readMenunRecordFromJson(menunArr.getJSONObject(i)));
				} catch (Exception e) {
					Log.e("GradeService", e.getMessage(), e);
				}
			}
			return list;
		} catch (Exception e) {
			Log.e("GradeService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/**
	 * 从JSON读取成绩项目
	 */
	private GradeStatItem readGradeStatItemFromJson(JSONObject gradeJo) throws JSONException {
		// Used by getListDetailForParent. All reads are opt*, so missing keys never throw here and
		// give 0, "" or NaN instead.
		GradeStatItem g = new GradeStatItem();
		g.setGradeId(gradeJo.optLong("ItemId"));
		g.setExamId(gradeJo.optLong("ExamId"));
		g.setStuName(gradeJo.optString("TeacherName"));
		g.setSubjectId(gradeJo.optLong("CourseId"));
		g.setSubjectName(gradeJo.optString("CourseName"));
		g.setExamDate(gradeJo.optString("ExamDate"));
		g.setGrade(gradeJo.optDouble("Grade"));
		g.setExamLevel(gradeJo.optString("GradeLevel"));
		// ClassOrder is read twice: as a number and as raw text. A value of "3" gives seq 3 and
		// seqStr "3", while a non-numeric value such as "-" gives seq 0 but keeps "-" in seqStr.
		g.setSeq(gradeJo.optInt("ClassOrder"));
		g.seqStr = gradeJo.optString("ClassOrder");
		// 班级平均分，复用让位一下，省时。
		g.setClassAvgGrade(gradeJo.optDouble("ClassAve"));
		// 班级排名：1上升；-1下降；0不变
		g.classOrderstate = gradeJo.optInt("ClassOrderR");
		return g;
	}

	/**
	 * Description : 获取班级成绩列表信息 v5.0
	 * 
	 * @return PageData<GradeExam>
	 */
	public PageData getListV5_0() {
		try {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("CMD", listCmdV5_0);
			// Asking for page 1 with an Integer.MAX_VALUE page size fetches the whole list in one
			// request.
			param.put("PageSize", Integer.MAX_VALUE);
			param.put("PageIndex", 1);
			param.put("ClassId", UserInfoService.CurrentClassId);
			param.put("ExamName", "");

			JSONObject json = TransportUpdateUtils.doPost(param);
			JSONArray examArr = json.getJSONArray("List");
			PageData pageData = new PageData();
			int examLen = examArr.length();
			for (int i = 0; i < examLen; i++) {
				try {
					JSONObject examJo = examArr.getJSONObject(i);
					GradeExam exam = new GradeExam();
					exam.setExamId(examJo.getLong("ExamId"));
					exam.setExamName(examJo.getString("ExamName"));
					exam.setExamDate(examJo.getString("ExamDate"));
					// Missing Grade gives an empty string rather than null.
					exam.gradeStr = examJo.optString("Grade", "");

					// Per-subject grades are only read for non-teacher users and only when the
					// exam has a GradeList, so teachers get exams with no items.
					if (!UserInfoService.isTeacher() && examJo.has("GradeList")) {
						JSONArray gradeList = examJo.optJSONArray("GradeList");
						int subjectLen = gradeList.length();
						for (int j = 0; j < subjectLen; j++) {
							try {
								// An element that is not an object throws ClassCastException,
								// which the catch below logs, skipping only that subject.
								JSONObject subjectJson = (JSONObject) gradeList.get(j);
								GradeStatItem mGradeStatItem = new GradeStatItem();
								mGradeStatItem.setSubjectName(subjectJson.getString("FieldTitle"));
								mGradeStatItem.gradeStr = subjectJson.getString("Grade");
								exam.addGradeStatItem(mGradeStatItem);
							} catch (Exception e) {
								Log.e("GradeService", e.getMessage(), e);
							}
						}
					}
					pageData.getList().add(exam);
				} catch (Exception e) {
					Log.e("GradeService", e.getMessage(), e);
				}
			}
			// As in getListDetailForParent, this counts parsed exams only.
			pageData.setRecordCount(pageData.getList().size());
			return pageData;
		} catch (Exception e) {
			Log.e("GradeService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/**
	 * Description : 老师获取某次考试各学生成绩
	 * 
	 * @param mExamId
	 * @return ArrayList<ArrayList<String>>
	 */
	public ArrayList<ArrayList<String>> getItemDetailV5_0(String mExamId) {
		// Returns the reply as a table of strings, one inner list per row in reply order.
		try {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("CMD", itemCmdV5_0);
			param.put("ClassId", UserInfoService.CurrentClassId);
			param.put("ExamId", mExamId);

			JSONObject json = TransportUpdateUtils.doPost(param);
			JSONArray rows = json.getJSONArray("Rows");
			ArrayList<ArrayList<String>> itemList = new ArrayList<ArrayList<String>>();
			int rowsLen = rows.length();
			for (int i = 0; i < rowsLen; i++) {
				try {
					JSONObject row = rows.getJSONObject(i);
					// A row without Columns is logged and left out, so the table can have fewer
					// rows than the reply.
					JSONArray columns = row.getJSONArray("Columns");
					ArrayList<String> colList = new ArrayList<String>();
					int colLen = columns.length();
					for (int j = 0; j < colLen; j++) {
						try {
							// String.valueOf turns numbers into their text form and JSON null into
							// "null"; a failing column is skipped, so rows can differ in length.
							colList.add(String.valueOf(columns.get(j)));
						} catch (Exception e) {
							Log.e("GradeService", e.getMessage(), e);
						}
					}
					itemList.add(colList);
				} catch (Exception e) {
					Log.e("GradeService", e.getMessage(), e);
				}
			}
			return itemList;
		} catch (Exception e) {
			Log.e("GradeService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

}
