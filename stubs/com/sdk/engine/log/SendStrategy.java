/* Stand-in for the risk-control SDK's SendStrategy: which log files go up and what happens after a send. */
package com.sdk.engine.log;

import java.io.File;
import java.util.List;

public interface SendStrategy {
    boolean accept(File file);

    List<File> select(List<File> files, long headerSize);

    void onFileSent(File file, long headerSize);

    void onFilesSent(List<File> files, long headerSize);

    void onSendFinished(boolean heartBeat);
}
