/*
 * Holds an onuse string and a list of HonourListBean entries. Each entry carries a progress
 * number, several strings and an isPeidai flag. Fields are package-private, so classes in this
 * package can read them without the accessors. The outer toString embeds the list's own toString,
 * which for standard lists includes each entry's toString.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

/*
*  勋章
* */
public class HonourModel implements Serializable {

    String onuse;
    List<HonourListBean> items;

    @Override
    public String toString() {
        return "HonourModel{" +
                "onuse='" + onuse + '\'' +
                ", items=" + items +
                '}';
    }

    public String getOnuse() {
        return onuse;
    }

    public void setOnuse(String onuse) {
        this.onuse = onuse;
    }

    public List<HonourListBean> getItems() {
        return items;
    }

    public void setItems(List<HonourListBean> items) {
        this.items = items;
    }

    public static class HonourListBean implements Serializable{
        @Override
        public String toString() {
            return "HonourListBean{" +
                    "process=" + process +
                    ", medals='" + medals + '\'' +
                    ", img='" + img + '\'' +
                    ", onimg='" + onimg + '\'' +
                    ", field='" + field + '\'' +
                    ", desctxt='" + desctxt + '\'' +
                    '}';
        }

        /**
         * The field is itself called isPeidai, so the accessors are isPeidai and setPeidai, and
         * bean tools see the property as peidai.
         */
        public boolean isPeidai() {
            return isPeidai;
        }

        public void setPeidai(boolean peidai) {
            isPeidai = peidai;
        }

        /**
         * Starts false on every new instance. It is not part of toString, so log output does not
         * show it.
         */
        boolean isPeidai=false;

        /**
         * A double, so toString prints 0.5 as 0.5 and a whole number such as 1 as 1.0.
         */
        double process;
        String medals;
        String img;
        String onimg;
        String field;
        String desctxt;

        public double getProcess() {
            return process;
        }

        public void setProcess(double process) {
            this.process = process;
        }

        public String getMedals() {
            return medals;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getOnimg() {
            return onimg;
        }

        public void setOnimg(String onimg) {
            this.onimg = onimg;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public String getDesctxt() {
            return desctxt;
        }

        public void setDesctxt(String desctxt) {
            this.desctxt = desctxt;
        }
    }
}
