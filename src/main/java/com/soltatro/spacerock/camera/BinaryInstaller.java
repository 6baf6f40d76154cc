package com.soltatro.spacerock.camera;

import android.content.Context;

import com.soltatro.spacerock.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Installs the ffmpeg executable shipped as a raw resource into a folder of the app.
 */
public class BinaryInstaller {

    private static final String FFMPEG = "ffmpeg";

    private final Context context;
    private final File binDir;

    /**
     * @param context The context whose resources hold the binary.
     * @param binDir The folder to install into; it must exist.
     */
    public BinaryInstaller(Context context, File binDir) {
        this.context = context;
        this.binDir = binDir;
    }

    /**
     * Copies the raw resource "ffmpeg" to binDir/ffmpeg, replacing any earlier copy, and makes it
     * executable.
     */
    public void installFromRaw() throws IOException {
        File target = new File(binDir, FFMPEG);
        InputStream in = context.getResources().openRawResource(R.raw.ffmpeg);
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                IOUtils.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (!target.setExecutable(true, true)) {
            throw new IOException("Could not make " + target.getAbsolutePath() + " executable.");
        }
    }
}
