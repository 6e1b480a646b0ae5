// Stand-in for com.lljjcoder.city_20170724.bean.DistrictBean (citypickerview 2.0.x, not served by
// any registry here): a district of the city picker's data.
package com.lljjcoder.city_20170724.bean;

public class DistrictBean {
    private final String id;
    private final String name;

    public DistrictBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
