/*
 * Plain data holder for a detail response: two top-level ints, rc and tm, plus an info object
 * holding two lists, bag entries and domains. Each bag entry carries an id, a parent node, a
 * subtype and string fields for names, images, URLs and times. Each domain holds one base URL
 * string. The classes have no logic beyond getters and setters.
 */
package com.norvomex.main.model;

import java.util.List;

public class CartoonDetailBean {

    private int rc;
    private int tm;
    /**
     * Null until set; the getter returns it as stored, so callers should check for null before
     * reading the lists.
     */
    private InfoBean info;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        this.tm = tm;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        /**
         * Both lists are stored and returned by reference, not copied, so changes made through a
         * returned list show up here.
         */
        private List<BagInfoBean> bag_info;
        private List<DomainBean> domain;

        public List<BagInfoBean> getBag_info() {
            return bag_info;
        }

        public void setBag_info(List<BagInfoBean> bag_info) {
            this.bag_info = bag_info;
        }

        public List<DomainBean> getDomain() {
            return domain;
        }

        public void setDomain(List<DomainBean> domain) {
            this.domain = domain;
        }

        /**
         * Int fields read as 0 and String fields as null when never set. The time fields are plain
         * strings, so no format is checked or parsed here.
         */
        public static class BagInfoBean {

            private int bagid;
            private String image;
            private String mtime;
            private String name;
            private String nameimg;
            private String opertime;
            private String scenetime;
            private String sceneurl;
            private String subname;
            private int subtype;
            private String uptime;
            private String url1;
            /**
             * Declared after the other fields, but it is an int like bagid and subtype, so it
             * reads as 0 when absent.
             */
            private int parent_node;

            public int getParent_node() {
                return parent_node;
            }

            public void setParent_node(int parent_node) {
                this.parent_node = parent_node;
            }

            public int getBagid() {
                return bagid;
            }

            public void setBagid(int bagid) {
                this.bagid = bagid;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getMtime() {
                return mtime;
            }

            public void setMtime(String mtime) {
                this.mtime = mtime;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNameimg() {
                return nameimg;
            }

            public void setNameimg(String nameimg) {
                this.nameimg = nameimg;
            }

            public String getOpertime() {
                return opertime;
            }

            public void setOpertime(String opertime) {
                this.opertime = opertime;
            }

            public String getScenetime() {
                return scenetime;
            }

            public void setScenetime(String scenetime) {
                this.scenetime = scenetime;
            }

            public String getSceneurl() {
                return sceneurl;
            }

            public void setSceneurl(String sceneurl) {
                this.sceneurl = sceneurl;
            }

            public String getSubname() {
                return subname;
            }

            public void setSubname(String subname) {
                this.subname = subname;
            }

            public int getSubtype() {
                return subtype;
            }

            public void setSubtype(int subtype) {
                this.subtype = subtype;
            }

            public String getUptime() {
                return uptime;
            }

            public void setUptime(String uptime) {
                this.uptime = uptime;
            }

            public String getUrl1() {
                return url1;
            }

            public void setUrl1(String url1) {
                this.url1 = url1;
            }
        }

        /**
         * Holds a single baseurl string, which is null until set.
         */
        public static class DomainBean {

            private String baseurl;

            public String getBaseurl() {
                return baseurl;
            }

            public void setBaseurl(String baseurl) {
                this.baseurl = baseurl;
            }
        }
    }
}
