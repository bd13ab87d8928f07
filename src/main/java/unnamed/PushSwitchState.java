/*
 * A serializable holder for nine per-user values: follows, fans, gifts, likes, coins, level, rank
 * and pending as ints, plus a uid as a long. Each value is read and written through a plain getter
 * and setter with no checks, so any int, negative ones included, is kept as given.
 */
package unnamed;

import java.io.Serializable;

public class PushSwitchState implements Serializable {

    /**
     * Every field starts at 0, so a fresh instance cannot tell a real 0 apart from a value that
     * was never set.
     */
    private int follows;
    private long uid;
    private int fans;
    private int gifts;
    private int likes;
    private int coins;
    private int level;
    private int rank;
    /**
     * pending follows the same unchecked, default-zero convention as the other counters.
     */
    private int pending;

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getGifts() {
        return gifts;
    }

    public void setGifts(int gifts) {
        this.gifts = gifts;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getPending() {
        return pending;
    }
}
