/*
 * Parcelable model of a category tree four levels deep. SortBean holds code, name, alias, label,
 * icon and a selected flag plus a list of CategoryOneArrayBean, which nests CategoryTwoArrayBean,
 * which nests CategoryThreeArrayBean. Each level writes its fields to a Parcel in one fixed order
 * and rebuilds them through its CREATOR and Parcel constructor, which read in that same order.
 * Apart from parceling, each class is plain state set and read through setters and getters.
 */
package com.obrevel.smart.view.catalogrecyclerview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SortBean implements Parcelable {

    private String code;
    private String icon;
    /**
     * Defaults to false and travels through a Parcel as a single byte.
     */
    private boolean selected;
    private String name;
    private String alias;
    private String label;
    /**
     * Second-level entries; written with writeTypedList and rebuilt with
     * CategoryOneArrayBean.CREATOR.
     */
    private List<CategoryOneArrayBean> children;



    /**
     * Sets only the code; every other reference field stays null and selected stays false until a
     * setter runs.
     */
    public SortBean(String code){
        this.code = code;
    }

    /**
     * Reads the fields in the same order as writeToParcel writes them; the reads must stay in that
     * order.
     */
    protected SortBean(Parcel in) {
        this.code = in.readString();
        this.label = in.readString();
        // Any nonzero byte reads back as true; writeToParcel stores 1 or 0.
        this.selected = in.readByte() != 0;
        this.name = in.readString();
        this.alias = in.readString();
        this.icon = in.readString();
        // Builds each entry through CategoryOneArrayBean.CREATOR; a null list written by
        // writeTypedList comes back as null.
        this.children = in.createTypedArrayList(CategoryOneArrayBean.CREATOR);
    }

    /**
     * Android uses this static field to rebuild a SortBean from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<SortBean> CREATOR = new Creator<SortBean>() {
        @Override
        public SortBean createFromParcel(Parcel in) {
            return new SortBean(in);
        }

        @Override
        public SortBean[] newArray(int size) {
            // Returns an array of nulls; the caller fills in the entries.
            return new SortBean[size];
        }
    };

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return this.name;
    }
    public String getCode(){
        return this.code;
    }
    public void setIcon(String icon){this.icon = icon;}
    public String getIcon(){return this.icon;}
    public String getAlias(){return this.alias;}
    public boolean isSelected() {
        return selected;
    }

    public List<CategoryOneArrayBean> getChildren() {
        return children;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setChildren(List<CategoryOneArrayBean> children) {
        this.children = children;
    }



    public void setSelected(boolean isSelected){
        this.selected = isSelected;
    }

    @Override
    public int describeContents() {
        // 0 means the parceled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is code, label, selected, name, alias, icon, children; changing it here needs the
        // same change in the Parcel constructor, or values land in the wrong fields.
        dest.writeString(this.code);
        dest.writeString(this.label);
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeString(this.name);
        dest.writeString(this.alias);
        dest.writeString(this.icon);
        // Each child is written through its own writeToParcel.
        dest.writeTypedList(this.children);
    }

    /**
     * Second level: a code, a label and a list of third-level entries.
     */
    public static class CategoryOneArrayBean implements Parcelable {
        private String code;
        private String label;
        private List<CategoryTwoArrayBean> children;

        public String getLabel() {
            return label;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes code then label, matching the reads in the Parcel constructor below.
            dest.writeString(this.code);
            dest.writeString(this.label);
        }

        /**
         * Empty constructor for building entries in code and filling them with setters.
         */
        public CategoryOneArrayBean() {
        }

        protected CategoryOneArrayBean(Parcel in) {
            this.code = in.readString();
            this.label = in.readString();
        }

        /**
         * Rebuilds a CategoryOneArrayBean from the two strings its writeToParcel stores.
         */
        public static final Creator<CategoryOneArrayBean> CREATOR = new Creator<CategoryOneArrayBean>() {
            @Override
            public CategoryOneArrayBean createFromParcel(Parcel source) {
                return new CategoryOneArrayBean(source);
            }

            @Override
            public CategoryOneArrayBean[] newArray(int size) {
                return new CategoryOneArrayBean[size];
            }
        };

        public void setLabel(String label) {
            this.label = label;
        }

        public List<CategoryTwoArrayBean> getChildren() {
            return children;
        }

        public void setChildren(List<CategoryTwoArrayBean> children) {
            this.children = children;
        }

        /**
         * Third level: code, label, icon and a list of leaf entries.
         */
        public static class CategoryTwoArrayBean implements Parcelable {
            private String code;
            private String label;
            private String icon;
            private List<CategoryThreeArrayBean> children;

            public String getIcon() {
                return icon;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getCode() {
                return code;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes code, label, icon; the Parcel constructor reads them back in that order.
                dest.writeString(this.code);
                dest.writeString(this.label);
                dest.writeString(this.icon);
            }

            public CategoryTwoArrayBean() {
            }

            protected CategoryTwoArrayBean(Parcel in) {
                this.code = in.readString();
                this.label = in.readString();
                this.icon = in.readString();
            }

            /**
             * Rebuilds the entry through the Parcel constructor; newArray only allocates an empty
             * array of the given size.
             */
            public static final Creator<CategoryTwoArrayBean> CREATOR = new Creator<CategoryTwoArrayBean>() {
                @Override
                public CategoryTwoArrayBean createFromParcel(Parcel source) {
                    return new CategoryTwoArrayBean(source);
                }

                @Override
                public CategoryTwoArrayBean[] newArray(int size) {
                    return new CategoryTwoArrayBean[size];
                }
            };

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public List<CategoryThreeArrayBean> getChildren() {
                return children;
            }

            public String getLabel() {
                return label;
            }

            public void setChildren(List<CategoryThreeArrayBean> children) {
                this.children = children;
            }

            /**
             * Leaf level with code, label and icon and no children.
             */
            public static class CategoryThreeArrayBean implements Parcelable {
                private String code;
                private String label;
                private String icon;

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Field order code, label, icon must stay the same as in the Parcel
                    // constructor.
                    dest.writeString(this.code);
                    dest.writeString(this.label);
                    dest.writeString(this.icon);
                }

                public CategoryThreeArrayBean() {
                }

                protected CategoryThreeArrayBean(Parcel in) {
                    this.code = in.readString();
                    this.label = in.readString();
                    this.icon = in.readString();
                }

                /**
                 * Android's hook for rebuilding a leaf entry from a Parcel.
                 */
                public static final Creator<CategoryThreeArrayBean> CREATOR = new Creator<CategoryThreeArrayBean>() {
                    @Override
                    public CategoryThreeArrayBean createFromParcel(Parcel source) {
                        return new CategoryThreeArrayBean(source);
                    }

                    @Override
                    public CategoryThreeArrayBean[] newArray(int size) {
                        return new CategoryThreeArrayBean[size];
                    }
                };

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getIcon() {
                    return icon;
                }

                public void setLabel(String label) {
                    this.label = label;
                }

                public String getLabel() {
                    return label;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getCode() {
                    return code;
                }
            }
        }
    }

}
