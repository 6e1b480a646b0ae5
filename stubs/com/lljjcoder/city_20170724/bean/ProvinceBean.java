// Stand-in for com.lljjcoder.city_20170724.bean.ProvinceBean (citypickerview 2.0.x, not served by
// any registry here): a province of the city picker's data, with its cities.
package com.lljjcoder.city_20170724.bean;

import java.util.ArrayList;

public class ProvinceBean {
    private final String id;
    private final String name;
    private final ArrayList<CityBean> cityList;

    public ProvinceBean(String id, String name, ArrayList<CityBean> cityList) {
        this.id = id;
        this.name = name;
        this.cityList = cityList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
