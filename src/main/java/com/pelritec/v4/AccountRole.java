package com.pelritec.v4;

/** A role of an account, as the phone login's role list shows it. */
public class AccountRole {
    private String uid;
    private String sid;
    private String rname;
    private String level;
    private String profession;
    private String sname;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    /** The line the role list shows. */
    @Override
    public String toString() {
        return sname + " " + rname + " Lv." + level + " " + profession;
    }
}
