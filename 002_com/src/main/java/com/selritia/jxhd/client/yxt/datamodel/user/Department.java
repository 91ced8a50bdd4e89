/*
 * Serializable data holder for one department or class node: its id, the id and name of the school
 * it belongs to, the id of its parent department, three integer codes for category, attribute and
 * type, a class-master flag, and a school type string. The parent id is what lets records point to
 * each other and form a tree. Every getter and setter passes its field through unchanged, with no
 * checks. Only isYouer derives a value, and it reads the public schoolType field directly.
 */
package com.selritia.jxhd.client.yxt.datamodel.user;

import java.io.Serializable;

/**
 * <p>
 * Title: 部门构造模型类
 * </p>
 * <p>
 * Description: 职务，班级等结构
 * </p>
 *
 */
public class Department implements Serializable// 部门构造模型类
{
    // 部门ID
    private long departmentId;
    // 部门/班级所属学校ID
    private long schoolId;
    // 部门/班级Name
    private String departmentName;
    // 所属父节点
    private long parentDeptId;
    // 部门类别
    private int deptCategory;
    // 部门属性
    private int deptAttribute;
    // 部门类型
    private int deptType;
    // 所属学校名
    private String schoolName;
    /**
     * Read through isClassMaster and written through setClassMaster, not through a get/set pair;
     * it is false until set.
     */
    private boolean isClassMaster;

    /**
     * Public and without accessors, so callers assign it directly; in this class it is read only
     * by isYouer.
     */
    public String schoolType;

    public int getDeptAttribute() {
        return deptAttribute;
    }

    public void setDeptAttribute(int deptAttribute) {
        this.deptAttribute = deptAttribute;
    }

    public int getDeptCategory() {
        return deptCategory;
    }

    public void setDeptCategory(int deptCategory) {
        this.deptCategory = deptCategory;
    }

    public int getDeptType() {
        return deptType;
    }

    public void setDeptType(int deptType) {
        this.deptType = deptType;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public long getSchoolId() {

        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setParentDeptId(long parentDeptId) {
        this.parentDeptId = parentDeptId;
    }

    public long getParentDeptId() {
        return parentDeptId;
    }

    public boolean isClassMaster() {
        return isClassMaster;
    }

    public void setClassMaster(boolean isClassMaster) {
        this.isClassMaster = isClassMaster;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * True only when schoolType is exactly "01", "02" or "03"; "04", "1" or " 01" give false.
     * equals is called on each literal, so a null schoolType returns false instead of throwing.
     */
    public boolean isYouer() {
        return "01".equals(schoolType) || "02".equals(schoolType) || "03".equals(schoolType);
    }
}
