/*
 * Exposes a Note as the Struts model-driven model, so request parameters bind onto its properties.
 */
package com.valnoza.action;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.ModelDriven;
import com.valnoza.bean.Note;

/**
 * 备忘录管理
 */
public final class NoteAction extends ActionSupport implements ModelDriven<Object> {

	/**
	 * Created up front so getModel has an instance to return.
	 */
	private Note note = new Note();
    
    @Override
	public Object getModel() {
		return note;
	}

	public Note getNote() {
		return note;
	}

	public void setNote(Note note) {
		this.note = note;
	}
	
}
