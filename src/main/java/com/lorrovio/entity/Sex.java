/*
 * Pairs an ID with a text for one selectable option; the only constructor takes both, and
 * getPickerViewText returns the text alone.
 */
package com.lorrovio.entity;

//性别选项
public class Sex {
	
	public String ID ;
	public String Sex ;
	public String getID() {
		return ID;
	}
	public void setID(String value) {
		this.ID = value;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String value) {
		this.Sex = value;
	}
	public Sex(String id,String sex){
		ID = id;
		Sex = sex;
		
	}
	@Override
	public String toString() {
		return "Sex [ID=" + ID + ", Sex=" + Sex + "]";
	}
	
	public String getPickerViewText() {
        //用于选择器展示的文字
        return Sex;
        
    }
	
}
