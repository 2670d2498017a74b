/*
 * Stores a detail record as eight String values plus a list of DataBean entries, and does no
 * parsing or checking of any of them. Each entry holds an int id, three Strings and two boolean
 * flags, isPlaying and isFinished. Both flags start false, and within this class only setPlaying
 * and setFinished change them. The outer toString nests every entry through the list's own
 * toString, so one call prints the whole tree.
 */
package com.elvetra.cfw.bean;

import java.util.List;

public class AudioVideoDetailBean extends ErrorBean {

    private String title;
    private String imgurl;
    private String author;
    private String furl;
    /**
     * mprice and sprice are kept as Strings, so no number format is enforced here; any arithmetic
     * on them needs parsing and a null check, since both stay null until set.
     */
    private String mprice;
    private String sprice;
    private String content;
    /**
     * playnum is also a String, so counting or sorting by it needs parsing first.
     */
    private String playnum;
    /**
     * Stays null until setData; getData hands back this same list, so edits made through it show
     * up in the bean.
     */
    private List<DataBean> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getFurl() {
        return furl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public String getMprice() {
        return mprice;
    }

    public void setMprice(String mprice) {
        this.mprice = mprice;
    }

    public String getSprice() {
        return sprice;
    }

    public void setSprice(String sprice) {
        this.sprice = sprice;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AudioVideoDetailBean{" +
                "title='" + title + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", author='" + author + '\'' +
                ", furl='" + furl + '\'' +
                ", mprice='" + mprice + '\'' +
                ", sprice='" + sprice + '\'' +
                ", content='" + content + '\'' +
                ", playnum='" + playnum + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * tfid is an int that reads 0 until set; the three Strings read null.
     */
    public static class DataBean {
        private int tfid;
        private String title;
        private String vfurl;
        private String vftime;
        /**
         * Named with the is prefix, so the JavaBean accessors isPlaying/setPlaying and
         * isFinished/setFinished expose properties called playing and finished.
         */
        private boolean isPlaying;
        private boolean isFinished;

        public boolean isFinished() {
            return isFinished;
        }

        public void setFinished(boolean finished) {
            isFinished = finished;
        }

        public boolean isPlaying() {
            return isPlaying;
        }

        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }

        public int getTfid() {
            return tfid;
        }

        public void setTfid(int tfid) {
            this.tfid = tfid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVfurl() {
            return vfurl;
        }

        public void setVfurl(String vfurl) {
            this.vfurl = vfurl;
        }

        public String getVftime() {
            return vftime;
        }

        public void setVftime(String vftime) {
            this.vftime = vftime;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "tfid=" + tfid +
                    ", title='" + title + '\'' +
                    ", vfurl='" + vfurl + '\'' +
                    ", vftime='" + vftime + '\'' +
                    ", isPlaying=" + isPlaying +
                    ", isFinished=" + isFinished +
                    '}';
        }
    }
}
