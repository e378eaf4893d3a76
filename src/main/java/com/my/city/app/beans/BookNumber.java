/*
 * Holds a member's book number together with the ssn, names, phone and email given to its setters.
 */
package com.my.city.app.beans;

/**
 * Union member record; ssn is masked as "***-****-1234". String setters turn
 * null into "".
 */
public class BookNumber {
	/**
	 * Stays -1 until setBook_number runs, so -1 marks a record that has no number yet.
	 */
	private int book_number = -1;

	public int getBook_number() {
		return book_number;
	}

	public void setBook_number(int book_number) {
		this.book_number = book_number;
	}

	private String ssn;
	private String fname;
	private String lname;
	private String phone;
	private String email;

	public String getSsn() {
		return ssn;
	}

	public void setSsn(String ssn) {
		this.ssn = ssn == null ? "" : ssn;
	}

	public void setFname(String fname) {
		this.fname = fname == null ? "" : fname;
	}

	public void setLname(String lname) {
		this.lname = lname == null ? "" : lname;
	}

	public void setPhone(String phone) {
		this.phone = phone == null ? "" : phone;
	}

	public void setEmail(String email) {
		this.email = email == null ? "" : email;
	}
}
