/*
 * Data holder for a bus line: strings for its name, start and end points, price and description,
 * plus two lists of nested one-field objects, customer types (Menu) and image paths (ImgPath).
 * Every field has a getter and setter, and toString prints them all.
 */
package com.lorrovio.entity;

import java.util.List;

/**
 * @Description: 班车线路
 */
public class ByBusLine {

    private String SpecialLineName;
    private String StartingPoint;
    private String EndPoint;
    /**
     * Kept as a String; nothing here parses it or checks that it is a number.
     */
    private String SinglePrice;
    private String IntroduceDetail;
    /**
     * Both lists start as null and stay null until their setters run; toString then prints "null".
     */
    private List<Menu> menu;
    private List<ImgPath> imagePath;

    public List<Menu> getMenu() {
        return menu;
    }

    public void setMenu(List<Menu> menu) {
        this.menu = menu;
    }

    public String getSpecialLineName() {
        return SpecialLineName;
    }

    public void setSpecialLineName(String specialLineName) {
        SpecialLineName = specialLineName;
    }

    public String getStartingPoint() {
        return StartingPoint;
    }

    public void setStartingPoint(String startingPoint) {
        StartingPoint = startingPoint;
    }

    public String getEndPoint() {
        return EndPoint;
    }

    public void setEndPoint(String endPoint) {
        EndPoint = endPoint;
    }

    public String getSinglePrice() {
        return SinglePrice;
    }

    public void setSinglePrice(String singlePrice) {
        SinglePrice = singlePrice;
    }

    public String getIntroduceDetail() {
        return IntroduceDetail;
    }

    public void setIntroduceDetail(String introduceDetail) {
        IntroduceDetail = introduceDetail;
    }

    public List<ImgPath> getImagePath() {
        return imagePath;
    }

    public void setImagePath(List<ImgPath> imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String toString() {
        // The lists print through List.toString, which calls each element's own toString, giving
        // for example "menu=[Menu [CustomerType=X]]".
        return "ByBusLine [SpecialLineName=" + SpecialLineName + ", StartingPoint=" + StartingPoint + ", EndPoint="
                + EndPoint + ", SinglePrice=" + SinglePrice + ", IntroduceDetail=" + IntroduceDetail + ", menu=" + menu
                + ", imagePath=" + imagePath + "]";
    }

    /**
     * Static nested, so callers can create it without a ByBusLine instance.
     */
    public static class Menu {

        private String CustomerType;

        public String getCustomerType() {
            return CustomerType;
        }

        public void setCustomerType(String CustomerType) {
            this.CustomerType = CustomerType;
        }

        @Override
        public String toString() {
            return "Menu [CustomerType=" + CustomerType + "]";
        }

    }

    /**
     * Holds one image path string; a line's images are a List of these.
     */
    public static class ImgPath {

        private String Path;


        public String getPath() {
            return Path;
        }

        public void setPath(String Path) {
            this.Path = Path;
        }

        @Override
        public String toString() {
            return "ImgPath [Path=" + Path + "]";
        }
    }
}
