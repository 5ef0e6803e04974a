/*
 * Pairs an ID with a display Name, set together through the constructor, and getPickerViewText
 * shows only the Name.
 */
package com.lorrovio.entity;

public class Education {

    public String ID;
    public String Name;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * The only constructor, so every instance needs both values given up front; there is no
     * no-argument form.
     */
    public Education(String ID,String Name) {
        this.ID = ID;
        this.Name = Name;
    }

    @Override
    public String toString() {
        return "Education [ID=" + ID + ", Name=" + Name + "]";
    }

    public String getPickerViewText() {
        return Name;
    }
}
