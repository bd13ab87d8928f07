// Stand-in for the emojicon library's EmojiconGridFragment (the library is not served): a grid of
// emoji whose taps go to the host activity or parent fragment that implements the listener.
package com.rockerhieu.emojicon;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OnEmojiconClickedListener listener = null;
        if (getParentFragment() instanceof OnEmojiconClickedListener) {
            listener = (OnEmojiconClickedListener) getParentFragment();
        } else if (getActivity() instanceof OnEmojiconClickedListener) {
            listener = (OnEmojiconClickedListener) getActivity();
        }
        // No listener drops taps here; the library throws on attach.
        return EmojiconGrid.create(inflater.getContext(), Emojicon.DATA, listener);
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
