// Stand-in for the SDK's native bsdiff patch tool (com.xh.bsdiff): applies a bsdiff patch with
// io.sigpipe:jbsdiff 1.0.
package com.xh.bsdiff;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class BsDiffTool {

    /**
     * Writes newFile = oldFile + patchFile. Returns 0 on success, -1 on any failure.
     */
    public static int patch(String oldFile, String patchFile, String newFile) {
        try (OutputStream out = new FileOutputStream(newFile)) {
            io.sigpipe.jbsdiff.Patch.patch(read(oldFile), read(patchFile), out);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    private static byte[] read(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            return bytes;
        }
    }
}
