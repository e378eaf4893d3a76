/*
 * Maps one reported issue to a row of the report table through ActiveAndroid. Each @Column field
 * is a column, the Model superclass supplies save and delete, and getAll reads every row back as a
 * Report. All values are stored as text.
 */
package com.my.city.app.beans;

import java.util.List;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * An issue the user reported (MY REPORT), stored with ActiveAndroid. report_status_color holds a
 * decimal ARGB int as text, or "". Setters turn null into "".
 */
@Table(name = "report")
public class Report extends Model {
	/**
	 * The annotation name, not the Java field name, is the column name, so changing it points the
	 * field at a different column.
	 */
	@Column(name = "report_id")
	private String report_id;
	@Column(name = "report_issue_type")
	private String report_issue_type;
	@Column(name = "report_Category")
	private String report_Category;
	@Column(name = "report_SubCategory")
	private String report_SubCategory;
	@Column(name = "report_lastAction_date")
	private String report_lastAction_date;
	@Column(name = "report_description")
	private String report_description;
	@Column(name = "report_status")
	private String report_status;
	@Column(name = "report_url")
	private String report_url;
	/**
	 * To colour a view, parse this with Integer.parseInt; for example, "-65536" parses to
	 * 0xFFFF0000, which is opaque red. Check for "" first, since it does not parse.
	 */
	@Column(name = "report_status_color")
	private String report_status_color;

	/**
	 * Selects every row of the report table with no filter or ordering and returns one Report per
	 * row. An empty table gives an empty list.
	 */
	public static List<Report> getAll() {
		return new Select().from(Report.class).execute();
	}

	public String getReport_id() {
		return report_id;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id == null ? "" : report_id;
	}

	public String getReport_issue_type() {
		return report_issue_type;
	}

	public void setReport_issue_type(String report_issue_type) {
		this.report_issue_type = report_issue_type == null ? "" : report_issue_type;
	}

	public void setReport_Category(String report_Category) {
		this.report_Category = report_Category == null ? "" : report_Category;
	}

	public void setReport_SubCategory(String report_SubCategory) {
		this.report_SubCategory = report_SubCategory == null ? "" : report_SubCategory;
	}

	public String getReport_lastAction_date() {
		return report_lastAction_date;
	}

	public void setReport_lastAction_date(String report_lastAction_date) {
		this.report_lastAction_date = report_lastAction_date == null ? "" : report_lastAction_date;
	}

	public String getReport_description() {
		return report_description;
	}

	public void setReport_description(String report_description) {
		this.report_description = report_description == null ? "" : report_description;
	}

	public String getReport_status() {
		return report_status;
	}

	public void setReport_status(String report_status) {
		this.report_status = report_status == null ? "" : report_status;
	}

	public String getReport_url() {
		return report_url;
	}

	public void setReport_url(String report_url) {
		this.report_url = report_url == null ? "" : report_url;
	}

	public String getReport_status_color() {
		return report_status_color;
	}

	public void setReport_status_color(String report_status_color) {
		this.report_status_color = report_status_color == null ? "" : report_status_color;
	}
}
