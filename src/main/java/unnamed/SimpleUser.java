/*
 * Holds a compact user profile that can be refreshed from a full User. Equality compares uid
 * alone.
 */
package unnamed;

 public class SimpleUser
{
    private long uid;
    private String nickname;
    private String avatar;
    private int relation;
    private String intro;
    private int lv;

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public long getUid()
    {
        return uid;
    }

    public void setUid(long uid)
    {
        this.uid = uid;
    }

    public int getRelation()
    {
        return relation;
    }

    public void setRelation(int relation)
    {
        this.relation = relation;
    }

    public String getIntro()
    {
        return intro;
    }

    public void setIntro(String intro)
    {
        this.intro = intro;
    }

    public int getLv()
    {
        return lv;
    }

    public void setLv(int lv)
    {
        this.lv = lv;
    }

    /**
     * Copies the profile fields from a full User, and lv takes the user's score rather than its
     * level. A null user throws NullPointerException.
     */
    public void updateFrom(User user)
    {
        setRelation(user.getRelation());
        setAvatar(user.getAvatar());
        setUid(user.getUid());
        setNickname(user.getNickname());
        setIntro(user.getIntro());
        setLv(user.getScore());
    }

    @Override
    public boolean equals(Object o)
    {
        // Two instances with the same uid are equal even when their nickname, avatar or other
        // fields differ.
        return (o instanceof SimpleUser) && (((SimpleUser) o).uid == uid);
    }

    @Override
    public String toString()
    {
        return "SimpleUserBean{" + "uid=" + uid + ", nickname='" + nickname + '\'' + ", avatar='" + avatar + '\'' + ", relation=" + relation
                + ", intro='" + intro + '\'' + ", lv=" + lv + '}';
    }
}
