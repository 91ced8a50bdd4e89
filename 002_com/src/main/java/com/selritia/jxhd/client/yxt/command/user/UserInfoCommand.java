/*
 * Encodes the user info request and decodes the reply that describes a user, either from the
 * binary response body or from a JSON object. The request body holds only the stock code bytes.
 * Both decoders build a UserInfo with its lists of children, classes and subjects. Both also write
 * each class's school id into the static UserInfoService.CurrentSchoolId, so parsing a reply
 * changes state shared with that service. Decoding failures are logged and yield null rather than
 * a partial object.
 */
package com.selritia.jxhd.client.yxt.command.user;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.user.Children;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.datamodel.user.Subject;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息命令
 *
 */
public class UserInfoCommand extends DataCommand {
    public final static int CMD_USERINFO_GET = 1005;
    private UserInfo item;
    
    public UserInfoCommand(){}

    public UserInfoCommand(BaseCommand cmd) {
        super(cmd);
    }
    
    /**
     * For a get response with a body, a new UserInfo is decoded from the body after its four-byte
     * prefix; otherwise the item field is returned.
     */
    public UserInfo getItem() {
        if (getCommand() == CMD_USERINFO_GET &&
            getCommandType() == COMMAND_TYPE_RESPONSE &&
            getBody() != null)
        {
            StreamReader reader = new StreamReader(getBody());
            reader.skip(4);
            return getItem(reader);
        } else {
            return this.item;
        }
    }
    
    /**
     * Wire order is the user id, name, photo URL, telephones string and user type, followed by
     * three counted sections. Each count is read as an int and drives its loop at once, so a wrong
     * count shifts every later read. A count of zero or less reads no entries but still yields an
     * empty list.
     */
    private UserInfo getItem(StreamReader reader) {
        UserInfo item = null;
        try {
            item = new UserInfo();
            item.setUserId(reader.readLong());
            Log.i("UserinfoCommand", "userId:"+item.getUserId());
            item.setUsername(reader.readString());
            item.setPhotoUrl(reader.readString());
            item.telephones = reader.readString();
            item.setUserType(reader.readInt());
            Log.i("UserinfoCommand", "usertype:"+item.getUserType());
            item.setChildrenCount(reader.readInt());
            List<Children> childrenList = new ArrayList<Children>();
            // Each child is a long id, a name, a long class id, a class name and an image URL.
            for (int i=0; i<item.getChildrenCount(); i++) {
            	Children children = new Children();
            	children.setUserId(reader.readLong());
            	children.setName(reader.readString());
            	children.setClassId(reader.readLong());
            	children.setClassName(reader.readString());
            	children.setImageUrl(reader.readString());
      	
            	childrenList.add(children);
            }
            item.setChildrenList(childrenList);
            item.setClassCount(reader.readInt());
            List<Department> classList = new ArrayList<Department>();
            // Each class is a long id, a name, a class-master boolean and a long school id.
            for (int i=0; i<item.getClassCount(); i++) {
            	Department d = new Department();
            	d.setDepartmentId(reader.readLong());
            	d.setDepartmentName(reader.readString());
            	d.setClassMaster(reader.readBoolean());
            	d.setSchoolId(reader.readLong());
            	// This is overwritten for every class, so the last class wins: classes in schools
            	// 7 and 9 leave 9. With no classes, the previous value stays.
            	UserInfoService.CurrentSchoolId = d.getSchoolId();
            	Log.i("UserInfoService.CurrentSchoolId", "SchoolId:  "+ UserInfoService.CurrentSchoolId);
            	
            	Log.i("Userinfo", "班级ID："+d.getDepartmentId());
            	Log.i("Userinfo", "班级名称："+d.getDepartmentName());
            	Log.i("Userinfo", "学校ID："+d.getSchoolId());
            	classList.add(d);
            }
            item.setClassList(classList);
            item.setSubjectCount(reader.readInt());
            Log.i("SubjectCount", "科目数："+item.getSubjectCount());
            List<Subject> subjectList = new ArrayList<Subject>();
            // Each subject is a long id followed by its name.
            for (int i=0; i<item.getSubjectCount(); i++) {
            	Subject subject = new Subject();
            	subject.setSubjectId(reader.readLong());
            	subject.setSubjectName(reader.readString());
                Log.i("SubjectCount", "科目ID："+subject.getSubjectId());
                Log.i("SubjectCount", "科目名称："+subject.getSubjectName());
            	subjectList.add(subject);
            }
            item.setSubjectList(subjectList);
        } catch (Exception ex) {
            Log.e("UserInfoCommand", ex.getMessage(), ex);
            item = null;
        }
        return item;
    }
    
    /**
     * The request carries only the stock code bytes; no further fields are written, whatever the
     * command code.
     */
    @Override
    public byte[] toByteArray() {
        byte[] data = null;
        try {
            StreamWriter writer = new StreamWriter();
            
            // StockCode
            writer.write(getStockCodeByte());
            
            getCommand();
            setBody(writer.toByteArray());
            data = super.toByteArray();
        } catch (Exception ex) {
            Log.e("UserInfoCommand", ex.getMessage(), ex);
        }
        return data;
    }
    
    /**
     * Builds a UserInfo from JSON keys without looking at this command's body or item field.
     * Counts come from the array lengths rather than from fields in the data, and the photo URL is
     * set to an empty string. The telephones string and the class-master flag are left unset.
     */
    public UserInfo getItem(JSONObject jsonObj) {
        UserInfo item = null;
        try {
            item = new UserInfo();
            int t = 0;
            // org.json getters throw when a key is missing or has the wrong type; the exception
            // lands in the catch and makes the whole result null.
            item.setUserId(jsonObj.getLong("UserId"));
            item.setUsername(jsonObj.getString("Name"));
            item.setPhotoUrl("");
            item.setUserType(jsonObj.getInt("UserType"));
            
            JSONArray childrenJson = jsonObj.getJSONArray("Children");
            t = childrenJson.length();
            item.setChildrenCount(t);
            List<Children> childrenList = new ArrayList<Children>();
            for (int i = 0; i < t; i++) {
                JSONObject childrenItemJson = childrenJson.getJSONObject(i);
            	Children children = new Children();
            	children.setUserId(childrenItemJson.getLong("UserId"));
            	children.setName(childrenItemJson.getString("Name"));
            	children.setClassId(childrenItemJson.getLong("ClassId"));
            	children.setClassName(childrenItemJson.getString("ClassName"));
            	children.setImageUrl(childrenItemJson.getString("ImageUrl"));
      	
            	childrenList.add(children);
            }
            item.setChildrenList(childrenList);
            
            JSONArray classJson = jsonObj.getJSONArray("ClassList");
            t = classJson.length();
            item.setClassCount(t);
            List<Department> classList = new ArrayList<Department>();
            for (int i=0; i<t; i++) {
                JSONObject classItemJson = classJson.getJSONObject(i);
            	Department d = new Department();
            	d.setSchoolId(classItemJson.getLong("SchoolId"));
            	// The ClassId and Name keys fill the department id and department name.
            	d.setDepartmentId(classItemJson.getLong("ClassId"));
            	d.setDepartmentName(classItemJson.getString("Name"));
            	// This updates the same shared school id as the binary path, again leaving the
            	// last class's value.
            	UserInfoService.CurrentSchoolId = d.getSchoolId();
            	classList.add(d);
            }
            item.setClassList(classList);
            
            JSONArray subjectJson = jsonObj.getJSONArray("CourseList");
            t = subjectJson.length();
            item.setSubjectCount(t);
            List<Subject> subjectList = new ArrayList<Subject>();
            for (int i = 0; i<t; i++) {
                JSONObject subjectItemJson = subjectJson.getJSONObject(i);
            	Subject subject = new Subject();
            	subject.setSubjectId(subjectItemJson.getLong("CourseId"));
            	subject.setSubjectName(subjectItemJson.getString("Name"));
            	
            	subjectList.add(subject);
            }
            item.setSubjectList(subjectList);
        } catch (Exception ex) {
            Log.e("UserInfoCommand", ex.getMessage(), ex);
            item = null;
        }
        return item;
    }
    
    
    
}
