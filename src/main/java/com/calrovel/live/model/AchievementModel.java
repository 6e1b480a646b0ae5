/*
 * Holds the achievements response: a DataBean with a medal list and a VIP honour. Every nested
 * bean is both Serializable and Parcelable. Each Parcelable writes its fields in a fixed order,
 * and its Parcel constructor reads them back in that same order. Nested beans go through their own
 * CREATORs. The top-level AchievementModel itself is Serializable only, so it is the DataBean that
 * goes into a Parcel.
 */
package com.calrovel.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * My achievements: the medal list and the VIP honour. data and its beans are Parcelable, so they
 * can travel in fragment arguments.
 */
public class AchievementModel implements Serializable {

    /**
     * data : {"onuse":"","medalsItems":{"items":[]},"vipHonor":{}}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Implements both interfaces, so every field type it holds must support both; both nested bean
     * types do.
     */
    public static class DataBean implements Parcelable, Serializable {
        private MedalsItemsBean medalsItems;
        private VipHonorBean vipHonor;

        public MedalsItemsBean getMedalsItems() {
            return medalsItems;
        }

        public VipHonorBean getVipHonor() {
            return vipHonor;
        }

        /**
         * Reads in writeToParcel's order: medalsItems, then vipHonor. A null child written by
         * writeParcelable is read back as null.
         */
        protected DataBean(Parcel in) {
            // The child class's loader is passed so that the framework can locate that class's
            // CREATOR.
            medalsItems = in.readParcelable(MedalsItemsBean.class.getClassLoader());
            vipHonor = in.readParcelable(VipHonorBean.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of these beans hold file descriptors; the same holds for the
            // nested beans below.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(medalsItems, flags);
            dest.writeParcelable(vipHonor, flags);
        }

        /**
         * Android uses this to rebuild a DataBean from a Parcel; newArray lets arrays of it be
         * unparcelled.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * The list sits inside this wrapper, matching the medalsItems.items nesting of the
         * response.
         */
        public static class MedalsItemsBean implements Parcelable, Serializable {
            private List<ItemsBean> items;

            /**
             * Returns the stored list itself, so changes to it change this bean.
             */
            public List<ItemsBean> getItems() {
                return items;
            }

            protected MedalsItemsBean(Parcel in) {
                // Pairs with writeTypedList below: each element is rebuilt through
                // ItemsBean.CREATOR, and a null list written there comes back as null.
                items = in.createTypedArrayList(ItemsBean.CREATOR);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeTypedList stores the size, then each element through its own writeToParcel;
                // a null list is stored as -1.
                dest.writeTypedList(items);
            }

            public static final Creator<MedalsItemsBean> CREATOR = new Creator<MedalsItemsBean>() {
                @Override
                public MedalsItemsBean createFromParcel(Parcel in) {
                    return new MedalsItemsBean(in);
                }

                @Override
                public MedalsItemsBean[] newArray(int size) {
                    return new MedalsItemsBean[size];
                }
            };

            /**
             * One medal or title. field names it (compared with data.onuse); category "1", "2" or
             * "3" is its tab; process is the progress as a fraction such as "0.75".
             */
            public static class ItemsBean implements Parcelable, Serializable {
                private String img;
                private String onimg;
                private String medals;
                private String field;
                private String category;
                private String desctxt;
                private String process;

                public String getImg() {
                    return img;
                }

                public String getOnimg() {
                    return onimg;
                }

                public String getMedals() {
                    return medals;
                }

                public String getField() {
                    return field;
                }

                public String getCategory() {
                    return category;
                }

                public String getDesctxt() {
                    return desctxt;
                }

                /**
                 * Returned as text, with no parsing here; read as a fraction, "0.75" corresponds
                 * to 75%.
                 */
                public String getProcess() {
                    return process;
                }

                /**
                 * The seven reads must stay in the same order as the seven writes. All are
                 * Strings, so a swap would not fail but would silently move values between fields,
                 * such as img into onimg.
                 */
                protected ItemsBean(Parcel in) {
                    img = in.readString();
                    onimg = in.readString();
                    medals = in.readString();
                    field = in.readString();
                    category = in.readString();
                    desctxt = in.readString();
                    process = in.readString();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(img);
                    dest.writeString(onimg);
                    dest.writeString(medals);
                    dest.writeString(field);
                    dest.writeString(category);
                    dest.writeString(desctxt);
                    dest.writeString(process);
                }

                public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
                    @Override
                    public ItemsBean createFromParcel(Parcel in) {
                        return new ItemsBean(in);
                    }

                    @Override
                    public ItemsBean[] newArray(int size) {
                        return new ItemsBean[size];
                    }
                };
            }
        }

        /**
         * My VIP honour: level, its name and image, keep (the amount to keep the level), next (the
         * amount missing to the next level) and base_recharge.
         */
        public static class VipHonorBean implements Parcelable, Serializable {
            /**
             * Every value is a String, level and the amounts included, so any numeric use means
             * parsing by the reader.
             */
            private String level;
            private String img;
            private String honor;
            private String keep;
            private String next;
            private String base_recharge;

            public String getLevel() {
                return level;
            }

            public String getImg() {
                return img;
            }

            public String getHonor() {
                return honor;
            }

            public String getKeep() {
                return keep;
            }

            public String getNext() {
                return next;
            }

            public String getBase_recharge() {
                return base_recharge;
            }

            /**
             * Follows the same order as writeToParcel: level, img, honor, keep, next,
             * base_recharge.
             */
            protected VipHonorBean(Parcel in) {
                level = in.readString();
                img = in.readString();
                honor = in.readString();
                keep = in.readString();
                next = in.readString();
                base_recharge = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(level);
                dest.writeString(img);
                dest.writeString(honor);
                dest.writeString(keep);
                dest.writeString(next);
                dest.writeString(base_recharge);
            }

            public static final Creator<VipHonorBean> CREATOR = new Creator<VipHonorBean>() {
                @Override
                public VipHonorBean createFromParcel(Parcel in) {
                    return new VipHonorBean(in);
                }

                @Override
                public VipHonorBean[] newArray(int size) {
                    return new VipHonorBean[size];
                }
            };
        }
    }
}
