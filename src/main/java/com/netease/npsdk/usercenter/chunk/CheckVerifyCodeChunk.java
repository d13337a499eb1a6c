/*
 * Carries the decoded verify-code check response, a numeric result and an error message.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class CheckVerifyCodeChunk extends Chunk {

    public int result;
    public String errorMsg;

    public CheckVerifyCodeChunk (int TAG) {
        super(TAG);
    }
}
