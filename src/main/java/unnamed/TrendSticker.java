/*
 * Holds a sticker placed on a post, with its position, size, angle and image url, and writes
 * itself out as JSON.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendSticker implements Serializable {
    private long id;
    private double angle;
    private double x;
    private double y;
    private double width;
    private double height;
    private String url;

    /**
     * 生成json数据用的
     */
    public JSONObject toJson() {
        // Writes all seven fields under keys with the same names. A null url leaves its key out. A
        // JSONException, raised for instance by a NaN or infinite double, is only logged, so the
        // object returned holds whatever was put before the failure.
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("angle", angle);
            object.put("x", x);
            object.put("y", y);
            object.put("width", width);
            object.put("height", height);
            object.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "TrendStickerBean{" +
                "id=" + id +
                ", angle=" + angle +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", url='" + url + '\'' +
                '}';
    }
}
