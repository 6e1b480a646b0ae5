// Stand-in for com.lljjcoder.city_20170724.bean.CityBean (citypickerview 2.0.x, not served by any
// registry here): a city of the city picker's data, with its districts.
package com.lljjcoder.city_20170724.bean;

import java.util.ArrayList;

public class CityBean {
    private final String id;
    private final String name;
    private final ArrayList<DistrictBean> cityList;

    public CityBean(String id, String name, ArrayList<DistrictBean> cityList) {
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

    public ArrayList<DistrictBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
