/*
 * Plain bean for one exam summary: total, score, rank and class average.
 */
package com.selritia.jxhd.client.yxt.datamodel.grade;

/**
 * 成绩统计
 *
 */
public class GradeStat {

	/**
	 * The Double fields start null and each getter unboxes to double, so calling a getter before
	 * its setter throws NullPointerException.
	 */
	private Double countPoint;//总分
	private Double avgPoint;//成绩
	private int seq;//排名
	private Double classGvgPoint;//班平均
	
	public double getCountPoint() {
		return countPoint;
	}
	public void setCountPoint(double countPoint) {
		this.countPoint = countPoint;
	}
	public double getAvgPoint() {
		return avgPoint;
	}
	public void setAvgPoint(double avgPoint) {
		this.avgPoint = avgPoint;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public double getClassGvgPoint() {
		return classGvgPoint;
	}
	public void setClassGvgPoint(double classGvgPoint) {
		this.classGvgPoint = classGvgPoint;
	}
	
}
