// Stand-in for the Tencent QAL SDK's qalsdk.aj: told of a true/false state change.
package qalsdk;

public interface aj {
    void a(boolean state);
}
