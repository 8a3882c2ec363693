/* Stand-in for the risk-control SDK's LogUploader: there is no log server here, so uploads are refused with a ResponseError. */
package com.sdk.engine.log;

import com.sdk.engine.core.SdkContext;
import com.sdk.engine.log.error.ResponseError;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LogUploader {
    public static void upload(String tag, File file, SdkContext context, byte[] header) throws IOException, ResponseError {
        throw new ResponseError("30404", "no log server");
    }

    public static void upload(String tag, List<File> files, SdkContext context, byte[] header) throws IOException, ResponseError {
        throw new ResponseError("30404", "no log server");
    }
}
