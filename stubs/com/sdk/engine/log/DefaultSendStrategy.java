/* Stand-in for the risk-control SDK's DefaultSendStrategy: sends every non-empty file and deletes it once sent. */
package com.sdk.engine.log;

import com.sdk.engine.core.SdkContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultSendStrategy implements SendStrategy {
    private final SdkContext context;

    public DefaultSendStrategy(SdkContext context) {
        this.context = context;
    }

    @Override
    public boolean accept(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    @Override
    public List<File> select(List<File> files, long headerSize) {
        return new ArrayList<>(files);
    }

    @Override
    public void onFileSent(File file, long headerSize) {
        file.delete();
    }

    @Override
    public void onFilesSent(List<File> files, long headerSize) {
        for (File f : files) {
            f.delete();
        }
    }

    @Override
    public void onSendFinished(boolean heartBeat) {
    }
}
