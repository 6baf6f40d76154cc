/*
 * Serializable holder for the frame path list, a PostType and a temporary file path, all set once
 * in the constructor and read back through getters; ImageFilterViewModel.initializeGif copies its
 * frame list.
 */
package com.soltatro.spacerock.image.create;

import com.soltatro.spacerock.superpost.PostType;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageParameters implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<String> frames = new ArrayList<String>();
    private PostType extension;
    private String tempFilePath;

    public ImageParameters(ArrayList<String> frames, PostType extension, String tempFilePath) {
        // Keeps the caller's list itself, so later changes to that list show through
        // getGifFramesList.
        this.frames = frames;
        this.extension = extension;
        this.tempFilePath = tempFilePath;
    }

    public ArrayList<String> getGifFramesList() {

        return this.frames;
    }

    public PostType getExtension() {

        return this.extension;
    }

    public String getFilePath() {

        return this.tempFilePath;
    }
}
