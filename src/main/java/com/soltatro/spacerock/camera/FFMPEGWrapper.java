/*
 * Runs an ffmpeg executable kept in the app's private "bin" directory, installing it through
 * BinaryInstaller when the constructor finds no file there. The public methods each build an
 * ffmpeg argument array, always with the binary's absolute path first. These commands resize or
 * re-encode a video, apply a gray or vintage filter, or encode numbered JPEG frames from
 * CameraIOHelper's temp images path into a video. Both execProcess overloads start the command
 * with stderr merged into stdout and read the output line by line until it ends. One passes each
 * line to a ShellCallback; the other writes it to the verbose log. The calling thread blocks for
 * the whole run.
 */
package com.soltatro.spacerock.camera;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FFMPEGWrapper {

    /**
     * The first entry is the file name the constructor looks for in the bin directory.
     */
    String[] libraryAssets = {"ffmpeg"};

    float sizeMult = 0.75f;
    /**
     * These defaults are read by createTestVideo, applyGrayFilter and applyVintageFilter; methods
     * that take frame rate, bit rate or format as parameters use their arguments instead.
     */
    int frameRate = 5;
    int kbitRate = 300;
    String format = "mp4";

    int width = 320;
    int height = 200;

    Context context;

    File fileBinDir;

    public FFMPEGWrapper(Context _context) throws FileNotFoundException, IOException {
        context = _context;

        // getDir creates the directory when it does not exist; MODE_PRIVATE keeps it in
        // app-private storage.
        fileBinDir = context.getDir("bin", Context.MODE_PRIVATE);

        File ffmpeg = new File(fileBinDir,libraryAssets[0]);

        // Install the ffmpeg binary into the app's bin directory on first use
        if (ffmpeg.exists() == false)
        {
            // Only the file's presence is checked, so installation runs just when no file named
            // ffmpeg is in the directory.
            BinaryInstaller bi = new BinaryInstaller(context,fileBinDir);
            bi.installFromRaw();
        }
    }

    /**
     * Returns once the merged output stream reaches end of file. The process is destroyed in the
     * finally block even when reading throws, and lines are dropped when shellCallback is null.
     */
    private void execProcess(String[] cmds, ShellUtils.ShellCallback shellCallback) throws Exception
    {
        ProcessBuilder pb = new ProcessBuilder(cmds);
        // ffmpeg writes its log and progress to stderr, so merging lets one reader drain both
        // streams and keeps the child from blocking on an unread pipe.
        pb.redirectErrorStream( true );
        Process process = pb.start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                if (shellCallback != null)
                    shellCallback.shellOut(line.toCharArray());

            }
        } finally {
            if (process != null)
                process.destroy();
            reader.close();
        }


    }

    /**
     * Same run loop as the callback overload, but each output line goes to the verbose log under
     * the tag "Mess".
     */
    private void execProcess(String[] cmds) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(cmds);
        pb.redirectErrorStream( true );
        Process process = pb.start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                Log.v("Mess",line);
            }
        } finally {
            if (process != null)
                process.destroy();
            reader.close();
        }

    }

    public void processVideo(String inputFilePath, String outputFilePath, ShellUtils.ShellCallback shellCallback) throws Exception {
        Log.v("Input file", inputFilePath);
        Log.v("OutPutFIle", outputFilePath);

        String ffmpegBin = new File(this.fileBinDir, "ffmpeg").getAbsolutePath();

        // ffmpeg picks the container and codec from the output file's extension, because no -f or
        // -vcodec is given.
        String[] ffmpegCommand = {ffmpegBin, "-i", inputFilePath, "-s", "480x320", outputFilePath};
        execProcess(ffmpegCommand, shellCallback);

    }

    /**
     * Builds and runs the same command as processVideo.
     */
    public void testProcessVideo2(String inputFilePath, String outputFilePath, ShellUtils.ShellCallback shellCallback) throws Exception {
        Log.v("Input file", inputFilePath);
        Log.v("OutPutFIle", outputFilePath);
        String ffmpegBin = new File(this.fileBinDir, "ffmpeg").getAbsolutePath();
        String[] ffmpegCommand = {ffmpegBin, "-i", inputFilePath, "-s", "480x320", outputFilePath};
        execProcess(ffmpegCommand, shellCallback);

    }

    /**
     * Same 480x320 command as processVideo, with the paths taken from File objects.
     */
    public void testProcessVideo3(File inputFile, File outputFile, ShellUtils.ShellCallback shellCallback) throws Exception {
        Log.v("Input file", inputFile.getPath());
        Log.v("OutPutFIle", outputFile.getPath());
        String ffmpegBin = new File(this.fileBinDir, "ffmpeg").getAbsolutePath();

        String[] ffmpegCommand =
                {ffmpegBin, "-i", inputFile.getPath(), "-s", "480x320", outputFile.getPath()};

        execProcess(ffmpegCommand, shellCallback);

    }

    public void testProcessVideo(File inputFile, File outputFile, String format, int width, int height, int frameRate, int kbitRate, float sizeMult, ShellUtils.ShellCallback shellCallback) throws Exception {
        Log.v("Input file", inputFile.getPath());
        Log.v("OutPutFIle", outputFile.getPath());
        String ffmpegBin = new File(this.fileBinDir, "ffmpeg").getAbsolutePath();

        // The frame size is each dimension times sizeMult, cut down to an int: 320 and 200 with
        // 0.75 give "240x150", and 0.7 of 321 gives 224. -y overwrites the output, -an drops
        // audio, and -v 10 lowers ffmpeg's log level.
        String[] cmdFull = {ffmpegBin,
                "-v", "10",
                "-y",
                "-i", inputFile.getPath(),
                "-vcodec", "libx264",
                "-b", kbitRate + "k",
                "-s", ((int) (width * sizeMult)) + "x" + ((int) (height * sizeMult)),
                "-r", frameRate + "",
                "-an",
                "-f", format,
                outputFile.getPath()};


        // transpose=1 is ffmpeg's filter for a 90 degree clockwise rotation.
        String[] cmdTransposeVideo = {ffmpegBin
                , "-v", "10"
                , "-y"
                , "-i", inputFile.getPath()
                , "-vcodec", "libx264"
                , "-b", kbitRate + "k"
                , "-vf", "transpose=1"
                , "-r", frameRate + ""
                , "-an"
                , "-f", format

                , outputFile.getPath()};

        String[] cmdGray = {

                ffmpegBin, "-v", "10"
                , "-y"
                , "-i", inputFile.getPath()
                , "-vcodec", "libx264"
                , "-b", kbitRate + "k"
                , "-r", frameRate + ""
                , "-an", "-f", format
                , "-vf", "format=gray"
                , outputFile.getPath()};

        execProcess(cmdFull, shellCallback);

    }

    /**
     * The pattern is appended directly to getTmpImagesPath, so that path must end with a
     * separator, and the frames must be consecutively numbered .jpg files. yuv420p is the pixel
     * format that most H.264 players accept.
     */
    public void createVideo(File outputFile, String format, int width, int height, int frameRate, int kbitRate, float sizeMult, ShellUtils.ShellCallback shellCallback) throws Exception {


        Log.v("OutPutFIle", outputFile.getPath());
        String ffmpegBin = new File(this.fileBinDir, "ffmpeg").getAbsolutePath();

        String[] createVideo = {ffmpegBin, "-v", "10"
                , "-y"
                , "-i", CameraIOHelper.getTmpImagesPath() + "%d.jpg"
                , "-vcodec", "libx264"
                , "-b", kbitRate + "k"
                , "-r", frameRate + ""
                , "-an", "-f", format
                , "-crf", "18"
                , "-pix_fmt", "yuv420p"
                , outputFile.getPath()};

        execProcess(createVideo, shellCallback);

    }

    /**
     * Same frame-sequence command as createVideo, but it uses the field defaults (300k, 5 fps,
     * mp4) and logs output instead of using a callback.
     */
    public void createTestVideo(File outputFile) throws Exception {

        String ffmpegBin = new File(this.fileBinDir, "ffmpeg").getAbsolutePath();

        String[] createVideo = {ffmpegBin, "-v", "10"
                , "-y"
                , "-i", CameraIOHelper.getTmpImagesPath() + "%d.jpg"
                , "-vcodec", "libx264"
                , "-b", kbitRate + "k"
                , "-r", frameRate + ""
                , "-an", "-f", format
                , "-crf", "18"
                , "-pix_fmt", "yuv420p"
                , outputFile.getPath()};

        execProcess(createVideo);

    }

    public void applyGrayFilter(File inputFile, File outputFile) throws Exception {

        String ffmpegBin = new File(this.fileBinDir, "ffmpeg").getAbsolutePath();

        // The format=gray filter converts frames to grayscale; bit rate, frame rate and container
        // come from the field defaults.
        String[] cmdGray = {
                ffmpegBin, "-v", "10"
                , "-y"
                , "-i", inputFile.getPath()
                , "-vcodec", "libx264"
                , "-b", kbitRate + "k"
                , "-r", frameRate + ""
                , "-an", "-f", format
                , "-vf", "format=gray"
                , outputFile.getPath()};

        execProcess(cmdGray);

    }

    public void applyVintageFilter(File inputFile, File outputFile) throws Exception {

        String ffmpegBin = new File(this.fileBinDir, "ffmpeg").getAbsolutePath();

        // curves=vintage applies ffmpeg's built-in vintage tone-curve preset.
        String[] cmdVintage = {ffmpegBin
                , "-v", "10"
                , "-y"
                , "-i", inputFile.getPath()
                , "-vcodec", "libx264"
                , "-b", kbitRate + "k"
                , "-r", frameRate + ""
                , "-an", "-f", format
                , "-vf", "curves=vintage"
                , outputFile.getPath()};

        execProcess(cmdVintage);

    }

    /**
     * Copies an input stream into a destination file. As a non-static inner class it needs an
     * enclosing FFMPEGWrapper to be created.
     */
    class FileMover {

        InputStream inputStream;
        File destination;

        public FileMover(InputStream _inputStream, File _destination) {
            inputStream = _inputStream;
            destination = _destination;
        }

        public void moveIt() throws IOException {

            // FileOutputStream creates the destination or truncates an existing file before any
            // bytes are copied.
            OutputStream destinationOut = new BufferedOutputStream(new FileOutputStream(destination));

            try {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 only at end of stream, so the loop stops there; a zero-length
                // read writes nothing and continues.
                while ((len = inputStream.read(buf)) >= 0) {
                    destinationOut.write(buf, 0, len);
                }

                destinationOut.flush();
            } finally {
                // The destination is closed even when a read or write throws; the input stream is
                // left open for the caller to close.
                destinationOut.close();
            }

        }
    }


}
