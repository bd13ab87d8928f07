/*
 * Holds an aspect ratio with an integer width and height. Each is set on its own, with no check
 * tying them together.
 */
package unnamed;

public class Dimensions
{
    private double ratio;
    private int width;
    private int height;

    public void setRatio(double ratio)
    {
        this.ratio = ratio;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }
}
