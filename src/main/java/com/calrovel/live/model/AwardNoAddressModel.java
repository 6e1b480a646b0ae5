/*
 * Read-only Serializable wrapper: data holds an AwardBean describing the prize and an AddressBean
 * describing where it goes. Neither has a setter, so both come only from deserialisation, and
 * nothing here links them or checks either one.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * A prize to confirm (the page argument when data.isAddress is "1"): the award and the saved
 * address it goes to.
 */
public class AwardNoAddressModel implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private AwardBean award;
        private AddressBean address;

        public AwardBean getAward() {
            return award;
        }

        /**
         * Unlike the award, this value is mutable, because AddressBean inherits every setter of
         * AddressModel.
         */
        public AddressBean getAddress() {
            return address;
        }

        /**
         * Prize fields, all strings, with getters only.
         */
        public static class AwardBean implements Serializable {
            private String id;
            private String imgsre;
            private String awardname;
            private String desctxt;
            private String describes;

            public String getId() {
                return id;
            }

            public String getImgsre() {
                return imgsre;
            }

            public String getAwardname() {
                return awardname;
            }

            public String getDesctxt() {
                return desctxt;
            }

            public String getDescribes() {
                return describes;
            }
        }

        /**
         * The saved address the prize goes to.
         */
        public static class AddressBean extends AddressModel {
        }
    }
}
